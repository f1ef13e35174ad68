/*
 * Adds the gaps to the right and bottom of every item except the adapter's last, so a row of three
 * items with 16 px spacing gets two gaps, 32 px in all.
 */
package com.veldador.sxyx.Untils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Leaves a horizontal and a vertical gap (px) after each item but the last. */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int horizontal;
    private final int vertical;

    public SpacingDecoration(int horizontal, int vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // A view not bound to an adapter position gives NO_POSITION (-1), which counts as last
        // only when the adapter is empty.
        boolean last = adapter != null && position == adapter.getItemCount() - 1;
        outRect.set(0, 0, last ? 0 : horizontal, last ? 0 : vertical);
    }
}
