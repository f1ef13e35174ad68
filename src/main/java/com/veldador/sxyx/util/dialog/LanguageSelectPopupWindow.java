/*
 * Offers a choice of two languages plus cancel in a popup that dims the activity to 0.4 alpha
 * while shown. Every option first closes the popup, which restores alpha through the dismiss
 * listener. Then, if a listener is registered, it reports index 0 for tv_cn or 1 for tv_en; cancel
 * only closes.
 */
package com.veldador.sxyx.util.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.veldador.sxyx.R;

public class LanguageSelectPopupWindow implements View.OnClickListener {
    private Activity activity;
    private PopupWindow popupWindow;

    public LanguageSelectPopupWindow(Activity activity) {
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.popupwindow_language_select, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable();
        popupWindow.setBackgroundDrawable(dw);
        // Focusable plus a non-null background lets back presses and outside taps close the popup
        // as well.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        view.findViewById(R.id.tv_cn).setOnClickListener(this);
        view.findViewById(R.id.tv_en).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);


    }

    /**
     * Receives the chosen index: 0 for the tv_cn row and 1 for the tv_en row; cancel never calls
     * it.
     */
    public interface OnItemClickListener {
        void onChoose(int index);
    }

    private OnItemClickListener mListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public void show(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
        setBackgroundAlpha(0.4f);
    }

    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the null check closes the popup even when no listener has been set.
        popupWindow.dismiss();
        if (mListener == null) return;
        // tv_cancel has no case, so that click ends with the dismissal alone.
        switch (v.getId()) {
            case R.id.tv_cn:
                mListener.onChoose(0);
                break;
            case R.id.tv_en:
                mListener.onChoose(1);
                break;
        }
    }
}
