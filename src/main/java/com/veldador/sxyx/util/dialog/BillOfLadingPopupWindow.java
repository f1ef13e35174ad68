/*
 * Fills a popup layout with five labelled fields of one logistics detail record and dims the host
 * activity while the popup is up. The constructor builds and configures the PopupWindow once.
 * show() displays it and lowers the window alpha to 0.4. Every way of closing it (the close
 * button, an outside tap, the back key) ends in the dismiss listener, which sets the alpha back to
 * 1.
 */
package com.veldador.sxyx.util.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldador.sxyx.R;
import com.veldador.sxyx.bean.LogisticsDetailsResponse;

/**
 * The bill of lading of a logistics order (number, shipping company, ports, sending date), shown from the bottom.
 */
public class BillOfLadingPopupWindow {
    /**
     * Kept so that the dim can be applied to this activity's window and later lifted from it.
     */
    private Activity activity;
    private PopupWindow popupWindow;

    public BillOfLadingPopupWindow(final Activity activity, LogisticsDetailsResponse.DetailInfo detailInfo) {
        this.activity = activity;
        // Inflated without a parent because the PopupWindow, not a view group, hosts the view.
        View view = LayoutInflater.from(activity).inflate(R.layout.popupwindow_bill_of_lading, null);
        ((TextView) view.findViewById(R.id.tv_delinum)).setText("提单号：" + detailInfo.bnote_delinum);
        ((TextView) view.findViewById(R.id.tv_shipcompany)).setText("船公司：" + detailInfo.bnote_shipcompany);
        ((TextView) view.findViewById(R.id.tv_sport)).setText("起运港：" + detailInfo.bnote_sport);
        ((TextView) view.findViewById(R.id.tv_eport)).setText("目的港：" + detailInfo.bnote_eport);
        ((TextView) view.findViewById(R.id.tv_senddate)).setText("寄单时间：" + detailInfo.bnote_senddate);
        // The click reads popupWindow when it happens, which is after the constructor has assigned
        // the field below.
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background lets outside taps and the back key dismiss the popup on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // Every dismissal passes through here, so the activity's dimming is always undone.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * Gravity and offsets go straight to showAtLocation; the dim is applied only after the popup
     * is shown.
     */
    public void show(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
        setBackgroundAlpha(0.4f);
    }

    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        // The dim flag is added on both calls and never cleared here; only the alpha value moves
        // between 0.4 and 1.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }
}
