/*
 * Provides one single-line edit screen shared by three profile fields: position, introduction and
 * WeChat ID, chosen by the "type" extra that start sets. initViews sets the title, hint and
 * eventType for that type, and the watcher keeps a character counter and the confirm text's state
 * current. check sends position and introduction through submit and every other type through
 * submitWechat. On success either path posts an EventCenter event carrying eventType and the
 * trimmed text, then closes the screen.
 */
package com.veldador.sxyx.Activity.mine;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改职位
 */
public class ModifyJonActivity extends BaseActivity implements View.OnClickListener {
    public static final String TYPE_POSITION = "position";// 职位
    public static final String TYPE_INTRODUCTION = "introduction";// 个人简介
    public static final String TYPE_WECHATINFO = "wechat";// 微信号

    private TextView tv_right;
    private EditText ed_change;// 输入的输入框
    private TextView tv_count;
    /**
     * Used only as the denominator of the counter label. This class never cuts the input at this
     * length.
     */
    private static int MAX_NUM = 8;// 最多输入的字数
    /**
     * Event code posted with the new value. It is set to 31, 32 or 63 in initViews and stays 0 for
     * an unrecognised type.
     */
    private int eventType;// 发送到更改个人信息的事件

    /**
     * Holds one of the TYPE_ constants, or null if the screen was started without the extra.
     */
    private String type;// 区别是修改职位还是自我介绍

    /**
     * The given type string is placed in the "type" extra that initViews reads.
     */
    public static void start(Context context, String type) {
        Intent intent = new Intent(context, ModifyJonActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_modify_job;
    }

    @Override
    protected void initViews() {
        tv_right = (TextView) $(R.id.tv_right);
        ed_change = (EditText) $(R.id.ed_change);
        tv_count = (TextView) $(R.id.tv_count);
        $(R.id.iv_back).setOnClickListener(this);
        tv_right.setOnClickListener(this);
        ed_change.addTextChangedListener(watcher);
        // The confirm text starts grey, and afterTextChanged switches it to the darker colour once
        // any text is entered.
        tv_right.setText(getString(R.string.ok));
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setTextColor(getResources().getColor(R.color.color_d7d7d7));
        type = getIntent().getStringExtra("type");
        if (TYPE_POSITION.equals(type)) {// 修改职位
            eventType = 31;
            TextView tv_title = (TextView) $(R.id.tv_title);
            tv_title.setText(R.string.mine_job);
            ed_change.setHint(getString(R.string.mine_write_job));
        } else if (TYPE_INTRODUCTION.equals(type)) {// 个人简介
            eventType = 32;
            TextView tv_title = (TextView) $(R.id.tv_title);
            tv_title.setText(R.string.mine_introduction);
            ed_change.setHint(getString(R.string.please_input_new_introduce));
        }else if (TYPE_WECHATINFO.equals(type)) {// 微信号
            eventType = 63;
            TextView tv_title = (TextView) $(R.id.tv_title);
            tv_title.setText("微信号");
            ed_change.setHint("请填写微信号");
            // Only the WeChat screen raises the counter limit, for example showing "10/32" instead
            // of "10/8".
            MAX_NUM = 32;
        }
    }

    @Override
    public void success(Object... o) {

    }

    @Override
    public void error(Object... o) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.onBackPressed();
                break;
            case R.id.tv_right:
                check();
                break;
        }
    }

    private void check() {
        if (isEmpty(ed_change.getText())) {
            return;
        }
        // Whitespace-only input passes the empty check but trims to length 0, so nothing is sent
        // and no message is shown.
        if (ed_change.getText().toString().trim().length() > 0) {
            // Any type other than the two profile fields, including null, is treated as a WeChat
            // ID update.
            if(!TYPE_INTRODUCTION.equals(type) && !TYPE_POSITION.equals(type)){
                submitWechat();
            } else {
                submit();
            }
        }
    }

    /**
     * 提交请求
     */
    private void submit() {
        loading(true);
        HttpManager.post()
                .url(WebAPI.GETUSERINFO)
                .addParams("type", "2")
                .addParams(type, ed_change.getText().toString().trim())
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.showToast("无网络");
                    }

                    @Override
                    public void onError(String data) {
                        loading(false);
                        ToastUtil.showToast(data);
                    }

                    @Override
                    public void onSuccess(BaseResponse data) {
                        loading(false);
                        ToastUtil.showToast(R.string.modify_success);
                        // Both branches post the same event. They differ only in the eventType set
                        // in initViews, 31 for position and 32 for introduction.
                        if (TYPE_POSITION.equals(type)) {// 职位
                            EventBus.getDefault().post(EventCenter.create(eventType, ed_change.getText().toString().trim()));
                        } else if(TYPE_INTRODUCTION.equals(type)){
                            EventBus.getDefault().post(EventCenter.create(eventType, ed_change.getText().toString().trim()));
                        }
                        finish();
                    }
                });
    }

    private void submitWechat() {
        loading(true);
        HttpManager.post()
                .url(WebAPI.SETWECHATINFO)
                .addParams("wechatNumber", ed_change.getText().toString().trim())
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.showToast("无网络");
                    }

                    @Override
                    public void onError(String data) {
                        loading(false);
                        ToastUtil.showToast(data);
                    }

                    @Override
                    public void onSuccess(BaseResponse data) {
                        // The event carries the text read from the field at response time, trimmed
                        // the same way as the value that was sent.
                        EventBus.getDefault().post(
                                EventCenter.create(eventType, ed_change.getText().toString().trim()));
                        finish();
                    }
                });
    }

    /**
     * 监听输入框
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // 输入后监听
            int curLength = s.length();
            // Counts untrimmed characters. Five typed characters on the position screen show
            // "5/8".
            tv_count.setText(curLength + "/" + MAX_NUM);
            // Clickability is toggled together with the colour, so an emptied field greys out the
            // confirm text and stops it from responding to taps.
            if (curLength > 0) {
                tv_right.setClickable(true);
                tv_right.setTextColor(getResources().getColor(R.color.color_666666));
            } else {
                tv_right.setClickable(false);
                tv_right.setTextColor(getResources().getColor(R.color.color_d7d7d7));
            }
        }
    };
}
