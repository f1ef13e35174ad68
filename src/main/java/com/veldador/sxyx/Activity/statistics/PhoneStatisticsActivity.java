/*
 * Shows either phone-model or region counts as a bar chart and a list; the "type" extra given to
 * start selects which one. initViews reads that type, sets both titles, builds the three period
 * tabs and loads the first period. syncData chooses the endpoint from the activity's type and
 * appends the selected tab's period code. A non-empty reply feeds its first five entries to the
 * chart and the whole list to the adapter.
 */
package com.veldador.sxyx.Activity.statistics;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Adapter.PhoneStatisticsAdapter;
import com.veldador.sxyx.Bean.PhoneStatisticsResponse;
import com.veldador.sxyx.Bean.TabEntity;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.BarChartManager;
import com.veldador.sxyx.Untils.ToastUtil;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.util.ArrayList;
import java.util.List;

public class PhoneStatisticsActivity extends BaseActivity implements View.OnClickListener {

    private PhoneStatisticsAdapter adapter;

    /**
     * Values of the "type" extra; any value other than TYPE_PHONE gets the regional title,
     * endpoint and labels.
     */
    public static final int TYPE_PHONE = 0;
    public static final int TYPE_ADDRESS = 1;

    private String[] mTitles = {"周", "月", "年"};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private CommonTabLayout tablayout;

    private BarChart bar_chat;
    /**
     * Set once in initViews; syncData's parameter of the same name shadows it, so that method
     * reads this field as this.type.
     */
    private int type;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, PhoneStatisticsActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        // If the extra is missing, the phone-model view is shown.
        type = intent.getIntExtra("type", TYPE_PHONE);
        String text = type == TYPE_PHONE ? "活跃手机型号" : "注册地域";
        ((TextView) $(R.id.tv_title)).setText(text);
        ((TextView) $(R.id.tv_type)).setText(text);

        $(R.id.iv_back).setOnClickListener(this);
        tablayout = (CommonTabLayout) $(R.id.tablayout);
        bar_chat = (BarChart) $(R.id.bar_chat);
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i]));
        }
        tablayout.setTabData(mTabEntities);
        tablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab positions map to period codes 1, 3 and 5 sent to the server; any other
                // position sends no request.
                switch (position) {
                    case 0:
                        syncData(1);
                        break;
                    case 1:
                        syncData(3);
                        break;
                    case 2:
                        syncData(5);
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Must run after type is read, because the adapter is built with it, and before syncData,
        // so the success callback finds a non-null adapter.
        initAdapter();
        syncData(1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_phone_statistics;
    }

    @Override
    public void error(Object... objects) {

    }

    @Override
    public void success(Object... objects) {

    }

    private void initAdapter() {
        RecyclerView recyclerView = (RecyclerView) $(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter = new PhoneStatisticsAdapter(type));
    }

    /**
     * 同步数据
     */
    private void syncData(int type) {
        String url = WebAPI.GETMODELINFO;
        // this.type is the view kind, while the parameter type is the period code; for example,
        // the month tab in the region view requests GETREGIONALINFO with "?type=3".
        if (this.type != TYPE_PHONE) {
            url = WebAPI.GETREGIONALINFO;
        }
        url += "?type=" + type;
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<List<PhoneStatisticsResponse>>() {
            @Override
            public void onFail() {
                loading(false);

            }

            @Override
            public void onError(int code, String message) {
                loading(false);
                ToastUtil.showToast(message);
            }

            @Override
            public void onSuccess(List<PhoneStatisticsResponse> result) {
                loading(false);

                // A null or empty reply leaves the previous chart and list on screen.
                if (result != null && result.size() > 0) {
                    showBarChartAlong(result);
                    adapter.setData(result);
                }
            }
        });
    }

    private void showBarChartAlong(List<PhoneStatisticsResponse> list) {
        // A new manager wraps the same chart on each reply, so each call redraws it from scratch.
        BarChartManager barChartManager = new BarChartManager(bar_chat);
        List<BarEntry> barEntries = new ArrayList<>();
        // Sized to the whole list, but only the first limit slots are filled.
        String[] lables = new String[list.size()];
        // Caps the chart at five bars: a list of 8 gives 5 bars, a list of 3 gives 3.
        int limit = list.size() > 5 ? 5 : list.size();
        for (int i = 0; i < limit; i++) {
            // Bars sit at x = 1..limit, so item i is drawn at x = i + 1.
            barEntries.add(new BarEntry(i + 1, list.get(i).getCount()));
            // Labels follow the activity's view kind: the model name for phones, the region
            // otherwise.
            lables[i] = type == TYPE_PHONE ? list.get(i).getModel() : list.get(i).getRegion();
        }
        barChartManager.showBarChart(barEntries, lables, "", Color.parseColor("#6870EC"));
    }


}
