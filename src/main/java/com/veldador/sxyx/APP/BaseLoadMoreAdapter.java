/*
 * Base RecyclerView adapter that wraps a subclass's item list with an optional leading zero-size
 * Space row, a trailing footer row and a single empty-state row. Subclasses supply the real count,
 * view types, holders and binding through the Impl methods, and they receive positions already
 * shifted past the Space row. Attaching and detaching the Space and footer holders tracks whether
 * the list is at its top or bottom. When scrolling stops with the footer on screen, the adapter
 * flags loading, shows the footer and calls the load-more listener, and the owner ends that state
 * with notifyLoadMoreCompleted.
 */
package com.veldador.sxyx.APP;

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

import com.veldador.sxyx.R;

import java.util.List;

public abstract class BaseLoadMoreAdapter<T extends RecyclerView.ViewHolder>
        extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Payload values for footer rebinds. PAYLOAD_HIDE shows the loading text with a spinner, and
     * PAYLOAD_SHOW shows the all-loaded text without one.
     */
    private static final int PAYLOAD_SHOW = -100;
    private static final int PAYLOAD_HIDE = -200;
    /**
     * Fixed view type ids for the synthetic rows. getItemViewTypeImpl must not return these
     * values, or onCreateViewHolder will build a synthetic holder instead of the subclass's.
     */
    protected static final int TYPE_SPACE = 660;
    protected static final int TYPE_FOOTER = 666;
    protected static final int TYPE_EMPTY = 668;
    protected int footer_default = R.layout.footer;
    protected int empty_default = R.layout.layout_empty_default;
    /**
     * Footer and empty views are inflated once in onAttachedToRecyclerView, and the same View
     * instances are handed to every FooterViewHolder and EmptyViewHolder.
     */
    protected View mFooterView;
    protected View mEmptyView;
    private OnLoadMoreListener mOnLoadMoreListener;
    private OnPositionChangedListener mOnPositionChangedListener;
    private boolean isFooterShowing;
    private boolean isTop;
    private boolean isLoading;
    private boolean mFooterEnabled = true;
    /**
     * Vertical finger movement between the last two move events while the footer is showing. A
     * negative value means the finger moved up.
     */
    private float dY;

    private boolean isHideSpaceView = false;

    public boolean isTop() {
        // An empty list also counts as being at the top.
        return isTop || getItemCountImpl() == 0;
    }

    /**
     * 设置空状态layout
     *
     * @param layout_resource
     */
    public void setEmptyView(int layout_resource) {
        empty_default = layout_resource;
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    public View getFooter() {
        return mFooterView;
    }

    public void setFooterView(int layout_resource) {
        footer_default = layout_resource;
    }

    public void setFooterEnable(boolean enable) {
        mFooterEnabled = enable;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        mOnPositionChangedListener = listener;
    }

    /**
     * Rebinds the last row with PAYLOAD_HIDE and hides the footer view. This needs mFooterView,
     * which is only inflated when the footer is enabled at attach time.
     */
    public void notifyLoadMoreCompleted() {
        isLoading = false;
        notifyItemChanged(getItemCount() - 1, PAYLOAD_HIDE);
        mFooterView.setVisibility(View.GONE);
    }

    /**
     * With isLoadAll true, the footer stays visible with the all-loaded text. Otherwise it is
     * hidden, as in the no-argument version.
     */
    public void notifyLoadMoreCompleted(boolean isLoadAll) {
        isLoading = false;
        notifyItemChanged(getItemCount() - 1, isLoadAll ? PAYLOAD_SHOW : PAYLOAD_HIDE);
        mFooterView.setVisibility(isLoadAll ? View.VISIBLE : View.GONE);
    }

    /**
     * 加载更多
     */
    public void notifyLoadMore() {
        isLoading = true;
        mFooterView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        // Only the footer is made full span in a staggered grid. Grid layouts get the same width
        // through the span lookup set in onAttachedToRecyclerView.
        boolean isFullSpan = holder instanceof FooterViewHolder;
        if (isFullSpan) {
            isFooterShowing = true;
            if (mOnPositionChangedListener != null)
                mOnPositionChangedListener.onBottom(true);
        } else if (holder instanceof SpaceViewHolder) {
            isTop = true;
            if (mOnPositionChangedListener != null) {
                mOnPositionChangedListener.onTop(true);
            }
        }
        final ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams && isFullSpan) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (holder instanceof FooterViewHolder) {
            isFooterShowing = false;
            if (mOnPositionChangedListener != null)
                mOnPositionChangedListener.onBottom(false);
        } else if (holder instanceof SpaceViewHolder) {
            isTop = false;
            if (mOnPositionChangedListener != null) {
                mOnPositionChangedListener.onTop(false);
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Both views are inflated here, so setFooterView, setEmptyView and setFooterEnable must be
        // called before the adapter is attached to take effect.
        if (mFooterEnabled)
            mFooterView = LayoutInflater.from(recyclerView.getContext()).inflate(footer_default, recyclerView, false);
        mEmptyView = LayoutInflater.from(recyclerView.getContext()).inflate(empty_default, recyclerView, false);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Example: with 3 spans, the footer and any row flagged by isFullSpan get 3
                    // spans, while every other row gets 1.
                    return isFullSpan(position) || isFooter(position) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Loading starts only if the footer is on screen, no load is in progress, and
                    // either the Space row is off screen or the last drag moved up by more than 2
                    // pixels. So a short list that shows both top and bottom does not load by
                    // itself.
                    if (isFooterShowing && !isLoading && (!isTop || dY < -2)) {//首位置不加载
                        isLoading = true;
                        mFooterView.setVisibility(View.VISIBLE);
                        if (mOnLoadMoreListener != null)
                            mOnLoadMoreListener.onLoadMore();
                    }
                }
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            private float downY;
            private float moveY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // dY is only updated while the footer is on screen. Returning false leaves the
                // touch to RecyclerView's own scrolling.
                if (isFooterShowing) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downY = event.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            moveY = event.getY();
                            dY = moveY - downY;
                            downY = moveY;
                            break;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_SPACE) return new SpaceViewHolder(new Space(parent.getContext()));
        if (viewType == TYPE_FOOTER) return new FooterViewHolder(mFooterView);
        if (viewType == TYPE_EMPTY) return new EmptyViewHolder(mEmptyView);
        return onCreateViewHolderImpl(parent, viewType);
    }

    protected abstract T onCreateViewHolderImpl(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Without payloads, this falls through to the full bind below.
        if (payloads == null || payloads.size() == 0) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            if (holder instanceof FooterViewHolder) {
                // Footer payloads are read as the int constants above. Other holders get their
                // payloads with positions shifted past the Space row.
                int payload = (int) payloads.get(0);
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                footerViewHolder.tv_footer.setText(payload == PAYLOAD_HIDE ? R.string.loading : R.string.load_all);
                footerViewHolder.progressBar.setVisibility(payload == PAYLOAD_HIDE ? View.VISIBLE : View.GONE);
            } else {
                onBindViewHolderImpl(holder, position - (isHideSpaceView ? 0 : 1), payloads);
            }
        }
    }

    protected void onBindViewHolderImpl(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SpaceViewHolder) {
            return;
        }
        if (holder instanceof EmptyViewHolder) {
            return;
        }
        if (holder instanceof FooterViewHolder) {
            return;
        }
        // Example: with the Space row shown, adapter position 3 reaches the subclass as item 2.
        onBindViewHolderImpl((T) holder, position - (isHideSpaceView ? 0 : 1));
    }

    protected abstract void onBindViewHolderImpl(T holder, int position);

    @Override
    public int getItemViewType(int position) {
        int count = getItemCountImpl();
        // With no items, the only row is the empty view, whatever the position.
        if (count == 0) return TYPE_EMPTY;
        if (position == 0 && !isHideSpaceView) return TYPE_SPACE;
        if (isFooter(position)) return TYPE_FOOTER;
        return getItemViewTypeImpl(position - (isHideSpaceView ? 0 : 1));
    }

    @Override
    public int getItemCount() {
        // Example: 5 items with the Space row shown and the footer enabled give 7 rows. Position 0
        // is the Space row, positions 1 to 5 are items 0 to 4, and position 6 is the footer. With
        // 0 items there is 1 empty row.
        int itemCountImpl = getItemCountImpl();
        if (itemCountImpl == 0) {
            return 1;
        }
        if (!isHideSpaceView) itemCountImpl++;
        if (mFooterEnabled) itemCountImpl++;
        return itemCountImpl;
    }

    public boolean isFooter(int position) {
        // The last row is the footer only while the footer is enabled.
        return position == getItemCount() - 1 && mFooterEnabled;
    }

    protected abstract int getItemCountImpl();

    protected boolean isFullSpan(int position) {
        return false;
    }

    protected abstract int getItemViewTypeImpl(int position);

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnPositionChangedListener {
        void onTop(boolean isTop);

        void onBottom(boolean isBottom);
    }

    /**
     * This changes the row count and every position offset, so it must be set before data is shown
     * or be followed by a full refresh.
     */
    public void hideSpaceView(boolean isHideSpaceView) {
        this.isHideSpaceView = isHideSpaceView;
    }

    private static class SpaceViewHolder extends RecyclerView.ViewHolder {

        SpaceViewHolder(View itemView) {
            super(itemView);
        }
    }

    protected static class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView tv_footer;
        ProgressBar progressBar;

        FooterViewHolder(View view) {
            super(view);
            tv_footer = view.findViewById(R.id.tv_footer);
            progressBar = view.findViewById(R.id.progressBar);
        }
    }

    protected static class EmptyViewHolder extends RecyclerView.ViewHolder {

        EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
