/*
 * Shows the orders attached to a receipt, each row with a two-digit serial number, order code,
 * remaining money and applied money, both amounts followed by the currency passed to the
 * constructor. Tapping a row opens ReceiptOrderDetailAct for that order's id. Elements must be
 * ReceiptResponse.OrderInfoBean, and any exception while binding is caught and printed.
 */
package com.veldador.sxt.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldador.sxt.R;
import com.veldador.sxt.activity.ReceiptOrderDetailAct;
import com.veldador.sxt.bean.ReceiptResponse;
import com.veldador.sxyx.base.VH;

import java.util.List;

public class ReceiptDetailOrderAdapter extends RecyclerView.Adapter<VH> {

    private Context context;
    private List list;

    /**
     * Currency code appended to both amounts on every row; set once at construction.
     */
    private String ex_currency;

    public void setData(List list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Rows are available from construction; setData replaces the list later and redraws.
     */
    public ReceiptDetailOrderAdapter(List list, String currency) {
        this.list = list;
        ex_currency = currency;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_export_order, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        try {
            holder.bindData(list.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    private class ViewHolder extends VH implements View.OnClickListener {

        TextView tv_position = $(R.id.tv_position),
                tv_order_number = $(R.id.tv_order_number),
                tv_remain_money = $(R.id.tv_remain_money),
                tv_apply_money = $(R.id.tv_apply_money);

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            ReceiptResponse.OrderInfoBean bean = (ReceiptResponse.OrderInfoBean) itemView.getTag();
            v.getId();
            // Opens the detail screen with the order id of the bean tagged on this row.
            ReceiptOrderDetailAct.start(itemView.getContext(), bean.getOrder_id());
        }


        @Override
        public void bindData(Object data) {
            itemView.setTag(data);
            ReceiptResponse.OrderInfoBean bean = (ReceiptResponse.OrderInfoBean) data;
            // The serial is position plus one, padded: the third row (position 2) shows "03".
            tv_position.setText(getSerialNumber(getAdapterPosition() + 1));
            tv_order_number.setText(bean.getOrder_code());
            tv_remain_money.setText(String.format("%s %s", bean.getSurplus_money(), ex_currency));
            tv_apply_money.setText(String.format("%s %s", bean.getEx_applymoney(), ex_currency));
        }
    }

    /**
     * 获取序号
     */
    private String getSerialNumber(int position) {
        // Values 1 to 9 get a leading zero; all others, including 10 and above, are returned as
        // they are.
        if (position >= 1 && position < 10) {
            return "0" + String.valueOf(position);
        } else {
            return String.valueOf(position);
        }
    }
}
