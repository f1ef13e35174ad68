/*
 * Lists receipts with paged loading supplied by BaseLoadMoreAdapter, in one of two modes set by
 * the constructor. In type 0 rows can be swiped to show a delete button, and tapping the content
 * opens SxtApplyReceiptActivity to edit the receipt; in other types tapping opens
 * SXTResultOfReceiptActivity with the receipt's ex_id. A delete is only reported to
 * OnAdapterListener, with the adapter position less one, and the host changes the list itself.
 * Each row shows the serial, remitter, applied amount, a currency quota label and the order codes
 * joined by commas.
 */
package com.veldador.sxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.veldador.sxt.R;
import com.veldador.sxt.activity.SXTResultOfReceiptActivity;
import com.veldador.sxt.activity.SxtApplyReceiptActivity;
import com.veldador.sxt.bean.ReceiptResponse;
import com.veldador.sxyx.base.BaseLoadMoreAdapter;
import com.veldador.sxyx.base.VH;
import com.veldador.kjds.utils.UIHelper;

import java.util.List;

public class ReceiptListAdapter extends BaseLoadMoreAdapter<VH> {

    private Context context;
    private List<ReceiptResponse> mList;

    private int type;   //0：申请收汇
    // 1：已登记收汇

    private OnAdapterListener onAdapterListener;

    public ReceiptListAdapter(int type) {
        this.type = type;
    }

    public void setData(List<ReceiptResponse> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * A null or empty page marks loading finished; otherwise the page is appended to the list from
     * setData, which must be non-null and allow addAll.
     */
    public void addData(List<ReceiptResponse> list) {
        if (list == null || list.size() == 0) {
            notifyLoadMoreCompleted(true);
        } else {
            int itemPosition = mList.size();
            mList.addAll(list);
            // The reported range starts one past the old size: 10 existing rows plus a 5-item page
            // announce positions 11 to 15.
            notifyItemRangeInserted(itemPosition + 1, list.size());
            notifyLoadMoreCompleted();
        }
    }

    @Override
    protected int getItemCountImpl() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    protected VH onCreateViewHolderImpl(ViewGroup parent, int viewType) {
        // Context kept for the quota string in bindData and for starting the edit screen.
        context = parent.getContext();
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sxt_item_recipt, parent, false));
    }

    @Override
    protected void onBindViewHolderImpl(VH holder, int position) {
        try {
            holder.bindData(mList.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getItemViewTypeImpl(int position) {
        return 0;
    }

    public List<ReceiptResponse> getmList() {
        return mList;
    }

    private class ViewHolder extends VH implements View.OnClickListener {

        TextView tv_number = $(R.id.tv_number),
                tv_remit_man = $(R.id.tv_remit_man),
                tv_remit_money = $(R.id.tv_remit_money),
                tv_order_number = $(R.id.tv_order_number);

        SwipeMenuLayout swipeMenuLayout=$(R.id.swipeMenuLayout);
        private RelativeLayout rl_content;
        private TextView tv_quote;
        private TextView btn_delete_item;

        public ViewHolder(View itemView) {
            super(itemView);
            rl_content = itemView.findViewById(R.id.rl_content);
            tv_quote = itemView.findViewById(R.id.tv_quote);
            btn_delete_item = itemView.findViewById(R.id.btn_delete_item);

            // Swipe is turned on only for type 0; other types keep the layout's default.
            if (type == 0) {
                swipeMenuLayout.setSwipeEnable(true);
            }
            rl_content.setOnClickListener(this);
            btn_delete_item.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A second tap within UIHelper's double-click window is dropped for every clickable
            // part of the row.
            if (UIHelper.isFastDoubleClick()) {
                return;
            }
            ReceiptResponse bean = (ReceiptResponse) itemView.getTag();
            int id = view.getId();
            if (id == R.id.btn_delete_item) {
                // The position is reported less one and only when above zero, so adapter position
                // 3 reports 2 and position 0 reports nothing.
                if (onAdapterListener != null && getAdapterPosition() > 0)
                    onAdapterListener.onDelete(getAdapterPosition() - 1, bean);

                // The swipe menu is closed whether or not the listener was called.
                swipeMenuLayout.quickClose();
            } else if (id == R.id.rl_content) {
                if (type == 0) {
                    // The edit screen gets the whole bean, while the result screen is started from
                    // the ex_id alone.
                    SxtApplyReceiptActivity.startForEdit(context, bean, 1);
                } else {
                    SXTResultOfReceiptActivity.start(itemView.getContext(), bean.getEx_id());
                }
            }
        }


        @Override
        public void bindData(Object data) {

            itemView.setTag(data);
            ReceiptResponse bean = (ReceiptResponse) data;
            tv_number.setText(bean.getEx_huiru_liushui());
            tv_remit_man.setText(bean.getEx_remit_man());
            tv_remit_money.setText(bean.getEx_applymoney());
            // The quota label is a string resource formatted with the receipt's currency.
            tv_quote.setText(context.getString(R.string.sxt_quota, bean.getEx_currency()));
            StringBuilder orderNumbersStr = new StringBuilder();
            if (bean.getOrder_info() != null && bean.getOrder_info().size() > 0) {
                for (ReceiptResponse.OrderInfoBean orderInfoBean : bean.getOrder_info()) {
                    orderNumbersStr.append(orderInfoBean.getOrder_code()).append(",");
                }
                // Drops the trailing comma, so codes A and B give "A,B".
                orderNumbersStr.deleteCharAt(orderNumbersStr.length() - 1);
                tv_order_number.setText(orderNumbersStr.toString());
            } else {
                // Cleared so a recycled row does not keep the order codes of its previous receipt.
                tv_order_number.setText("");
            }
        }
    }

    /**
     * Called when the delete button is tapped; the adapter does not remove the item, so the host
     * must do it.
     */
    public interface OnAdapterListener {
        void onDelete(int position, ReceiptResponse bean);
    }

    public void setOnAdapterListener(OnAdapterListener onAdapterListener) {
        this.onAdapterListener = onAdapterListener;
    }
}
