/*
 * Shows goods categories as a single-selection list in which one title is highlighted and
 * OnItemClick is called when the selection moves to a new position. pre holds the last highlighted
 * title view, selPositon is the row that selects itself during bind, and reportedPositon is the
 * last position passed to the callback. setSelPositon together with a full refresh moves the
 * selection from code, and taps go through the same select path. The listener must be set before
 * data is bound, because the first selection is reported during bind.
 */
package com.veldador.kjds.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldador.sxyx.base.VH;
import com.veldador.kjds.R;
import com.veldador.kjds.bean.GoodsTypeBean;

import java.util.List;

public class GoodsTypeAdapter extends RecyclerView.Adapter<VH> {
    private List<GoodsTypeBean> list;
    private Context context;
    /**
     * Refers to a view, not a position; since holders are recycled, it can be showing a different
     * row by the time it is unselected.
     */
    private TextView pre;
    private OnItemClick onItemClick;
    /**
     * Starts at 0, so the first row is selected and reported on the first bind.
     */
    private int selPositon;
    /**
     * Starts as NO_POSITION, so the first selection always differs from it and is reported.
     */
    private int reportedPositon = RecyclerView.NO_POSITION;

    public GoodsTypeAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<GoodsTypeBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods_type, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        try {
            // With no payloads, super runs the two-argument onBindViewHolder for a full bind; with
            // payloads, only the highlight is updated and the payload list is passed on to select.
            if (payloads == null || payloads.size() == 0)
                super.onBindViewHolder(holder, position, payloads);
            else
                ((ViewHolder) holder).select(payloads);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        try {
            // Errors during bind, including a callback fired by select, are printed and the row
            // keeps its earlier content.
            holder.bindData(list.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    private class ViewHolder extends VH implements View.OnClickListener {
        TextView tv_title = (TextView) $(R.id.tv_title);

        ViewHolder(View itemView) {
            super(itemView);
            tv_title.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // The tag holds the bean stored by bindData, so a tap reports the category currently
            // shown.
            select(itemView.getTag());
        }

        @Override
        public void bindData(Object obj) {
            itemView.setTag(obj);
            GoodsTypeBean data = (GoodsTypeBean) obj;
            tv_title.setText(data.getName());
            // The row at selPositon selects itself during bind. This fires onItemClick whenever
            // its position differs from the last reported one, so the initial or reset selection is reported.
            if (selPositon == getAdapterPosition()) {
                tv_title.setSelected(true);
                select(data);
            } else {
                tv_title.setSelected(false);
            }
        }

        public void select(Object obj) {
            // Comparing positions means tapping the already-selected item does nothing, so the
            // callback fires only when the selected position changes.
            if (pre != null && pre != tv_title) {
                pre.setSelected(false);
            }
            tv_title.setSelected(true);
            pre = tv_title;
            if (reportedPositon != getAdapterPosition()) {
                selPositon = getAdapterPosition();
                reportedPositon = selPositon;
                // onItemClick must be set by now; a tap is not wrapped in a try block.
                onItemClick.onItemClick(getAdapterPosition(), (GoodsTypeBean) obj);

            }

        }
    }

    public interface OnItemClick {
        void onItemClick(int p, GoodsTypeBean bean);
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Rebinds every row, and the row at this position selects itself. The callback fires only if
     * the position differs from the last one reported: with 2 reported, setSelPositon(2)
     * highlights row 2 but reports nothing.
     */
    public void setSelPositon(int positon) {
        this.selPositon = positon;
        notifyDataSetChanged();

    }
}
