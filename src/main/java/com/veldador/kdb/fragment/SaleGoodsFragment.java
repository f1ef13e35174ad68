/*
 * Shows product sales statistics for one month: a percentage pie chart, the highest single-product
 * sales count with its product name, and a list of each product's count and amount. The date field
 * holds the selected month; getData turns it into first-day and last-day bounds and requests the
 * statistics with the cached token. On success it stores the items in goodsStatisticsInfo_list,
 * redraws the chart and labels, and hands the list to SaleGoodsAdapter. The month picker replaces
 * date and calls getData again, and the fragment refetches when it becomes visible while the
 * stored list is null or empty.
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

public class SaleGoodsFragment extends BaseFragment implements View.OnClickListener {

    public static SaleGoodsFragment newInstance() {
        Bundle args = new Bundle();

        SaleGoodsFragment fragment = new SaleGoodsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private TextView tv_date;
    private TextView tv_left, tv_left_value;
    private TextView tv_right, tv_right_value;

    private PieChart pie_chart;

    private SaleGoodsAdapter adapter;

    private TimePickerView pickerView;
    /**
     * Any day inside the month to report; getData uses only its year and month.
     */
    private Date date;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sale_goods;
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
        adapter = new SaleGoodsAdapter();
        recyclerView.setAdapter(adapter);

        date = new Date();
        // 最高销售产品
        tv_date.setText(new SimpleDateFormat("yyyy-MM").format(date));
        // These label texts embed the month number of the starting date.
        tv_left.setText(new SimpleDateFormat("M月最高销量").format(date));
        tv_right.setText(new SimpleDateFormat("M月销量最高产品").format(date));

        // Percent mode shows each slice as a share of the sum of all entry values, so entries of
        // 30 and 10 are drawn as 75 and 25 percent.
        pie_chart.setUsePercentValues(true);
        pie_chart.getDescription().setEnabled(false);
        pie_chart.setBackgroundColor(Color.WHITE);

        pie_chart.setDragDecelerationFrictionCoef(0.75f);
        pie_chart.setRotationAngle(0);
        // Touch, rotation and tap highlighting are all off, so the chart is display-only.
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
    public void success(Object... args) {

    }

    @Override
    public void error(Object... args) {

    }

    @Override
    protected void onVisibleChange(boolean isVisible) {
        super.onVisibleChange(isVisible);
        if(isVisible && (goodsStatisticsInfo_list == null || goodsStatisticsInfo_list.size() == 0)){
            getData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_date:
                chooseData();
                break;
        }
    }

    private List<GoodsStatistics.GoodsStatisticsInfo> goodsStatisticsInfo_list;
    /**
     * Each call shows the loading indicator and every callback hides it; failure and error leave
     * the chart, labels and list as they were.
     */
    private void getData() {
        loading(true);

        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar start = Calendar.getInstance();
        start.setTime(date);
        // For a date in February of a non-leap year, start moves to the 1st of February, adding a
        // month gives the 1st of March, and day 0 lands on 28 February, so the two bounds cover
        // exactly the selected month.
        start.set(Calendar.DAY_OF_MONTH, 1);
        String startDate = sf.format(start.getTime());

        // day 0 of the next month is the last day of the selected month
        start.add(Calendar.MONTH, 1);
        start.set(Calendar.DAY_OF_MONTH, 0);
        String endDate = sf.format(start.getTime());

        // The period type is fixed to a custom month, and both bounds use the yyyy-MM-dd format.
        String url = String.format("%s?periodType=CUSTOM_MONTH&startDate=%s&endDate=%s&token=%s",
                KdbAPI.STATISTICS_GOODS,
                startDate,
                endDate,
                UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<GoodsStatistics>() {
            @Override
            public void onFail() {
                loading(false);

            }

            @Override
            public void onSuccess(GoodsStatistics data) {
                loading(false);

                // A null response changes nothing; otherwise the stored list is replaced even when
                // it is empty, which keeps onVisibleChange retrying.
                if(data != null) {
                    goodsStatisticsInfo_list = data.items;

                    if(goodsStatisticsInfo_list != null && goodsStatisticsInfo_list.size() > 0){
                        // 100% 图
                        int max = 0;
                        // The top-seller search uses a strict greater-than, so ties keep the first
                        // item: counts 5, 8, 8 pick the second item with max 8. If no count
                        // exceeds 0, max_data stays null and the two value labels keep their
                        // earlier text.
                        GoodsStatistics.GoodsStatisticsInfo max_data = null;
                        ArrayList<PieEntry> pieEntrieList = new ArrayList<PieEntry>();
                        for(GoodsStatistics.GoodsStatisticsInfo info : goodsStatisticsInfo_list){
                            if(info.product_num_count > max) {
                                max = info.product_num_count;
                                max_data = info;
                            }
                            // Each product gets one slice built from its percent and labeled with
                            // its product name, whatever its count.
                            pieEntrieList.add(new PieEntry(info.percent, info.product_name));
                        }

                        if(max_data != null){
                            tv_left_value.setText(""+max);
                            tv_right_value.setText(max_data.product_name);
                        }

                        // The data set has no label; slice colors repeat from the library's
                        // built-in template when there are more products than colors.
                        PieDataSet dataSet = new PieDataSet(pieEntrieList, null);
                        //整体扇区间隔
                        dataSet.setSliceSpace(1f);

                        //默认的几种颜色
                        dataSet.setColors(ColorTemplate.VORDIPLOM_COLORS);

                        PieData pieData = new PieData(dataSet);
                        pieData.setDrawValues(true);
                        pieData.setValueTextColor(Color.WHITE);
                        pieData.setValueTextSize(10f);
                        // Values arrive already converted by percent mode and are shown with two
                        // decimals and a percent sign, as in 75.00 %.
                        pieData.setValueFormatter(new IValueFormatter() {
                            @Override
                            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                                return String.format("%.2f %%", value);
                            }
                        });
                        pie_chart.setData(pieData);
                        // Clearing the highlights and invalidating makes the chart redraw with the
                        // new data.
                        pie_chart.highlightValues(null);
                        pie_chart.invalidate();
                    } else {
                        // With no items, the chart and both value labels are cleared.
                        pie_chart.clear();
                        tv_left_value.setText("");
                        tv_right_value.setText("");
                    }

                    // The adapter receives the same list reference, which may be null; a null list
                    // gives zero rows.
                    adapter.setData(goodsStatisticsInfo_list);
                }
            }

            @Override
            public void onError(int code, String msg) {
                loading(false);

            }
        });
    }

    private void chooseData(){
        // The picker is built once on first use and reused after that; it offers only year and
        // month, from a fixed earliest start up to the current month, and opens on the date it was
        // built.
        if(pickerView == null){
            Calendar endDate = Calendar.getInstance();
            Calendar startDate = Calendar.getInstance();
            startDate .set(2016, 0, 1);
            //时间选择器
            TimePickerView.OnTimeSelectListener listener = new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    // Picking a month replaces date, updates the shown month text and reloads the
                    // statistics.
                    SaleGoodsFragment.this.date = date;
                    tv_date.setText(new SimpleDateFormat("yyyy-MM").format(date));
                    getData();
                }
            };

            pickerView = new TimePickerView.Builder(getContext(), listener)
                    .setType(new boolean[]{true,true,false,false,false,false})
                    .setCancelText(getString(R.string.cancle))
                    .setSubmitText(getString(R.string.ok))
                    .setContentSize(18)
                    .setTitleSize(20)
                    .setTitleText(getString(R.string.please_select))
                    .setOutSideCancelable(true)
                    .setTitleColor(0xFF1A1A1A)
                    .setSubmitColor(0XFF1A1A1A)
                    .setCancelColor(0XFF1A1A1A)
                    .setTitleBgColor(0XFFF0F0F0)
                    .setBgColor(Color.WHITE)
                    .setDate(endDate)
                    .setRangDate(startDate, endDate)
                    .setLabel("","","","","","")
                    .isCenterLabel(true)
                    .build();
        }
        pickerView.show();
    }

    /**
     * Plain adapter over the statistics items, one row per product with no extra leading row;
     * setData swaps the list and refreshes every row.
     */
    private class SaleGoodsAdapter extends RecyclerView.Adapter<VH>{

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
            // Any exception while binding is caught and printed, and the row keeps whatever text
            // it had before.
            try {
                holder.bindData(list.get(position));
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        private class ViewHolder extends VH{
            TextView tv1 = (TextView) $(R.id.tv1);
            TextView tv2 = (TextView) $(R.id.tv2);
            TextView tv3 = (TextView) $(R.id.tv3);
            ViewHolder(View itemView) {
                super(itemView);

            }

            /**
             * Each row shows the product name, its sales count, and its amount with the currency
             * sign in front.
             */
            @Override
            public void bindData(Object obj) {
                GoodsStatistics.GoodsStatisticsInfo data = (GoodsStatistics.GoodsStatisticsInfo) obj;
                tv1.setText(data.product_name);
                tv2.setText(""+data.product_num_count);
                tv3.setText("\u00A5" + data.total_money_count);
            }
        }

    }

}
