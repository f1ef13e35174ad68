/*
 * Shows the fields of one logistics record in a popup that uses the PopupAnimation style. It dims
 * the activity to 0.4 alpha and restores full alpha when the popup closes through the close
 * button, an outside tap or back. All text is copied from the DetailInfo once in the constructor,
 * so showing a different record needs a new instance.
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

public class FloadPopupWindow {
    private Activity activity;
    private PopupWindow popupWindow;
    private TextView order,xh,qf,sjh,cph,gxl;
    public FloadPopupWindow(final Activity activity, LogisticsDetailsResponse.DetailInfo detailInfo) {
        this.activity = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.popupwindow_fload, null);
        order= view.findViewById(R.id.tv_order);
        // Concatenating with "" turns each field into text, so a null field appears as "null" and
        // numbers appear in decimal.
        order.setText(detailInfo.bnote_billnum+"");
        xh= view.findViewById(R.id.tv_xh);
        xh.setText(detailInfo.bonte_boxnumber+"");
        qf= view.findViewById(R.id.tv_qf);
        qf.setText(detailInfo.bnote_sealingnum+"");
        sjh= view.findViewById(R.id.tv_sjh);//司机号
        cph= view.findViewById(R.id.tv_cph);
        cph.setText(detailInfo.bonte_licensenumber+"");
        gxl= view.findViewById(R.id.tv_gxl);
        gxl.setText(detailInfo.bnote_arktype+"");
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // popupWindow is assigned only further down, but a click can only arrive after
                // show, by which time it is set.
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable();
        popupWindow.setBackgroundDrawable(dw);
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
    }

    public void show(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
        // show is the only place that lowers alpha; the dismiss listener raises it back to 1.
        setBackgroundAlpha(0.4f);
    }

    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(lp);
    }}
