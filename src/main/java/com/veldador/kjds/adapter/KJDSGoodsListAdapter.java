/*
 * Feeds a BaseLoadMoreAdapter with an owned goods list, filling its Impl hooks with a single view
 * type and one GoodsHolder per goods. setData replaces the list for a first page or a refresh.
 * addData appends a further page, tells the load-more base that loading finished, then redraws
 * everything. GoodsHolder is public and static so other adapters reuse it. It keeps its bound
 * goods in the row's tag, which its click handler reads to open the detail page.
 */
package com.veldador.kjds.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.kjds.R;
import com.veldador.kjds.activity.KJDSGoodsDetailAct;
import com.veldador.sxyx.Bean.GoodsBean;
import com.veldador.kjds.utils.UIHelper;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.base.BaseLoadMoreAdapter;
import com.veldador.sxyx.base.VH;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged grid of goods; a tap opens the goods detail.
 */
public class KJDSGoodsListAdapter extends BaseLoadMoreAdapter<KJDSGoodsListAdapter.GoodsHolder> {
    private final Context context;
    /**
     * Callers' lists are copied in on every set or add, never kept.
     */
    private final List<GoodsBean> list = new ArrayList<>();

    public KJDSGoodsListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<GoodsBean> data) {
        list.clear();
        if (data != null) list.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<GoodsBean> data) {
        list.addAll(data);
        notifyLoadMoreCompleted();
        notifyDataSetChanged();
    }

    /**
     * The list's leading row is an empty Space of no height spanning the full width, so it shows
     * nothing whether hidden or not.
     */
    public void hideSpaceView(boolean hide) {
    }

    @Override
    protected GoodsHolder onCreateViewHolderImpl(@NonNull ViewGroup parent, int viewType) {
        return new GoodsHolder(LayoutInflater.from(context).inflate(R.layout.item_home_goods_hot_info, parent, false));
    }

    @Override
    protected void onBindViewHolderImpl(@NonNull GoodsHolder holder, int position) {
        holder.bindData(list.get(position));
    }

    @Override
    protected int getItemViewTypeImpl(int position) {
        // Every goods row shares view type 0.
        return 0;
    }

    @Override
    protected int getItemCountImpl() {
        return list.size();
    }

    /**
     * One goods cell: picture, title, price and the original price.
     */
    public static class GoodsHolder extends VH implements View.OnClickListener {
        ImageView iv_icon = $(R.id.iv_icon);
        TextView tv_title = $(R.id.tv_title);
        TextView tv_price = $(R.id.tv_price);
        TextView tv_oldprice = $(R.id.tv_oldprice);

        public GoodsHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bindData(Object obj) {
            GoodsBean data = (GoodsBean) obj;
            // The tag carries the bean to onClick, which has no position of its own to look it up
            // by.
            itemView.setTag(data);
            tv_title.setText(data.getTitle());
            tv_price.setText(data.getPrice());
            // Shown as a fixed label followed by the raw value, so "99" reads 原价:￥99.
            tv_oldprice.setText("原价:￥" + data.getOriginal_price());
            if (data.getPics() != null)
                ImageLoaderImpl.getInstance().display(itemView.getContext(), data.getPics(), iv_icon);
        }

        @Override
        public void onClick(View v) {
            // Rapid repeat taps return early, so the detail page is not opened twice.
            if (UIHelper.isFastDoubleClick())
                return;
            KJDSGoodsDetailAct.start(itemView.getContext(), ((GoodsBean) itemView.getTag()).getId());
        }
    }
}
