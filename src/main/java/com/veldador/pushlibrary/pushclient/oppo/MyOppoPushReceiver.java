/*
 * Turns HeyTap push SDK callbacks into XPush results. A registration id is cached under the "oppo"
 * platform name and reported, unregistration and push status are reported as codes, and the
 * notification-status and push-time callbacks do nothing.
 */
package com.veldador.pushlibrary.pushclient.oppo;

import android.text.TextUtils;

import com.heytap.msp.push.callback.ICallBackResultService;
import com.veldador.pushlibrary.XPush;
import com.veldador.pushlibrary.logs.PushLog;
import com.veldador.pushlibrary.util.PushUtils;

public class MyOppoPushReceiver implements ICallBackResultService {
    protected static final String TAG = "OppoPush-";
    /**
     * Both the response code and the status value count as success only when zero.
     */
    protected static final int CODE_SUCCESS = 0;
    protected static final int STATE_SUCCESS = 0;

    @Override
    public void onRegister(int i, String s) {
        PushLog.d(TAG + "[onRegister]:code:" + i + ", s:" + s);
        // Success needs code 0 and a non-empty id; for example, code 0 with an empty id is
        // reported as a failure that carries that empty id.
        if (CODE_SUCCESS == i && !TextUtils.isEmpty(s)) {
            PushUtils.savePushToken(OppoPushClient.OPPO_PLATFORM_NAME, s);
            XPush.transmitCommandResult(XPush.getContext(), XPush.TYPE_REGISTER, XPush.RESULT_SUCCESS, s, null, null);
        } else {
            XPush.transmitCommandResult(XPush.getContext(), XPush.TYPE_REGISTER, XPush.RESULT_FAIL, s, null, null);
        }
    }


    @Override
    public void onUnRegister(int i) {
        PushLog.d(TAG + "[onUnRegister]:code:" + i);
        if (CODE_SUCCESS == i) {
            // Only a result is reported; the cached registration id stays stored.
            XPush.transmitCommandResult(XPush.getContext(), 2001, XPush.RESULT_SUCCESS, "", null, null);
        } else {
            XPush.transmitCommandResult(XPush.getContext(), 2001, XPush.RESULT_FAIL, "", null, null);
        }
    }


    @Override
    public void onGetPushStatus(int i, int i1) {
        PushLog.d(TAG + "[onGetPushStatus]:code:" + i + ", status:" + i1);
        // Connect status 12 is sent only when both values are 0; any other pair sends 10.
        if (CODE_SUCCESS == i && STATE_SUCCESS == i1) {
            XPush.transmitConnectStatusChanged(XPush.getContext(), 12);
        } else {
            XPush.transmitConnectStatusChanged(XPush.getContext(), 10);
        }
    }


    @Override
    public void onGetNotificationStatus(int i, int i1) {

    }


    @Override
    public void onSetPushTime(int i, String s) {

    }
}
