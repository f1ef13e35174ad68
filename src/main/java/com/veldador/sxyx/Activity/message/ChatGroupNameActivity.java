/*
 * Lets the user rename a group chat. The screen reads a MessageItemEntry from the launching intent
 * and shows its avatar and current name in an editable field. The publish button is enabled only
 * while the trimmed text is non-empty and differs from the stored name. On publish, the new name
 * goes to the server, using the group id taken from the entry's another-id. On success the name is
 * written to the local message row and the in-memory entry, an EventBus event carrying the entry
 * is posted, and the screen closes.
 */
package com.veldador.sxyx.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.veldador.sxyx.R;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.util.EventCenter;

import jiguang.chat.database.MessageItemEntry;
import jiguang.chat.view.imageEngine.impl.GlideEngine;

import org.greenrobot.eventbus.EventBus;

/**
 *    描述：群名称
 *
 */

public class ChatGroupNameActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_icon;
    private EditText et_group_name;
    private Button btn_publish;
    private MessageItemEntry mChatInfo;

    /**
     * Puts the entry under the "chat_info" key that init reads back. It silently does nothing when
     * either argument is null.
     */
    public static void startIntent(Context context, MessageItemEntry mChatInfo) {
        if (context != null && mChatInfo != null) {
            Intent intent = new Intent(context, ChatGroupNameActivity.class);
            intent.putExtra("chat_info", mChatInfo);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_chat_group_name;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // A missing extras bundle or a missing entry ends the screen before any view is looked up,
        // so later code can rely on mChatInfo being set.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        if (bundle != null) {
            mChatInfo = (MessageItemEntry) bundle.getSerializable("chat_info");
            if (mChatInfo == null) {
                finish();
                return;
            }

            // Here an another-id containing "group_" marks a group chat; for any other entry the
            // screen is asked to finish.
            if (!mChatInfo.getAnotherId().contains("group_")) {
                finish();
            }
        }

        $(R.id.page_title_left_icon).setOnClickListener(this);
        iv_icon = $(R.id.iv_icon);
        et_group_name = $(R.id.et_group_name);
        btn_publish = $(R.id.btn_publish);

        GlideEngine.loadCornerImage(iv_icon, mChatInfo.getAnotherAvatar(), null, 8);
        et_group_name.setText(mChatInfo.getAnotherName());
        btn_publish.setOnClickListener(this);

        et_group_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Re-evaluated on every edit so the button follows the text. For example, with a
                // stored name "Team", typing " Team " trims to "Team" and disables it, while
                // "Team2" enables it.
                if(isCanUpdate()){
                    btn_publish.setEnabled(true);
                }else {
                    btn_publish.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        //强制显示软键盘
        et_group_name.setFocusable(true);
        et_group_name.setFocusableInTouchMode(true);
        // Requesting focus makes the field the current focus, and hideSoftInput later takes its
        // window token from that focused view.
        et_group_name.requestFocus();
    }

    /**
     * True only when the trimmed input is non-empty and not equal to the stored name. Both the
     * text watcher and the publish click use it.
     */
    private boolean isCanUpdate() {
        String content = et_group_name.getText().toString().trim();

        if(TextUtils.isEmpty(content)){
            return false;
        }
        if(TextUtils.equals(content, mChatInfo.getAnotherName())){
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.page_title_left_icon) {
            finish();
        } else if (id == R.id.btn_publish) {
            // Checked again here so a click is ignored whenever the text would not change the
            // name, whatever state the button is in.
            if(!isCanUpdate()){
                return;
            }
            hideSoftInput();
            loading(true);
            final String name = et_group_name.getText().toString().trim();
            // Removing "group_" gives the server group id, e.g. "group_42" becomes "42", which is
            // appended to the update URL.
            String chat_group_id = mChatInfo.getAnotherId().replace("group_", "");

            HttpManager.post()
                    .url(WebAPI.UPDATE_CHAT_GROUP + chat_group_id)
                    .addParams("chat_group_name", name)
                    .addParams("appkey", "your_app_key")
                    .addParams("token", UserInfoCache.getInstance().getUserToken())
                    .put(new HttpManager.ResponseCallbackWrapper<BaseResponse>() {
                        @Override
                        public void onSuccess(BaseResponse response) {
                            loading(false);
                            // The name is read again from the field at response time and is then
                            // used for the database row, the entry and the event.
                            String name = et_group_name.getText().toString().trim();
                            // The row is keyed by the user id plus the another-id. Updating the
                            // entry afterwards means the posted event carries the new name.
                            MessageItemEntry.updateColumn(mChatInfo.getUserId(), mChatInfo.getAnotherId(), new String[]{"another_name"}, new String[]{name});
                            mChatInfo.setAnotherName(name);
                            EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_CHAT_UPDATE_GROUP_NAME, mChatInfo));

                            finish();
                        }

                        @Override
                        public void onFail() {
                            loading(false);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            loading(false);
                        }
                    });
        }
    }

    private void hideSoftInput() {
        // Closes the keyboard for the window of whichever view currently has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(
                getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
