/*
 * Renders product entries as grid cells that show the name, price and image, and opens the
 * product's detail screen when a cell is tapped. Each bound cell stores its bean as the view tag,
 * and the click handler reads that tag back to get the product id. setData replaces the backing
 * list. addData appends to it, so setData must have stored a list first.
 */
package com.veldador.sxyx.cgb;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.sxyx.base.VH;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.kjds.bean.CGBGoodsBean;
import com.veldador.kjds.utils.UIHelper;
import com.veldador.sxyx.R;
import com.veldador.sxyx.activity.mine.mypurchase.GoodsDetailActivity;

import java.util.List;

public class CGBHomeGoodsAdapter1 extends RecyclerView.Adapter<VH> {

    private Context context;
    /**
     * This is null until setData runs, and getItemCount treats null as an empty list.
     */
    private List<CGBGoodsBean.DataBeanX.DataBean> mList;

    public CGBHomeGoodsAdapter1(Context context) {
        this.context = context;
    }

    public void setData(List<CGBGoodsBean.DataBeanX.DataBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * Appends to the stored list itself, so the list given to setData must accept addAll.
     */
    public void addData(List<CGBGoodsBean.DataBeanX.DataBean> mList) {
        int size = this.mList.size();
        this.mList.addAll(mList);
        notifyItemRangeInserted(size + 1, this.mList.size());//刷新被添加的item
        this.notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_goods_like_info_new, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (holder instanceof ViewHolder) {
            holder.bindData(mList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    private class ViewHolder extends VH implements View.OnClickListener {
        TextView tv_title = $(R.id.tv_title);
        TextView tv_price = $(R.id.tv_price);
        TextView tv_pay_number = $(R.id.tv_pay_number);
        TextView tv_pay_number1 = $(R.id.tv_pay_number1);
        ImageView iv_icon = $(R.id.iv_icon);

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Drops the tap when UIHelper reports a fast double click.
            if (UIHelper.isFastDoubleClick())
                return;
            CGBGoodsBean.DataBeanX.DataBean tag = (CGBGoodsBean.DataBeanX.DataBean) v.getTag();
            GoodsDetailActivity.start(v.getContext(), tag.getId());
        }

        @Override
        public void bindData(Object object) {
            // The tag set here is what onClick reads back to find the product id.
            itemView.setTag(object);
            CGBGoodsBean.DataBeanX.DataBean data = (CGBGoodsBean.DataBeanX.DataBean) object;
            tv_title.setText(data.getName());
            tv_price.setText(data.getPrice());
            // An empty image string shows the default picture; the image loader runs only for a
            // non-empty string.
            if (!data.getTrue_img().equals("")) {
                String true_img = data.getTrue_img();
                ImageLoaderImpl.getInstance().display(context, true_img, iv_icon);
            } else {
                iv_icon.setImageResource(R.mipmap.def);
            }
        }
    }

}
