/*
 * Shows a list of address records as RecyclerView rows. setData replaces the list and redraws
 * every row. Each row stores its bound AddressBean as the item view's tag, and the click handler
 * reads the record back from that tag rather than from the adapter position. Tapping the edit
 * label opens AddAddressAct for that record. Tapping anywhere else on the row passes the record to
 * the registered listener, if one is set. Repeat taps that UIHelper.isFastDoubleClick flags are
 * dropped.
 */
package com.veldador.sxyx.Activity.JFen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Bean.AddressBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.UIHelper;

import java.util.List;

public class AddressManageAdapter extends RecyclerView.Adapter<VH> {

    private Context context;
    /**
     * Raw list that stays null until setData is called; getItemCount treats null as empty.
     * Elements must be AddressBean, because bindData casts them.
     */
    private List list;
    private OnItemClickListener onItemClickListener;

    public AddressManageAdapter(Context context) {
        this.context = context;
    }

    public void setData(List list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_address_manage, parent , false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Any exception while binding, such as a ClassCastException from an element that is not an
        // AddressBean, is only printed, and the row keeps whatever it showed before.
        try {
            holder.bindData(list.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    private class ViewHolder extends VH implements View.OnClickListener{

        TextView tv_edit ;
        TextView tv_default;
        TextView tv_name;
        TextView tv_tel;
        TextView tv_address;

        ViewHolder(View view) {
            super(view);
            tv_default = $(R.id.tv_default);
            tv_name = $(R.id.tv_name);
            tv_tel = $(R.id.tv_tel);
            tv_address = $(R.id.tv_address);
            tv_edit = $(R.id.tv_edit);
            tv_edit.setOnClickListener(this);
            // The edit label and the whole row share one onClick, which tells them apart by view
            // id.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if(UIHelper.isFastDoubleClick()){
                return;
            }
            switch (view.getId()){
                case R.id.tv_edit:
                    AddAddressAct.start(itemView.getContext() , (AddressBean) itemView.getTag());
                    break;
                // Any id other than tv_edit, in practice the row itself, goes to the listener;
                // with no listener set, the tap is ignored.
                default:
                    if(onItemClickListener != null){
                        onItemClickListener.onItemClick((AddressBean) itemView.getTag());
                    }
                    break;
            }
        }

        @Override
        public void bindData(Object d) {
            // The tag is set first so that both click paths can recover this exact record.
            itemView.setTag(d);
            AddressBean data = (AddressBean) d;
            // An isdefault value of exactly 1 shows the badge and any other value hides it, which
            // also clears a badge left on a recycled row.
            if(data.getIsdefault() == 1) {
                tv_default.setVisibility(View.VISIBLE);
            }else{
                tv_default.setVisibility(View.GONE);
            }
            tv_name.setText(data.getConsignee());
            tv_tel.setText(data.getPhone());
            // The four parts are joined with no separator, for example "A", "B", "C" and "12 Road"
            // give "ABC12 Road".
            String address = String.format("%s%s%s%s", data.getProvince_name(), data.getCity_name(), data.getTown_name(), data.getAddress());
            tv_address.setText(address);
        }
    }

    public interface OnItemClickListener {

        void onItemClick(AddressBean data);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.onItemClickListener = l;
    }
}
