/*
 * A full-width popup over an Activity that offers two choices and a cancel item. show places it
 * and lowers the Activity window's alpha to 0.4; the dismiss listener restores alpha 1.0, so every
 * way of closing the popup undoes the dimming. Each item click dismisses the popup first, then
 * reports 0 for tv_cn or 1 for tv_en to the listener; tv_cancel reports nothing.
 */
package com.veldador.sxyx.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.veldador.sxyx.R;

public class LanguageSelectPopupWindow implements View.OnClickListener {

    private OnItemClickListener mListener;

    private Activity activity;
    /**
     * 显示的PopupWindow
     */
    private PopupWindow popupWindow;

    public LanguageSelectPopupWindow(Activity activity) {
        this.activity = activity;

        View contentView = LayoutInflater.from(activity).inflate(R.layout.popupwindow_language_select, null);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Setting a background together with focusable and outside-touchable lets a touch outside
        // the popup dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //关闭PopupWindow时，恢复背景透明度
                setBackgroundAlpha(1.0f);
            }
        });

        contentView.findViewById(R.id.tv_cn).setOnClickListener(this);
        contentView.findViewById(R.id.tv_en).setOnClickListener(this);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    public void setOnItemClickListener(OnItemClickListener listener)
    {
        this.mListener = listener;
    }

    public void show(View parent, int gravity, int x, final int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
        setBackgroundAlpha(0.4f);
    }

    /**
     * 设置背景透明度
     *
     * @param alpha
     */
    private void setBackgroundAlpha(float alpha) {
        // lp.alpha sets the opacity of the Activity's whole window, so 0.4 lets what lies behind
        // it show through and 1.0 makes it fully opaque again.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the null check means any item closes the popup even when no listener
        // is set.
        popupWindow.dismiss();
        if (mListener == null)
            return;

        switch (v.getId())
        {
            case R.id.tv_cn:
                mListener.onChoose(0);
                break;

            case R.id.tv_en:
                mListener.onChoose(1);
                break;
        }
    }


    public interface OnItemClickListener{
        void onChoose(int language);
    }

}
