/*
 * Screen for adding a category name. A counter tracks the name's length against a limit of 8. The
 * right title-bar action posts the trimmed name with the user's token to the add-type endpoint,
 * and on success the screen closes and posts EVENT_ADDTYPE on EventBus.
 */
package com.veldador.kdb.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.KdbAPI;

import org.greenrobot.eventbus.EventBus;

/**
 * Description: 新增分类
 */

public class AddTypeActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private TextView tv_right;
    private ImageView iv_back;
    private EditText et_type_name;
    private TextView tv_text_count;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a Context that is not an Activity, such as the
     * application context.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, AddTypeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_add_type;
    }

    @Override
    protected void initViews() {

        iv_back = (ImageView) $(R.id.iv_back);
        tv_title = (TextView) $(R.id.tv_title);
        tv_right = (TextView) $(R.id.tv_right);
        et_type_name = (EditText) $(R.id.et_type_name);
        tv_text_count = (TextView) $(R.id.tv_text_count);
        // The title bar's right text is made visible and labelled to act as the submit button
        // handled in onClick.
        tv_right.setVisibility(View.VISIBLE);
        tv_title.setText("添加分类");
        tv_right.setText("完成");
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);

        et_type_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change: lengths 0 to 8 update the counter (five characters read
                // "5/8"); past 8 a toast is shown each time, the counter keeps its last value, and
                // nothing stops further typing.
                if (s.length() >= 0 && s.length() <= 8) {
                    tv_text_count.setText(String.format("%s/8", s.length()));
                } else {
                    ToastUtil.showToast("超出可输入范围");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_right:
                // The emptiness check uses the untrimmed text, and trimming is applied only to the
                // value that is sent.
                if (et_type_name.getText().toString().length() == 0) {
                    ToastUtil.showToast("请输入类别");
                    return;
                }
                addType(et_type_name.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    private void addType(String type_name) {
        // The token is read from the cached user info when the request is built.
        HttpManager.getInstance().post().url(KdbAPI.ADDTYPE)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("name", type_name)
                .exec(new HttpManager.ResponseCallbackWrapper<String>() {
                    @Override
                    public void onError(int code, String msg) {
                        // The server's error message is shown to the user as it is.
                        ToastUtil.showToast(msg);
                    }

                    @Override
                    public void onFail() {
                        ToastUtil.showToast("提交失败");
                    }

                    @Override
                    public void onSuccess(String result) {
                        ToastUtil.showToast("提交成功");
                        // finish only schedules the close, so the event posted afterwards still
                        // reaches subscribers such as category lists.
                        finish();
                        EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_ADDTYPE));
                    }
                });
    }


    /**
     * The BaseActivity hooks are unused; results come through the request callback above.
     */
    @Override
    public void success(Object... params) {

    }

    @Override
    public void error(Object... params) {

    }
}
