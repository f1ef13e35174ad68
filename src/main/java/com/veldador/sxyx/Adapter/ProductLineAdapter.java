/*
 * Shows product line names as a list of rows and reports a tapped row's id and name to the
 * registered listener. setData replaces the whole list, and each holder keeps the bean it last
 * bound so a click reports that row's current item.
 */
package com.veldador.sxyx.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Bean.ProductLineResponse;
import com.veldador.sxyx.R;

import java.util.ArrayList;
import java.util.List;

public class ProductLineAdapter extends RecyclerView.Adapter<VH> {
    /**
     * Starts empty, so the count is 0 before setData is called.
     */
    private List<ProductLineResponse.DataBean> dataBean = new ArrayList<>();

    public interface onItemClickListener {
        void onItemClick(String id, String class_name);
    }

    private onItemClickListener listener;

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The list passed in is used directly, not copied, and the view is refreshed.
     */
    public void setData(List<ProductLineResponse.DataBean> dataBean) {
        this.dataBean = dataBean;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ProductLineHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_productline, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (holder instanceof ProductLineHolder) {
            holder.bindData(dataBean.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return dataBean.size();
    }


    private class ProductLineHolder extends VH implements View.OnClickListener {
        private TextView mProduct_name;
        /**
         * The bean last bound to this row; onClick reads it, so after recycling it reports the new
         * item.
         */
        private ProductLineResponse.DataBean dataBean;
        private LinearLayout ll_content;

        public ProductLineHolder(@NonNull View view) {
            super(view);
            mProduct_name = view.findViewById(R.id.tv_product_name);
            ll_content = view.findViewById(R.id.ll_content);
        }

        @Override
        public void bindData(Object data) {

            dataBean = (ProductLineResponse.DataBean) data;
            mProduct_name.setText(dataBean.getClass_name());
            // The click listener is set on every bind; the holder acts as the listener for its own
            // row.
            ll_content.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Only taps on ll_content are handled; a listener must be registered first, since it
            // is called without a null check.
            switch (view.getId()) {
                case R.id.ll_content:
                    listener.onItemClick(dataBean.getId(), dataBean.getClass_name());
                    break;

            }


        }
    }
}
