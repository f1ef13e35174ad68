/*
 * Finds and taps an icon in the main screen's mine tab during a Robolectric test. icon clicks the
 * tab and takes the MineFragment_V3 from the activity's fragments. Until the deadline, it
 * alternates advancing the main looper with a pass that scrolls the rv_statistics grid to each
 * position and searches the attached views for a TextView whose text equals the label. open turns
 * a miss into an AssertionError and clicks the hit. Everything runs on the test thread, so the
 * grid only changes when the looper is idled between steps.
 */
package com.veldador.sxyx.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.R;
import com.veldador.sxyx.fragm.MineFragment_V3;

/** The way a user opens a screen from the mine grid: the main screen's mine tab, then the icon with its label. */
public final class MineGrid {
    private MineGrid() {
    }

    /** Taps the mine tab of the main screen, waits for the grid to show the icon (scrolling to it) and taps it. */
    public static void open(Activity main, String label) {
        View v = icon(main, label, 20000); // room for a loaded machine, as AppTest.waitFor
        if (v == null) throw new AssertionError("the mine grid shows no icon " + label);
        AppTest.click(v);
    }

    /**
     * Taps the mine tab and scrolls its grid through as a user looks for a label, for up to wait ms
     * while the grid loads; the view showing it (or its nearest parent that takes taps), or null.
     */
    public static View icon(Activity main, String label, long wait) {
        AppTest.click(main.findViewById(R.id.tab_mine));
        MineFragment_V3 mine = null;
        // If several MineFragment_V3 instances are attached, the last one in the manager's list is
        // used.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment_V3) mine = (MineFragment_V3) f;
        }
        if (mine == null) throw new AssertionError("no mine tab");
        RecyclerView grid = mine.getView().findViewById(R.id.rv_statistics);
        long end = System.currentTimeMillis() + wait;
        do {
            // the looper's clock moves on while the grid loads, as in AppTest.waitFor
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            int count = grid.getAdapter() == null ? 0 : grid.getAdapter().getItemCount();
            for (int i = 0; i < count; i++) {
                // Scrolling to each position and idling lays that item out, since the grid keeps
                // only views near the visible range attached and find searches only attached
                // children.
                grid.scrollToPosition(i);
                idle();
                View v = find(grid, label);
                if (v != null) {
                    while (!v.hasOnClickListeners()) v = (View) v.getParent();
                    return v;
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        // The match is exact and by characters, so styled text still matches a plain label.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
