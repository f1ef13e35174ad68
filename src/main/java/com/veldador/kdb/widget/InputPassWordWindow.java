/*
 * Shows a bottom popup with a six-digit password field in one of two modes chosen by the type
 * string. Type "0" collects an existing password and hands it to OnComplete, and it also offers a
 * link to the forgot-password screen. Type "1" asks for a new password twice and hands it to
 * OnPassWordSet only when both entries match. show() builds the popup and must run before
 * dismiss(). The completion listener must be set before the user finishes typing, because it is
 * called without a null check.
 */
package com.veldador.kdb.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldador.sxyx.Activity.login.ForgetPayPasswdActivity;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.widget.SixPasswordEditext;

public class InputPassWordWindow {
    private Activity mActivity;
    private PopupWindow window;
    private String type;
    private TextView tv_title;
    private TextView tv_forget_pwd;
    private SixPasswordEditext se_password;
    private ImageView iv_cancle;
    private inputPassWordComplete inputPassWordComplete;
    private cancleListener cancleListener;
    /**
     * Created with the no-argument constructor, so it posts the delayed keyboard request to the
     * looper of the thread that built this window.
     */
    private Handler handler = new Handler();
    private InputMethodManager imm;
    private boolean isChecked;
    /**
     * True while waiting for the first entry in set mode; a mismatch on the second entry sets it
     * back.
     */
    private boolean isFirstSetPassWord = true;
    /**
     * First entry in set mode, compared with the confirmation entry.
     */
    private String passWord;
    private String confirmPassWord;

    public InputPassWordWindow(Activity activity, String type) {
        this.mActivity = activity;
        this.type = type;
        imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void setOnInputPassWordComplete(inputPassWordComplete inputPassWordComplete) {
        this.inputPassWordComplete = inputPassWordComplete;
    }

    public void setOnWindowCancleListener(cancleListener cancleListener) {
        this.cancleListener = cancleListener;
    }

    /**
     * Inflates a new popup on each call; a type other than "0" or "1" gets no input listener, only
     * the cancel button.
     */
    public InputPassWordWindow show(View viewAnchor) {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.layout_input_password, null, false);
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_title = contentView.findViewById(R.id.tv_title);
        iv_cancle = contentView.findViewById(R.id.iv_cancle);
        se_password = contentView.findViewById(R.id.se_password);
        tv_forget_pwd = contentView.findViewById(R.id.tv_forget_pwd);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (type.equals("0")) {//输入密码
            tv_title.setText(mActivity.getString(R.string.enter_payment_password));
            // The keyboard is requested 100 ms later, after the popup has been shown on this pass.
            handler.postDelayed(() -> showInput(), 100);
            se_password.setInputCompleteListener(new SixPasswordEditext.InputCompleteListener() {
                @Override
                public void inputComplete() {
                    // The entered digits go to the listener, then dismiss() hides the keyboard and
                    // closes the popup.
                    inputPassWordComplete.OnComplete(se_password.getEditContent());
                    dismiss();
                }

                @Override
                public void deleteContent(boolean isDelete) {

                }
            });
            tv_forget_pwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the forgot-password screen and closes this popup without calling
                    // either completion callback.
                    ForgetPayPasswdActivity.start(mActivity);
                    dismiss();
                }
            });
        } else if (type.equals("1")) {//设置密码
            handler.postDelayed(() -> showInput(), 100);
            tv_title.setText("请设置支付密码");
            tv_forget_pwd.setVisibility(View.INVISIBLE);
            se_password.setInputCompleteListener(new SixPasswordEditext.InputCompleteListener() {
                @Override
                public void inputComplete() {
                    // E.g. entering 123456 then 123456 calls OnPassWordSet("123456"); entering
                    // 123456 then 654321 clears the field, restores the first title, shows a
                    // mismatch toast and starts over.
                    if (isFirstSetPassWord) {
                        tv_title.setText("请确认支付密码");
                        passWord = se_password.getEditContent();
                        se_password.clearEditText();
                        isFirstSetPassWord = false;
                    } else {
                        confirmPassWord = se_password.getEditContent();
                        if (passWord.equals(confirmPassWord)) {
                            inputPassWordComplete.OnPassWordSet(confirmPassWord);
                            dismiss();
                        } else {
                            isFirstSetPassWord = true;
                            tv_title.setText("请设置支付密码");
                            se_password.clearEditText();
                            ToastUtil.showToast("密码不一致");
                        }
                    }
                }

                @Override
                public void deleteContent(boolean isDelete) {

                }
            });
        }
        // The cancel listener is optional; the popup closes either way.
        iv_cancle.setOnClickListener(v -> {
            if (cancleListener != null) {
                cancleListener.onWindowCancle();
            }
            dismiss();
        });

        // Dims the activity to half opacity while the popup is up; the dismiss listener restores
        // full opacity.
        changeWindowAlfa(0.5f);
        window.setBackgroundDrawable(new ColorDrawable());
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.setTouchable(true);
        window.setAnimationStyle(R.style.animTranslate);
        window.showAtLocation(viewAnchor, Gravity.BOTTOM, 0, 0);
        window.setOnDismissListener(() -> changeWindowAlfa(1));
        return this;
    }

    private void showInput() {
        // Asks for the keyboard on the inner edit text of the six-digit field, with no flags.
        imm.showSoftInput(se_password.getEditText(), 0);
    }

    private void hideInput() {
        // Hides the keyboard only when the input method is active and the activity has a focused
        // view with a window token.
        if (imm.isActive() && mActivity.getCurrentFocus() != null) {
            if (mActivity.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Requires a prior show(), since window is created there.
     */
    public void dismiss() {
        hideInput();
        window.dismiss();
    }

    /**
     * 改变主窗体透明度
     *
     * @param alfa 透明度值
     */
    private void changeWindowAlfa(float alfa) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alfa;
        mActivity.getWindow().setAttributes(lp);
    }

    public interface cancleListener {
        void onWindowCancle();
    }

    /**
     * OnComplete receives an entered password in type "0"; OnPassWordSet receives a confirmed new
     * password in type "1".
     */
    public interface inputPassWordComplete {
        void OnComplete(String password);

        void OnPassWordSet(String password);
    }
}
