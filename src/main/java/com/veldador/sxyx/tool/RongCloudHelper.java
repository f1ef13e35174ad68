/*
 * A static-only helper that forwards to ChatActivity.startChat with the context moved last; the
 * private constructor prevents instances.
 */
package com.veldador.sxyx.tool;

import android.content.Context;

import com.veldador.sxyx.activity.message.ChatActivity;

/**
 * Opens a chat with the person in charge (a salesman or a listing's owner) of what the user is
 * looking at.
 */
public class RongCloudHelper {

    private RongCloudHelper() {
    }

    public static void startCustomService(Context context, String userId, String name, String icon) {
        ChatActivity.startChat(userId, name, icon, context);
    }
}
