/*
 * Lists the user's bank cards followed by one extra row for adding a new card. The item count is
 * always the data size plus one. The last position gets the add-card view type, and every other
 * position binds the card at the same index. One holder class serves both layouts: it looks up
 * card views only for card rows, and for the add row it attaches a click that opens the add-card
 * screen.
 */
package com.veldador.sxt.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldador.sxt.R;
import com.veldador.sxt.activity.sxt_AddbankCardActivity;
import com.veldador.sxt.bean.SXTBankResponse;
import com.veldador.sxyx.widget.BankCardTextWatcher;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;

import java.util.ArrayList;
import java.util.List;

public class SXTBankCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int BANKCARD_TYPE = 0;
    private static final int ADDCARD_TYPE = 1;

    /**
     * Starts as an empty list rather than null, so getItemCount works before setData and the
     * add-card row shows on its own.
     */
    private List<SXTBankResponse> dataBean = new ArrayList<>();

    public void setData(List<SXTBankResponse> dataBean) {
        this.dataBean = dataBean;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With three cards the count is four, so position 3 is the add row and positions 0 to 2
        // are cards. With no cards, position 0 is the add row.
        if (position == getItemCount() - 1) {
            return ADDCARD_TYPE;
        }
        return BANKCARD_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == BANKCARD_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sxt_item_bankcard, parent, false);
            BankViewHolder vh     = new BankViewHolder(view, viewType);
            return   vh;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sxt_item_addbankcard, parent, false);
            BankViewHolder vh     = new BankViewHolder(view, viewType);
            return   vh;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The add row has nothing to bind; its click handler is already set in the constructor.
        if (getItemViewType(position) == BANKCARD_TYPE) {
            SXTBankResponse sxtBankResponse = dataBean.get(position);
            ImageLoaderImpl.getInstance().displayNoCrop(sxtBankResponse.getBack_pic(),((BankViewHolder) holder).iv_background);
            ImageLoaderImpl.getInstance().displayNoCrop(sxtBankResponse.getLogo_pic(),((BankViewHolder) holder).iv_icon);
            ((BankViewHolder) holder).tv_bank_name.setText(String.format("%s(%s)", sxtBankResponse.getBank_name(),sxtBankResponse.getCurrency_name()));
            // The holder name falls back to the company name when the account name is empty.
            String temp = StringUtil.isEmpty(sxtBankResponse.getAccount_name())?sxtBankResponse.getCompany_name():sxtBankResponse.getAccount_name();
            ((BankViewHolder) holder).tv_name.setText(temp);
            // Adds a space after each group of four digits unless that group ends the string:
            // "6222020012345678" becomes "6222 0200 1234 5678", and "12345678" becomes "1234
            // 5678".
            String bankCardNumber = sxtBankResponse.getBank_account_no().replaceAll("\\d{4}(?!$)","$0 ");
            ((BankViewHolder) holder).et_bankcard.setText(bankCardNumber);

            ((BankViewHolder) holder).tv_tip.setText(sxtBankResponse.getState());
        }

    }

    @Override
    public int getItemCount() {
        return dataBean.size()+1;
    }

    /**
     * Only the views for the holder's own type are looked up, so card fields stay null on the add
     * row and addView stays null on card rows.
     */
    class BankViewHolder extends RecyclerView.ViewHolder {

        private EditText et_bankcard;
        private BankCardTextWatcher watcher;
        private ImageView iv_background;
        private ImageView iv_icon;
        private TextView tv_bank_name;
        private TextView tv_name;
        private TextView tv_tip;

        private LinearLayout addView;

        public BankViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == BANKCARD_TYPE) {
                et_bankcard = itemView.findViewById(R.id.et_bank_card);
                iv_icon = itemView.findViewById(R.id.iv_icon);
                iv_background = itemView.findViewById(R.id.iv_background);
                tv_bank_name = itemView.findViewById(R.id.tv_bank_name);
                tv_name = itemView.findViewById(R.id.tv_name);
                tv_tip = itemView.findViewById(R.id.tv_tip);
                // Done in the constructor, so the watcher is bound once per holder rather than on
                // every bind.
                BankCardTextWatcher.bind(et_bankcard);
            } else {
                addView = (LinearLayout) itemView;
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sxt_AddbankCardActivity.start(itemView.getContext());
                    }
                });
            }
        }
    }
}
