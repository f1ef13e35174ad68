/*
 * Backs a RecyclerView of order product rows with one list that setData replaces, addData extends
 * and packUp trims back. The field first records how many rows setData gave, so packUp knows where
 * to cut. Every change calls notifyDataSetChanged. Each row is a ProductHolder that fills the
 * name, count, price and picture from one OrderSupplyInfo.
 */
package com.veldador.sxyx.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.base.VH;
import com.veldador.sxyx.bean.OrderSupplyDetailResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of a supply-side order. addData shows more rows after the first ones; packUp goes
 * back to the rows setData gave.
 */
public class MyOrderDetialAdapter extends RecyclerView.Adapter<VH> {
    private final List<OrderSupplyDetailResponse.OrderSupplyInfo> list = new ArrayList<>();
    /**
     * Row count right after the last setData; addData leaves it unchanged. With 3 rows set and
     * then 5 added, packUp removes the last 5 and keeps 3.
     */
    private int first;

    public void setData(List<OrderSupplyDetailResponse.OrderSupplyInfo> data) {
        list.clear();
        list.addAll(data);
        first = list.size();
        notifyDataSetChanged();
    }

    public void addData(List<OrderSupplyDetailResponse.OrderSupplyInfo> data) {
        list.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Removes rows from the tail one at a time until size equals first, so it does nothing if
     * addData has not run since setData.
     */
    public void packUp() {
        while (list.size() > first) list.remove(list.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProductHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_myorder_product, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bindData(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    private static class ProductHolder extends VH {
        private ImageView iv_pic = $(R.id.iv_pic);
        private TextView tv_name = $(R.id.tv_name);
        private TextView tv_num = $(R.id.tv_num);
        private TextView tv_price = $(R.id.tv_price);

        ProductHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(Object obj) {
            OrderSupplyDetailResponse.OrderSupplyInfo p = (OrderSupplyDetailResponse.OrderSupplyInfo) obj;
            tv_name.setText(p.pro_name);
            tv_num.setText("x" + p.pro_number);
            tv_price.setText("¥" + p.pro_price);
            // Skips the image load for a null or empty pro_pic; iv_pic is not cleared in that
            // case.
            if (p.pro_pic != null && !p.pro_pic.isEmpty()) {
                ImageLoaderImpl.getInstance().display(itemView.getContext(), p.pro_pic, iv_pic);
            }
        }
    }
}
