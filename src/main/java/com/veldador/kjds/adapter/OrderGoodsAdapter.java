/*
 * Lists the goods of an order detail, using the same row layout as the order confirmation list. It
 * takes no Context, because layouts and strings come from the parent or the row, which lets its
 * holder be static. setData swaps in the list by reference and redraws, and a null list shows
 * nothing. The bound bean rides in the row's tag, so a tap can open the goods detail by its gid.
 */
package com.veldador.kjds.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.kjds.R;
import com.veldador.kjds.activity.KJDSGoodsDetailAct;
import com.veldador.kjds.bean.OrderDetailsBean;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.base.VH;

import java.util.List;

/**
 * The goods of one order; a tap opens the goods detail.
 */
public class OrderGoodsAdapter extends RecyclerView.Adapter<VH> {
    private List<OrderDetailsBean.DataBean.GoodsBean> list;
    /**
     * Starts as "1" and is replaced by setOrderState, which does not redraw.
     */
    private String orderState = "1";

    public void setData(List<OrderDetailsBean.DataBean.GoodsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOrderState(String state) {
        this.orderState = state;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kjds_order_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bindData(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    private static class Holder extends VH implements View.OnClickListener {
        ImageView iv_icon = $(R.id.iv_icon);
        TextView tv_title = $(R.id.tv_title);
        TextView tv_content = $(R.id.tv_content);
        TextView tv_price = $(R.id.tv_price);
        TextView tv_count = $(R.id.tv_count);

        Holder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bindData(Object obj) {
            OrderDetailsBean.DataBean.GoodsBean bean = (OrderDetailsBean.DataBean.GoodsBean) obj;
            itemView.setTag(bean);
            tv_title.setText(bean.getTitle());
            tv_content.setText(bean.getAttrs());
            // The price goes through the R.string.symbol pattern, as in the cart list.
            tv_price.setText(String.format(itemView.getContext().getString(R.string.symbol), bean.getPrice()));
            // The count shows as x and the number, e.g. x3.
            tv_count.setText(String.format("x%s", bean.getNum()));
            if (bean.getPic() != null)
                ImageLoaderImpl.getInstance().display(itemView.getContext(), bean.getPic(), iv_icon);
        }

        @Override
        public void onClick(View v) {
            // The bean comes back from the tag set in bindData, and its gid picks the detail page.
            KJDSGoodsDetailAct.start(v.getContext(), ((OrderDetailsBean.DataBean.GoodsBean) itemView.getTag()).getGid());
        }
    }
}
