/*
 * Shows a paged list of settlement records, with a swipe-to-reveal delete button on each row. It
 * plugs into BaseLoadMoreAdapter through the Impl hooks: setData replaces the list, addData
 * appends a later page and reports to the load-more logic, and every data row uses one view type.
 * Each row shows status-dependent amounts and icon, a bank line, the time and the foreign amount
 * with its currency symbol, and stores its record as the view tag. The delete button does not
 * remove anything itself; it reports the row to an OnAdapterListener and closes the swipe menu.
 */
package com.veldador.sxt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.veldador.sxt.R;
import com.veldador.sxt.bean.SettlementResponse;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.base.BaseLoadMoreAdapter;
import com.veldador.sxyx.base.VH;
import com.veldador.kjds.utils.UIHelper;

import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * 结售汇Adapter
 */
public class SettlementListAdapter extends BaseLoadMoreAdapter<VH> {

    private List<SettlementResponse> mList;
    private Context context;
    /**
     * Optional. With no listener, the delete button only closes the swipe menu.
     */
    private OnAdapterListener onAdapterListener;

    public void setData(List<SettlementResponse> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * mList.size() is read for a non-empty page, so setData must have supplied a non-null list
     * first. A null or empty page calls notifyLoadMoreCompleted(true); a non-empty page is
     * appended and then calls it with no argument.
     */
    public void addData(List<SettlementResponse> list) {
        if (list == null || list.size() == 0) {
            notifyLoadMoreCompleted(true);
        } else {
            int oldSize = mList.size();
            mList.addAll(list);
            // The range starts at oldSize + 1: with 10 rows and 5 new ones, positions 11 through
            // 15 are notified.
            notifyItemRangeInserted(oldSize + 1, list.size());
            notifyLoadMoreCompleted();
        }

    }

    @Override
    protected int getItemCountImpl() {
        return null == mList ? 0 : mList.size();
    }

    @Override
    protected int getItemViewTypeImpl(int position) {
        // Every data row shares a single view type, 0.
        return 0;
    }

    @Override
    protected VH onCreateViewHolderImpl(ViewGroup viewGroup, int i) {
        // Saved for the tail_number string lookup in bindData.
        context = viewGroup.getContext();
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sxt_item_ettlement_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolderImpl(VH viewHolder, int i) {
        try {
            // Binding exceptions are printed and swallowed so one bad record does not break the
            // page.
            viewHolder.bindData(mList.get(i));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ViewHolder extends VH implements View.OnClickListener {

        ImageView iv_icon = $(R.id.iv_icon);
        TextView tv_title = $(R.id.tv_title);
        TextView tv_price = $(R.id.tv_price);
        TextView tv_time = $(R.id.tv_time);
        TextView tv_rate = $(R.id.tv_rate);
        TextView tv_yuan = $(R.id.tv_yuan);
        TextView tv_bank = $(R.id.tv_bank);
        TextView btn_delete_item = $(R.id.btn_delete_item);
        SwipeMenuLayout swipeMenuLayout = $(R.id.swipeMenuLayout);

        public ViewHolder(View itemView) {
            super(itemView);
            btn_delete_item.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A second tap within the double-click window of UIHelper is ignored, which keeps a
            // delete from firing twice.
            if (UIHelper.isFastDoubleClick()) return;
            SettlementResponse data = (SettlementResponse) itemView.getTag();
            if (v.getId() == R.id.btn_delete_item) {
                // Reports the adapter position minus one, and only when the position is above
                // zero. A row at adapter position 3 is reported as 2, while position 0 or
                // NO_POSITION (-1) reports nothing.
                if (onAdapterListener != null && getAdapterPosition() > 0) {
                    onAdapterListener.onDelete(getAdapterPosition() - 1, data);
                }
                // The menu is closed whether or not the listener was called.
                swipeMenuLayout.quickClose();
            }

        }

        @Override
        public void bindData(Object data) {
            itemView.setTag(data);
            SettlementResponse content = (SettlementResponse) data;

            // A code of "0" shows the yuan amount and rate. Any other code, including null, shows
            // dashes and the failure or waiting icon.
            if ("0".equals(content.getCode())) {
                tv_yuan.setText(String.format("¥%s", content.getRmb_amount()));
                tv_rate.setText(content.getRate());
                if (AppApplication.getInstance().isChinese) {
                    iv_icon.setImageResource(R.mipmap.jh_exchange_settlement);
                } else {
                    iv_icon.setImageResource(R.mipmap.js_done);
                }

            } else {
                tv_yuan.setText("-");
                tv_rate.setText("-");
                if (AppApplication.getInstance().isChinese) {
                    iv_icon.setImageResource(R.mipmap.jh_fail);
                } else {
                    iv_icon.setImageResource(R.mipmap.js_wait);
                }
            }
            String middleBank = content.getBank_name();
            // The bank line joins name, coin and card ending. Bank "X", coin "USD" and ending
            // "1234" give "X(USD)" followed by the tail_number text and "1234". A null coin shows
            // "(null)".
            String coinName = "(" + content.getCoin_name() + ")";
            String bankCardMessage = context.getResources().getString(R.string.tail_number) + content.getBank_account_no_end();
            tv_bank.setText(middleBank + coinName + bankCardMessage);
            tv_time.setText(content.getTime());
            // coin_code should be an ISO 4217 code. A missing or unknown code shows the amount
            // without a currency symbol.
            String symbol;
            try {
                symbol = Currency.getInstance(content.getCoin_code()).getSymbol(Locale.CHINA);
            } catch (RuntimeException e) {
                symbol = "";
            }
            // The symbol is placed directly before settle_amount, or left out when the currency
            // lookup threw.
            tv_price.setText(String.format("%s%s", symbol, content.getSettle_amount()));
        }
    }

    public interface OnAdapterListener {
        void onDelete(int position, SettlementResponse item);
    }

    public void setOnAdapterListener(OnAdapterListener onAdapterListener) {
        this.onAdapterListener = onAdapterListener;
    }

    /**
     * Returns the same list object the adapter displays, so a caller that changes it must also
     * notify the adapter for the change to appear.
     */
    public List<SettlementResponse> getmList() {
        return mList;
    }
}
