/*
 * Drives a load-more list of stores, each row showing name, monthly sales, address and cover image
 * above a horizontal strip of that store's goods. setData replaces the store list, and addData
 * appends pages or ends loading when a page comes back empty. Each store row owns a GoodsAdapter,
 * created once per holder, that is refilled from the store's product list on every bind. A tap on
 * a goods item is passed up the view tree by calling performClick on a view above it.
 */
package com.veldador.sxyx.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.APP.BaseLoadMoreAdapter;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Bean.GoodsInfo;
import com.veldador.kdb.bean.SCStoreInfo;
import com.veldador.sxyx.R;

import java.util.ArrayList;
import java.util.List;

public class SCHomeAdapter extends BaseLoadMoreAdapter<VH> {
    private List<SCStoreInfo> list;
    /**
     * Keeps the caller's list reference and redraws every row.
     */
    public void setData(List<SCStoreInfo> list){
        this.list = list;
        notifyDataSetChanged();
    }

    public void addData(List<SCStoreInfo> newList) {
        // A null or empty page ends load-more by calling notifyLoadMoreCompleted with true,
        // instead of inserting anything.
        if(newList==null||newList.size()==0){
            notifyLoadMoreCompleted(true);
        }else {
            // setData may have stored null, so the list is created on demand before appending.
            if (list == null) {
                list = new ArrayList<>();
            }
            int preSize = list.size(); //原有Item的数量
            list.addAll(newList);
            // The reported range starts one past the old size, e.g. 4 existing and 6 new stores
            // notify 6 insertions from position 5.
            notifyItemRangeInserted(preSize+1, newList.size()); //只更新当前的item
            notifyLoadMoreCompleted(); //新的一批数据插入完成后，停止loading更多
        }
    }

    @Override
    protected VH onCreateViewHolderImpl(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sc_item_home,parent,false));
    }

    @Override
    protected void onBindViewHolderImpl(@NonNull VH holder, int position) {
        try {
            // Binding errors are printed and swallowed, leaving the row's previous content.
            holder.bindData(list.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCountImpl() {
        return list==null?0:list.size();
    }

    @Override
    protected int getItemViewTypeImpl(int position) {
        // Every row uses the same layout.
        return 0;
    }


    private class ViewHolder extends VH implements View.OnClickListener{
        RecyclerView recyclerView;
        TextView tv_title=(TextView) $(R.id.tv_title),tv_sales=(TextView) $(R.id.tv_sales),tv_address=(TextView) $(R.id.tv_address),tv_content=(TextView) $(R.id.tv_content);
        ImageView iv_icon=(ImageView) $(R.id.iv_icon);
        GoodsAdapter adapter;
        public ViewHolder(View itemView) {
            super(itemView);
            recyclerView= (RecyclerView) $(R.id.recyclerView_goods);
            // Goods scroll horizontally inside each store row.
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(),LinearLayoutManager.HORIZONTAL,false));
           adapter=new GoodsAdapter();
            recyclerView.setAdapter(adapter);

            // The row is clickable, but onClick has no cases, so a tap does nothing.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            SCStoreInfo tag = (SCStoreInfo) itemView.getTag();
            switch (v.getId()){

            }

        }

        @Override
        public void bindData(Object item) {
            itemView.setTag(item);
            SCStoreInfo info= (SCStoreInfo) item;
            tv_content.setText(info.getShop_name());
            // The monthly sales count is formatted into a fixed Chinese label as an integer, e.g.
            // 12.
            tv_sales.setText(String.format("月售%d笔",info.getMonth_num()));
            tv_address.setText(info.getShop_address());
            // Glide is given the application context rather than the row's context.
            Glide.with(AppApplication.getContext()).load(info.getCover_url()).into(iv_icon);
            // The nested adapter is reused, so only its data changes when the holder is recycled.
            adapter.setData(info.getProducts_list());
        }
    }

    private class GoodsAdapter extends RecyclerView.Adapter<VH>{
        /**
         * Raw list whose elements are cast to GoodsInfo when bound.
         */
        List list;
        void setData(List list){
            this.list=list;
            notifyDataSetChanged();
        }
        @NonNull
        @Override
        public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sc_item_home_goods,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull VH holder, int position) {
            try {
                // Errors such as a non-GoodsInfo element or an unparsable price are printed and
                // swallowed.
                holder.bindData(list.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // A store without a product list shows an empty strip.
            return list==null?0:list.size();
        }


        private class ViewHolder extends VH implements View.OnClickListener{
            TextView tv_title=(TextView) $(R.id.tv_title),tv_price=(TextView) $(R.id.tv_price);
            ImageView iv_icon=(ImageView) $(R.id.iv_icon);
            public ViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The item's parent is the goods RecyclerView, so this clicks the view that
                // contains that RecyclerView.
                View parent = (View) v.getParent().getParent();
               parent.performClick();
            }

            @Override
            public void bindData(Object item) {
                itemView.setTag(item);
                GoodsInfo info= (GoodsInfo) item;
                tv_title.setText(info.name);
                // untax_price is parsed as a float and shown with two decimals, e.g. "3.5" becomes
                // "¥3.50". A null or non-numeric value throws, and onBindViewHolder catches it.
                tv_price.setText(String.format("¥%.2f",Float.parseFloat(info.untax_price)));
                Glide.with(AppApplication.getContext()).load(info.defaultImg).into(iv_icon);
            }
        }
    }
}
