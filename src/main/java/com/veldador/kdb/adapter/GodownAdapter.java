/*
 * Supplies a BaseAdapter with one row per product record, each showing name, quantity, item
 * number, event date, price and a cover image. It keeps the list passed to the constructor and
 * grows that same list through addData. Each inflated row stores a holder of its child views in
 * its tag so recycled rows skip the view lookups.
 */
package com.veldador.kdb.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.kdb.bean.GoodMessageResponse1;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;

import java.util.List;

public class GodownAdapter extends BaseAdapter {

    private Activity context;
    private List<GoodMessageResponse1> data;

    /**
     * Keeps the caller's list reference; getCount reads it directly, so it must not be null.
     */
    public GodownAdapter(Activity context, List<GoodMessageResponse1> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Appends into the constructor's list object, so the caller's list grows too, then refreshes
     * all rows.
     */
    public void addData(List<GoodMessageResponse1> data){
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the record; the record has to be read from data by
        // index.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View ViewHolder, ViewGroup viewGroup) {
        ViewHolder holder;
        if (ViewHolder == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the item layout's root layout parameters are not
            // applied.
            ViewHolder = LayoutInflater.from(context).inflate(R.layout.lscp_message_item, null);
            holder.pro_name = (TextView) ViewHolder.findViewById(R.id.pro_name);
            holder.sum = (TextView) ViewHolder.findViewById(R.id.sum);
            holder.pro_huohao = (TextView) ViewHolder.findViewById(R.id.pro_huohao);
            holder.time = (TextView) ViewHolder.findViewById(R.id.time);
            holder.price = (TextView) ViewHolder.findViewById(R.id.price);
            holder.pro_img = (ImageView) ViewHolder.findViewById(R.id.pro_img);
            ViewHolder.setTag(holder);
        } else {
            holder = (GodownAdapter.ViewHolder) ViewHolder.getTag();
        }
        holder.pro_name.setText(data.get(i).getProduct_name());
        holder.sum.setText("数量：" + data.get(i).getProduct_num());
        holder.pro_huohao.setText("货号："+data.get(i).getProduct_no());
        holder.time.setText(data.get(i).getEvent_date());
        holder.price.setText("售价："+data.get(i).getUntax_price());
        // 商品图片
        ImageLoaderImpl.getInstance().display(data.get(i).getCover_id_url(), holder.pro_img);
        return ViewHolder;
    }

    /**
     * Caches one row's child views so getView can reuse them.
     */
    public class ViewHolder {
        public TextView pro_name;
        public TextView sum;
        public ImageView pro_img;
        public TextView pro_huohao;
        public TextView time;
        public TextView price;
    }

    public interface OnItemClickListener {
        void onClick(int view);
    }
}
