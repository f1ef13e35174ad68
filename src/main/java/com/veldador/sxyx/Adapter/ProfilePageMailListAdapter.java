/*
 * Shows a list of image URLs as square thumbnails built in code, with no layout file. setData
 * copies the given list, so later changes to the caller's list reach the adapter only through
 * another setData call.
 */
package com.veldador.sxyx.Adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile page's row of recent friend circle pictures (first picture of each recent post).
 */
public class ProfilePageMailListAdapter extends RecyclerView.Adapter<ProfilePageMailListAdapter.ImageHolder> {

    private final List<String> mImages = new ArrayList<>();

    public void setData(List<String> images) {
        mImages.clear();
        // A null list leaves the row empty instead of failing.
        if (images != null) {
            mImages.addAll(images);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // 60 dp in pixels: at density 2.0 that is 120 px a side, and the cast drops any fraction.
        int size = (int) (60 * parent.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        // The holder's itemView is always the ImageView made in onCreateViewHolder, so this cast
        // holds.
        ImageLoaderImpl.getInstance().display(mImages.get(position), (ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        return mImages.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        ImageHolder(@NonNull ImageView itemView) {
            super(itemView);
        }
    }
}
