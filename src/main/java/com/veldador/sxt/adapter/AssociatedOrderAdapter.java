/*
 * Lists orders for selection with paged loading supplied by BaseLoadMoreAdapter, drawing each
 * row's checkbox and background from the bean's checked flag. A caller may pass checkInfo, a list
 * of orders picked earlier; on each bind, rows whose order code matches are checked and take their
 * apply money from that list. Codes the user unchecks go into unchecked, which stops checkInfo
 * from checking them again on later binds, and checking the box again takes the code back out. The
 * selection itself lives in the beans of the list that getmList returns.
 */
package com.veldador.sxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldador.sxt.bean.OrderBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.base.BaseLoadMoreAdapter;
import com.veldador.sxyx.base.VH;

import java.util.ArrayList;
import java.util.List;

/**
 * Order picker with load-more. Selection state is kept on each OrderBean's checked flag; the
 * adapter keeps only the codes the user unchecked, so checkInfo does not check them again.
 */
public class AssociatedOrderAdapter extends BaseLoadMoreAdapter<VH> {
    private Context context;
    private List<OrderBean> mList;
    private List<OrderBean> checkInfo;
    /**
     * List.remove drops one occurrence per check, and each uncheck adds one.
     */
    private List<String> unchecked = new ArrayList<>();

    public void setData(List<OrderBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * A null or empty page ends loading via notifyLoadMoreCompleted(true); otherwise the page is
     * appended to the list from setData, so that list must be non-null and allow addAll.
     */
    public void addData(List<OrderBean> list) {
        if (list == null || list.size() == 0) {
            notifyLoadMoreCompleted(true);
        } else {
            int itemPosition = mList.size();
            mList.addAll(list);
            // The reported range starts one past the old size: with 20 rows and a 10-item page,
            // positions 21 to 30 are announced.
            notifyItemRangeInserted(itemPosition + 1, list.size());
            notifyLoadMoreCompleted();
        }
    }

    /**
     * Only stored; it takes effect the next time each row is bound.
     */
    public void setCheckInfo(List<OrderBean> checkInfo) {
        this.checkInfo = checkInfo;
    }

    public List<OrderBean> getmList() {
        return mList;
    }

    @Override
    protected int getItemCountImpl() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    protected VH onCreateViewHolderImpl(ViewGroup parent, int viewType) {
        // Context is captured here for the background drawables loaded in the holder, so it is set
        // before any bind or click.
        context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_associated_list_2, parent, false));
    }

    @Override
    protected void onBindViewHolderImpl(VH holder, int position) {
        if (holder instanceof ViewHolder) {
            holder.bindData(mList.get(position));
        }
    }

    @Override
    protected int getItemViewTypeImpl(int position) {
        // Every order row uses the same view type.
        return 0;
    }

    private class ViewHolder extends VH implements View.OnClickListener {

        private TextView tv_order_number,
                tv_should_receive_amount,
                tv_already_receive_amount,
                tv_reamining_amount;
        private CheckBox cb_select;
        private TextView tv_client_name;
        private LinearLayout ll_root;

        public ViewHolder(View view) {
            super(view);
            ll_root = view.findViewById(com.veldador.sxt.R.id.ll_root);
            cb_select = view.findViewById(R.id.cb_select);
            tv_order_number = view.findViewById(com.veldador.sxt.R.id.tv_order_number);
            tv_client_name = view.findViewById(R.id.tv_client_name);
            tv_should_receive_amount = view.findViewById(R.id.tv_should_receive_amount);
            tv_already_receive_amount = view.findViewById(R.id.tv_already_receive_amount);
            tv_reamining_amount = view.findViewById(R.id.tv_reamining_amount);

            cb_select.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The bean comes from the tag set in bindData, so it is the item the row currently
            // shows.
            OrderBean orderBean = (OrderBean) itemView.getTag();
            if (v.getId() == R.id.cb_select) {
                // The checkbox has already toggled when the click arrives, so isChecked is the new
                // state.
                if (cb_select.isChecked()) {
                    orderBean.setChecked(true);
                    unchecked.remove(orderBean.getOrder_code());
                    ll_root.setBackground(context.getResources().getDrawable(com.veldador.sxt.R.drawable.item_export_list_bg_true));
                } else {
                    orderBean.setChecked(false);
                    unchecked.add(orderBean.getOrder_code());
                    ll_root.setBackground(context.getResources().getDrawable(com.veldador.sxt.R.drawable.item_export_list_bg));
                }
            }
        }

        @Override
        public void bindData(Object data) {
            itemView.setTag(data);
            OrderBean orderBean = (OrderBean) data;

            // Runs on every bind. An order present in checkInfo is marked checked again and takes
            // its apply money each time it is bound, unless the user has unchecked it here.
            if (checkInfo != null && checkInfo.size() != 0 && !unchecked.contains(orderBean.getOrder_code())) {
                for (OrderBean orderBean1 : checkInfo) {
                    // Every match is applied, so if checkInfo holds the same code twice, the apply
                    // money of the last one wins.
                    if (orderBean1.getOrder_code().equals(orderBean.getOrder_code())) {
                        orderBean.setChecked(true);
                        orderBean.setApply_money(orderBean1.getApply_money());
                    }
                }
            }
            // Both branches set the checkbox and the background, so a recycled row never keeps the
            // look of its previous item.
            if (orderBean.isChecked()) {
                cb_select.setChecked(true);
                ll_root.setBackground(context.getResources().getDrawable(com.veldador.sxt.R.drawable.item_export_list_bg_true));
            } else {
                cb_select.setChecked(false);
                ll_root.setBackground(context.getResources().getDrawable(com.veldador.sxt.R.drawable.item_export_list_bg));
            }
            tv_order_number.setText(orderBean.getOrder_code());
            tv_client_name.setText(orderBean.getCusname());
            // Each amount is shown as value then currency code separated by a space, such as
            // "100.00 USD".
            tv_should_receive_amount.setText(String.format("%s %s", orderBean.getReceivable_money(), orderBean.getCurrency_tran()));
            tv_already_receive_amount.setText(String.format("%s %s", orderBean.getAccepted_money(), orderBean.getCurrency_tran()));
            tv_reamining_amount.setText(String.format("%s %s", orderBean.getSurplus_money(), orderBean.getCurrency_tran()));
        }
    }
}
