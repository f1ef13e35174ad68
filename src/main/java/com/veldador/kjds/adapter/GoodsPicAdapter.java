/*
 * Shows the photo URLs of one MyEvaluteBean review in a list, one image per cell, and reports taps
 * by position through ImageClickListener. setData swaps the review and refreshes the whole list.
 */
package com.veldador.kjds.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldador.sxyx.base.VH;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.baselibrary.widget.RoundedImageView;
import com.veldador.kjds.R;
import com.veldador.kjds.bean.MyEvaluteBean;

public class GoodsPicAdapter extends RecyclerView.Adapter<VH> {
    private MyEvaluteBean.DataBean bean;
    private Context context;
    public ImageClickListener listener;

    public void setData(MyEvaluteBean.DataBean data){
        this.bean = data;
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is captured when a holder is created and used later by bindData to load
        // images.
        context = parent.getContext();
        return new picHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_pic,parent,false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (holder instanceof picHolder){
            // bean is non-null here, because getItemCount reports zero rows while it is null.
            holder.bindData(bean.getPhotos().get(position));
        }
    }
    public void setOnImageViewClickListener(ImageClickListener listener){
        this.listener = listener;
    }



    public interface ImageClickListener{
        void click(int position);
    }
    @Override
    public int getItemCount() {
        if (bean==null)
            return 0;
        // A null photo list gives zero cells.
        return bean.getPhotos()!=null?bean.getPhotos().size():0;
    }


    private class picHolder extends VH implements View.OnClickListener {
        private RoundedImageView iv_icon;
        public picHolder(View itemView) {
            super(itemView);
            iv_icon = (RoundedImageView) itemView.findViewById(R.id.iv_icon);
            iv_icon.setOnClickListener(this);
        }

        @Override
        public void bindData(Object obj) {
            String imageUrl = (String) obj;
            // Every URL, including an empty one, goes to the image loader, and the click listener
            // set in the constructor stays on every cell.
            ImageLoaderImpl.getInstance().display(context,imageUrl,iv_icon);
        }

        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.iv_icon) {
                // setOnImageViewClickListener must be called before the first tap.
                listener.click(getAdapterPosition());

            }
        }
    }
}
