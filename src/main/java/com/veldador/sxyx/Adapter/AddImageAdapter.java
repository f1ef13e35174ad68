/*
 * Shows a capped number of image sources, either http URLs or local file paths, in a list. While
 * editing and below the cap, an extra add tile follows them. The public images list is the shared
 * state: setData and addData fill it, and the delete button in each image row removes entries from
 * it. getItemCount and getItemViewType both derive the rows from its size, the cap and the edit
 * flag. Clicks go out through EventListener: the add tile reports how many slots remain, and an
 * image asks for a preview at its position.
 */
package com.veldador.sxyx.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddImageAdapter extends RecyclerView.Adapter<VH> {

    /**
     * View type for the trailing add tile; image rows use type_image.
     */
    private final int type_add = 0;
    private final int type_image = 1;

    private boolean isEdit = true;
    /**
     * Upper bound on rows that show images; entries beyond it stay in images but are not
     * displayed.
     */
    private int max_count = 9;

    public AddImageAdapter(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public AddImageAdapter() {
        this(true);
    }


    /**
     * onSelect receives the number of free slots, and onPreview receives the live images list with
     * the tapped position.
     */
    public interface EventListener
    {
        void onSelect(int selectCount);
        void onPreview(ArrayList<String> imageSource, int position);
    }

    /**
     * Public, so callers can read or change it directly; changes made that way need a notify call
     * before the list redraws.
     */
    public ArrayList<String> images = new ArrayList<>();
    private EventListener mEventListener;

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    public void setMaxCount(int max_count) {
        this.max_count = max_count;
    }

    public void setData(List<String> data) {
        images.clear();
        images.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends without checking the cap, so entries past max_count are kept but not shown.
     */
    public void addData(List<String> data) {
        images.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(String image) {
        images.add(image);
        notifyDataSetChanged();
    }

    public void edit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == type_add)
        {
            return new AddViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_image, parent, false));
        }
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Only image rows bind data; the add tile keeps its static layout.
        try {
            if (holder instanceof ImageViewHolder)
                holder.bindData(images.get(position));
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        // Editing with 3 images and a cap of 9 gives 4 rows, the last being the add tile; with 9
        // or more images it gives 9 rows and no tile. Outside edit mode, 3 images give 3 rows and
        // 12 give 9.
        if (isEdit)
            return images == null ? 1 : images.size() < max_count ?  images.size() + 1 : max_count;
        else
            return images == null ? 0 : images.size() < max_count ?  images.size() : max_count;
    }

    @Override
    public int getItemViewType(int position) {
        if (!isEdit)
            return type_image;

        // The add tile is the last row only while images are below the cap; at the cap every row
        // is an image.
        if (images == null || (images.size() < max_count && position == getItemCount() - 1))
            return type_add;
        return type_image;
    }

    private class ImageViewHolder extends VH {

        ImageView iv_image = (ImageView) $(R.id.iv_image);
        ImageView iv_delete;

        ImageViewHolder(View itemView) {
            super(itemView);
            iv_delete = (ImageView) $(R.id.iv_delete);
            iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) while the holder
                    // has no bound position, and the removal is skipped in that case.
                    int p = getAdapterPosition();
                    if (p != -1) {
                        images.remove(p);
                        notifyItemRemoved(p);
                    }
                }
            });
            iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEventListener != null) {
                        // Hands over the adapter's own list, so the receiver sees later removals
                        // and additions.
                        mEventListener.onPreview(images, getAdapterPosition());
                    }
                }
            });
        }

        @Override
        public void bindData(Object object) {

            // The delete icon is shown only in edit mode.
            iv_delete.setVisibility(isEdit ? View.VISIBLE : View.GONE);

            String image = (String) object;
            // Keeps the source string on the view under image_key.
            iv_image.setTag(R.id.image_key, image);

            if (image != null && image.length() > 0) {
                // Sources starting with "http" load as URLs and anything else as a file path; null
                // or empty sources load nothing.
                if (image.startsWith("http"))
                {
                    ImageLoaderImpl.getInstance().display(image, iv_image);
                }
                else
                {
                    ImageLoaderImpl.getInstance().display(new File(image), iv_image);
                }
            }
        }
    }

    private class AddViewHolder extends VH {

        AddViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEdit && mEventListener != null)
                        mEventListener.onSelect(max_count - (images == null ? 0 : images.size()));
                }
            });
        }

        @Override
        public void bindData(Object object) {
        }
    }
}
