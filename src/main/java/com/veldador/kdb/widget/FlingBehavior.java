/*
 * Adjusts nested flings that a scrolling child passes to an AppBarLayout. onNestedPreScroll
 * records the direction of the latest pre-scroll. onNestedFling then forces the fling velocity's
 * sign to match that direction before deciding whether a RecyclerView fling toward the top counts
 * as consumed.
 */
package com.veldador.kdb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

public final class FlingBehavior extends AppBarLayout.Behavior {
    public FlingBehavior() {
        super();
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adapter position of the first visible item above which a fling toward the top is marked
     * consumed.
     */
    private static final int TOP_CHILD_FLING_THRESHOLD = 3;
    private boolean isPositive;

    @Override
    public boolean onNestedFling(
            @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull AppBarLayout child,
            @NonNull View target,
            float velocityX,
            float velocityY,
            boolean consumed) {
        // E.g. the last dy was 12 (isPositive true) and velocityY is -800, so the velocity becomes
        // 800; a zero velocity is left unchanged.
        if ((velocityY > 0 && !isPositive) || (velocityY < 0 && isPositive)) {
            velocityY = velocityY * -1;
        }
        if (target instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) target;
            final View firstChild = recyclerView.getChildAt(0);
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);
            // With the first visible item at adapter position 5, consumed becomes true; at
            // positions 0 to 3 it is false, and this flag is what the base behavior receives.
            consumed = childAdapterPosition > TOP_CHILD_FLING_THRESHOLD;
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout child, @NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Runs on each drag step before a fling; a dy of 0 counts as not positive.
        isPositive = dy > 0;
    }
}
