/*
 * Shows each classify name from a HotSearchResponse as one text row in a RecyclerView. The caller
 * hands the whole response to setData. Each row's holder writes the name into its TextView and
 * also stores it as the view's tag, and a click reads that tag back.
 */
package com.veldador.sxyx.Adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Bean.HotSearchResponse;
import com.veldador.sxyx.R;

public class HotSearchAdapter extends RecyclerView.Adapter<VH> {
    private HotSearchResponse data;
    public void setData(HotSearchResponse data){
        this.data=data;
    }
    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(View.inflate(parent.getContext(), R.layout.item_home_hot_search_info,null));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.bindData(data.data.get(position).getClassify_name());
    }

    @Override
    public int getItemCount() {
        // The count is zero until setData supplies a response whose data list is non-null, so a
        // missing response shows no rows.
        return data!=null && data.data!=null ?data.data.size():0;
    }

    private class Holder extends VH implements View.OnClickListener {
        private TextView textView;
        public Holder(@NonNull View itemView) {
            super(itemView);
            textView=(TextView) $(R.id.tv_hot_search_item);
            textView.setOnClickListener(this);
        }

        @Override
        public void bindData(Object data) {
            if(data==null){
                Log.e("hotSearch","no data 0");
                return;
            }
            textView.setText(data.toString());
            // The tag marks the row as bound; onClick checks it and only logs when it is missing.
            textView.setTag(data);
        }

        @Override
        public void onClick(View v) {
            if(v.getTag()==null){
                Log.e("hotSearch","no data");
                return;
            }
        }
    }
}
