/*
 * Shows one month's order sales as a line chart with a list of rows. initViews wires the views,
 * styles the chart and both axes, then getData requests statistics for the month that holds date.
 * The response fills the highest and total amount labels, fits both axes to the returned items,
 * and passes the same item list to setChart and to the adapter. Tapping the date label opens a
 * year-month picker that is built once; a selection stores the new date, rewrites the month labels
 * and calls getData again. formater and calendar are created in initViews and must exist before
 * getData runs.
 */
package com.veldador.kdb.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.TimePickerView;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.veldador.kdb.bean.OrderStatistics;
import com.veldador.sxyx.APP.BaseFragment;
import com.veldador.sxyx.APP.VH;
import com.veldador.sxyx.R;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.KdbAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SaleMoneyFragment extends BaseFragment implements View.OnClickListener {

    private LineChart lineChart;
    //选择日期
    private TextView tv_date;
    //最高销售额月份
    private TextView month_highest;
    //最高销售额
    private TextView month_highest_money;
    //总销售额月份
    private TextView month_sum;
    //总销售额
    private TextView month_sum_money;
    /**
     * Row adapter for the list; it receives the same item list object that setChart plots and the
     * X-axis formatter reads.
     */
    private SaleMoneyAdapter adapter;

    /**
     * Formats the start and end days sent to the server as yyyy-MM-dd; it is created once in
     * initViews and reused by every getData call.
     */
    private SimpleDateFormat formater;
    /**
     * Scratch calendar shared by getData calls; each call resets it from date with setTime before
     * changing fields, so an earlier call leaves nothing behind.
     */
    private Calendar calendar;
    /**
     * Month currently shown. Any day inside it works, because getData moves to day 1 itself. It
     * starts as the current time in initViews and is replaced by picker selections.
     */
    private Date date;

    /**
     * Built on the first tap and reused afterward, so its selectable range ends at the moment of
     * that first build.
     */
    private TimePickerView pickerView;

    /**
     * Attaches an empty argument bundle; the month is chosen later through date and is not passed
     * in.
     */
    public static SaleMoneyFragment newInstance() {
        Bundle bundle = new Bundle();
        SaleMoneyFragment fragment = new SaleMoneyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void error(Object... objects) {

    }

    @Override
    public void success(Object... objects) {

    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_sale_money;
    }

    @Override
    public void initViews() {
        lineChart = (LineChart) $(R.id.lineChart);
        tv_date = (TextView) $(R.id.tv_date);
        month_highest = (TextView) $(R.id.month_highest);
        month_highest_money = (TextView) $(R.id.month_highest_money);
        month_sum = (TextView) $(R.id.month_sum);
        month_sum_money = (TextView) $(R.id.month_sum_money);

        lineChart.requestDisallowInterceptTouchEvent(true);
        tv_date.setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) $(R.id.rv_statistics);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter = new SaleMoneyAdapter());

        date = new Date();

        tv_date.setText(new SimpleDateFormat("yyyy-MM").format(date));
        // SimpleDateFormat copies non-letter characters literally, so only M is replaced; it
        // prints the month number without padding, followed by the fixed label text.
        month_highest.setText(new SimpleDateFormat("M月最高").format(date));
        month_sum.setText(new SimpleDateFormat("M月总销售额").format(date));

        // Must exist before the getData call at the end of this method, which formats with it and
        // with calendar.
        formater = new SimpleDateFormat("yyyy-MM-dd");
        calendar = Calendar.getInstance();
        // no description text
        lineChart.getDescription().setEnabled(false);

        // no legend
        lineChart.getLegend().setEnabled(false);

        lineChart.setDrawGridBackground(true);
        // enable touch gestures
        lineChart.setTouchEnabled(true);

        // enable dragging, disable scaling
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(false);

        lineChart.setDragDecelerationFrictionCoef(0.8f);

        // This later call overrides setDrawGridBackground(true) above, so no grid background is
        // drawn.
        lineChart.setDrawGridBackground(false);

        // highlight values while dragging
        lineChart.setHighlightPerDragEnabled(true);

        // animate calls invalidate()...
        lineChart.animateXY(1200, 1200, Easing.EasingOption.EaseInSine, Easing.EasingOption.EaseInSine);
        // Only static styling is set here; the response handler later adds ranges, label counts
        // and formatters on top of it.
        setXAxis();

        setYAxis();
        getData();
    }

    /**
     * X-axis styling: labels at the bottom and no vertical grid lines. setAvoidFirstLastClipping
     * keeps the outermost labels inside the chart width. Label text comes from the formatter that
     * each response installs.
     */
    private void setXAxis() {
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setDrawLabels(true);
        xAxis.setAxisLineColor(0xff333333);
        xAxis.setAxisLineWidth(1f);
        xAxis.setTextSize(10f);
        xAxis.setTextColor(0xff333333);
        xAxis.setDrawGridLines(false);

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setAvoidFirstLastClipping(true);
    }

    /**
     * Only the left Y axis is used. The right one is disabled so values are not labeled twice.
     */
    private void setYAxis() {
        lineChart.getAxisRight().setEnabled(false);
        YAxis axisLeft = lineChart.getAxisLeft();
        axisLeft.setDrawLabels(true);
        axisLeft.setAxisLineColor(0xff333333);
        axisLeft.setAxisLineWidth(1f);
        axisLeft.setDrawGridLines(false);
        axisLeft.setTextSize(10f);
        axisLeft.setTextColor(0xff333333);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_date)
            chooseData();
    }

    /**
     * Requests statistics for the whole month that contains date. Start is day 1. The code then
     * adds a month and sets DAY_OF_MONTH to 0, which the lenient Calendar rolls back to the last
     * day of the previous month. A date in a 30-day month therefore gives day 01 through day 30,
     * and February gives 28 or 29 as the year requires.
     */
    private void getData() {
        // Every callback branch below turns loading off again, so the indicator ends on success,
        // failure and error alike.
        loading(true);
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        String startDate = formater.format(calendar.getTime());
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, 0);
        String endDate = formater.format(calendar.getTime());

        String url = String.format("%s?periodType=CUSTOM_MONTH&statisticsModel=BY_MONTH&startDate=%s&endDate=%s&token=%s",
                KdbAPI.STATISTICS_ORDERS, startDate, endDate,
                UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<OrderStatistics>() {
            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onSuccess(OrderStatistics orderStatistics) {
                loading(false);
                // A null body leaves the labels, chart and list showing the previous month.
                if (orderStatistics != null) {
                    // Any exception in this block is printed and ends the update, so the steps
                    // after the failing one do not run. Examples are a non-numeric total in
                    // Float.parseFloat or a missing nested object.
                    try {
                        if (orderStatistics.summary != null) {
                            month_highest_money.setText("¥" + orderStatistics.max_money_item.total_money_count);
                            month_sum_money.setText("¥" + orderStatistics.summary.total_money_count);
                        }
                        final List<OrderStatistics.OrderStatisticsInfo> orderStatisticsInfo_list = orderStatistics.items;
                        if (orderStatisticsInfo_list != null && orderStatisticsInfo_list.size() > 0) {
                            YAxis axisLeft1 = lineChart.getAxisLeft();
                            // The axis runs from 0 up to the month's summary total, or to an
                            // automatic maximum when there is no summary.
                            axisLeft1.setAxisMinimum(0);
                            if (orderStatistics.summary != null)
                                axisLeft1.setAxisMaximum(Float.parseFloat(orderStatistics.summary.total_money_count));
                            else
                                axisLeft1.resetAxisMaximum();
                            // Left labels print the raw float with a currency sign, so 1500
                            // becomes ¥1500.0.
                            axisLeft1.setValueFormatter(new IAxisValueFormatter() {
                                @Override
                                public String getFormattedValue(float value, AxisBase axis) {
                                    return "¥" + value;
                                }
                            });
                            // Forcing the count places exactly one label per item, evenly from 0
                            // to the maximum. With 4 items the labels sit at 0, one third, two
                            // thirds and the full total.
                            axisLeft1.setLabelCount(orderStatisticsInfo_list.size(), true);

                            XAxis xAxis1 = lineChart.getXAxis();
                            xAxis1.setLabelCount(orderStatisticsInfo_list.size(), true);
                            xAxis1.setValueFormatter(new IAxisValueFormatter() {
                                @Override
                                public String getFormattedValue(float value, AxisBase axis) {
                                    // Maps an x position back to its item label. 2.0 rounds to 2,
                                    // matches its truncation and returns the label of item 2. 2.5
                                    // rounds to 3 but truncates to 2, so it gets an empty string.
                                    // Positions outside 0..size-1 also get an empty label.
                                    int valueInt = Math.round(value);
                                    if (valueInt >= 0 && valueInt < orderStatisticsInfo_list.size()) {
                                        if (valueInt == (int) value) {
                                            return orderStatisticsInfo_list.get(valueInt).label;
                                        } else {
                                            return "";
                                        }
                                    } else {
                                        return "";
                                    }
                                }
                            });
                        }

                        // Runs even when items is null or empty, which plots an empty series; the
                        // axis settings from the previous load stay in place.
                        setChart(orderStatisticsInfo_list);

                        // A null list gives the adapter zero rows.
                        adapter.setData(orderStatisticsInfo_list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(int code, String msg) {
                loading(false);
            }
        });
    }

    /**
     * Plots each item with x equal to its index and y equal to its parsed money total. When the
     * chart already holds a data set, only the values of the first set are swapped and the chart
     * is notified, which keeps the styling from the first build. Otherwise a styled set is
     * created.
     */
    private void setChart(List<OrderStatistics.OrderStatisticsInfo> list) {
        ArrayList<Entry> values = new ArrayList<>();

        if (list != null)
            for (int i = 0; i < list.size(); i++) {
                // Float.parseFloat throws on a null or non-numeric total; the caller's catch then
                // stops the update before the adapter is refreshed.
                values.add(new Entry(i, Float.parseFloat(list.get(i).total_money_count)));
            }

        if (lineChart.getData() != null &&
                lineChart.getData().getDataSetCount() > 0) {
            LineDataSet set1;
            set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            lineChart.getData().notifyDataChanged();
            // Both notifications are needed: the first recomputes the data's min and max, the
            // second lets the chart recalculate its axes before the next draw.
            lineChart.notifyDataSetChanged();
        } else {
            // create a data set and give it a type
            LineDataSet set1;
            set1 = new LineDataSet(values, "");
            set1.setDrawIcons(false);

            set1.setColors(0xff2C83F2);

            set1.setCircleColor(0xff2C83F2);
            set1.setCircleHoleColor(0xff2C83F2);
            set1.setLineWidth(1f);
            set1.setDrawCircleHole(false);


            set1.setHighlightEnabled(false);
            set1.setDrawFilled(false);

            // create a data object with the data sets
            LineData data = new LineData(set1);

            // set data
            lineChart.setData(data);
            lineChart.invalidate();
        }


    }

    /**
     * Builds the year-month picker on first use and shows it. Months run from the fixed start set
     * on startCalendar up to the time of the first build, which is also the month preselected.
     */
    private void chooseData() {
        if (pickerView == null) {
            Calendar startCalendar = Calendar.getInstance();//起始时间
            Calendar endCalendar = Calendar.getInstance();//终止时间
            startCalendar.set(2016, 0, 1);

            TimePickerView.OnTimeSelectListener timeSelectListener = new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // Stores the chosen date before getData, which reads the field. The listener's
                    // date parameter shadows the field, hence the qualified name.
                    SaleMoneyFragment.this.date = date;
                    tv_date.setText(new SimpleDateFormat("yyyy-MM").format(date));
                    month_highest.setText(new SimpleDateFormat("M月最高").format(SaleMoneyFragment.this.date));
                    month_sum.setText(new SimpleDateFormat("M月总销售额").format(SaleMoneyFragment.this.date));
                    getData();
                }
            };

            // setType turns on only year and month, so a selection changes the year and month;
            // getData ignores the day.
            pickerView = new TimePickerView.Builder(getContext(), timeSelectListener)
                    .setType(new boolean[]{true, true, false, false, false, false})
                    .setCancelText(getString(R.string.cancle))
                    .setSubmitText(getString(R.string.ok))
                    .setContentSize(18)
                    .setTitleSize(20)//标题文字大小
                    .setTitleText(getString(R.string.please_select))//标题文字
                    .setOutSideCancelable(true)
                    .setTitleColor(0xFF1A1A1A)
                    .setSubmitColor(0xFF1A1A1A)
                    .setCancelColor(0xFF1A1A1A)
                    .setTitleBgColor(0xFFF0F0F0)
                    .setBgColor(0xFFFFFFFF)
                    .setDate(endCalendar)
                    .setRangDate(startCalendar, endCalendar)
                    .setLabel("", "", "", "", "", "")
                    .isCenterLabel(true)
                    .build();
        }
        pickerView.show();
    }

    /**
     * Rows match the response items one to one. The adapter keeps the list reference as given, so
     * it shares one list with the chart's axis formatter.
     */
    private class SaleMoneyAdapter extends RecyclerView.Adapter<VH> {
        private List<OrderStatistics.OrderStatisticsInfo> list;

        private void setData(List<OrderStatistics.OrderStatisticsInfo> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.kdb_item_goods_statistics, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // If a bind fails, the error is printed and the holder keeps the text it showed
            // before.
            try {
                holder.bindData(list.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            // A null list, as from a response with no items, shows zero rows.
            return list == null ? 0 : list.size();
        }


        private class ViewHolder extends VH {

            /**
             * Field initializers run after the VH constructor returns, so each holder does these
             * lookups once, after super(view).
             */
            TextView tv1 = (TextView) $(R.id.tv1);
            TextView tv2 = (TextView) $(R.id.tv2);
            TextView tv3 = (TextView) $(R.id.tv3);

            ViewHolder(View view) {
                super(view);
            }

            @Override
            public void bindData(Object o) {
                OrderStatistics.OrderStatisticsInfo dataBean = (OrderStatistics.OrderStatisticsInfo) o;
                tv1.setText(dataBean.label);
                tv2.setText(dataBean.total_num_count);
                // The money text is the server string with a currency sign in front; it is not
                // parsed or rounded here.
                tv3.setText("¥" + dataBean.total_money_count);
            }
        }
    }
}
