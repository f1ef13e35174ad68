/*
 * Builds three text cells in a row. Clicks on "-" and "+" step the amount within 1 and
 * goods_storage and refresh the middle cell. setGoods_storage lowers the amount to a positive
 * stock, and the amount is read back as a string.
 */
package com.veldador.sxyx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A "- n +" quantity chooser: n stays between 1 and the stock (goods_storage).
 */
public class QuantityChooseView extends LinearLayout implements View.OnClickListener {
    private int amount = 1;
    /**
     * No limit until a stock is set.
     */
    private int goods_storage = Integer.MAX_VALUE;
    private final TextView tv_reduce, tv_amount, tv_add;

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }

    public QuantityChooseView(Context context) {
        this(context, null);
    }

    public QuantityChooseView(Context context, AttributeSet attrs) {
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
        // 10 dp of horizontal padding in pixels.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, 0, pad, 0);
        // Cells are added in call order, so the constructor's order gives "-", amount, "+".
        addView(tv);
        return tv;
    }

    /** The stock: the amount is lowered to it when above. */
    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
        // A stock of 0 or below leaves the amount alone; amount 5 with stock 3 becomes 3.
        if (amount > goods_storage && goods_storage > 0) setAmount(goods_storage);
    }

    public void setAmount(int amount) {
        // Takes the value as given, with no bounds check, and shows it.
        this.amount = amount;
        tv_amount.setText(String.valueOf(amount));
    }

    public String getAmount() {
        return String.valueOf(amount);
    }

    @Override
    public void onClick(View v) {
        // At 1 the minus does nothing and at the stock the plus does nothing; any other view
        // returns without refreshing.
        if (v == tv_reduce && amount > 1) {
            amount--;
        } else if (v == tv_add && amount < goods_storage) {
            amount++;
        } else {
            return;
        }
        tv_amount.setText(String.valueOf(amount));
    }
}
