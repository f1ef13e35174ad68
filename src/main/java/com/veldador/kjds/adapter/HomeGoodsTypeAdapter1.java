/*
 * Renders goods categories as item_kjds_goods_type cells and routes taps through the overridable
 * onTypeClick. setData swaps in the list and redraws, and while it is null no rows show. A
 * positive width is forced onto each cell as it is created, so recycled cells keep it. A width of
 * 0 or less keeps the layout's own width. Subclasses change what a tap opens by overriding
 * onTypeClick, which gets the tapped position and bean.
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
import com.veldador.kjds.activity.KJDSGoodsListAct;
import com.veldador.kjds.bean.GoodsTypeBean;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.base.VH;

import java.util.List;

/**
 * Category cells (picture and name). A width above 0 sizes each cell; a tap lists the newest goods
 * of that category.
 */
public class HomeGoodsTypeAdapter1 extends RecyclerView.Adapter<VH> {
    protected final Context context;
    /**
     * Pixel width applied to new cells; it is protected so subclasses can read or change it before
     * cells are built.
     */
    protected int width;
    protected List<GoodsTypeBean> list;

    public HomeGoodsTypeAdapter1(Context context, int width, int type) {
        this.context = context;
        this.width = width;
    }

    public void setData(List<GoodsTypeBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_kjds_goods_type, parent, false);
        if (width > 0) view.getLayoutParams().width = width;
        return new TypeHolder(view);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bindData(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Opens what a tap on the category at this position shows.
     */
    protected void onTypeClick(int position, GoodsTypeBean bean) {
        // Opens the goods list for this category's id, with "addtime" as the first argument.
        KJDSGoodsListAct.start(context, "addtime", bean.getId());
    }

    private class TypeHolder extends VH implements View.OnClickListener {
        ImageView iv_icon = $(R.id.iv_icon);
        TextView tv_title = $(R.id.tv_title);

        TypeHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bindData(Object obj) {
            GoodsTypeBean bean = (GoodsTypeBean) obj;
            tv_title.setText(bean.getName());
            if (bean.getPic() != null)
                ImageLoaderImpl.getInstance().display(context, bean.getPic(), iv_icon);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is -1 while the row is being removed or not yet laid out; such
            // taps are dropped so list.get never receives a negative index.
            int p = getAdapterPosition();
            if (p >= 0) onTypeClick(p, list.get(p));
        }
    }
}
