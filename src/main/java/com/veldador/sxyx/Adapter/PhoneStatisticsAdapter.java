/*
 * Shows a ranked list of statistics rows, each displaying either a model or a region name with its
 * count. The first three positions get a medal image, later positions show their rank number, and
 * an arrow image shows the compare value. Data is set as an untyped list and each element is cast
 * to PhoneStatisticsResponse when bound.
 */
package com.veldador.sxyx.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.Bean.PhoneStatisticsResponse;
import com.veldador.sxyx.R;

import java.util.List;

public class PhoneStatisticsAdapter extends RecyclerView.Adapter<VH> {


    /**
     * Raw list; each element must be a PhoneStatisticsResponse or bindData's cast fails.
     */
    private List mList;
    private int type;
    //0 热销手机 1热销地区
    public PhoneStatisticsAdapter(int type) {
        // type is fixed for the adapter's life; 0 shows models, any other value shows regions.
        this.type = type;
    }

    public void setData(List mList){
        this.mList = mList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_phone_statistics,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {

        // Any exception while binding, such as a failed cast, is printed and swallowed, so the row
        // keeps whatever it showed before.
        try {
            holder.bindData(mList.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    private class ViewHolder extends VH {

        private    TextView tv_ranking;
        private TextView tv_model;
        private TextView tv_count;
        private ImageView iv_icon;
        private ImageView iv_lift;

        public ViewHolder(@NonNull View view) {
            super(view);
            tv_ranking = view.findViewById(R.id.tv_ranking);
            tv_model = view.findViewById(R.id.tv_model);
            tv_count = view.findViewById(R.id.tv_count);
            iv_icon = view.findViewById(R.id.iv_icon);
            iv_lift = view.findViewById(R.id.iv_lift);
        }

        @Override
        public void bindData(Object data) {

            itemView.setTag(data);

            PhoneStatisticsResponse lios_model_rank = (PhoneStatisticsResponse)data;
            // Any type other than 0 takes the region branch.
            tv_model.setText(type == 0 ? lios_model_rank.getModel() : lios_model_rank.getRegion());
            tv_count.setText(lios_model_rank.getCount()+"");


            // Positions 0 to 2 show a medal instead of a number; from position 3 on the text is
            // the 1-based rank, e.g. position 3 shows "4".
            switch (getAdapterPosition()) {
                case 0:
                    iv_icon.setVisibility(View.VISIBLE);
                    iv_icon.setImageResource(R.mipmap.gold_medal);
                    break;
                case 1:
                    iv_icon.setVisibility(View.VISIBLE);
                    iv_icon.setImageResource(R.mipmap.silver_medal);
                    break;
                case 2:
                    iv_icon.setVisibility(View.VISIBLE);
                    iv_icon.setImageResource(R.mipmap.bronze_medal);
                    break;
                default:
                    iv_icon.setVisibility(View.GONE);
                    tv_ranking.setText((getAdapterPosition() +1 )+"");
                    break;
            }

            // 0 maps to fair, 1 to up and 2 to down; any other value leaves the image the recycled
            // row had.
            switch (lios_model_rank.getCompare()) {
                case 0:
                    iv_lift.setImageResource(R.mipmap.fair);
                    break;

                case 1:
                    iv_lift.setImageResource(R.mipmap.up);
                    break;
                case 2:
                    iv_lift.setImageResource(R.mipmap.down);
                    break;
            }

        }
    }
}
