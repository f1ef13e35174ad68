/*
 * Each call to show inflates a new sheet, fills its title and text from status, and shows it
 * across the bottom of parent's window. The instance keeps only the activity. Any status other
 * than 0 gets the tax texts.
 */
package com.veldador.kjds.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldador.kjds.R;

/**
 * A bottom sheet explaining the goods' freight (status 0) or its tax and customs note (status 1).
 */
public class GoodsDetailsPopWindow {
    private final Activity context;

    public GoodsDetailsPopWindow(Activity context) {
        this.context = context;
    }

    public void show(int status, View parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_kjds_goods_details, null, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(status == 0 ? R.string.kjds_freight_title : R.string.kjds_tax_title);
        ((TextView) view.findViewById(R.id.tv_content)).setText(status == 0 ? R.string.kjds_freight_tip : R.string.kjds_tax_tip);
        // Focusable so the sheet takes touches and the back key; with the background set below, a
        // touch outside or back dismisses it.
        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable());
        view.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // window is final so this anonymous listener can capture it.
                window.dismiss();
            }
        });
        window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
