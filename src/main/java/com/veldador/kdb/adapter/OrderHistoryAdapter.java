/*
 * Shows bill records in a RecyclerView: order number, time, customer name, item count and a
 * formatted total. The last row hides its divider and shows the ll_more area. Each holder stores
 * its bound BillInfo as the row's tag, so the click handler can read back the record that is
 * currently shown.
 */
package com.veldador.kdb.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldador.kdb.bean.BillInfo;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.StringUtil;

import java.util.List;

public class OrderHistoryAdapter extends RecyclerView.Adapter<VH> {
    private List<BillInfo> list;
    public OrderHistoryAdapter() {
    }

    public void setData(List<BillInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.kdb_item_myorder_history, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Any exception from the list lookup or from binding is printed, and the row keeps
        // whatever it showed before.
        try {
            BillInfo bean = list.get(position);
            holder.bindData(bean);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        if(list == null)
            return 0;
        return list.size();
    }

    private class ViewHolder extends VH implements View.OnClickListener {
        TextView tv_order_code;
        TextView tv_time;
        TextView tv_name;
        TextView tv_count;
        TextView tv_price;
        View view_line;
        LinearLayout ll_more;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_order_code = (TextView) $(R.id.tv_order_code);
            tv_time = (TextView) $(R.id.tv_time);
            tv_name = (TextView) $(R.id.tv_name);
            tv_count = (TextView)$( R.id.tv_count);
            tv_price = (TextView) $(R.id.tv_price);
            view_line = $(R.id.view_line);
            ll_more = (LinearLayout) $(R.id.ll_more);
            // The ll_more area and the whole row share this one handler.
            ll_more.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reads back the record that bindData stored as the tag.
            BillInfo goods= (BillInfo) itemView.getTag();
        }

        @Override
        public void bindData(Object o) {
            itemView.setTag(o);
            BillInfo bilnfo = (BillInfo) o;
            tv_order_code.setText("订单编号:"+bilnfo.order_no);
            tv_time.setText(bilnfo.event_time);
            tv_name.setText(bilnfo.customer_name);
            // The total count fills the format argument of the kdb_order_count string resource.
            tv_count.setText(itemView.getContext().getString(R.string.kdb_order_count,bilnfo.total_num));
            // The total is given a ¥ prefix and passed to StringUtil.changTVsize with argument 1
            // before it is shown.
            tv_price.setText(StringUtil.changTVsize("¥"+bilnfo.total_money,1));

            // Only the last position shows ll_more and hides the divider. With 3 bills that is
            // position 2; every other row does the opposite.
            if (getAdapterPosition() == list.size()-1) {
                view_line.setVisibility(View.GONE);
                ll_more.setVisibility(View.VISIBLE);
            }else {
                view_line.setVisibility(View.VISIBLE);
                ll_more.setVisibility(View.GONE);
            }
        }
    }
}
