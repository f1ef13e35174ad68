/*
 * Shows the booking fields of one logistics detail record in a popup and dims the activity behind
 * it. The PopupWindow is built once in the constructor. show() places it and sets the window alpha
 * to 0.4. The dismiss listener, reached by the close button, an outside tap or the back key,
 * restores the alpha to 1.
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
 * The booking of a logistics order (booking number, shipping company, sailing date, container type), shown from the bottom.
 */
public class OrderNoPopupWindow {
    /**
     * The activity whose window attributes are dimmed and restored.
     */
    private Activity activity;
    private PopupWindow popupWindow;

    public OrderNoPopupWindow(final Activity activity, LogisticsDetailsResponse.DetailInfo detailInfo) {
        this.activity = activity;
        // Inflated with a null parent; the PopupWindow becomes its container.
        View view = LayoutInflater.from(activity).inflate(R.layout.popupwindow_order_no, null);
        ((TextView) view.findViewById(R.id.tv_ordernumber)).setText("订舱号：" + detailInfo.bnote_ordernumber);
        ((TextView) view.findViewById(R.id.tv_shipcompany)).setText("船公司：" + detailInfo.bnote_shipcompany);
        ((TextView) view.findViewById(R.id.tv_saildate)).setText("船期：" + detailInfo.bnote_saildate);
        ((TextView) view.findViewById(R.id.tv_boxtype)).setText("柜型/量：" + detailInfo.bnote_boxtype);
        ((TextView) view.findViewById(R.id.tv_rloaddate)).setText("放舱时间：" + detailInfo.bnote_rloaddate);
        // popupWindow is assigned further down in this constructor, before any click can arrive.
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty background drawable is what lets outside touches and the back key close the
        // popup on older platforms.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // Focus routes the back key to the popup.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        // The single place the dim is lifted, whichever way the popup closes.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * Passes the gravity and the x and y offsets to showAtLocation, then dims the activity.
     */
    public void show(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
        setBackgroundAlpha(0.4f);
    }

    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        // FLAG_DIM_BEHIND is added on every call and not removed; the alpha attribute alone
        // switches between 0.4 and 1.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }
}
