/*
 * Add it with addOnScrollListener, together with the same SnapHelper that is attached to the
 * RecyclerView. It forwards every scroll callback to the listener, and only when scrolling comes
 * to rest does it ask the SnapHelper which view is snapped. A position is reported once per
 * change, so settling again on the same item stays silent.
 */
package com.veldador.sxyx.Untils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Turns a snapping RecyclerView's scroll events into page changes: when the snapped item differs
 * from the last one seen, onPageSelected gets its position.
 */
public class RecyclerViewPageChangeListenerHelper extends RecyclerView.OnScrollListener {

    public interface OnPageChangeListener {
        void onScrollStateChanged(RecyclerView recyclerView, int newState);

        void onScrolled(RecyclerView recyclerView, int dx, int dy);

        void onPageSelected(int position);
    }

    private final SnapHelper snapHelper;
    private final OnPageChangeListener listener;
    /**
     * Starts at NO_POSITION, so the first settled page is always reported, even position 0.
     */
    private int current = RecyclerView.NO_POSITION;

    public RecyclerViewPageChangeListenerHelper(SnapHelper snapHelper, OnPageChangeListener listener) {
        this.snapHelper = snapHelper;
        this.listener = listener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (listener != null) listener.onScrolled(recyclerView, dx, dy);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (listener != null) listener.onScrollStateChanged(recyclerView, newState);
        // Checks only at rest, so the pages passed during a fling are not reported.
        if (newState != RecyclerView.SCROLL_STATE_IDLE || recyclerView.getLayoutManager() == null) return;
        View snapped = snapHelper.findSnapView(recyclerView.getLayoutManager());
        // No snap view, as in an empty list, leaves the last page unchanged.
        if (snapped == null) return;
        int position = recyclerView.getLayoutManager().getPosition(snapped);
        if (position != current) {
            current = position;
            if (listener != null) listener.onPageSelected(position);
        }
    }
}
