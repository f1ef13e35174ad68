/*
 * Shows a list of receipt records, one row each with the serial number, remitter, applied amount,
 * a quota label in the record's currency and the linked order codes. setData swaps the list and
 * redraws. onBindViewHolder hands each record to the holder, which stores it as the item view's
 * tag so the click handler can read it back. Tapping the content area opens the receipt result
 * screen for that record's ex_id.
 */
package com.veldador.sxt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldador.sxt.R;
import com.veldador.sxt.activity.SXTResultOfReceiptActivity;
import com.veldador.sxt.bean.ReceiptResponse;
import com.veldador.sxyx.base.VH;

import java.util.List;

public class ReciptAdapter extends RecyclerView.Adapter<VH> {

    private List<ReceiptResponse> list;
    /**
     * Captured from the parent in onCreateViewHolder, so it is set before any bindData call that
     * formats the quota string with it.
     */
    private Context context;

    public void setData(List<ReceiptResponse> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int i) {
        context = viewGroup.getContext();
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sxt_item_recipt, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VH vh, int i) {
        // Any exception thrown while binding, such as a bad cast or a null context, is printed and
        // swallowed, and the row keeps whatever it showed before.
        try {
            vh.bindData(list.get(i));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setData is called.
        return null == list ? 0 : list.size();
    }

    private class ViewHolder extends VH implements View.OnClickListener {
        TextView tv_number = $(R.id.tv_number);
        TextView tv_remit_man = $(R.id.tv_remit_man);
        TextView tv_remit_money = $(R.id.tv_remit_money);
        TextView tv_order_number = $(R.id.tv_order_number);
        RelativeLayout rl_content = $(R.id.rl_content);
        TextView tv_quote = $(R.id.tv_quote);

        public ViewHolder(View itemView) {
            super(itemView);
            rl_content.setOnClickListener(this);
            // The whole-row listener reaches onClick too, but onClick acts only when the tapped
            // view is rl_content, so a tap elsewhere on the row does nothing.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The record comes from the tag set in bindData, so it always matches what the row
            // currently displays.
            ReceiptResponse data = (ReceiptResponse) itemView.getTag();
            if (v.getId() == R.id.rl_content) {
                SXTResultOfReceiptActivity.start(itemView.getContext(),data.getEx_id());
            }

        }

        @Override
        public void bindData(Object data) {
            itemView.setTag(data);
            ReceiptResponse content = (ReceiptResponse) data;
            tv_number.setText(content.getEx_huiru_liushui());
            tv_remit_man.setText(content.getEx_remit_man());
            tv_remit_money.setText(content.getEx_applymoney());
            tv_quote.setText(context.getString(R.string.sxt_quota,content.getEx_currency()));
            StringBuilder b = new StringBuilder();
            // Order codes are joined with commas: codes A1 and B2 build "A1,B2," and the last
            // comma is then dropped, leaving "A1,B2". A null or empty list clears the text so a
            // recycled row shows no stale codes.
            if (null != content.getOrder_info() && content.getOrder_info().size()>0){
                for (ReceiptResponse.OrderInfoBean bean :content.getOrder_info()){
                    b.append(bean.getOrder_code()).append(",");
                }
                b.deleteCharAt(b.length()-1);
                tv_order_number.setText(b.toString());
            } else {
                tv_order_number.setText("");
            }
        }
    }
}
