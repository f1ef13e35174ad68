/*
 * Single entry point that delivers every push event; each implementation decides how the event
 * reaches the app's receiver.
 */
package com.veldador.pushlibrary.core.dispatcher;

import android.content.Context;

import java.io.Serializable;

/**
 * Hands a push event (an XPushReceiver action with its message or command) to the app's receiver.
 */
public interface IPushDispatcher {

    void dispatch(Context context, String action, Serializable data);
}
