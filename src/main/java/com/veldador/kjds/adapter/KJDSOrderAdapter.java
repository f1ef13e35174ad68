/*
 * Shows a fixed list of cart lines handed to the constructor. With no setter, the adapter always
 * renders that same list object, and a null list shows no rows. Each Holder binds the title, spec,
 * formatted price and count, and loads the first of the line's pictures.
 */
package com.veldador.kjds.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.kjds.R;
import com.veldador.kjds.bean.ShoppingCartBean;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.base.VH;

import java.util.List;

/**
 * The cart lines of an order being confirmed: picture, title, spec, price and count.
 */
public class KJDSOrderAdapter extends RecyclerView.Adapter<VH> {
    private final Context context;
    /**
     * The very object the caller passed, so edits to it need the caller to notify this adapter.
     */
    private final List<ShoppingCartBean.DataBean> list;

    public KJDSOrderAdapter(Context context, List<ShoppingCartBean.DataBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_kjds_order_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bindData(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    private class Holder extends VH {
        ImageView iv_icon = $(R.id.iv_icon);
        TextView tv_title = $(R.id.tv_title);
        TextView tv_content = $(R.id.tv_content);
        TextView tv_price = $(R.id.tv_price);
        TextView tv_count = $(R.id.tv_count);

        Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(Object obj) {
            ShoppingCartBean.DataBean bean = (ShoppingCartBean.DataBean) obj;
            tv_title.setText(bean.getTitle());
            tv_content.setText(bean.getAttrs());
            // R.string.symbol is a format pattern that receives the price as its single argument.
            tv_price.setText(String.format(context.getString(R.string.symbol), bean.getPrice()));
            // The count reads as x followed by the number, for example x2.
            tv_count.setText(String.format("x%s", bean.getNum()));
            // Only the first picture is loaded, and only when the list is non-empty.
            if (bean.getPics() != null && bean.getPics().size() > 0)
                ImageLoaderImpl.getInstance().display(context, bean.getPics().get(0), iv_icon);
        }
    }
}
