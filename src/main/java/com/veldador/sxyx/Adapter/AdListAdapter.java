package com.veldador.sxyx.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldador.sxyx.R;
import com.veldador.sxyx.Bean.OtherWebResponse;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.widget.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one row per DataBean. The adapter keeps its own list, and setData copies into it.
 */
public class AdListAdapter extends RecyclerView.Adapter<AdListAdapter.AdListHolder> {

    private List<OtherWebResponse.DataBean> list = new ArrayList<>();

    /**
     * The caller's list is copied, so later edits to it show only after another setData call. A
     * null argument throws from addAll.
     */
    public void setData(List<OtherWebResponse.DataBean> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    private onItemClickListener onItemClickListener;

    public void setOnItemClickListener(AdListAdapter.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public AdListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_ad, parent, false);
        return new AdListHolder(view);
    }

    @Override
    public void onBindViewHolder(AdListHolder holder, int position) {
        OtherWebResponse.DataBean dataBean = list.get(position);
        holder.bind(dataBean);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class AdListHolder extends RecyclerView.ViewHolder {

        RoundedImageView riv_photo;
        TextView tv_title;
        TextView tv_content;
        private OtherWebResponse.DataBean dataBean;

        public AdListHolder(View view) {
            super(view);
            riv_photo = (RoundedImageView) view.findViewById(R.id.riv_photo);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do nothing until bind has stored a non-null item and a listener is
                    // set.
                    if (AdListAdapter.this.onItemClickListener != null && dataBean != null) {
                        AdListAdapter.this.onItemClickListener.onClick(dataBean);
                    }
                }
            });
        }

        public void bind(OtherWebResponse.DataBean dataBean) {
            this.dataBean = dataBean;
            if (dataBean != null) {
                // A null or empty URL falls back to the launcher icon, which also replaces any
                // image left from an earlier binding.
                if (TextUtils.isEmpty(dataBean.getPic_url())) {
                    riv_photo.setImageResource(R.mipmap.ic_launcher);
                } else {
                    ImageLoaderImpl.getInstance().displayUserIcon(dataBean.getPic_url(), riv_photo);
                }
                tv_title.setText(dataBean.getTitle());
                tv_content.setText(dataBean.getContent());
            }
        }
    }

    public interface onItemClickListener {
        void onClick(OtherWebResponse.DataBean dataBean);
    }

}
