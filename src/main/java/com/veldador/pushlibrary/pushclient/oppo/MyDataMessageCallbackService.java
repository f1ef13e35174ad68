/*
 * Receives HeyTap data messages, hands each one to DataMessageCallbackService's own processing,
 * then writes its text form to the push log.
 */
package com.veldador.pushlibrary.pushclient.oppo;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.DataMessageCallbackService;
import com.veldador.pushlibrary.logs.PushLog;

public class MyDataMessageCallbackService extends DataMessageCallbackService {
    protected static final String TAG = "OppoPush-";

    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        super.processMessage(context, dataMessage);
        PushLog.d(TAG + "[processMessage]:" + dataMessage.toString());
    }
}
