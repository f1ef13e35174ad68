/*
 * Delivers each push event as an explicit broadcast to one receiver class, fixed at construction,
 * so delivery doesn't depend on an intent filter match.
 */
package com.veldador.pushlibrary.core.dispatcher.impl;

import android.content.Context;
import android.content.Intent;

import com.veldador.pushlibrary.core.dispatcher.IPushDispatcher;
import com.veldador.pushlibrary.core.receiver.impl.XPushReceiver;

import java.io.Serializable;

/**
 * From Android 8 (API 26) a receiver declared in the manifest no longer gets implicit broadcasts,
 * so each event is sent as an explicit broadcast to the given receiver class.
 */
public class Android26PushDispatcherImpl implements IPushDispatcher {
    /**
     * Receiver subclass that every dispatched event targets; it is set once and never changed.
     */
    private final Class<? extends XPushReceiver> mReceiverClass;

    public Android26PushDispatcherImpl(Class<? extends XPushReceiver> receiverClass) {
        this.mReceiverClass = receiverClass;
    }

    @Override
    public void dispatch(Context context, String action, Serializable data) {
        // The action stays on the intent because XPushReceiver.onReceive branches on it; setClass
        // only picks the target component.
        Intent intent = new Intent(action);
        intent.setClass(context, mReceiverClass);
        intent.putExtra(XPushReceiver.EXTRA_DATA, data);
        context.sendBroadcast(intent);
    }
}
