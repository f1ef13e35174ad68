/*
 * Shows a list of images in rounded views and opens a preview dialog when one is tapped. The list
 * and the FragmentManager that hosts the dialog come in through the constructor, and setData can
 * replace the list later. Each holder loads its string through the shared image loader, and a tap
 * passes the whole list with the tapped position to the preview.
 */
package com.veldador.sxt.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.baselibrary.widget.RoundedImageView;
import com.veldador.sxt.R;
import com.veldador.sxyx.base.VH;
import com.veldador.sxyx.fragment.ImagePreviewFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆角矩形
 */
public class RundImageAdapter extends RecyclerView.Adapter<VH> {

    /**
     * Raw list. Each element must be a String because bindData casts it, and onClick casts the
     * whole list to ArrayList<String>.
     */
    private List list;
    private Context context;
    private FragmentManager fragmentManager;

    public void setData(List list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public RundImageAdapter(List list, FragmentManager fragmentManager) {
        this.list = list;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Saved here because the image loader call in bindData needs a context.
        context = viewGroup.getContext();
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sxt_item_rund_image, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VH vh, int i) {
        // A failed cast or load is printed and swallowed, so one bad element does not stop the
        // rest of the list from binding.
        try {
            vh.bindData(list.get(i));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return null == list ? 0 : list.size();
    }

    private class ViewHolder extends VH implements View.OnClickListener {
        RoundedImageView iv_image = $(R.id.iv_image);

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current position at tap time. The preview
            // receives every image, not only the tapped one.
            ImagePreviewFragment.newInstance((ArrayList<String>) list, getAdapterPosition()).show(fragmentManager, "preview");
        }

        @Override
        public void bindData(Object data) {
            itemView.setTag(data);
            String image = (String) data;
            ImageLoaderImpl.getInstance().display(context,image,iv_image);
        }


    }
}
