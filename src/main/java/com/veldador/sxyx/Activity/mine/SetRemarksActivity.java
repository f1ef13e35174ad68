/*
 * Edits the remark shown for one friend. startIntent passes the friend's id and current remark as
 * extras; initViews closes at once when the id is empty, otherwise prefills the editor and keeps
 * the publish button enabled only while it holds text. Publishing posts the current user id,
 * friend id and trimmed remark; on success the remark is stored in Preferences under the friend's
 * id, an EventBus event carrying a ChatUser is posted so other screens can refresh, and the screen
 * closes.
 */
package com.veldador.sxyx.Activity.mine;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import jiguang.chat.database.ChatUser;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.Preferences;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import org.greenrobot.eventbus.EventBus;

public class SetRemarksActivity extends BaseActivity{

    /**
     * Extra keys shared by startIntent and initViews; both must use the same constants.
     */
    public static final String USER_ID = "user_id";
    public static final String REMARK_NAME = "remark_name";

    public static void startIntent(String userID, String remark, Context context){
        // A null context is ignored and nothing is started.
        if(context == null)
            return;
        Intent intent = new Intent(context,SetRemarksActivity.class);
        intent.putExtra(USER_ID, userID);
        intent.putExtra(REMARK_NAME, remark);
        context.startActivity(intent);
    }

    private String userId;
    private String remarkName;
    Button btn_publish;
    EditText et_remarks;

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_set_remarks;
    }

    @Override
    protected void initViews() {
        userId = getIntent().getStringExtra(USER_ID);
        remarkName = getIntent().getStringExtra(REMARK_NAME);
        // A missing remark becomes "" so that the setText call further down shows an empty field.
        if(TextUtils.isEmpty(remarkName)){
            remarkName = "";
        }
        // Without a friend id there is nothing to update; the return stops view binding for the
        // closing screen.
        if(TextUtils.isEmpty(userId)){
            finish();
            return;
        }
        btn_publish = (Button) $(R.id.btn_publish);
        et_remarks = (EditText) $(R.id.et_remarks);
        et_remarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Counts the untrimmed text, so a remark of only spaces enables the button and
                // sends an empty remark after trim.
                btn_publish.setEnabled(charSequence.length()>0);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        btn_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The failure callbacks clear the spinner; on success the screen finishes instead.
                loading(true);
                HttpManager.post().
                        url(WebAPI.FRIENDCIRCLE_REMARK_UPDATE).
                        addParams("user_id", UserInfoCache.getInstance().getUserID()).
                        addParams("friend_id",userId).
                        addParams("remark",et_remarks.getText().toString().trim()).
                        execute(new HttpManager.ResponseCallback<Object>() {
                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onError(String message) {
                        loading(false);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // The text is read again when the reply arrives, so edits typed while the
                        // request was pending are what get saved locally.
                        String remark = et_remarks.getText().toString().trim();
                        ChatUser chatUser = new ChatUser(userId,remark,"");
                        // The friend id itself is the preference key, holding the latest remark.
                        Preferences.saveString(userId,remark);
                        EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_REFRESH_FRIEND_REMARK,chatUser));
                        finish();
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
        // Runs after the watcher is attached, so onTextChanged fires and sets the button state for
        // the prefilled text; an empty remark leaves it disabled.
        et_remarks.setText(remarkName);
        et_remarks.setFocusable(true);
        et_remarks.setFocusableInTouchMode(true);
        et_remarks.requestFocus();
        // Asks for the soft keyboard to be shown so the user can type into the focused field at
        // once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void success(Object... args) {

    }

    @Override
    public void error(Object... args) {

    }
}
