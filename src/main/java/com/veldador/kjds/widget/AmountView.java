/*
 * Builds its three text cells in code, so it needs no layout of its own. It keeps the count in
 * amount, with goods_storage as the upper bound. A click moves the count by one within 1 to
 * goods_storage, repaints the middle cell and notifies the listener. setAmount and
 * setGoods_storage change state without notifying and without clamping.
 */
package com.veldador.kjds.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A "- n +" count chooser between 1 and the stock; each change is reported to the listener.
 */
public class AmountView extends LinearLayout implements View.OnClickListener {
    private int amount = 1;
    /**
     * The default of 1 means + does nothing until a larger stock is set.
     */
    private int goods_storage = 1;
    private final TextView tv_reduce, tv_amount, tv_add;
    private OnAmountChangeListener listener;

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        tv_reduce = cell(context, "-");
        tv_amount = cell(context, "1");
        tv_add = cell(context, "+");
        tv_reduce.setOnClickListener(this);
        tv_add.setOnClickListener(this);
    }

    private TextView cell(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        // 8dp converted to pixels; e.g. a density of 3 gives 24 px of padding on each side.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, 0, pad, 0);
        addView(tv);
        return tv;
    }

    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
    }

    public void setAmount(int amount) {
        this.amount = amount;
        tv_amount.setText(String.valueOf(amount));
    }

    public int getAmount() {
        return amount;
    }

    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Example: with storage 3 and amount 3, + falls to the else branch and returns, so neither
        // the text nor the listener changes.
        if (v == tv_reduce && amount > 1) {
            amount--;
        } else if (v == tv_add && amount < goods_storage) {
            amount++;
        } else {
            return;
        }
        tv_amount.setText(String.valueOf(amount));
        if (listener != null) listener.onAmountChange(this, amount);
    }
}
