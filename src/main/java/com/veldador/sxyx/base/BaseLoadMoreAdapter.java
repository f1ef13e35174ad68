/*
 * Wraps a subclass's data rows in a RecyclerView adapter that adds a space row at the top and a
 * footer row at the bottom, or a lone empty view when there is no data. It fires a load-more
 * callback when scrolling settles with the footer on screen. Subclasses supply counts, view types,
 * holders and binding for their own rows using zero-based data indices, and the adapter shifts
 * positions by one for the space row. Attach and detach of the space and footer holders keep isTop
 * and isFooterShowing current, and the scroll and touch listeners read those flags to decide when
 * to load. Callers end a load with notifyLoadMoreCompleted.
 */
package com.veldador.sxyx.base;

import android.support.annotation.NonNull;
import android.support.v4.widget.Space;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldador.sxyx.R;

import java.util.List;

public abstract class BaseLoadMoreAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        /**
         * Payloads sent to the last row. HIDE binds the loading text with the progress bar
         * visible; SHOW binds the load-all text with the progress bar gone.
         */
        private static final int PAYLOAD_SHOW = -100;
        private static final int PAYLOAD_HIDE = -200;
        /**
         * View types reserved by the adapter. A value returned by getItemViewTypeImpl that matches
         * one of these gets the adapter's own holder instead of onCreateViewHolderImpl's.
         */
        protected static final int TYPE_FOOTER = 666;
        protected static final int TYPE_EMPTY = 668;
        protected static final int TYPE_SPACE = 660;
        protected View mEmptyView;
        protected View mFooterView;
        private OnLoadMoreListener mOnLoadMoreListener;
        private boolean isLoading;
        private boolean isFooterShowing;
        /**
         * Both layouts are inflated in onAttachedToRecyclerView, so setFooterView and setEmptyView
         * take effect only when called before the adapter is attached.
         */
        protected int footer_default = R.layout.footer;
        protected int empty_default = R.layout.layout_empty_default;

        /**
         * True while the space row at position 0 is attached, or whenever there is no data.
         */
        public boolean isTop() {
                return isTop || getItemCountImpl() == 0;
        }

        public void setEmptyView(int empty_default) {
                this.empty_default = empty_default;
        }

        public View getEmptyView() {
                return mEmptyView;
        }

        public View getFooter() {
                return mFooterView;
        }

        public void setFooterView(int footer_default) {
                this.footer_default = footer_default;
        }

        public void setFooterEnable(boolean mFooterEnabled) {
                this.mFooterEnabled = mFooterEnabled;
        }

        /**
         * Also decides whether getItemCount reserves a footer slot. mFooterView is inflated only
         * if this is true at attach time, so set it before attaching.
         */
        private boolean mFooterEnabled = true;

        public void setOnLoadMoreListener(OnLoadMoreListener listener) {
                mOnLoadMoreListener = listener;
        }

        private OnPositionChangedListener mOnPositionChangedListener;

        public void setOnPositionChangedListener(OnPositionChangedListener listener) {
                mOnPositionChangedListener = listener;
        }

        /**
         * Targets the last position. That is the footer when enabled; with the footer disabled it
         * is the last data row, whose payload reaches the three-argument onBindViewHolderImpl;
         * with no data it is the empty view.
         */
        public void notifyLoadMoreCompleted() {
                isLoading = false;
                notifyItemChanged(getItemCount() - 1, PAYLOAD_HIDE);
                if (mFooterView != null) mFooterView.setVisibility(View.GONE);
        }

        /**
         * loadAll true keeps the footer visible with the load-all text; false hides it as the
         * other overload does.
         */
        public void notifyLoadMoreCompleted(boolean loadAll) {
                isLoading = false;
                notifyItemChanged(getItemCount() - 1, loadAll ? PAYLOAD_SHOW : PAYLOAD_HIDE);
                if (mFooterView != null) mFooterView.setVisibility(loadAll ? View.VISIBLE : View.GONE);
        }

        /**
         * Vertical change between the last two move events recorded while the footer was showing;
         * negative when the finger moves up. Example: previous y 500 and current y 496 give dY =
         * -4.
         */
        private float dY;

        @Override
        public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
                // Attaching the footer or space holder marks the bottom or top as reached and
                // tells the listener; detaching in onViewDetachedFromWindow clears the flag.
                boolean footer = holder instanceof FooterViewHolder;
                if (footer) {
                        isFooterShowing = true;
                        if (mOnPositionChangedListener != null) mOnPositionChangedListener.onBottom(true);
                } else if (holder instanceof SpaceViewHolder) {
                        isTop = true;
                        if (mOnPositionChangedListener != null) mOnPositionChangedListener.onTop(true);
                }
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                // In a staggered grid the footer spans all columns.
                if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                        if (footer) {
                                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
                        }
                }
        }

        private boolean isTop;

        @Override
        public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
                if (holder instanceof FooterViewHolder) {
                        isFooterShowing = false;
                        if (mOnPositionChangedListener != null) mOnPositionChangedListener.onBottom(false);
                } else if (holder instanceof SpaceViewHolder) {
                        isTop = false;
                        if (mOnPositionChangedListener != null) mOnPositionChangedListener.onTop(false);
                }
        }

        protected boolean isFullSpan(int position) {
                return false;
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull final RecyclerView recyclerView) {
                // A disabled footer leaves mFooterView null, while the empty view is inflated
                // either way.
                if (mFooterEnabled) {
                        mFooterView = LayoutInflater.from(recyclerView.getContext()).inflate(footer_default, recyclerView, false);
                }
                mEmptyView = LayoutInflater.from(recyclerView.getContext()).inflate(empty_default, recyclerView, false);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                        final GridLayoutManager gridLayoutManager = ((GridLayoutManager) layoutManager);
                        // Rows take one column unless isFullSpan or isFooter asks for full width.
                        // With no data, isFooter(0) is true because the count is 1, so the empty
                        // view also spans the grid.
                        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                        return (isFullSpan(position) || isFooter(position)) ? gridLayoutManager.getSpanCount() : 1;
                                }
                        });
                }
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        }

                        @Override
                        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                                // Loads when scrolling stops with the footer attached and no load
                                // running, provided the space row is detached or the last finger
                                // move went up more than 2 pixels. The second case lets a short
                                // list, where top and footer show together, still load on an
                                // upward drag.
                                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                        if (isFooterShowing && (!isLoading && (!isTop || dY < -2))) {
                                                // isLoading blocks repeat requests until
                                                // notifyLoadMoreCompleted clears it.
                                                isLoading = true;
                                                mFooterView.setVisibility(View.VISIBLE);
                                                if (mOnLoadMoreListener != null) mOnLoadMoreListener.onLoadMore();
                                        }
                                }
                        }
                });
                // setOnTouchListener replaces any touch listener set earlier on this RecyclerView.
                // Returning false leaves every event to normal scrolling.
                recyclerView.setOnTouchListener(new View.OnTouchListener() {
                        private float downY;
                        private float moveY;

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                                // Moves are tracked only while the footer is showing, so dY keeps
                                // the last value from that period.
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
                                        }
                                }
                                return false;
                        }
                });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Each footer or empty holder wraps the single view inflated at attach time rather
                // than a new one.
                if (viewType == TYPE_SPACE) {
                        return new SpaceViewHolder(new Space(parent.getContext()));
                } else if (viewType == TYPE_FOOTER) {
                        return new FooterViewHolder(mFooterView);
                } else if (viewType == TYPE_EMPTY) {
                        return new EmptyViewHolder(mEmptyView);
                }
                return onCreateViewHolderImpl(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
                // Without payloads the full bind runs. A payload is cast to int, so a footer
                // expects only the PAYLOAD constants.
                if (payloads == null || payloads.size() == 0) {
                        super.onBindViewHolder(holder, position, payloads);
                } else if (holder instanceof FooterViewHolder) {
                        int loadFlag = (int) payloads.get(0);
                        FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                        footerViewHolder.tv_footer.setText((loadFlag == PAYLOAD_HIDE) ? R.string.loading : R.string.load_all);
                        footerViewHolder.progressBar.setVisibility((loadFlag == PAYLOAD_HIDE) ? View.VISIBLE : View.GONE);
                } else {
                        // Other holders get their payloads here with the raw adapter position,
                        // which is not shifted by one.
                        onBindViewHolderImpl(holder, position, payloads);
                }
        }

        /**
         * The default does nothing, so payload-only updates to data rows leave them unchanged
         * unless overridden.
         */
        protected void onBindViewHolderImpl(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Space, empty and footer rows need no binding. Data rows get position minus one,
                // so adapter position 1 is data index 0. The unchecked cast relies on
                // onCreateViewHolderImpl having created every other holder.
                if (holder instanceof SpaceViewHolder) {
                } else if (holder instanceof EmptyViewHolder) {
                } else if (holder instanceof FooterViewHolder) {
                } else {
                        onBindViewHolderImpl((T) holder, position - 1);
                }
        }

        protected abstract T onCreateViewHolderImpl(@NonNull ViewGroup parent, int viewType);

        protected abstract void onBindViewHolderImpl(@NonNull T holder, int position);

        @Override
        public int getItemViewType(int position) {
                // Emptiness is checked first, so with no data the single item is the empty view
                // even at position 0.
                if (getItemCountImpl() == 0) {
                        return TYPE_EMPTY;
                } else if (position == 0) {
                        return TYPE_SPACE;
                } else if (isFooter(position)) {
                        return TYPE_FOOTER;
                } else {
                        return getItemViewTypeImpl(position - 1);
                }
        }

        /**
         * With no data getItemCount is 1, so position 0 counts as footer whenever the footer is
         * enabled.
         */
        public boolean isFooter(int position) {
                return position == getItemCount() - 1 && mFooterEnabled;
        }

        protected abstract int getItemViewTypeImpl(int position);

        protected abstract int getItemCountImpl();

        @Override
        public int getItemCount() {
                // Example: 3 data rows with the footer enabled give 5 items (space 0, data 1 to 3,
                // footer 4); without the footer they give 4; no data gives 1.
                int count = getItemCountImpl();
                return count == 0 ? 1
                        : 1 + count + (mFooterEnabled ? 1 : 0);
        }

        private static class SpaceViewHolder extends RecyclerView.ViewHolder {
                SpaceViewHolder(View itemView) {
                        super(itemView);
                }
        }

        /**
         * The footer layout must contain views with ids tv_footer and progressBar for binding to
         * work.
         */
        protected static class FooterViewHolder extends RecyclerView.ViewHolder {
                TextView tv_footer;
                ProgressBar progressBar;

                FooterViewHolder(View itemView) {
                        super(itemView);
                        tv_footer = itemView.findViewById(R.id.tv_footer);
                        progressBar = itemView.findViewById(R.id.progressBar);
                }
        }

        protected static class EmptyViewHolder extends RecyclerView.ViewHolder {
                EmptyViewHolder(View itemView) {
                        super(itemView);
                }
        }

        public interface OnLoadMoreListener {
                void onLoadMore();
        }

        /**
         * Each method is called with true when the space row or footer attaches and with false
         * when it detaches.
         */
        public interface OnPositionChangedListener {
                void onTop(boolean top);

                void onBottom(boolean bottom);
        }
}
