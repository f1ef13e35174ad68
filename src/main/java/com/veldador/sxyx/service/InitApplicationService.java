/*
 * An IntentService, so onHandleIntent runs on its worker thread and the service stops itself once
 * the queued intents are done. The database is opened first, so the remark loading that follows
 * runs only after it is open.
 */
package com.veldador.sxyx.service;

import android.app.IntentService;
import android.content.Intent;

import com.activeandroid.ActiveAndroid;
import com.veldador.sxyx.AppApplication;

/**
 * IM initialisation, started by AppApplication off the main thread: opens the local chat database
 * (ActiveAndroid, used by jiguang.chat.database) and, for a logged-in user, loads the chat remark
 * names.
 */
public class InitApplicationService extends IntentService {

    public InitApplicationService() {
        super("InitApplicationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ActiveAndroid.initialize(getApplicationContext());
        if (AppApplication.isLogin()) {
            AppApplication.loadChatUserRemark();
        }
    }
}
