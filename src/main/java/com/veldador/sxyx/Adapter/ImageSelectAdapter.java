/*
 * Manages a grid of picked images with an extra add cell at the end while fewer than max_count
 * images are held. The public images list is shared state: the setData and addData variants fill
 * it, while the holders delete entries from it and write rotation angles into it. The listener
 * receives onSelect with the number of free slots when the add cell is clicked, and onPreview with
 * a position when an image is clicked. Unlike the variants ending in 1, setData trims its input to
 * max_count and addData shows a toast while fewer than three images are held.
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
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageSelectAdapter extends RecyclerView.Adapter<VH> {
    private final int type_add = 0;
    private final int type_image = 1;

    private EventListener mEventListener;
    public void setEventListener(EventListener eventListener){
        mEventListener = eventListener;
    }

    /**
     * Rotation steps cycled by each holder's rotate button; the fourth press reaches 360, a full
     * turn back to upright.
     */
    private final float[] degree = new float[]{90f,180f,270f,360f};
    // 最多显示9张
    private int max_count = 9;
    /**
     * Read afresh by getItemCount, getItemViewType and setData on each call; images already held
     * are not trimmed when it is lowered.
     */
    public void setMaxCount(int maxCount){
        max_count = maxCount;
    }

    public final List<ImageInfo> images = new ArrayList<>();
    public void setData(List<ImageInfo> data){
        images.clear();
        List<ImageInfo> list;
        if(data.size() > max_count){
            // For example, 12 inputs with max_count 9 keep the first 9, so no add cell is shown.
            list = data.subList(0,max_count);
        }else{
            list = data;
        }
        images.addAll(list);

        notifyDataSetChanged();
    }
    public void setData1(List<ImageInfo> data){
        images.clear();
         images.addAll(data);

        notifyDataSetChanged();
    }
    public void addData(List<ImageInfo> data){
        int start = images.size();
        images.addAll(data);
        // Below the cap the add cell is still last, so the new range is inserted before it. At the
        // cap the add cell vanishes and the row count stops following images.size(), so a full
        // refresh is used. For example, 7 images plus 2 with max 9 gives 9 and takes the refresh
        // path.
        if(images.size()<max_count)
            notifyItemRangeInserted(start,data.size());
        else
            notifyDataSetChanged();
        // Only warns while fewer than three images are held; adding still succeeds.
        if(images.size()<3)
            ToastUtil.showToast("图片需大于三张");
    }
    public void addData1(List<ImageInfo> data){
        int start = images.size();
        // No trimming here: images can grow past max_count, and then only the first max_count are
        // shown.
        images.addAll(data);
        if(images.size()<max_count)
            notifyItemRangeInserted(start,data.size());
        else
            notifyDataSetChanged();
    }
    public void addData(String data){
        images.add(new ImageInfo(data,0));
        if(images.size()<max_count)
            notifyItemInserted(images.size()-1);
        else
            notifyDataSetChanged();
        if(images.size()<3)
            ToastUtil.showToast("图片需大于三张");
    }
    public void addData1(String data){
        images.add(new ImageInfo(data,0));
        if(images.size()<max_count)
            notifyItemInserted(images.size()-1);
        else
            notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == type_add)
            return new AddViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_publish_add,parent,false));
        else
            return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_publish_image,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (holder instanceof ImageViewHolder) {
            holder.bindData(images.get(position));
        }
        // add类型不需要绑定数据
    }

    @Override
    public int getItemCount() {
        // Adds one add cell while below max_count, otherwise shows exactly max_count image cells;
        // for example, 4 images give 5 rows, and 9 or more give 9.
        return images!=null?(images.size()<max_count?images.size()+1:max_count):1;
    }

    @Override
    public int getItemViewType(int position) {
        // When full there is no add cell, so every position is an image; otherwise only the last
        // position is the add cell.
        if(images!=null && images.size()>=max_count)
            return type_image;
        else if(position == getItemCount()-1)
            return type_add;
        else
            return type_image;
    }

    private class AddViewHolder extends VH {
        AddViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEventListener != null) {
                        // Passes how many more images may be picked, for example 9 - 4 = 5.
                        mEventListener.onSelect(max_count - (images==null ? 0 : images.size()));
                    }
                }
            });
        }

        @Override
        public void bindData(Object info) {

        }
    }
    private class ImageViewHolder extends VH implements View.OnClickListener{

        ImageView iv_image;
        TextView tvRotate;
        /**
         * Counts rotate presses for the image now bound; bindData resets it so a recycled holder
         * starts again from 90.
         */
        private int index = 0;
        ImageViewHolder(View itemView) {
            super(itemView);
            iv_image = (ImageView) $(R.id.iv_image);
            tvRotate=(TextView) $(R.id.tv_rotate);
            tvRotate.setOnClickListener(this);
            $(R.id.iv_delete).setOnClickListener(this);
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // -1 is RecyclerView.NO_POSITION, returned while the holder is being removed or not
            // yet laid out.
            if(position==-1)
                return;
            switch (v.getId()){
                case R.id.iv_delete:
                    // full is taken before removal. At max_count the add cell was hidden, so after
                    // one image is removed it reappears as the new last row and is announced as an
                    // insert.
                    boolean full = images.size()>=max_count;
                    images.remove(position);
                    notifyItemRemoved(position);
                    if(full)
                        notifyItemInserted(getItemCount()-1);
                    break;
                case R.id.tv_rotate:
                    float rotation = degree[index++ % degree.length];
                    // The angle is stored on the ImageInfo so it survives rebinding, and it is
                    // also applied to the view at once.
                    images.get(position).rotation = rotation;
                    iv_image.setRotation(rotation);
                    break;
                default:
                    if (mEventListener != null) {
                        mEventListener.onPreview(position);
                    }
                    break;
            }
        }

        @Override
        public void bindData(Object data) {
            ImageInfo info = (ImageInfo) data;
            index = 0;
            iv_image.setRotation(info.rotation);
            if (info.hiddenRotate) {
                tvRotate.setVisibility(View.GONE);
            }
            if (info.image != null && info.image.length() > 0) {
                // Values starting with http load as URLs and anything else as a local file path; a
                // null or empty image loads nothing.
                if (info.image.startsWith("http")) {
                    ImageLoaderImpl.getInstance().display(info.image, iv_image);
                } else {
                    ImageLoaderImpl.getInstance().display(new File(info.image), iv_image);
                }
            }
        }
    }
    /**
     * One picked image: image is a URL or local path, rotation is the angle in degrees shown in
     * the grid, and hiddenRotate hides the rotate button.
     */
    public static class ImageInfo{
        public String image;
        public String id;
        //图片旋转角度
        public float rotation;
        public boolean hiddenRotate;
        public boolean is_url;

        public boolean isChose;
        public ImageInfo(String image, float rotation) {
            this.image = image;
            this.rotation = rotation;
        }

        public ImageInfo(String image, boolean hiddenRotate) {
            this.image = image;
            this.hiddenRotate = hiddenRotate;
        }

        public ImageInfo(String id, String image, float rotation,boolean is_url) {
            this.id = id;
            this.image = image;
            this.rotation = rotation;
            this.is_url = is_url;

        }
    }
    /**
     * Host callbacks: onSelect gets the number of free slots, and onPreview gets the adapter
     * position of the clicked image.
     */
    public interface EventListener {
        void onSelect(int maxCount);
        void onPreview(int position);
    }
}
