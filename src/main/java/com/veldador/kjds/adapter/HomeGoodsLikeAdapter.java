/*
 * Keeps its own goods list, which setData replaces and addData extends. Each goods is drawn by
 * KJDSGoodsListAdapter.GoodsHolder on the item_home_goods_hot_info layout, so taps behave as that
 * holder's do.
 */
package com.veldador.kjds.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.veldador.kjds.R;
import com.veldador.sxyx.Bean.GoodsBean;
import com.veldador.sxyx.base.VH;

import java.util.ArrayList;
import java.util.List;

/**
 * The home's "most viewed" grid: the first page is set, later pages are added at the end.
 */
public class HomeGoodsLikeAdapter extends RecyclerView.Adapter<VH> {
    private final Context context;
    /**
     * Elements are copied in, so the lists callers pass are never kept.
     */
    private final List<GoodsBean> list = new ArrayList<>();

    public HomeGoodsLikeAdapter(Context context, int type) {
        this.context = context;
    }

    public void setData(List<GoodsBean> data) {
        list.clear();
        if (data != null) list.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<GoodsBean> data) {
        // start is the old size, so only the appended rows are announced; with 10 held and 6
        // added, rows 10 to 15 are inserted.
        int start = list.size();
        list.addAll(data);
        notifyItemRangeInserted(start, data.size());
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new KJDSGoodsListAdapter.GoodsHolder(LayoutInflater.from(context).inflate(R.layout.item_home_goods_hot_info, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bindData(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
