// Stand-in for MPAndroidChart 3.0.x, which no registry serves; see the class comment.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

/** Stand-in for MPAndroidChart 3.0.x (not served by any registry): a bar chart that holds its BarData. */
public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
