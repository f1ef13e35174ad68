/*
 * Creates three TextViews in a row, minus, count and plus, and binds them to one FoodBean whose
 * selectCount it changes in place. Each tap updates the bean first, then the display through
 * expendAdd, then the OnAddClick listener, so the listener sees the new count. setData swaps the
 * bean and listener on each bind and redraws the count.
 */
package com.veldador.sxyx.widget.store;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The minus / count / plus control of a dish. Plus adds one to the dish's selectCount and then
 * tells the listener; minus takes one away (not below 0) and tells it. Minus and the count show
 * only while the count is above 0.
 */
public class AddWidget extends LinearLayout {
    public interface OnAddClick {
        void onAddClick(View view, FoodBean bean);

        void onSubClick(FoodBean bean);
    }

    private final TextView tv_sub, tv_count, tv_add;
    private OnAddClick onAddClick;
    private FoodBean bean;

    public AddWidget(Context context) {
        this(context, null);
    }

    public AddWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        tv_sub = cell(context, "-");
        tv_count = cell(context, "0");
        tv_add = cell(context, "+");
        tv_add.setOnClickListener(v -> {
            // Taps do nothing until setData has supplied a bean.
            if (bean == null) return;
            bean.setSelectCount(bean.getSelectCount() + 1);
            expendAdd(bean.getSelectCount());
            if (onAddClick != null) onAddClick.onAddClick(v, bean);
        });
        tv_sub.setOnClickListener(v -> {
            // The count never goes below 0: at 0 the tap is ignored and the listener is not told.
            if (bean == null || bean.getSelectCount() <= 0) return;
            bean.setSelectCount(bean.getSelectCount() - 1);
            expendAdd(bean.getSelectCount());
            if (onAddClick != null) onAddClick.onSubClick(bean);
        });
        // Starts at 0, so minus and the count are hidden before any bean is bound.
        expendAdd(0);
    }

    private TextView cell(Context context, String text) {
        TextView tv = new TextView(context);
        // 8dp in pixels for the display; at density 2 that is 16px on the sides and 8px above and
        // below.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        tv.setPadding(pad, pad / 2, pad, pad / 2);
        tv.setGravity(Gravity.CENTER);
        tv.setText(text);
        // Added in call order, which is why the row reads minus, count, plus.
        addView(tv);
        return tv;
    }

    public void setData(OnAddClick onAddClick, FoodBean bean) {
        this.onAddClick = onAddClick;
        this.bean = bean;
        expendAdd(bean == null ? 0 : bean.getSelectCount());
    }

    /** Shows the count; minus and the count hide at 0. */
    public void expendAdd(int count) {
        tv_count.setText(String.valueOf(count));
        tv_sub.setVisibility(count > 0 ? VISIBLE : GONE);
        tv_count.setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
