/*
 * Lists the user's money log entries for one year-month, ten per page, from WebAPI.SXMONERYLOGS.
 * The selected month is kept only in the text of mTv_right, as "时间YYYY-MM". The refresh, load-more
 * and month-picker callbacks each recover it with substring(2, 9) and pass it, with a page number,
 * to getAccessToken. That method fetches and parses the page and hands it to setData. The shared
 * fields mNextRequestPage and isRefresh tell the callbacks whether to replace the list or append
 * to it, and how to roll the page back after a failure.
 */
package com.veldador.sxyx.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.DatePicker;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Activity.MyDetailAdapter;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.bean.MyDetailBean;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.Untils.OKHttpUitls;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class MyDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private int year, month;
    private TextView mTv_right;
    private ImageView mIv_back;
    private RecyclerView mRv_clientele;
    private MyDetailAdapter mAdapter;
    /**
     * 1-based page counter shared by every request path. Load-more bumps it before its request,
     * and the error callback undoes that bump.
     */
    private int mNextRequestPage = 1;
    private SwipeRefreshLayout mSw_clientele;
    /**
     * Set by whichever callback starts a request and read later by both network callbacks, so it
     * describes only the most recent request.
     */
    private boolean isRefresh;
    private List<MyDetailBean.DataBean> mData;
    private String year3 = "" ;
    private String month3 = "" ;
    //  时钟选择器
    private int year1 = 0;
    private int month1 = 0;
    private int day;
    private int hour;
    private int minute;
    private int second;
    private String month_v1;
    private String year2 = "" ;



    public static void start(Context context){
        Intent intent = new Intent(context, MyDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();  // 当时日期
        year = c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so adding 1 gives 1 to 12.
        month = c.get(Calendar.MONTH)+1;

        month_v1  = month +"";

        title = $(R.id.tv_title);
        mIv_back = $(R.id.iv_back);
        mTv_right = $(R.id.tv_right);
        mTv_right.setVisibility(View.GONE);
        title.setText(getString(R.string.min_wallet));
        mIv_back.setOnClickListener(this);
        mTv_right.setOnClickListener(this);
        // Pads single-digit months so that seven characters always follow the two-character
        // prefix: month 3 becomes "03", while 11 stays "11". Every substring(2, 9) below depends
        // on that width.
        if (Integer.valueOf(month) <= 9) {
            month_v1 = "0"+month;
        }
        mTv_right.setText("时间"+year+"-"+month_v1);

        // The first load runs with isRefresh still false. Its rows are therefore appended to the
        // empty adapter, and a failure keeps the page at 1 because of the guard in error.
        getAccessToken(mNextRequestPage, year+"-"+month_v1);
        mRv_clientele = $(R.id.rv_clientele);
        mSw_clientele = $(R.id.sw_clientele);
        mAdapter = new MyDetailAdapter();
        mAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        mRv_clientele.setAdapter(mAdapter);
        mRv_clientele.setLayoutManager(new LinearLayoutManager(this));

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefresh = false;
                mNextRequestPage = mNextRequestPage + 1;
                // Skips the two prefix characters and takes the seven-character YYYY-MM part, so
                // "时间YYYY-MM" yields "YYYY-MM".
                String substring = mTv_right.getText().toString().substring(2, 9);

                getAccessToken(mNextRequestPage, substring);
            }
        });
        mSw_clientele.setColorSchemeColors(Color.rgb(47,223,189));

        mSw_clientele.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mNextRequestPage = 1;
                isRefresh = true;
                // Load-more stays off while the refresh runs, and the error callback turns it back
                // on if the refresh fails.
                mAdapter.setEnableLoadMore(false);
                String substring = mTv_right.getText().toString().substring(2, 9);
                getAccessToken(mNextRequestPage,substring);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                onOptionPicker(mTv_right);
                break;
        }
    }
    private void getAccessToken(int page,String time) {
        // Asks for a fixed pageSize of 10 along with the session token from UserInfoCache.
        // setData's end-of-list test assumes the same page size.
        String url = String.format("%s?page=%d&pageSize=10&date=%s&token=%s", WebAPI.SXMONERYLOGS,page,time,UserInfoCache.getInstance().getUserInfo().token);

        OKHttpUitls okHttpUitls = new OKHttpUitls();
        okHttpUitls.get(url);
        okHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String info) {
                Toast.makeText(MyDetailActivity.this, info, Toast.LENGTH_SHORT).show();
                if (isRefresh) {
                    mSw_clientele.setRefreshing(false);
                    mAdapter.setEnableLoadMore(true);
                } else {
                    // Rolls back the increment made by load-more, so a retry asks for the same
                    // page. The guard keeps the counter at 1 or above.
                    if (mNextRequestPage > 1) {
                        mNextRequestPage = mNextRequestPage - 1;
                    }
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void success(String s) {
                mSw_clientele.setRefreshing(false);
                MyDetailBean customerWallet = new Gson().fromJson(s, MyDetailBean.class);
                mData = customerWallet.getData();
                // Replaces or appends according to the mode of the latest request.
                setData(isRefresh, mData);
            }
        });
    }
    private void setData(boolean isRefresh, List data) {
        // A null list counts as zero rows.
        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            mAdapter.setNewData(data);
        } else {
            if (size > 0) {
                mAdapter.addData(data);
            }
        }
        // Fewer than 10 rows means no full page was left. With 23 entries, pages 1 and 2 return 10
        // each and keep load-more open, while page 3 returns 3 and ends it. A last page of exactly
        // 10 needs one more, empty request before the end is reached.
        if (size < 10 ) {
            mAdapter.loadMoreEnd(isRefresh);
        } else {
            mAdapter.loadMoreComplete();
        }
    }
    public void onOptionPicker(final TextView timeText) {
        // 设置时钟显示的当前日期
        Calendar ca = Calendar.getInstance();
        // Only year1 and month1 feed the picker. They are read in the GMT+8 zone, so near a month
        // boundary the preselected month can differ from the device's local month.
        ca.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));

        year1 = ca.get(Calendar.YEAR);
        month1 = ca.get(Calendar.MONTH) + 1;
        int i = ca.get(Calendar.AM_PM);
        // HOUR runs from 0 to 11, so PM adds 12 to give a 0 to 23 value.
        if (i == 0) {
            hour = ca.get(Calendar.HOUR);
        } else {
            hour = ca.get(Calendar.HOUR) + 12;
        }
        minute = ca.get(Calendar.MINUTE);
        second = ca.get(Calendar.SECOND);

        DatePicker picker = new DatePicker(this, DatePicker.YEAR_MONTH);
        picker.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        picker.setWidth(picker.getScreenWidthPixels());
        // Picking is limited to the span set by these two calls.
        picker.setRangeStart(2010, 10, 14);
        picker.setRangeEnd(2029, 11, 11);
        picker.setSelectedItem(year1, month1);

        picker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String year, String month) {
                // A new month restarts paging at page 1 in replace mode. The label is written
                // first and then read back, so the request uses the same string that later
                // refreshes and load-more calls will extract.
                mNextRequestPage = 1;
                isRefresh = true;
                year3 = year;
                month3 = month;
                timeText.setText("时间"+year+"-"+month);
                String substring = mTv_right.getText().toString().substring(2, 9);
                getAccessToken(mNextRequestPage, substring);


            }
        });
        picker.show();
    }

}
