/*
 * Keeps a list of AddMailPhoto entries in which view type 1 rows are picked photos and a view type
 * 0 row is the add tile, placed at the end. setAddMailPhoto supplies that tile, and setData and
 * addData put photos ahead of it. removeAddFlag drops the tile once the entry count would reach
 * nine. After each change the photo count goes to OnImageCountChangeListener and the whole list is
 * redrawn. Every row uses one layout, and a tap on its image passes the entry, the live list and
 * its bound position to OnPhotoItemClickListener.
 */
package com.veldador.sxyx.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lzy.imagepicker.bean.ImageItem;
import com.veldador.sxyx.Bean.AddMailPhoto;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加图片列表适配器
 */
public class AddMailPhotosAdapter extends RecyclerView.Adapter<AddMailPhotosAdapter.ViewHolder> {

    private OnImageCountChangeListener onImageCountChangeListener;

    public void setOnImageCountChangeListener(OnImageCountChangeListener onImageCountChangeListener) {
        this.onImageCountChangeListener = onImageCountChangeListener;
    }

    private List<AddMailPhoto> list = new ArrayList<>();
    /**
     * The add tile entry; setData appends it only if it has been set beforehand.
     */
    private AddMailPhoto defaultAddMailPhoto;

    public void setAddMailPhoto(AddMailPhoto addMailPhoto) {
        this.defaultAddMailPhoto = addMailPhoto;
    }

    /**
     * Builds a new list on each call, holding only the ImageItems of photo rows, so the add tile
     * is never included.
     */
    public List<ImageItem> getImages() {
        List<ImageItem> images = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            AddMailPhoto addMailPhoto = list.get(i);
            // view type 1 is a picked photo
            if (addMailPhoto.getViewType() == 1)
                images.add(addMailPhoto.getImageItem());
        }
        return images;
    }

    public interface OnImageCountChangeListener {
        void onChange(int count);
    }

    public interface OnPhotoItemClickListener {
        void onClick(AddMailPhoto addMailPhoto, List<AddMailPhoto> photos, int position);
    }

    private OnPhotoItemClickListener mOnPhotoItemClickListener;

    public void setOnPhotoItemClickListener(OnPhotoItemClickListener onPhotoItemClickListener) {
        mOnPhotoItemClickListener = onPhotoItemClickListener;
    }

    public void setData(List<AddMailPhoto> data) {
        // Runs after the clear, so the limit test counts the new data alone. The default add
        // entry is appended only while the new data stays below the limit.
        list.clear();
        // With 8 new photos the test is 0 + 8 >= 9, which is false, so the tile is appended and
        // there are 9 rows; with 9 photos the test is true and no tile is added.
        boolean removeFlag = removeAddFlag(data.size());
        list.addAll(data);
        if (!removeFlag && defaultAddMailPhoto != null)
            list.add(defaultAddMailPhoto);

        notifyChangeCount();
        notifyDataSetChanged();
    }

    /**
     * With 3 photos plus the tile the test is 4 + 1 >= 9, false, so the tile stays and the photo
     * goes in just before it. With 7 photos plus the tile it is 8 + 1 >= 9, true, so the tile is
     * removed and the photo is appended, giving 8 photos.
     */
    public void addData(AddMailPhoto data) {
        removeAddFlag(1);
        if (!list.isEmpty() && list.get(list.size() - 1).getViewType() == 0)
            list.add(list.size() - 1, data);
        else
            list.add(data);
        notifyChangeCount();
        notifyDataSetChanged();
    }

    public void addData(List<AddMailPhoto> data) {
        removeAddFlag(data.size());

        // On a non-empty list the batch is inserted ahead of its last entry rather than after it;
        // on an empty list it is simply appended.
        if (this.list.size() > 0) {
            this.list.addAll(this.list.size() - 1, data);
        } else {
            this.list.addAll(data);
        }

        notifyChangeCount();
        notifyDataSetChanged();
    }

    private void notifyChangeCount() {
        // The reported count covers photo rows only, taken from getImages.
        if (onImageCountChangeListener != null)
            onImageCountChangeListener.onChange(getImages().size());
    }

    // Drops the trailing "add" entry once the photo limit is reached
    @SuppressWarnings("all")
    private boolean removeAddFlag(int addSize) {
        // The threshold counts current entries, tile included, plus the incoming ones. It returns
        // true whenever the threshold is met, even if the last entry was not a tile and nothing
        // was removed.
        if (list.size() + addSize >= 9) {
            if (!list.isEmpty() && list.get(list.size() - 1).getViewType() == 0)
                list.remove(list.size() - 1);
            return true;
        }
        return false;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_add_mail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_photo;
        /**
         * Position captured at bind time and passed to the click listener as is.
         */
        private int mPosition;
        private AddMailPhoto mPhoto;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_photo = (ImageView) itemView.findViewById(R.id.iv_photo);
            iv_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnPhotoItemClickListener != null)
                        mOnPhotoItemClickListener.onClick(mPhoto, list, mPosition);
                }
            });
        }

        public void bindData(AddMailPhoto photo, int position) {
            mPhoto = photo;
            mPosition = position;
            try {
                // The add tile shows its drawable resource centered; photos are cropped to fill
                // and loaded from their local path.
                if (photo.getViewType() == 0) {
                    iv_photo.setScaleType(ImageView.ScaleType.CENTER);
                    iv_photo.setImageResource(photo.getAddPhotoDrawable());
                } else {

                    iv_photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageItem imageItem = photo.getImageItem();
                    ImageLoaderImpl.getInstance().display(new File(imageItem.path), iv_photo);
                }
            } catch (Exception ignored) {}
        }
    }
}
