// Stand-in for MPAndroidChart 3.0.x, which no registry serves; see the class comment.
package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart 3.0.x (not served by any registry): a vertical axis. */
public class YAxis extends AxisBase {
}
