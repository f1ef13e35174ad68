/*
 * Shows one month's order statistics per customer as a pie chart, two headline values and a list
 * of rows. initViews styles a pie that does not respond to touch and calls getData for the month
 * that holds date. Tapping the date label opens a year-month picker, built on first use; a
 * selection resets date and the month labels, then reloads. The response list is stored in
 * goodsStatisticsInfo_list, drives the pie slices and the headline customer with the most orders,
 * and is shared with the adapter. onVisibleChange reloads when the fragment becomes visible with
 * nothing loaded.
 */
package com.veldador.kdb.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.TimePickerView;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.veldador.kdb.bean.GoodsStatistics;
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

public class TurnoverFragment extends BaseFragment implements View.OnClickListener {

    private PieChart pie_chart;
    /**
     * tv_left and tv_right hold the month label text. The two _value views show the top order
     * count and that customer's name.
     */
    private TextView tv_date, tv_left, tv_right, tv_left_value, tv_right_value;
    private TurnoverAdapter adapter;
    /**
     * Selected month. Any day in it works, because getData moves to day 1.
     */
    private Date date;

    private TimePickerView pickerView;

    /**
     * Last items received, null or empty until a response with rows arrives; onVisibleChange
     * checks it to decide whether to fetch again.
     */
    private List<GoodsStatistics.GoodsStatisticsInfo> goodsStatisticsInfo_list;

    public static TurnoverFragment newInstance() {
        Bundle bundle = new Bundle();
        TurnoverFragment fragment = new TurnoverFragment();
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
        return R.layout.fragment_turnover;
    }

