/*
 * Lists the chosen FoodBean items, each row showing name, price, a quantity AddWidget and a
 * swipe-to-reveal delete button. The single OnAddClick set through setOnAddClick is handed to
 * every row's AddWidget at bind time and is also called when a row is deleted. The listener must
 * therefore be set before rows bind, or those rows' widgets get null.
 */
package com.veldador.sxyx.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.R;
import com.veldador.sxyx.widget.store.AddWidget;
import com.veldador.sxyx.widget.store.FoodBean;

import java.util.List;

public class SCBottomSotreAdapter extends RecyclerView.Adapter<VH> {
    private List<FoodBean> list;
   private AddWidget.OnAddClick onAddClick;
    /**
     * Keeps the caller's list reference and redraws every row.
     */
    public void setData(List<FoodBean> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sc_item_dialog_bottom,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Binding errors are printed and swallowed, leaving the row's previous content.
        try {
            holder.bindData(list.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list==null?0:list.size();
    }
    public  void setOnAddClick( AddWidget.OnAddClick onAddClick){
        this.onAddClick=onAddClick;
    }

    /**
     * Row holder that stores its FoodBean as the item tag for the delete handler.
     */
    private class ViewHolder extends VH implements View.OnClickListener{
        TextView car_name=(TextView) $(R.id.car_name);
        TextView car_price=(TextView) $(R.id.car_price);
        AddWidget car_addwidget=(AddWidget) $(R.id.car_addwidget);
        TextView btn_delete_item=(TextView) $(R.id.btn_delete_item);
        SwipeMenuLayout swipeMenuLayout=(SwipeMenuLayout) $(R.id.swipeMenuLayout);
        public ViewHolder(View itemView) {
            super(itemView);
            btn_delete_item.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            FoodBean tag = (FoodBean) itemView.getTag();
            // Only the delete button is handled; taps on the row itself reach this switch and fall
            // through.
            switch (v.getId()){
                case R.id.btn_delete_item:
                    // Deleting clears the selected count to zero, closes the swipe menu and
                    // reports the item through onSubClick, so the listener sees it with a count of
                    // 0.
                    tag.setSelectCount(0);
                    swipeMenuLayout.quickClose();
                if(onAddClick!=null){
                    onAddClick.onSubClick(tag);
                }
                    break;
            }
        }

        @Override
        public void bindData(Object item) {
            itemView.setTag(item);
            FoodBean info= (FoodBean) item;
            car_name.setText(info.getName());
            // The price is inserted as-is after a yuan sign, e.g. "12.5" becomes "¥12.5".
            car_price.setText(String.format("¥%s",info.getPrice()));
            // Binds the widget to the current listener and item, so it picks up whatever listener
            // was set most recently.
            car_addwidget.setData(onAddClick,info);
        }
    }
}
