/*
 * Shows settlement records. Each row has a status icon, the foreign amount with its currency
 * symbol, the converted yuan amount, the exchange rate, the bank and the creation time. bindData
 * picks one of two sets of values from jiehui_status, and picks between two icon sets from the
 * app's language flag. Each row stores its record as the view tag.
 */
package com.veldador.sxt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.sxt.R;
import com.veldador.sxt.bean.SettlementResponse_v2;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.base.VH;
import com.veldador.sxyx.Untils.TimeUtil;

import java.util.Currency;
import java.util.List;
import java.util.Locale;

/**
 * 结售汇Adapter
 */
public class SettlementAdapter extends RecyclerView.Adapter<VH> {

    /**
     * A null list counts as empty in getItemCount.
     */
    private List<SettlementResponse_v2.DataBeanX.DataBean> list;
    private Context context;

    public void setData(List<SettlementResponse_v2.DataBeanX.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sxt_item_ettlement, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VH vh, int i) {
        try {
            // Binding exceptions are printed and swallowed, so a bad record leaves the row as it
            // was.
            vh.bindData(list.get(i));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return null == list ? 0 : list.size();
    }

    private class ViewHolder extends VH implements View.OnClickListener {

        ImageView iv_icon = $(R.id.iv_icon);
        TextView tv_title = $(R.id.tv_title);
        TextView tv_price = $(R.id.tv_price);
        TextView tv_time = $(R.id.tv_time);
        TextView tv_rate = $(R.id.tv_rate);
        TextView tv_yuan = $(R.id.tv_yuan);
        TextView tv_bank = $(R.id.tv_bank);
        View view_line = $(R.id.view_line);

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            v.getId();
        }

        @Override
        public void bindData(Object data) {
            itemView.setTag(data);
            SettlementResponse_v2.DataBeanX.DataBean content = (SettlementResponse_v2.DataBeanX.DataBean) data;

            // A status of "3" or empty shows dashes. Because the constant is the receiver of
            // equals, a null status does not throw; it falls to the else branch and is shown like
            // a completed one.
            if ("3".equals(content.getJiehui_status()) || "".equals(content.getJiehui_status())) {
                tv_yuan.setText("-");
                tv_rate.setText("-");
                // The isChinese flag picks the icon set. A failed or pending record uses jh_fail
                // in Chinese and js_wait otherwise.
                if (AppApplication.getInstance().isChinese) {
                    iv_icon.setImageResource(R.mipmap.jh_fail);
                } else {
                    iv_icon.setImageResource(R.mipmap.js_wait);
                }
            } else {
                // The yuan amount is prefixed with ¥ and no space: a hank_money of "100.00" shows
                // "¥100.00".
                tv_yuan.setText(String.format("¥%s", content.getHank_money()));
                tv_rate.setText(content.getExchange_rate());

                if (AppApplication.getInstance().isChinese) {
                    iv_icon.setImageResource(R.mipmap.jh_exchange_settlement);
                } else {
                    iv_icon.setImageResource(R.mipmap.js_done);
                }
            }

            String middleBank = content.getMiddle_bank();
            // Concatenating with "" means a null bank shows as the text "null" instead of passing
            // null to setText.
            tv_bank.setText("" + middleBank);
            tv_time.setText(TimeUtil.timeStamp2Date(content.getCreate_time()));
            // money_type should be an ISO 4217 code. Otherwise the amount is shown without a
            // currency symbol.
            String symbol;
            // Currency.getInstance throws NullPointerException for a null code and
            // IllegalArgumentException for an unknown one. Catching RuntimeException covers both.
            try {
                symbol = Currency.getInstance(content.getMoney_type()).getSymbol(Locale.CHINA);
            } catch (RuntimeException e) {
                symbol = "";
            }
            // The symbol is placed directly before recv_money with no space, or left out when the
            // lookup failed.
            tv_price.setText(String.format("%s%s", symbol, content.getRecv_money()));
        }
    }
}
