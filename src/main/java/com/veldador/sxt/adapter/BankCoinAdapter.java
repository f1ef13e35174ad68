/*
 * Shows a pick list of banks, currencies, bank cards or companies, with the row layout and holder
 * chosen by the type fixed in the constructor. Type 2 binds SXTBankSelCardResponse rows with bank
 * name, currency and the last four account characters; type 1 binds SXTBankSelRespnose as value
 * with id; type 3 binds SXTCompanyResponse trade names; any other type binds SXTBankSelRespnose
 * with a logo. A tap passes the row's tagged bean to the OnItemClickListener overload matching its
 * class. Each holder hides the divider on the last row.
 */
package com.veldador.sxt.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.sxt.R;
import com.veldador.sxt.bean.SXTBankSelCardResponse;
import com.veldador.sxt.bean.SXTBankSelRespnose;
import com.veldador.sxt.bean.SXTCompanyResponse;
import com.veldador.sxyx.base.VH;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;

import java.util.List;

public class BankCoinAdapter extends RecyclerView.Adapter<VH> {

    /**
     * Untyped list whose elements must be the class the type expects; a mismatch throws
     * ClassCastException in bindData.
     */
    private List list;
    private Context mContext;

    /**
     * Type 3 selects company rows; any value other than 1, 2 or 3 gets the bank layout.
     */
    private int type;   //0:开户行 1:币种  2:银行卡

    private OnItemClickListener onItemClickListener;

    public BankCoinAdapter(int type) {
        this.type = type;
    }

    public void setData(List list) {
        this.list = list;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Context kept for the string resource used by BankCardViewHolder.
        mContext = parent.getContext();
        if (type == 2) {
            return new BankCardViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sxt_item_bank_card, parent, false));
        } else if (type == 1) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sxt_item_coin, parent, false));
        } else if(type == 3){
            return new CompanyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sxt_item_coin, parent, false));
        } else {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sxt_item_bank, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Exceptions from binding are caught and printed, so one bad item leaves its row unfilled
        // instead of stopping the app.
        try {
            holder.bindData(list.get(position));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    private class BankCardViewHolder extends VH implements View.OnClickListener {
        /**
         * Field initialisers run after the VH constructor has returned, so each $ lookup happens
         * once the super constructor is done.
         */
        TextView tv_bank_name = $(R.id.tv_bank_name);
        TextView tv_bank_number = $(R.id.tv_bank_number);
        View view_line = $(R.id.view_line);
        ImageView iv_bank_head = $(R.id.iv_bank_head);

        public BankCardViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Ignored when no listener is set; the cast selects the card overload.
            if (onItemClickListener != null)
                onItemClickListener.onItemClick((SXTBankSelCardResponse) itemView.getTag());
        }

        @Override
        public void bindData(Object data) {
            itemView.setTag(data);
            SXTBankSelCardResponse bean = (SXTBankSelCardResponse) data;

            tv_bank_name.setText(String.format("%s（%s）", bean.getBankName(), bean.getCoinName()));
            if (bean.getBankAccountNo() != null) {
                String s;
                // Longer numbers keep only the last four characters, e.g. "123456789" gives
                // "6789"; four or fewer characters are shown whole.
                if (bean.getBankAccountNo().length() > 4) {
                    int index = bean.getBankAccountNo().length();
                    s = bean.getBankAccountNo().substring(index - 4, index);
                    // The text is the tail_number string resource followed by the digits.
                    tv_bank_number.setText(String.format(String.format(mContext.getResources().getString(R.string.tail_number)
                            + "%s", s)));
                } else {
                    s = bean.getBankAccountNo();
                    tv_bank_number.setText(String.format(String.format(mContext.getResources().getString(R.string.tail_number)
                            + "%s", s)));
                }

            } else {
                // With no account number only the tail_number label is shown.
                tv_bank_number.setText(String.format(mContext.getResources().getString(R.string.tail_number)));
            }


            ImageLoaderImpl.getInstance().displayNoCrop(bean.getLogo_pic(), iv_bank_head);

            // The divider is hidden only on the last row; a row rebound at an earlier position
            // gets it back.
            if (getAdapterPosition() == list.size() - 1) view_line.setVisibility(View.GONE);
            else view_line.setVisibility(View.VISIBLE);
        }
    }

    private class ViewHolder extends VH implements View.OnClickListener {

        TextView tv_name = $(R.id.tv_name);
        View view_line = $(R.id.view_line);

        ImageView iv_icon;

        public ViewHolder(View itemView) {
            super(itemView);
            // Only type 0 looks up the icon view; for other types iv_icon stays null.
            if (type == 0) iv_icon = $(R.id.iv_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null)
                onItemClickListener.onItemClick((SXTBankSelRespnose) itemView.getTag());
        }

        @Override
        public void bindData(Object data) {
            itemView.setTag(data);
            SXTBankSelRespnose bean = (SXTBankSelRespnose) data;

            // Currency rows show name and id with full-width brackets, as "name（id）".
            if (type == 1) {

                tv_name.setText(String.format("%s（%s）", bean.getValue(), bean.getId()));

            } else {

                tv_name.setText(bean.getValue());
                ImageLoaderImpl.getInstance().displayNoCrop(bean.getLogo_pic(), iv_icon);
            }

            if (getAdapterPosition() == list.size() - 1) view_line.setVisibility(View.GONE);
            else view_line.setVisibility(View.VISIBLE);
        }
    }


    private class CompanyViewHolder extends VH implements View.OnClickListener {

        TextView tv_name = $(R.id.tv_name);
        View view_line = $(R.id.view_line);

        ImageView iv_icon;

        public CompanyViewHolder(View itemView) {
            super(itemView);
            if (type == 0) iv_icon = $(R.id.iv_icon);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null)
                onItemClickListener.onItemClick((SXTCompanyResponse) itemView.getTag());
        }

        @Override
        public void bindData(Object data) {
            itemView.setTag(data);
            SXTCompanyResponse bean = (SXTCompanyResponse) data;

            tv_name.setText(bean.getTrade_name());

            if (getAdapterPosition() == list.size() - 1) view_line.setVisibility(View.GONE);
            else view_line.setVisibility(View.VISIBLE);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * One overload per bean class; an implementer provides all three and receives only the one
     * that matches the adapter's type.
     */
    public interface OnItemClickListener {
        void onItemClick(SXTBankSelRespnose bean);

        void onItemClick(SXTCompanyResponse bean);

        void onItemClick(SXTBankSelCardResponse bean);
    }
}
