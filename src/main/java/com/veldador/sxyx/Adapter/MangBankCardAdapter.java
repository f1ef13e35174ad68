/*
 * Lists bank cards, showing each card's last four digits and an unbind action. setData swaps in
 * the caller's list, every row is a MangeViewHolder, and tapping unbind reports that card's id
 * through the onItemClick listener set by the owner.
 */
package com.veldador.sxyx.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Bean.BankCardListInfo;
import com.veldador.sxyx.R;

import java.util.ArrayList;
import java.util.List;

public class MangBankCardAdapter extends RecyclerView.Adapter<VH> {

    /**
     * setData replaces this reference with the caller's list instead of copying it.
     */
    private List<BankCardListInfo.DataBean> dataBeans = new ArrayList<>();

    private onItemClick click;
    public void setOnItemClick(onItemClick onItemClick){
        this.click=onItemClick;
    }

    public void setData(List<BankCardListInfo.DataBean>dataBeans){
        this.dataBeans=dataBeans;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MangeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mangebankcard, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (holder instanceof MangeViewHolder) {

            holder.bindData(dataBeans.get(position));

        }
    }

    @Override
    public int getItemCount() {
        return dataBeans.size();
    }

    class MangeViewHolder extends VH {

        private TextView tv_card_number;
        private TextView tv_unbind;
        private BankCardListInfo.DataBean dataBean;

        public MangeViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_card_number = itemView.findViewById(R.id.tv_card_number);
            tv_unbind=itemView.findViewById(R.id.tv_unbind);

        }

        @Override
        public void bindData(Object object) {

            dataBean = (BankCardListInfo.DataBean) object;

            if (dataBean.getCardnumber() != null) {
                // Shows the last four characters: for the 9-character number 123456789, begin is 5
                // and end is 9, giving 6789. Shorter or null numbers get empty text so a recycled
                // row is cleared.
                if (dataBean.getCardnumber().length() >= 4) {

                    int begin = dataBean.getCardnumber().length() - 4;
                    int end = dataBean.getCardnumber().length();
                    String substring = dataBean.getCardnumber().substring(begin, end);

                    tv_card_number.setText("("+itemView.getContext().getString(R.string.tail_number)+ substring+")");
                } else if (dataBean.getCardnumber().length() < 4) {
                    tv_card_number.setText("");
                }
            }else {
                tv_card_number.setText("");
            }

            // The listener reads dataBean at tap time, which is the bean from this holder's latest
            // bind.
            tv_unbind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    click.onClick(dataBean.getId());
                }
            });

        }
    }

    /**
     * Receives the id of the card whose unbind label was tapped.
     */
    public interface onItemClick {
        void onClick(int id);
    }
}
