/*
 * Lets the user set the remark name shown for one friend. The launcher passes the friend's id and
 * current remark as extras; init reads them, fills and focuses the input, and wires the publish
 * button to post the trimmed text to the server. Only after the server reports success is the
 * remark saved to the local ChatUserRemark store, pushed into the app-level cache and broadcast on
 * EventBus so other screens refresh; then the screen closes. On error or failure the loading
 * indicator is hidden and the screen stays open, so the user can retry.
 */
package com.veldador.sxyx.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.R;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.util.StatusBarUtil;

import jiguang.chat.database.ChatUser;
import jiguang.chat.database.ChatUserRemark;

import org.greenrobot.eventbus.EventBus;

public class SetRemarksActivity extends BaseActivity{

    /**
     * Intent extra keys shared by startIntent and init; the friend's id goes under USER_ID, not
     * the logged-in user's id.
     */
    public static final String USER_ID = "user_id";
    public static final String REMARK_NAME = "remark_name";

    // 给圈子好友设置备注

    public static void startIntent(String userId, String friendNickname, Context context) {
        // A null context makes the call do nothing, with no error raised.
        if (context == null)
            return;

        Intent intent = new Intent(context,SetRemarksActivity.class);
        intent.putExtra(USER_ID, userId);
        intent.putExtra(REMARK_NAME, friendNickname);
        context.startActivity(intent);
    }

    Button btn_publish;
    EditText et_remarks;
    private String userId;
    private String remarkName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this,0xfff7f7f7);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_set_remarks;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        userId = getIntent().getStringExtra(USER_ID);
        remarkName = getIntent().getStringExtra(REMARK_NAME);
        // A missing remark becomes an empty string, so the later setText always gets a non-null
        // value.
        if (TextUtils.isEmpty(remarkName))
            remarkName = "";
        // Without a friend id there is nothing to update, so the screen closes, and the return
        // skips all view wiring.
        if (TextUtils.isEmpty(userId)){
            finish();
            return;
        }
        btn_publish = $(R.id.btn_publish);
        et_remarks = $(R.id.et_remarks);
        et_remarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Publish is enabled only while the field holds at least one character.
                btn_publish.setEnabled(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btn_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The indicator stays up until finish on success, or until onError or onFail
                // clears it.
                loading(true);
                HttpManager.post()
                        .url(WebAPI.FRIENDCIRCLE_REMARK_UPDATE)
                        .addParams("user_id", UserInfoCache.getInstance().getUserID())
                        .addParams("friend_id", userId)   // 好友id
                        .addParams("remark", et_remarks.getText().toString().trim())
                        .execute(new HttpManager.ResponseCallback<Object>() {
                            @Override
                            public void onSuccess(Object response) {
                                String name = et_remarks.getText().toString().trim();
                                // This local holds the logged-in user's id and shadows the field,
                                // so the friend id is reached as SetRemarksActivity.this.userId
                                // below.
                                String userId = UserInfoCache.getInstance().getUserID();

                                // The remark is looked up by the pair (own id, friend id); a new
                                // record is made if none exists, otherwise the existing one is
                                // renamed, and either way it is saved.
                                ChatUserRemark userRemark = ChatUserRemark.getUserRemark(userId, SetRemarksActivity.this.userId);
                                if (userRemark == null){
                                    userRemark = new ChatUserRemark(userId, SetRemarksActivity.this.userId, name);
                                }else{
                                    userRemark.setRemarkName(name);
                                }
                                userRemark.save();
                                AppApplication.updateChatUserRemarkName(userId, SetRemarksActivity.this.userId, name);
                                // Carries the friend id and new remark as the event payload; the
                                // third argument is passed empty.
                                ChatUser chatUser = new ChatUser(SetRemarksActivity.this.userId, name, "");
                                EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_REFRESH_FRIEND_REMARK, chatUser));
                                finish();
                            }

                            @Override
                            public void onError(String message) {
                                loading(false);
                            }

                            @Override
                            public void onFail() {
                                loading(false);
                            }
                        });
            }
        });
        $(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /*输入框设置焦点*/
        et_remarks.setText(remarkName);
        et_remarks.setFocusable(true);
        et_remarks.setFocusableInTouchMode(true);
        et_remarks.requestFocus();
        // Asks for the soft keyboard to show when the window gets focus, so the user can type at
        // once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    protected boolean needStatusBarTransparent() {
        return false;
    }

}
