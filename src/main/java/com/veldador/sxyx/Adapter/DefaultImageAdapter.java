/*
 * Shows a list of ImageSelectAdapter.ImageInfo entries, each as an image with a choose toggle.
 * setData replaces the list and redraws it, while addData appends and notifies only the inserted
 * range. Tapping the toggle flips the entry's isChose flag and swaps its icon in place. Tapping
 * elsewhere on the row calls the listener's onPreview with that row's position. Each image's
 * stored rotation is applied to its view, and the rotate label is hidden from creation.
 */
package com.veldador.sxyx.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DefaultImageAdapter extends RecyclerView.Adapter<VH> {

    /**
     * The reference is final but the contents change, and the ImageInfo objects are shared with
     * callers, so isChose changes made here show on the caller's entries.
     */
    public final List<ImageSelectAdapter.ImageInfo> images = new ArrayList<>();
    private ImageSelectAdapter.EventListener mEventListener;


    public void setEventListener(ImageSelectAdapter.EventListener eventListener) {
        mEventListener = eventListener;
    }

    public void setData(List<ImageSelectAdapter.ImageInfo> data) {
        images.clear();
        images.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(List<ImageSelectAdapter.ImageInfo> data) {
        // The start index is read before adding; with 4 images and 3 new ones, positions 4 to 6
        // are reported as inserted.
        int nStart = getItemCount();
        images.addAll(data);
        notifyItemRangeInserted(nStart, data.size());
    }

    public void addData(String image) {
        int position = getItemCount();
        // A single added source starts with a rotation of 0.0f, so it shows unrotated.
        images.add(new ImageSelectAdapter.ImageInfo(image, 0.0f));
        notifyItemInserted(position);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_publish_image, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (holder instanceof ImageViewHolder)
            holder.bindData(images.get(position));
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    private class ImageViewHolder extends VH implements View.OnClickListener {

        ImageView iv_image = (ImageView) $(R.id.iv_image);

        TextView tvRotate;
        ImageView ivDel;

        ImageSelectAdapter.ImageInfo info;

        ImageViewHolder(View itemView) {
            super(itemView);

            // Hidden at creation, so the rotate label never appears in this adapter's rows.
            tvRotate = (TextView) $(R.id.tv_rotate);
            tvRotate.setVisibility(View.GONE);
            ivDel = (ImageView) $(R.id.iv_delete);
            ivDel.setOnClickListener(this);
            ivDel.setImageResource(R.mipmap.unchose);

            itemView.setOnClickListener(this);
        }

        @SuppressWarnings("all")
        @Override
        public void bindData(Object object) {
            info = (ImageSelectAdapter.ImageInfo) object;
            iv_image.setRotation(info.rotation);
            // The icon follows the entry's flag on each bind, so recycled rows show the right
            // state.
            ivDel.setImageResource(info.isChose ? R.mipmap.choose_select : R.mipmap.unchose);

            if (info.hiddenRotate) {
                tvRotate.setVisibility(View.GONE);
            }

            String image = info.image;
            if (image != null && image.length() > 0) {
                // Sources starting with "http" load as URLs and others as file paths; null or
                // empty sources load nothing.
                if (info.image.startsWith("http"))
                {
                    ImageLoaderImpl.getInstance().display(info.image, iv_image);
                }
                else
                {
                    ImageLoaderImpl.getInstance().display(new File(info.image), iv_image);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The position may be -1 (RecyclerView.NO_POSITION) when the row has no bound
            // position, and onPreview receives it unchanged.
            int p = getAdapterPosition();
            int i = v.getId();
            if (i == R.id.iv_delete) {
                // The icon is swapped directly and the flag flipped without a notify call, so the
                // row is not rebound.
                if (info.isChose) {
                    ivDel.setImageResource(R.mipmap.unchose);
                } else {
                    ivDel.setImageResource(R.mipmap.choose_select);
                }
                info.isChose = !info.isChose;

            } else  {
                if (mEventListener != null)
                    mEventListener.onPreview(p);
            }
        }
    }
}
