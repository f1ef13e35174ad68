/*
 * Wraps a drop-down PopupWindow holding an add icon and label; both close the popup and open
 * ChatMailListActivity. Showing and dismissing each run toggleBright, which animates the host
 * activity's window alpha. The bright flag, flipped only when an animation ends, decides whether
 * the next run dims or restores. So show() and the dismiss listener must alternate for the dimming
 * to stay in step.
 */
package com.veldador.sxyx.dialog;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.veldador.sxyx.Activity.ChatMailListActivity;
import com.veldador.sxyx.R;

public class ChatMailPopupWindow {

    private Activity      activity;
    private PopupWindow   mPopupWindow;
    /**
     * False while the activity window is at full alpha; tells toggleBright which direction to
     * animate.
     */
    private boolean       bright;
    private float         bgAlpha = 1.0f;
    private AnimUtil      animUtil;
    private static final long DURATION = 500;
    private static final float START_ALPHA = 0.7f;
    private static final float END_ALPHA = 1f;

    public ChatMailPopupWindow(Activity activity) {
        this.bright = false;
        this.activity = activity;
        animUtil = new AnimUtil();
        //初始化PopupWindow
        mPopupWindow = new PopupWindow(this.activity);
        mPopupWindow.setContentView(LayoutInflater.from(this.activity).inflate(R.layout.pop_chat_mail_add, null));
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置背景
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.setAnimationStyle(R.style.pop_add);//设置动画
        //设置pop可点击，pop外部消失等属性
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        //设置消失监听
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                toggleBright();
            }
        });

        //设置监听
        View view = mPopupWindow.getContentView();
        view.findViewById(R.id.iv_add).setOnClickListener(addOnClickListener);
        view.findViewById(R.id.tv_add).setOnClickListener(addOnClickListener);

    }


    public void show(View parent) {
        mPopupWindow.showAsDropDown(parent, 0, 0);
        toggleBright();
    }

    private void toggleBright() {

        //三个参数分别为初始值，结束值，动画时长
        animUtil.setValueAnimator(START_ALPHA, END_ALPHA, DURATION);
        animUtil.addUpdateListener(new AnimUtil.UpdateListener() {
            @Override
            public void progress(float progress) {
                //由1-0.7
                bgAlpha = bright ? progress : (START_ALPHA + END_ALPHA - progress);
                backgroundAlpha(bgAlpha);
            }
        });

            //监听动画结束事件
            animUtil.addEndListner(new AnimUtil.EndListener() {
                @Override
                public void endUpdate(Animator animator) {
                    //将bright设置成当前的状态
                    bright = !bright;
                }
            });
            animUtil.startAnimator();
    }



    /**
     * 设置添加屏幕的背景透明度
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }



    /**
     * A field initializer, so it is assigned before the constructor body runs and is non-null when
     * the constructor attaches it to both views.
     */
    private View.OnClickListener addOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            // The popup is dismissed first, which starts the restore animation through the dismiss
            // listener.
            ChatMailListActivity.startIntent(activity,1);
        }
    };



}
