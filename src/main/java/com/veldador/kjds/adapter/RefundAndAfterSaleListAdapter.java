/*
 * Shows a paged list of ordered goods with their refund type and order state in a load-more list.
 * setData replaces the backing list and addData appends a page or, when the page is empty, tells
 * the base adapter there is no more to load. Each row's holder fills in the title, count, image
 * and combined state text, sets the state icon, and opens the refund details screen for that row's
 * order id.
 */
package com.veldador.kjds.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.sxyx.base.BaseLoadMoreAdapter;
import com.veldador.sxyx.base.VH;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.baselibrary.widget.RoundedImageView;
import com.veldador.kjds.R;
import com.veldador.kjds.activity.KJDSRefundDetailsActivity;
import com.veldador.kjds.bean.KJDSOrderBean;

import java.util.List;

/**
 * Desc:  售后/退款列表   RecyclerView   普通Item
 */
public class RefundAndAfterSaleListAdapter extends BaseLoadMoreAdapter<VH> {

    private Context context;

    private List<KJDSOrderBean.DataBean.GoodsBean> mList;
    /**
     * Keeps the given list itself rather than a copy, so later addData calls append into the
     * caller's list; it must be called before addData, which reads mList without a null check.
     */
    public void setData(List<KJDSOrderBean.DataBean.GoodsBean> dataList) {
        mList = dataList;
        notifyDataSetChanged();
    }
    /**
     * A null or empty page ends paging through notifyLoadMoreCompleted(true); otherwise the page
     * is appended, the inserted range is announced, and the plain notifyLoadMoreCompleted() leaves
     * paging open.
     */
    public void addData(List<KJDSOrderBean.DataBean.GoodsBean> dataList) {
        if (dataList == null || dataList.size() == 0) {
            // 没数据时通知上拉加载无更多数据
            notifyLoadMoreCompleted(true);
            return;
        }
            int prevCount = mList.size();
            mList.addAll(dataList);
        notifyItemRangeInserted(prevCount + 1, dataList.size());

        notifyLoadMoreCompleted();
    }

    @Override
    protected int getItemCountImpl() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    protected VH onCreateViewHolderImpl(ViewGroup parent, int viewType) {
        // The parent's context is stored here so the holder can load images and start the details
        // screen; it is always set before any row is bound.
        context = parent.getContext();
        return new RefundAndSaleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_refound_aftersale, parent, false));
    }

    @Override
    protected void onBindViewHolderImpl(VH holder, int position) {
        if (holder instanceof RefundAndSaleHolder) {
            holder.bindData(mList.get(position));
        }
    }

    @Override
    protected int getItemViewTypeImpl(int position) {
        // Every row uses the same layout, so a single view type is enough.
        return 0;
    }

    class RefundAndSaleHolder extends VH {
        RoundedImageView iv_image;
        TextView tv_title;
        TextView tv_type;
        TextView tv_count;
        TextView tv_order_state;
        ImageView iv_order_state;
        TextView tv_examine_details;
        public RefundAndSaleHolder(View view) {
            super(view);
            iv_image = (RoundedImageView) $(R.id.iv_image);
            tv_title = (TextView) $(R.id.tv_title);
            tv_type = (TextView) $(R.id.tv_type);
            tv_count = (TextView) $(R.id.tv_count);
            tv_order_state = (TextView) $(R.id.tv_order_state);
            iv_order_state = (ImageView) $(R.id.iv_order_state);
            tv_examine_details = view.findViewById(R.id.tv_examine_details);
        }

        @Override
        public void bindData(Object data) {
            final KJDSOrderBean.DataBean.GoodsBean goodsBean = (KJDSOrderBean.DataBean.GoodsBean)data;
            tv_title.setText(goodsBean.getTitle());
            // A num of "3" is shown as "x3".
            tv_count.setText(String.format("x%s",goodsBean.getNum()));
            ImageLoaderImpl.getInstance().display(context,goodsBean.getPic(),iv_image);
            // For refund "1" and state "2" the text is "退款 完成退换"; getOrderState also changes the
            // state icon, so it has to run on every bind.
            tv_order_state.setText(String.format("%s %s",getRefundState(goodsBean.getRefund()),getOrderState(goodsBean.getState())));
            // The listener is set again on each bind so that it captures this row's goodsBean and
            // opens details for its oid.
            tv_examine_details.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    KJDSRefundDetailsActivity.start(context,goodsBean.getOid());
                }
            });
        }
        /**
         * Codes "1" to "3" also set the matching state icon; "0" sets no icon, and any other code
         * gives an empty string and leaves the icon unchanged.
         */
        private String getOrderState(String state){
            String s = "";
            switch (state){
                case "0":
                s = "正常";
                break;
                case "1":
                s = "退换处理中";
                iv_order_state.setBackgroundResource(R.mipmap.handle);
                break;
                case "2":
                s = "完成退换";
                iv_order_state.setBackgroundResource(R.mipmap.refund_success);
                break;
                case "3":
                    s = "未完成退换";
                    iv_order_state.setBackgroundResource(R.mipmap.refund_failure);
                break;
            }
            return s;

        }
        /**
         * Maps the refund type code to its label; any code other than "0" to "3" yields an empty
         * string.
         */
        private String getRefundState(String state){
            String s = "";
            switch (state){
                case "0":
                    s = "正常";
                    break;
                case "1":
                    s = "退款";
                    break;
                case "2":
                    s = "退货退款";
                    break;
                case "3":
                    s = "换货";
                    break;
            }
            return s;
        }
    }


}
