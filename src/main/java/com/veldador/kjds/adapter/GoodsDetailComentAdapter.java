/*
 * Binds a list of review beans into rows of item_kjds_goods_comment, one row per bean. setData
 * swaps in the caller's list and redraws everything. Until setData is first called the list is
 * null and getItemCount reports 0 rows. Each Holder casts the bound object to EvaluteBean.DataBean
 * and writes its name and content.
 */
package com.veldador.kjds.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldador.kjds.R;
import com.veldador.kjds.bean.EvaluteBean;
import com.veldador.sxyx.base.VH;

import java.util.List;

/**
 * The first reviews shown on a goods detail: reviewer (hidden when anonymous) and text.
 */
public class GoodsDetailComentAdapter extends RecyclerView.Adapter<VH> {
    private final Context context;
    /**
     * The caller's own list object, not a copy, so later edits to it show only after a notify
     * call.
     */
    private List<EvaluteBean.DataBean> list;

    public GoodsDetailComentAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<EvaluteBean.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_kjds_goods_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bindData(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    private static class Holder extends VH {
        TextView tv_name = $(R.id.tv_name);
        TextView tv_content = $(R.id.tv_content);

        Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(Object obj) {
            EvaluteBean.DataBean bean = (EvaluteBean.DataBean) obj;
            // Anonymity is the exact string "1"; any other value, null included, shows the
            // nickname.
            tv_name.setText("1".equals(bean.getAnonymous()) ? "匿名用户" : bean.getNickname());
            tv_content.setText(bean.getContent());
        }
    }
}
