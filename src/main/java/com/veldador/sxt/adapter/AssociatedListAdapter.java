/*
 * Shows a list of OrderBean rows, each with order code, remaining amount, a two-digit serial
 * number and an editable apply amount that is written straight back into the bean. The list given
 * to setData is held by reference, so amounts typed and rows deleted here show up in the list that
 * getAdapterList returns. Every text edit and every delete calls the AmountChange callback so the
 * host can react, which means the callback must be set before the user can type or delete.
 */
package com.veldador.sxt.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.sxt.bean.OrderBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.base.VH;

import java.util.List;

public class AssociatedListAdapter extends RecyclerView.Adapter<VH> {

    private Context context;
    private List<OrderBean> mList;
    /**
     * Host callback fired after each apply amount edit and each row removal; it is called without
     * a null check, so it must be set by then.
     */
    private AmountChange amountChange;


    public interface AmountChange {
        void onAmountChange();
    }

    public void setOnAmountChang(AmountChange amountChange) {
        this.amountChange = amountChange;
    }

    /**
     * Keeps the caller's list itself and redraws every row; a null list shows as empty through
     * getItemCount.
     */
    public void setData(List<OrderBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Returns the same list the rows edit in place, so it already holds typed amounts and lacks
     * deleted rows.
     */
    public List<OrderBean> getAdapterList() {
        return mList;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_associated_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (holder instanceof ViewHolder) {
            // Only holders of the inner ViewHolder type are bound.
            holder.bindData(mList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    private class ViewHolder extends VH {

        private TextView tv_order_number,
                tv_remaining_amount,
                tv_serial_number;

        private EditText et_apply_amount;

        private ImageView iv_delete;

        // Watcher bound to the current item; replaced on every bind
        private TextWatcher textWatcher;

        public ViewHolder(View view) {
            super(view);
            tv_order_number = view.findViewById(com.veldador.sxt.R.id.tv_order_number);
            tv_remaining_amount = view.findViewById(com.veldador.sxt.R.id.tv_remaining_amount);
            et_apply_amount = view.findViewById(R.id.et_apply_amount);
            tv_serial_number = view.findViewById(R.id.tv_serial_number);
            iv_delete = view.findViewById(com.veldador.sxt.R.id.iv_delete);
        }

        @Override
        public void bindData(Object data) {
            itemView.setTag(data);
            OrderBean info = (OrderBean) data;

            // The old watcher is detached before setText, so filling the field with this item's
            // amount neither writes into the bean the holder showed before nor fires the callback.
            if (textWatcher != null) {
                et_apply_amount.removeTextChangedListener(textWatcher);
            }

            tv_order_number.setText(info.getOrder_code());
            tv_remaining_amount.setText(info.getSurplus_money());
            et_apply_amount.setText(info.getApply_money());
            // The serial is the 1-based position, padded: adapter position 4 gives 5, shown as
            // "05".
            tv_serial_number.setText(getSerialNumber(getAdapterPosition() + 1));

            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Stores the raw text, so clearing the field stores an empty string.
                    info.setApply_money(s.toString());
                    amountChange.onAmountChange();
                }
            };
            et_apply_amount.addTextChangedListener(textWatcher);
            iv_delete.setOnClickListener(v -> {
                // Removes by object and then redraws all rows, so the serial numbers of later rows
                // move down by one.
                mList.remove(info);
                notifyDataSetChanged();
                amountChange.onAmountChange();
            });
        }

        /**
         * Pads 1 to 9 with a leading zero ("7" becomes "07"); 0, negatives and 10 or more are
         * returned unpadded.
         */
        private String getSerialNumber(int position) {
            if (position >= 1 && position < 10) {
                return "0" + String.valueOf(position);
            } else {
                return String.valueOf(position);
            }
        }
    }
}
