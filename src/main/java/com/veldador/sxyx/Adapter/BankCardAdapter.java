/*
 * Lists a user's bank cards and follows them with one extra row that opens AddBankActivity.
 * getItemCount adds one to the data size, and getItemViewType marks the last position as that add
 * row, so an empty list still shows it. Card rows show the card number in an EditText, with
 * BankCardTextWatcher bound when the holder is created.
 */
package com.veldador.sxyx.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.Activity.mine.AddBankActivity;
import com.veldador.sxyx.Bean.BankCardListInfo;
import com.veldador.sxyx.R;
import com.veldador.sxyx.widget.BankCardTextWatcher;

import java.util.ArrayList;
import java.util.List;

public class BankCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int BANKCARD_TYPE = 0;
    private static final int ADDCARD_TYPE = 1;
    private List<BankCardListInfo.DataBean> dataBean = new ArrayList<>();


    public void setData(List<BankCardListInfo.DataBean> data) {
        // Keeps the caller's list itself; it must not be null because getItemCount calls size on
        // it.
        this.dataBean = data;
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // With 2 cards the count is 3 and position 2 is the add row, while positions 0 and 1 are
        // cards.
        if (position == getItemCount() - 1) {
            return ADDCARD_TYPE;
        } else {
            return BANKCARD_TYPE;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == BANKCARD_TYPE) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bankcard, parent, false);
            return new BankViewHolder(view, viewType);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_addbankcard, parent, false);
            return new BankViewHolder(view, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the position, so only card rows touch et_bankcard.
        int type = getItemViewType(position);
        if (type == BANKCARD_TYPE) {
            ((BankViewHolder) holder).et_bankcard.setText(dataBean.get(position).getCardnumber());
        }
    }

    @Override
    public int getItemCount() {
        return dataBean.size() + 1;
    }

    class BankViewHolder extends RecyclerView.ViewHolder {
        private EditText et_bankcard;
        private LinearLayout addView;
        private BankCardTextWatcher watcher;

        public BankViewHolder(View itemView, int viewType) {
            super(itemView);
            // Each holder sets only the fields for its own type, so et_bankcard stays null in an
            // add-row holder and addView stays null in a card holder.
            if (viewType == BANKCARD_TYPE) {
                et_bankcard = (EditText) itemView.findViewById(R.id.et_bank_card);
                BankCardTextWatcher.bind(et_bankcard);

            } else {
                addView = (LinearLayout) itemView;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the add-card screen from the row's own context.
                        AddBankActivity.start(itemView.getContext());
                    }
                });
            }
        }
    }
}
