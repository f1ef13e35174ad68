/*
 * Lists the goods of one order for OrderDetailsActivity, which supplies them through setData and
 * the order state through setOrderState. Each row shows the goods attributes, title, price in
 * points, quantity and image. Tapping a row opens GoodsDetailsActivity with the goods id and
 * isGONE set to true, and the divider is hidden on the last row.
 */
package com.veldador.sxyx.Activity.JFen;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.widget.RoundedImageView;

import java.util.List;

public class OrderGoodsAdapter extends RecyclerView.Adapter<VH>{

    /**
     * Taken from the parent in onCreateViewHolder; bindData uses it to load images and start
     * activities.
     */
    private Context context;
    private List<OrderDetailsBean.Data.Goods> beanList;
    private String orderState = "1";
    public void setData(List<OrderDetailsBean.Data.Goods> data){
        // Replaces the whole list and redraws every row.
        this.beanList = data;
        notifyDataSetChanged();
    }

    public void setOrderState(String state){
        this.orderState = state;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new orderGoodsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Only orderGoodsHolder rows are bound; any other VH is left untouched.
        if (holder instanceof orderGoodsHolder) {
            holder.bindData(beanList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setData is
        // called.
        return beanList == null ? 0 : beanList.size();
    }

    private class orderGoodsHolder extends VH {
        RoundedImageView iv_image;
        TextView tv_title, tv_price_unit, tv_type, tv_count, tv_refund;
        View view_line;

        orderGoodsHolder(View itemView) {
            super(itemView);
            iv_image = (RoundedImageView) $(R.id.iv_image);
            tv_title = (TextView) $(R.id.tv_title);
            tv_price_unit = (TextView) $(R.id.tv_price_unit);
            tv_type = (TextView) $(R.id.tv_type);
            tv_count = (TextView) $(R.id.tv_count);
            tv_refund = (TextView) $(R.id.tv_refund);
            view_line = $(R.id.view_line);
        }

        @Override
        public void bindData(Object o) {
            OrderDetailsBean.Data.Goods goodsBean = (OrderDetailsBean.Data.Goods) o;
            tv_type.setText(goodsBean.getAttrs());
            tv_title.setText(goodsBean.getTitle());
            tv_price_unit.setText(goodsBean.getPrice() + "积分");
            // Prefixes the quantity with x, so num "2" shows as "x2".
            tv_count.setText(String.format("x%s", goodsBean.getNum()));
            ImageLoaderImpl.getInstance().display(context, goodsBean.getPic(), iv_image);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap opens the detail page for this row's goods id with isGONE set to
                    // true.
                    context.startActivity(new Intent(context, GoodsDetailsActivity.class)
                            .putExtra("id", goodsBean.getGid())
                            .putExtra("isGONE", true));
                }
            });

            // Hides the divider on the final row; with 3 goods, position 2 satisfies 2 + 1 == 3.
            if(getAdapterPosition() + 1 == beanList.size()){
                view_line.setVisibility(View.GONE);
            }
        }
    }
}
