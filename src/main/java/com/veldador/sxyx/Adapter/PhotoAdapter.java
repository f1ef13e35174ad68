/*
 * Fills a grid with the selected media: each cell shows the cut path if there is one, else the
 * plain path, else a hint text. An entry whose cut path is the "默认" marker shows the hint and no
 * delete button. The type flag shows or hides every delete button, and clicks on a cell or its
 * delete button are passed with the position to the registered listener.
 */
package com.veldador.sxyx.Adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.veldador.sxyx.R;

import java.util.List;

public class PhotoAdapter extends BaseAdapter {
    /**
     * addSelect appends into this same list, so it must be a non-null, mutable list.
     */
    List<LocalMedia> select;
    /**
     * One shared field, reassigned on every getView call; it refers only to the holder of the view
     * being bound.
     */
    PhotoHolder mHolder;
    protected OnItemClickListener mItemClickListener;
    /**
     * true shows delete buttons; false hides them for every cell.
     */
    private boolean type = true;

    public PhotoAdapter(List<LocalMedia> select) {
        this.select = select;
    }

    public void addSelect(List<LocalMedia> select) {
        this.select.addAll(select);
        notifyDataSetChanged();

    }

    public void setSelect(List<LocalMedia> select) {
        this.select = select;
        notifyDataSetChanged();
    }

    /**
     * Despite its name this setter stores the flag and refreshes the grid.
     */
    public void gettype(boolean type) {
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return select == null ? 0 : select.size();
    }

    @Override
    public Object getItem(int i) {
        return select.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // A new view gets its holder stored as its tag; a recycled view reuses that holder instead
        // of looking up its children again.
        if (view == null) {
            view = View.inflate(viewGroup.getContext(), R.layout.gv_filter_image, null);
            mHolder = new PhotoHolder(view);
            view.setTag(mHolder);
        } else {
            mHolder = (PhotoHolder) view.getTag();
        }

        // Visibility is set on every bind because a recycled view keeps what its previous item
        // set; the "默认" branch below can still hide the button.
        if (!type){
            mHolder.ll_del.setVisibility(View.GONE);
        }else {
            mHolder.ll_del.setVisibility(View.VISIBLE);
        }
        // Both click listeners are rebuilt on each bind so they carry this cell's position; a
        // listener must be registered before the first click.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemClickListener.onItemClick(position, view);

            }
        });

        mHolder.ll_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemClickListener.onDelete(position, view);
            }
        });
        // The cut path is checked before the plain path, so a cropped image wins over the
        // original.
        String path_ios = select.get(position).getCutPath();

        String path = select.get(position).getPath();

        // With neither path there is nothing to load: the old image is cleared and the hint text
        // shown.
        if (TextUtils.isEmpty(path_ios) && TextUtils.isEmpty(path)) {

            Glide.with(viewGroup.getContext()).clear(mHolder.fiv);
            mHolder.text_ts.setVisibility(View.VISIBLE);

        } else if (!TextUtils.isEmpty(path_ios)) {
            // "默认" marks the placeholder entry, which cannot be deleted
            if (path_ios.equals("默认")) {
                mHolder.ll_del.setVisibility(View.GONE);
                Glide.with(viewGroup.getContext()).clear(mHolder.fiv);
                mHolder.text_ts.setVisibility(View.VISIBLE);
            } else {
                Glide.with(viewGroup.getContext()).load(path_ios).into(mHolder.fiv);
                mHolder.text_ts.setVisibility(View.GONE);
            }

        } else if (!TextUtils.isEmpty(path)) {
            mHolder.text_ts.setVisibility(View.GONE);
            Glide.with(viewGroup.getContext()).load(path).into(mHolder.fiv);
        }

        return view;
    }

    public interface OnItemClickListener {

        void onItemClick(int postion, View view);

        void onDelete(int position, View view);

    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    /**
     * A RecyclerView.ViewHolder used here only as a cache of the cell's child views.
     */
    class PhotoHolder extends RecyclerView.ViewHolder {
        ImageView fiv;
        LinearLayout ll_del;
        TextView text_ts;

        public PhotoHolder(@NonNull View itemView) {
            super(itemView);
            fiv = itemView.findViewById(R.id.fiv);
            ll_del = itemView.findViewById(R.id.ll_del);
            text_ts = itemView.findViewById(R.id.text_ts);
        }
    }
}
