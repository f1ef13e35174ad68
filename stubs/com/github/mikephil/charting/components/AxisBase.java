// Stand-in for MPAndroidChart 3.0.x, which no registry serves; see the class comment.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/** Stand-in for MPAndroidChart 3.0.x (not served by any registry): an axis with the settings and range it is given. */
public abstract class AxisBase extends ComponentBase {

    private boolean mDrawLabels = true;
    private boolean mDrawGridLines = true;
    private int mAxisLineColor = 0xFF808080;
    private float mAxisLineWidth = 1f;
    private int mLabelCount = 6;
    private boolean mForceLabels;
    private IAxisValueFormatter mValueFormatter;
    private Float mAxisMinimum;
    private Float mAxisMaximum;

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public void setAxisLineWidth(float width) {
        mAxisLineWidth = width;
    }

    /**
     * The count is stored as given, where the library clamps it to between 2 and 25.
     */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
        mForceLabels = force;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    /** The label for a value: the formatter's text, or the value itself when none is set. */
    public String getFormattedLabel(float value) {
        return mValueFormatter != null ? mValueFormatter.getFormattedValue(value, this) : String.valueOf(value);
    }

    public void setAxisMinimum(float min) {
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        mAxisMaximum = max;
    }

    /** The maximum is worked out from the data again. */
    public void resetAxisMaximum() {
        mAxisMaximum = null;
    }

    public Float getAxisMinimum() {
        return mAxisMinimum;
    }

    public Float getAxisMaximum() {
        return mAxisMaximum;
    }
}
