/*
 * Hosts ChatFragment for one conversation, passed as a serialized MessageItemEntry in the intent
 * extras. Both the first launch and onNewIntent go through chat(). chat() returns to the splash
 * screen when the entry is missing, cancels the conversation's notification, and reports the open
 * to the server for one-to-one chats. It then swaps in a fresh fragment that receives the whole
 * bundle. The come_from_main flag written by the static launchers decides where the back button
 * leads.
 */
package com.veldador.sxyx.activity.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.R;
import com.veldador.sxyx.activity.SplashActivity;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.fragment.ChatFragment;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.util.StatusBarUtil;

import jiguang.chat.database.MessageItemEntry;
import jiguang.chat.view.face.FaceManager;

import org.greenrobot.eventbus.EventBus;

public class ChatActivity extends BaseActivity {

    public static final String CHAT_INFO = "chat_info";

    private ChatFragment mChatFragment;
    private MessageItemEntry mChatInfo;
    private NotificationManagerCompat managerCompat;
    /**
     * Starts true and is cleared only when the extras carry come_from_main 0 or lack the key.
     */
    private boolean isFromMain = true;

    @Override
    protected int getLayout() {
        return R.layout.activity_message_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this,Color.parseColor("#f7f7f7"));
        FaceManager.loadFaceFiles();

    }

    @Override
    protected void init(Bundle savedInstanceState) {

        chat(getIntent());

    }

    /**
     * A relaunch delivered to this existing instance rebuilds the fragment for the new
     * conversation.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        chat(intent);
    }

    private void chat(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            startSplashActivity();
            return;
        }
        mChatInfo = (MessageItemEntry) bundle.getSerializable(CHAT_INFO);
        if (mChatInfo == null) {
            startSplashActivity();
            return;
        }
        try {
            //取消该会话对应的通知
            if (mChatInfo.getId()>0L){

                if (managerCompat == null) {
                    managerCompat = NotificationManagerCompat.from(this);
                }
                managerCompat.cancel(Integer.parseInt(""+mChatInfo.getId()));

            }

        }catch (Exception e){

        }

        try {

            // An anotherId containing "group_" marks a group conversation. Only other
            // conversations send the type "1" update, and its response is ignored.
            if (!mChatInfo.getAnotherId().contains("group_")){
                HttpManager.post().url(WebAPI.UPDATE_MAIL_USER)
                        .addParams("userId",mChatInfo.getUserId())
                        .addParams("friendId",mChatInfo.getAnotherId())
                        .addParams("type","1")
                        .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                            @Override
                            public void onFail() {

                            }

                            @Override
                            public void onError(String msg) {

                            }

                            @Override
                            public void onSuccess(BaseResponse data) {

                            }
                        });
            }
        }catch (Exception e){

        }

        // A missing key reads as 0, the same as a notification launch.
        int come_from_main = bundle.getInt("come_from_main", 0);
        if (come_from_main == 0) {

            isFromMain = false;

        }

        mChatFragment = new ChatFragment();
        mChatFragment.setArguments(bundle);
        // commitAllowingStateLoss lets the replacement go through even if the activity's state was
        // already saved.
        getSupportFragmentManager().beginTransaction().
                replace(R.id.empty_view, mChatFragment).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // After a notification launch, back opens the splash screen when isMainActivityExit()
        // returns 0; otherwise back behaves normally.
        if (!isFromMain ) {

            if (AppApplication.getInstance().isMainActivityExit()==0){
                startSplashActivity();
            }else{
                super.onBackPressed();
            }

        } else {
            super.onBackPressed();
        }
    }

    private void startSplashActivity() {
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    /**
     * Does nothing unless a user is logged in and the target is a different, non-empty user. It
     * reuses the local conversation row, or creates one stamped in seconds and announces it with
     * EVENT_MESSAGE_ADD. An existing row with status 0 is set to status 1.
     */
    public static void startChat(String userId,String title,String icon, Context context) {
        String myUserId = UserInfoCache.getInstance().getUserID();
        if (!TextUtils.isEmpty(myUserId) ) {
            if ( !TextUtils.isEmpty(userId) && !TextUtils.equals(myUserId,userId)) {
                String icon2 = TextUtils.isEmpty(icon)?"":icon;

                MessageItemEntry info2 = MessageItemEntry.getMessage(myUserId,userId);

                if (info2 == null){
                    info2 = new MessageItemEntry(myUserId, userId, title, icon2, "", System.currentTimeMillis() / 1000,0,1);
                    info2.save();
                    EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_MESSAGE_ADD,info2));
                }else{
                    if (info2.getStatus() == 0){
                        MessageItemEntry.updateColumn(myUserId,userId,new String[]{"status"},new String[]{"1"});
                    }
                }

                startChatFromMain(info2, context);
            }
        }
    }

    public static void startChatFromMain(MessageItemEntry chatInfo, Context context) {
        if (context == null || chatInfo == null) {
            return;
        }
        Intent intent = new Intent(context, ChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(CHAT_INFO, chatInfo);
        bundle.putInt("come_from_main", 1);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Builds the same extras as startChatFromMain but with come_from_main 0, and returns the
     * intent without starting it; it returns null for null input.
     */
    public static Intent startChatFromNotificationIntent(MessageItemEntry chatInfo, Context context){
        if (context == null || chatInfo == null) {
            return null;
        }
        Intent intent = new Intent(context, ChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(CHAT_INFO, chatInfo);
        bundle.putInt("come_from_main", 0);
        intent.putExtras(bundle);

        return intent;

    }

}
