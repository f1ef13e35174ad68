/*
 * Wraps one BarChart and redraws it on each showBarChart call. The entries become a single data
 * set in one colour, and the x axis sits at the bottom with about one label per entry. The right
 * axis labels and the description are hidden. Entries should use x values starting at 1 so that
 * each bar lines up with its label.
 */
package com.veldador.sxyx.Untils;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

/**
 * Shows bars on a BarChart: one data set in one colour, the x axis labelled from a label array
 * where the bar at x = i + 1 takes labels[i].
 */
public class BarChartManager {
    private BarChart barChart;

    public BarChartManager(BarChart barChart) {
        this.barChart = barChart;
    }

    public void showBarChart(List<BarEntry> entries, final String[] labels, String name, int color) {
        BarDataSet dataSet = new BarDataSet(entries, name);
        dataSet.setColors(color);
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // false lets the chart space the labels itself instead of forcing exactly entries.size()
        // of them.
        xAxis.setLabelCount(entries.size(), false);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Shifts x by one and truncates: x = 3 (or 3.5) reads labels[2]. x = 0, an x past
                // labels.length, or a null slot gives an empty label.
                int i = (int) value - 1;
                return i >= 0 && i < labels.length && labels[i] != null ? labels[i] : "";
            }
        });
        barChart.getAxisRight().setDrawLabels(false);
        barChart.getDescription().setEnabled(false);
        barChart.setData(new BarData(dataSet));
        barChart.notifyDataSetChanged();
    }
}
