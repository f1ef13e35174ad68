// Stand-in for MPAndroidChart 3.0.x, which no registry serves; see the class comment.
package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart 3.0.x (not served by any registry): the chart's legend. */
public class Legend extends ComponentBase {
}
