// Stand-in for MPAndroidChart 3.0.x, which no registry serves; see the class comment.
package com.github.mikephil.charting.utils;

/** Stand-in for MPAndroidChart 3.0.x (not served by any registry): a ready-made set of slice colours. */
public class ColorTemplate {

    public static final int[] VORDIPLOM_COLORS = {
            0xFFC0FF8C, 0xFFFFF78C, 0xFFFFD08C, 0xFF8CEAFF, 0xFFFF8C9D
    };
}
