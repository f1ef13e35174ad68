/*
 * Feeds a paged RecyclerView list of customer orders and picks one of two row layouts for each
 * order. Orders with exactly one detail line get a compact product row. All other orders get a
 * summary row with a horizontal strip of product images. Callers load the first page with setData
 * and append later pages with addData, which also reports to the load-more base class whether
 * paging has ended. Both row holders store their bound order in the row's tag so click handlers
 * can read it back. Button taps go to the registered OnAdapterClickListener, and taps on the row
 * or its images open the merchant order details screen.
 */
package com.veldador.kdb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.kdb.activity.SCOrderDetailsActivity;
import com.veldador.sxyx.APP.BaseLoadMoreAdapter;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Bean.OrderDetailsBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class CustomerOrderAdapter extends BaseLoadMoreAdapter<VH> {
    private Context context;
    /**
     * Backing list, null until setData runs, so getItemCountImpl reports 0 before then. addData
     * appends to this same list object, so it must already be set and be mutable.
     */
    private List<OrderDetailsBean> mList;
    private OnAdapterClickListener onAdapterClickListener;

    public CustomerOrderAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference rather than copying it, then redraws every row.
     */
    public void setData(List<OrderDetailsBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * An empty or null page means there is no more data: the base class is told loading is
     * complete with the true flag, and nothing is inserted.
     */
    public void addData(List<OrderDetailsBean> list) {
        if (list == null || list.size() == 0) {
            notifyLoadMoreCompleted(true);
            return;
        }
        // Size is read before addAll changes it; e.g. 20 existing orders plus 10 new gives count
        // 20 and a notified range of 10 rows starting at 21.
        int count = mList.size();
        mList.addAll(list);

        notifyItemRangeInserted(count + 1, list.size());
        // Signals the load-more base class that this page has finished, without the end-of-data
        // flag used above.
        notifyLoadMoreCompleted();
    }

    public List<OrderDetailsBean> getmList() {
        return mList;
    }

    /**
     * Type 0, the single-product layout, is chosen only when the order has exactly one detail. A
     * null detail list, an empty one, or two or more details all give type 1, the image-strip
     * layout.
     */
    @Override
    protected int getItemViewTypeImpl(int position) {
        OrderDetailsBean bean = mList.get(position);
        if (bean.getOrder_detail() == null) return 1;
        if (bean.getOrder_detail().size() == 1) return 0;
        return 1;
    }

    @Override
    protected int getItemCountImpl() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    protected VH onCreateViewHolderImpl(ViewGroup parent, int viewType) {
        // View types must match getItemViewTypeImpl: 0 inflates the single layout, and any other
        // value inflates the multi-item layout.
        if (viewType == 0) return new SingleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_order_single, parent, false));
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_order, parent, false));
    }

    @Override
    protected void onBindViewHolderImpl(VH holder, int position) {
        // Binding errors, such as an unparsable price, are printed and swallowed. The row then
        // keeps whatever it showed from its previous binding for the fields not yet set.
        try {
            holder.bindData(mList.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnAdapterClickListener(OnAdapterClickListener onAdapterClickListener) {
        this.onAdapterClickListener = onAdapterClickListener;
    }

    /**
     * Callbacks for the order action buttons. Each one receives the order id converted to a
     * string, and onDelete also receives the row's current adapter position.
     */
    public interface OnAdapterClickListener {
        void onDelete(int position, String order_id);

        void onDelivery(String order_id);

        void onAgreeRefund(String order_id);

        void onRefuseRefund(String order_id);
    }

    /**
     * Row holder for orders with zero or several detail lines, showing totals and a horizontal
     * image strip.
     */
    private class ViewHolder extends VH implements View.OnClickListener {

        /**
         * Field initializers run right after super(itemView) returns and before the rest of the
         * constructor body.
         */
        TextView tv_contract = (TextView) $(R.id.tv_contract);
        TextView tv_status = (TextView) $(R.id.tv_status);

        TextView tv_count_total = (TextView) $(R.id.tv_count_total);
        TextView tv_price_total = (TextView) $(R.id.tv_price_total);

        RecyclerView rv_images;
        TextView tv_finish_delete;
        TextView tv_confirm_delivery;
        TextView tv_agree_refund;
        TextView tv_refuse_refund;
        RelativeLayout rl_vottom;

        ImageAdapter adapter;

        public ViewHolder(View itemView) {
            super(itemView);
            rv_images = (RecyclerView) $(R.id.rv_images);
            // Nested scrolling is turned off so the horizontal strip stays out of the outer list's
            // scrolling.
            rv_images.setNestedScrollingEnabled(false);
            rv_images.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // Each holder owns one ImageAdapter, which is reused whenever the holder is rebound to
            // another order.
            adapter = new ImageAdapter();
            rv_images.setAdapter(adapter);
            tv_finish_delete = (TextView) $(R.id.tv_finish_delete);
            tv_confirm_delivery = (TextView) $(R.id.tv_confirm_delivery);
            tv_agree_refund = (TextView) $(R.id.tv_agree_refund);
            tv_refuse_refund = (TextView) $(R.id.tv_refuse_refund);
            rl_vottom = (RelativeLayout) $(R.id.rl_vottom);
            tv_finish_delete.setOnClickListener(this);
            tv_confirm_delivery.setOnClickListener(this);
            tv_agree_refund.setOnClickListener(this);
            tv_refuse_refund.setOnClickListener(this);
            // The row shares this listener; its id falls to the default branch in onClick.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reads the order stored as the tag in bindData, so a click acts on the order this row
            // currently shows.
            OrderDetailsBean bean = (OrderDetailsBean) itemView.getTag();
            switch (v.getId()) {
                case R.id.tv_finish_delete:
                    if (onAdapterClickListener != null)
                        onAdapterClickListener.onDelete(getAdapterPosition(), bean.getId() + "");
                    break;
                case R.id.tv_confirm_delivery:
                    if (onAdapterClickListener != null)
                        onAdapterClickListener.onDelivery(bean.getId() + "");
                    break;
                case R.id.tv_agree_refund:
                    if (onAdapterClickListener != null)
                        onAdapterClickListener.onAgreeRefund(bean.getId() + "");
                    break;
                case R.id.tv_refuse_refund:
                    if (onAdapterClickListener != null)
                        onAdapterClickListener.onRefuseRefund(bean.getId() + "");
                    break;
                default:
                    // Any other view id, including row taps forwarded from ImageAdapter, opens the
                    // merchant view of the order details.
                    SCOrderDetailsActivity.start(context, bean.getId() + "", SCOrderDetailsActivity.MERCHANT_TYPE);
                    break;
            }
        }

        @Override
        public void bindData(Object dto) {
            final OrderDetailsBean bean = (OrderDetailsBean) dto;
            this.itemView.setTag(bean);
            tv_contract.setText(itemView.getContext().getString(R.string.kjds_order_purchase_code) + bean.getOrder_no());
            // A status name equal to "待收货" is replaced by the text getStateString gives for state
            // 10; any other name is shown unchanged.
            if (bean.getStatus_name().equals("待收货"))
                tv_status.setText(getStateString(10));
            else
                tv_status.setText(bean.getStatus_name());
            // Button visibility follows the numeric status, not the displayed name.
            showBottom(bean.getStatus());

            int count = 0;
            List<String> images = new ArrayList<>();
            // A null detail list is treated as empty, which gives no images and a count of 0.
            List<OrderDetailsBean.OrderDetailBean> details = bean.getOrder_detail() != null ? bean.getOrder_detail() : new ArrayList<OrderDetailsBean.OrderDetailBean>();
            // Details without a default image still add their quantity; e.g. quantities 2 and 3,
            // with one image missing, give one image and a count of 5.
            for (OrderDetailsBean.OrderDetailBean detail : details) {
                if (!StringUtil.isEmpty(detail.getDefaultImg()))
                    images.add(detail.getDefaultImg());
                count += detail.getProduct_num();
            }
            adapter.setData(images);

            // Formats the number of detail lines and the summed quantity, which is 2 and 5 for the
            // example above.
            tv_count_total.setText(itemView.getContext().getString(R.string.kjds_order_total_count, details.size(), count));
            // Total money arrives as a string, is parsed as a float and shown with two decimals,
            // so "12.5" becomes ¥12.50. A non-numeric value throws, and the catch in
            // onBindViewHolderImpl handles it.
            tv_price_total.setText(String.format("¥%.2f", Float.parseFloat(bean.getTotal_money())));
        }

        /**
         * Hides all four action buttons first because the holder is recycled across orders. It
         * then shows confirm delivery for status 1 or agree refund for status 3; every other
         * status leaves all four hidden.
         */
        private void showBottom(int status) {
            tv_confirm_delivery.setVisibility(View.GONE);
            tv_finish_delete.setVisibility(View.GONE);
            tv_agree_refund.setVisibility(View.GONE);
            tv_refuse_refund.setVisibility(View.GONE);
            if (status == 1) {
                tv_confirm_delivery.setVisibility(View.VISIBLE);
            } else if (status == 3) {
                tv_agree_refund.setVisibility(View.VISIBLE);
            } else if (status == 4 || status == 5 || status == 10) {
                tv_finish_delete.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Adapter for the image strip inside one order row. It holds the image URL list and uses one
     * shared click listener for all its item views.
     */
    private class ImageAdapter extends RecyclerView.Adapter<VH> implements View.OnClickListener {

        List<String> list;

        /**
         * Takes the list by reference and redraws the whole strip; bindData builds a fresh list on
         * every bind.
         */
        void setData(List<String> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_iamges, parent, false);
            view.setOnClickListener(this);
            // This ViewHolder is the nested image holder, because the inner class name hides the
            // outer order ViewHolder here.
            return new ViewHolder(view);
        }

        @Override
        public void onClick(View v) {
            // Forward image clicks to the enclosing order item
            View item = (View) v.getParent().getParent();
            // Climbs from the image item to the strip RecyclerView and then to its parent, and
            // clicks that view. When it is the order row, this reaches the default branch of
            // ViewHolder.onClick.
            item.performClick();
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            try {
                holder.bindData(list.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        private class ViewHolder extends VH {
            RoundedImageView iv_image = (RoundedImageView) $(R.id.iv_image);

            public ViewHolder(View itemView) {
                super(itemView);
            }

            @Override
            public void bindData(Object dto) {
                // dto is one image URL string from the list passed to setData.
                ImageLoaderImpl.getInstance().display(context, (String) dto, iv_image);
            }
        }
    }


    /**
     * Row holder for orders with exactly one detail line, showing that product's name, size, unit
     * price, quantity and first image. Its clicks and button visibility work the same way as in
     * ViewHolder.
     */
    private class SingleViewHolder extends VH implements View.OnClickListener {
        TextView tv_contract = (TextView) $(R.id.tv_contract);
        TextView tv_status = (TextView) $(R.id.tv_status);
        RoundedImageView iv_image = (RoundedImageView) $(R.id.iv_image);
        TextView tv_title = (TextView) $(R.id.tv_title);
        TextView tv_price_unit = (TextView) $(R.id.tv_price_unit);
        TextView tv_type = (TextView) $(R.id.tv_type);
        TextView tv_count = (TextView) $(R.id.tv_count);

        TextView tv_count_total = (TextView) $(R.id.tv_count_total);
        TextView tv_price_total = (TextView) $(R.id.tv_price_total);

        TextView tv_finish_delete = (TextView) $(R.id.tv_finish_delete);
        TextView tv_confirm_delivery = (TextView) $(R.id.tv_confirm_delivery);
        TextView tv_agree_refund = (TextView) $(R.id.tv_agree_refund);
        TextView tv_refuse_refund = (TextView) $(R.id.tv_refuse_refund);
        RelativeLayout rl_vottom = (RelativeLayout) $(R.id.rl_vottom);

        public SingleViewHolder(View itemView) {
            super(itemView);
            tv_finish_delete.setOnClickListener(this);
            tv_confirm_delivery.setOnClickListener(this);
            tv_agree_refund.setOnClickListener(this);
            tv_refuse_refund.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            OrderDetailsBean bean = (OrderDetailsBean) itemView.getTag();
            switch (v.getId()) {
                case R.id.tv_confirm_delivery:
                    if (onAdapterClickListener != null)
                        onAdapterClickListener.onDelivery(bean.getId() + "");
                    break;
                case R.id.tv_finish_delete:
                    if (onAdapterClickListener != null)
                        onAdapterClickListener.onDelete(getAdapterPosition(), bean.getId() + "");
                    break;
                case R.id.tv_agree_refund:
                    if (onAdapterClickListener != null)
                        onAdapterClickListener.onAgreeRefund(bean.getId() + "");
                    break;
                case R.id.tv_refuse_refund:
                    if (onAdapterClickListener != null)
                        onAdapterClickListener.onRefuseRefund(bean.getId() + "");
                    break;
                default:
                    SCOrderDetailsActivity.start(context, bean.getId() + "", SCOrderDetailsActivity.MERCHANT_TYPE);
                    break;
            }
        }

        @Override
        public void bindData(Object dto) {
            OrderDetailsBean bean = (OrderDetailsBean) dto;
            this.itemView.setTag(bean);
            // Unlike the multi-item row, the order-number label here is a fixed format string, not
            // a string resource.
            tv_contract.setText(String.format("订单编号: %s", bean.getOrder_no()));
            if (bean.getStatus_name().equals("待收货"))
                tv_status.setText(getStateString(10));
            else
                tv_status.setText(bean.getStatus_name());
            showBottom(bean.getStatus());
            tv_price_total.setText(String.format("¥%.2f", Float.parseFloat(bean.getTotal_money())));
            // Only the first detail is shown. With no details, the product fields keep whatever
            // the recycled view displayed last.
            if (bean.getOrder_detail() != null && bean.getOrder_detail().size() > 0) {
                OrderDetailsBean.OrderDetailBean detailBean = bean.getOrder_detail().get(0);
                tv_title.setText(detailBean.getName());
                tv_type.setText(detailBean.getSize());
                // The unit price is parsed from a string the same way as the total, so "3" shows
                // as ¥3.00.
                tv_price_unit.setText(String.format("¥%.2f", Float.parseFloat(detailBean.getUntax_price())));
                tv_count.setText(String.format("x%s", detailBean.getProduct_num()));
                // Uses the first product image of the first detail. If that lookup throws, the
                // catch in onBindViewHolderImpl means the total-count line below is not updated.
                ImageLoaderImpl.getInstance().display(context, detailBean.getProduct_imgs().get(0).getImg(), iv_image);
                // The quantity here is that single detail's product_num; e.g. one detail of 4
                // units gives 1 and 4.
                tv_count_total.setText(itemView.getContext().getString(R.string.kjds_order_total_count, bean.getOrder_detail().size(), detailBean.getProduct_num()));
            }
        }

        private void showBottom(int status) {
            tv_confirm_delivery.setVisibility(View.GONE);
            tv_finish_delete.setVisibility(View.GONE);
            tv_agree_refund.setVisibility(View.GONE);
            tv_refuse_refund.setVisibility(View.GONE);
            if (status == 1) {
                tv_confirm_delivery.setVisibility(View.VISIBLE);
            } else if (status == 3) {
                tv_agree_refund.setVisibility(View.VISIBLE);
            } else if (status == 4 || status == 5 || status == 10) {
                tv_finish_delete.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps numeric order states to labels: 1 and 3 share one label, 4, 5 and 10 share another, and
     * any other state returns null.
     */
    private String getStateString(int state) {
        String str = null;
        switch (state) {
            case 1:
            case 3:
                str = "待发货";
                break;
            case 4:
            case 5:
            case 10:
                str = "已完成";
                break;
        }
        return str;
    }
}
