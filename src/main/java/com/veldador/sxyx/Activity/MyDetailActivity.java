/*
 * Shows the user's balance history as a paged list. Each request fetches one page of ten entries
 * from the money-log endpoint, using the cached user-centre token, and parses the JSON with Gson
 * before handing the entries to MyDetailAdapter. Pull-to-refresh resets to page 1 and replaces the
 * list, while the adapter's load-more callback asks for the next page and appends it. The
 * listeners and the network callback share isRefresh and mNextRequestPage; the callback reads them
 * when the reply arrives to choose between replacing and appending, and to roll the page back on
 * failure.
 */
package com.veldador.sxyx.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Bean.MyDetailBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.OKHttpUitls;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.WebAPI;

import java.util.Calendar;
import java.util.List;

//余额明细
public class MyDetailActivity extends BaseActivity implements View.OnClickListener{
    private MyDetailAdapter mAdapter;
    private RecyclerView mRv_clientele;
    private SwipeRefreshLayout mSw_clientele;
    private ImageView mIv_back;
    private TextView title,mTv_right;

    /**
     * Set by the refresh and load-more listeners just before each request and read only when the
     * reply arrives, so each reply is handled according to whichever listener fired last.
     */
    private boolean isRefresh;
    /**
     * One-based page number sent to the server; it is advanced before a load-more request and
     * decremented again if that request fails.
     */
    private int mNextRequestPage = 1;

    private int year;
    private String year3 = ""; //年份
    private int    month;//月份
    private String month3 = ""; //月份
    private String month_v1;
    private List<MyDetailBean.DataBean> mData;

    public static void start(Context context) {
        Intent starter = new Intent(context, MyDetailActivity.class);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.white),true);
        return R.layout.activity_detail;
    }

    @Override
    protected void initViews() {
        Calendar calendar = Calendar.getInstance();
        year= calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so January gives 0 and the next line turns it into 1.
        month = calendar.get(Calendar.MONTH);
        month += 1;
        month_v1 = ""+month;

        title = (TextView) $(R.id.tv_title);
        mIv_back = (ImageView) $(R.id.iv_back);
        mTv_right = (TextView) $(R.id.tv_right);
        mTv_right.setVisibility(View.GONE);
        title.setText("我的余额");
        mIv_back.setOnClickListener(this);
        mTv_right.setOnClickListener(this);
        //请求余额明细数据
        getAccessToken(mNextRequestPage);

        mRv_clientele = (RecyclerView) $(R.id.rv_clientele);
        mSw_clientele = (SwipeRefreshLayout) $(R.id.sw_clientele);
        mAdapter = new MyDetailAdapter();
        mAdapter.openLoadAnimation(2);
        mRv_clientele.setAdapter(mAdapter);
        mRv_clientele.setLayoutManager(new LinearLayoutManager(MyDetailActivity.this));
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                isRefresh = false;
                // Page is advanced before the request, e.g. from 2 to 3; the error callback undoes
                // this so a retry asks for page 3 again rather than skipping it.
                mNextRequestPage = mNextRequestPage + 1;
                getAccessToken(mNextRequestPage);
            }
        });
        mSw_clientele.setColorSchemeColors(Color.rgb(47, 223, 189));
        mSw_clientele.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mNextRequestPage = 1;
                isRefresh = true;
                // Load-more is switched off while page 1 is being reloaded so an append cannot be
                // mixed into the replacement; the error path below turns it back on.
                mAdapter.setEnableLoadMore(false);
                getAccessToken(mNextRequestPage);
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.iv_back://finish返回上层
                finish();
                break;
        }
    }

    @Override
    public void success(Object... type) {

    }

    @Override
    public void error(Object... type) {

    }

    private void getAccessToken(int page)
    {
        // pageSize is fixed at 10 and must match the size < 10 check in setData; for page 3 the
        // query becomes page=3&pageSize=10&date=all&token=<token>.
        final String format = String.format("%s?page=%d&pageSize=10&date=all&token=%s", WebAPI.SXMONERYLOGS,page, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        OKHttpUitls okHttpUitls = new OKHttpUitls();
        okHttpUitls.get(format);

        okHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void success(String str) {
                // The spinner is stopped for both refresh and load-more replies, since either may
                // have been started by the swipe.
                mSw_clientele.setRefreshing(false);
                Gson gson = new Gson();
                MyDetailBean myDetailBean = gson.fromJson(str, MyDetailBean.class);

                // Holds only the page just received, not the accumulated list, which lives in the
                // adapter.
                mData = myDetailBean.getData();

                setData(isRefresh, mData);
            }

            @Override
            public void error(String str) {
                Toast.makeText(MyDetailActivity.this, str, Toast.LENGTH_SHORT).show();
                mSw_clientele.setRefreshing(false);
                // A failed refresh keeps the old list and re-enables load-more; a failed load-more
                // rolls back the page counter, e.g. a failed page 4 returns it to 3, and marks the
                // footer as failed so the user can retry.
                if (isRefresh) {
                    mAdapter.setEnableLoadMore(true);
                } else {
                    mNextRequestPage = mNextRequestPage - 1;
                    mAdapter.loadMoreFail();
                }
            }
        });
    }
    /**
     * Replaces the list on refresh and appends otherwise, skipping empty pages; a page shorter
     * than ten is taken as the last. With 7 items loadMoreEnd is called, with 10 loadMoreComplete,
     * and null data counts as 0 and also ends loading.
     */
    private void setData(boolean isRefresh, List data) {
        int size = data == null ? 0 : data.size();
        if (isRefresh) {
            mAdapter.setNewData(data);
        } else {
            if (size > 0) {
                mAdapter.addData(data);
            }

        }
        if (size < 10) {
            // isRefresh is passed as the library's gone flag, so after a refresh whose single page
            // is short the end footer is hidden instead of shown.
            mAdapter.loadMoreEnd(isRefresh);
        } else {
            mAdapter.loadMoreComplete();
        }

    }
}
