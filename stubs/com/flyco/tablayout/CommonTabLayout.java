// Stand-in for FlycoTabLayout (com.flyco.tablayout), which no registry serves: only what the app calls.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * A row of equal tabs, one text a tab; the first is chosen at first. Tapping a tab chooses it and
 * tells the listener (onTabReselect when it was chosen already).
 */
public class CommonTabLayout extends LinearLayout {
    private OnTabSelectListener listener;
    private int current;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * The tabs here are plain text in fixed colours with no indicator, and an empty list leaves
     * the row empty, where the library draws icons and an indicator from its attributes and throws
     * an IllegalStateException for a null or empty list.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabs) {
        removeAllViews();
        current = 0;
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabs.get(i).getTabTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        update();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public int getCurrentTab() {
        return current;
    }

    private void select(int position) {
        boolean again = position == current;
        current = position;
        update();
        if (listener == null) return;
        if (again) listener.onTabReselect(position);
        else listener.onTabSelect(position);
    }

    private void update() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == current);
            tab.setTextColor(i == current ? Color.parseColor("#6870EC") : Color.DKGRAY);
        }
    }
}
