/*
 * Builds its content in code as a white vertical LinearLayout, with no layout file. setData fills
 * it with one centred TextView per string. Each row's click is forwarded to the listener together
 * with that row's text. The listener field is read only at tap time, so it may be set before or
 * after setData.
 */
package com.veldador.baselibrary.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldador.sxyx.base.VH;

import java.util.List;

/**
 * A dialog listing choices, one a row. Tapping a row hands the row's view and its text to the
 * listener; the listener dismisses the dialog when it is done.
 */
public class ChooseDialog extends Dialog {

    /**
     * The only child of the dialog; setData clears and refills it.
     */
    private final LinearLayout root;
    private VH.OnItemClickListener listener;

    public ChooseDialog(Context context) {
        super(context);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        setContentView(root);
    }

    public void setOnItemClickListener(VH.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Removing all views first makes each call replace the rows rather than add to them.
     */
    public void setData(List<String> data) {
        root.removeAllViews();
        // About 14dp, truncated by the cast: at density 2.625 it is 36.75, which becomes 36px.
        int pad = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        for (final String item : data) {
            TextView tv = new TextView(getContext());
            tv.setText(item);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(pad, pad, pad, pad);
            tv.setTextColor(Color.DKGRAY);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item is the final loop variable captured per row, so each row reports its
                    // own string. Without a listener a tap does nothing.
                    if (listener != null) listener.onClick(v, item);
                }
            });
            root.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
