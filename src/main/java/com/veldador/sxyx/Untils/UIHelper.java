/*
 * Adds a temporary oval view to the given decor view, places it over the centre of the tapped
 * view, animates it to the centre of the cart view and removes it in the end action. All positions
 * are window coordinates made relative to the decor view, so both views must already be laid out
 * and attached to the same window as the decor view.
 */
package com.veldador.sxyx.Untils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

/**
 * The click guard and keyboard helper of kjds.utils.UIHelper (inherited), plus the add-to-cart
 * animation of the shop screens.
 */
public class UIHelper extends com.veldador.kjds.utils.UIHelper {

    /**
     * A small dot flies from the tapped view to the cart view over the window's decor view and is
     * removed when it lands.
     */
    public static void addTvAnim(View from, View cart, Context context, final ViewGroup decorView) {
        int[] start = new int[2];
        int[] end = new int[2];
        int[] origin = new int[2];
        from.getLocationInWindow(start);
        cart.getLocationInWindow(end);
        decorView.getLocationInWindow(origin);
        // The dot is 16 dp square; at density 3 that is 48 px.
        int size = (int) (16 * context.getResources().getDisplayMetrics().density);
        final View dot = new View(context);
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(0xFFFF5722);
        dot.setBackground(shape);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        decorView.addView(dot, lp);
        // Example: a 100 px wide view at window x 200, with the decor view at x 0, gives 200 +
        // (100 - 48) / 2 = 226, which centres the dot on it.
        dot.setX(start[0] - origin[0] + (from.getWidth() - size) / 2f);
        dot.setY(start[1] - origin[1] + (from.getHeight() - size) / 2f);
        // The accelerating interpolator makes the dot speed up toward the cart over its 500 ms.
        dot.animate()
                .x(end[0] - origin[0] + (cart.getWidth() - size) / 2f)
                .y(end[1] - origin[1] + (cart.getHeight() - size) / 2f)
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(500)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Removing the dot when it lands keeps repeated taps from leaving dots
                        // behind in the decor view.
                        decorView.removeView(dot);
                    }
                })
                .start();
    }
}