    @Override
    public void initViews() {
        pie_chart = (PieChart) $(R.id.pie_chart);
        tv_date = (TextView) $(R.id.tv_date);
        tv_left = (TextView) $(R.id.tv_left);
        tv_left_value = (TextView) $(R.id.tv_left_value);
        tv_right = (TextView) $(R.id.tv_right);
        tv_right_value = (TextView) $(R.id.tv_right_value);
        tv_date.setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) $(R.id.rv_statistics);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter = new TurnoverAdapter());

        date = new Date();
        tv_date.setText(new SimpleDateFormat("yyyy-MM").format(date));
        // SimpleDateFormat copies non-letter characters literally, so only M is replaced, by the
        // month number.
        tv_left.setText(new SimpleDateFormat("M月最高销售").format(date));
        tv_right.setText(new SimpleDateFormat("M月销售最高产品").format(date));


        // With percent values on, the chart shows each slice as its share of the sum of all entry
        // values. Entries of 50, 30 and 20 display as 50.00 %, 30.00 % and 20.00 %.
        pie_chart.setUsePercentValues(true);
        pie_chart.getDescription().setEnabled(false);
        pie_chart.setBackgroundColor(Color.WHITE);
        pie_chart.setDragDecelerationFrictionCoef(0.75f);
        pie_chart.setRotationAngle(0);

        // Touch, rotation and tap highlighting are all turned off, so the pie is for display only.
        pie_chart.setTouchEnabled(false);
        pie_chart.setRotationEnabled(false);
        pie_chart.setHighlightPerTapEnabled(false);

        pie_chart.animateY(2000, Easing.EasingOption.EaseInOutQuad);

        pie_chart.setDrawEntryLabels(true);
        pie_chart.setEntryLabelColor(Color.WHITE);
        pie_chart.setEntryLabelTextSize(10f);

        pie_chart.setDrawHoleEnabled(false);

        getData();


    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_date)
            chooseData();
    }

    /**
     * Reloads only when the fragment becomes visible with no rows. Once a month with items has
     * loaded, showing the fragment again keeps the current data.
     */
    @Override
    protected void onVisibleChange(boolean visible) {
        super.onVisibleChange(visible);
        if (visible && (goodsStatisticsInfo_list == null || goodsStatisticsInfo_list.size() == 0))
            getData();
    }

    /**
     * Uses the same month bounds as the sales screen: day 1 through the last day. The last day
     * comes from moving to the first day of the next month and setting day 0, which the lenient
     * Calendar rolls back. Here the formatter and calendar are local to each call.
     */
    private void getData() {
        loading(true);
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        String startDate = formater.format(calendar.getTime());
        calendar.add(Calendar.MONTH, 1);
        calendar.set(Calendar.DAY_OF_MONTH, 0);
        String endDate = formater.format(calendar.getTime());

        String url = String.format("%s?periodType=CUSTOM_MONTH&startDate=%s&endDate=%s&token=%s", KdbAPI.STATISTICS_CUSTOMERS
                , startDate, endDate, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<GoodsStatistics>() {
            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onSuccess(GoodsStatistics goodsStatistics) {
                loading(false);
                if (goodsStatistics != null) {
                    // The list is stored even when null, so onVisibleChange fetches again the next
                    // time the fragment becomes visible.
                    TurnoverFragment.this.goodsStatisticsInfo_list = goodsStatistics.items;
                    // For a null or empty list, the pie and both value labels are cleared along
                    // with the list below.
                    if (goodsStatisticsInfo_list != null && goodsStatisticsInfo_list.size() > 0) {
                        ArrayList<PieEntry> entries = new ArrayList<>();
                        GoodsStatistics.GoodsStatisticsInfo max_statisticsInfo = null;
                        // Starting at 0 with a strict comparison picks the first item among equal
                        // maxima and ignores counts of zero or less. Counts of 3, 7 and 7 select
                        // the second item and show 7.
                        int max = 0;
                        for (GoodsStatistics.GoodsStatisticsInfo goodsStatisticsInfo : goodsStatisticsInfo_list) {
                            if (goodsStatisticsInfo.order_count > max) {
                                max_statisticsInfo = goodsStatisticsInfo;
                                max = goodsStatisticsInfo.order_count;
                            }
                            // Slice size comes from percent and the slice label from
                            // customer_name; order_count only picks the headline.
                            entries.add(new PieEntry(goodsStatisticsInfo.percent, goodsStatisticsInfo.customer_name));
                        }
                        // If no count is above 0, both value labels keep the previous month's
                        // text.
                        if (max_statisticsInfo != null) {
                            // Adding an empty string turns the count into text. A number passed to
                            // setText would select the resource-id overload.
                            tv_left_value.setText(max + "");
                            tv_right_value.setText(max_statisticsInfo.customer_name);
                        }
                        PieDataSet dataSet = new PieDataSet(entries, null);
                        dataSet.setSliceSpace(1f);

                        // When there are more slices than template colors, the colors repeat.
                        dataSet.setColors(ColorTemplate.VORDIPLOM_COLORS);

                        PieData pie_data = new PieData(dataSet);

                        pie_data.setDrawValues(true);
                        pie_data.setValueTextColor(Color.WHITE);
                        pie_data.setValueTextSize(10f);


                        pie_data.setValueFormatter(new IValueFormatter() {
                            @Override
                            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                                // Formats the percent the chart computed with two decimals, so
                                // 33.333 shows as 33.33 %.
                                return String.format("%.2f %%", value);
                            }
                        });
                        pie_chart.setData(pie_data);
                        // Clears any highlight left from the previous data before the redraw.
                        pie_chart.highlightValues(null);
                        pie_chart.invalidate();
                    } else {
                        pie_chart.clear();
                        tv_left_value.setText("");
                        tv_right_value.setText("");
                    }

                    // Runs in both branches, so a null or empty list also empties the rows.
                    adapter.setData(goodsStatisticsInfo_list);
                }
            }

            @Override
            public void onError(int code, String msg) {
                loading(false);
            }
        });
    }

    /**
     * Builds a year-and-month picker on first use and shows it. Its range ends at the time of that
     * first build, which is also the month preselected.
     */
    private void chooseData() {
        if (pickerView == null) {
            Calendar startCalendar = Calendar.getInstance();//起始时间
            Calendar endCalendar = Calendar.getInstance();//终止时间
            startCalendar.set(2016, 0, 1);

            TimePickerView.OnTimeSelectListener timeSelectListener = new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // Stores the chosen date first, since getData reads the field. The parameter
                    // shadows the field, hence the qualified name.
                    TurnoverFragment.this.date = date;
                    tv_date.setText(new SimpleDateFormat("yyyy-MM").format(date));
                    tv_left.setText(new SimpleDateFormat("M月最高销售").format(TurnoverFragment.this.date));
                    tv_right.setText(new SimpleDateFormat("M月销售最高产品").format(TurnoverFragment.this.date));
                    getData();
                }
            };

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
     * Rows for each customer item. It holds the response list itself, the same object kept in
     * goodsStatisticsInfo_list.
     */
    private class TurnoverAdapter extends RecyclerView.Adapter<VH> {
        private List<GoodsStatistics.GoodsStatisticsInfo> list;

        private void setData(List<GoodsStatistics.GoodsStatisticsInfo> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.kdb_item_goods_statistics, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // If a bind fails, the error is printed and the row keeps its previous text.
            try {
                holder.bindData(list.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows, so the list starts empty before the first response.
            return list == null ? 0 : list.size();
        }

        private class ViewHolder extends VH {
            /**
             * Field initializers run after super(view) returns, so each holder does these lookups
             * once.
             */
            TextView tv1 = (TextView) $(R.id.tv1);
            TextView tv2 = (TextView) $(R.id.tv2);
            TextView tv3 = (TextView) $(R.id.tv3);

            ViewHolder(View view) {
                super(view);
            }

            @Override
            public void bindData(Object o) {
                GoodsStatistics.GoodsStatisticsInfo dataBean = (GoodsStatistics.GoodsStatisticsInfo) o;
                tv1.setText(dataBean.customer_name);
                // The count is converted to text, because a numeric argument would be treated as a
                // resource id.
                tv2.setText(dataBean.order_count + "");
                tv3.setText("¥" + dataBean.total_money_count);
            }
        }
    }
}
