/*
 * Extends a RecyclerView adapter with a load-more footer row and an optional spacer row that marks
 * the top of the list. Subclasses create their own rows in onCreateViewHolderImpl and may handle
 * partial rebinds in onBindViewHolderImpl. Attach and detach callbacks record whether the footer
 * and the spacer are on screen. When scrolling stops with the footer visible and no load running,
 * the listener fires, and the subclass must then call notifyLoadMoreCompleted to clear the loading
 * flag. The single footer view is inflated when the adapter is attached to a RecyclerView, so
 * footer holders and the notify methods need that attach first.
 */
package com.veldador.sxyx.Adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.R;

import java.util.List;

public abstract class TempletAdapter extends RecyclerView.Adapter<VH> {

    /**
     * Reserved view types; subclass view types must use other values.
     */
    protected static final int TYPE_SPACE = 660;
    protected static final int TYPE_FOOTER = 666;
    /**
     * Payload values sent only to the footer row to switch its text and spinner.
     */
    private static final int PAYLOAD_SHOW = -100;
    private static final int PAYLOAD_HIDE = -200;

    /**
     * One footer view shared by every FooterViewHolder; it is null until onAttachedToRecyclerView
     * runs.
     */
    protected View mFooterView;
    /**
     * isLoading blocks repeat load requests. isFooterShowing and isTop mirror whether the footer
     * row and the spacer row are attached.
     */
    private boolean isLoading,isFooterShowing,isTop;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Vertical change of the last finger move in pixels, negative when the finger moves up;
     * written by the touch listener.
     */
    private float deltaY;
    protected int footer_default= R.layout.footer;


    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener l) {
        mOnLoadMoreListener = l;
    }

    public boolean isTop() {
        return isTop;
    }

    /**
     * Rebinds the last row with PAYLOAD_HIDE, which shows the loading text with the spinner, and
     * hides the footer view.
     */
    public void notifyLoadMoreCompleted() {
        isLoading = false;
        notifyItemChanged(getItemCount() - 1, PAYLOAD_HIDE);
        mFooterView.setVisibility(View.GONE);
    }


    /**
     * With canLoadMore true, the last row gets PAYLOAD_SHOW, which shows the load_all text and
     * hides the spinner, and the footer stays visible. With false it acts like the no-argument
     * version.
     */
    public void notifyLoadMoreCompleted(boolean canLoadMore) {
        isLoading = false;
        notifyItemChanged(getItemCount() - 1, canLoadMore ? PAYLOAD_SHOW : PAYLOAD_HIDE);
        mFooterView.setVisibility(canLoadMore?View.VISIBLE:View.GONE);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull VH holder) {
        if (holder instanceof FooterViewHolder) {
            isFooterShowing = true;
        }else if(holder instanceof SpaceViewHolder){
            isTop = true;
        }
        // In a staggered grid the footer spans every column.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            if (holder instanceof FooterViewHolder) {
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull VH holder) {
        if (holder instanceof FooterViewHolder) {
            isFooterShowing = false;
        }else if(holder instanceof SpaceViewHolder){
            isTop = false;
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Inflated with the RecyclerView as parent only to get layout params; it is not added to
        // it here.
        mFooterView = LayoutInflater.from(recyclerView.getContext()).inflate(footer_default, recyclerView, false);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // In a grid, the last position (the footer) and any position for which isFullSpan
            // returns true take the whole row. Example: with 3 spans and 10 items, position 9 gets
            // 3 spans and the others get 1.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isFullSpan(position) || position == getItemCount() - 1 ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Loads only when the list is idle, the footer is attached and no load is running.
                // If the spacer row is also on screen, the last finger move must also have gone up
                // by more than 5 pixels.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isFooterShowing && !isLoading) {
                        if(!isTop || deltaY < -5){
                            isLoading = true;
                            mFooterView.setVisibility(View.VISIBLE);
                            if (mOnLoadMoreListener != null) {
                                mOnLoadMoreListener.onLoadMore();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            private float moveY,downY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Updates deltaY only while the footer is attached. downY moves along with each
                // move event, so deltaY is the change since the previous event, not since the
                // touch began. Returning false leaves scrolling to the RecyclerView.
                if (isFooterShowing) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downY = event.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            moveY = event.getY();
                            deltaY = moveY - downY;
                            downY = moveY;
                            break;
                    }
                }
                return false;
            }
        });
    }


    /**
     * Hook for subclasses; by default no row except the last takes the full grid width.
     */
    protected boolean isFullSpan(int position) {
        return false;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        if (viewType == TYPE_SPACE) return new SpaceViewHolder(new Space(parent.getContext()));
        // Every footer holder wraps the same mFooterView.
        if (viewType == TYPE_FOOTER) return new FooterViewHolder(mFooterView);
        return onCreateViewHolderImpl(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        // With no payloads this falls back to a full bind, which calls the two-argument
        // onBindViewHolder.
        if (payloads == null || payloads.size() == 0) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            if (holder instanceof FooterViewHolder) {
                // The first payload is read as an int; this class only sends PAYLOAD_SHOW or
                // PAYLOAD_HIDE to the footer.
                int payload = (int) payloads.get(0);
                ((FooterViewHolder) holder).tv_footer.setText(payload == PAYLOAD_HIDE ? R.string.loading : R.string.load_all);
                ((FooterViewHolder) holder).progressBar.setVisibility(payload == PAYLOAD_HIDE ? View.VISIBLE : View.GONE);
            } else {
                onBindViewHolderImpl(holder, position, payloads);
            }
        }
    }


    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        try {
            // Passes the position index, not a data object, to bindData. Exceptions are only
            // logged.
            holder.bindData(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract VH onCreateViewHolderImpl(ViewGroup parent, int viewType);

    /**
     * By default, partial rebinds of non-footer rows do nothing.
     */
    protected void onBindViewHolderImpl(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
    }

    protected static class FooterViewHolder extends VH {
        TextView tv_footer;
        ProgressBar progressBar;
         FooterViewHolder(View view) {
            super(view);
            // The footer layout must contain views with these two ids.
            tv_footer = view.findViewById(R.id.tv_footer);
            progressBar = view.findViewById(R.id.progressBar);
        }

        @Override
        public void bindData(Object obj) {

        }
    }

    /**
     * Wraps an empty Space view; attaching it sets isTop and detaching it clears isTop.
     */
    private static class SpaceViewHolder extends VH {

        SpaceViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(Object obj) {

        }
    }
}
