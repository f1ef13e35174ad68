/*
 * Home screen that shows today's sales, order count and customer count, plus a short list of
 * recent orders, with tiles that launch other screens. initViews binds the views and makes sure
 * the cached user info has a user-center token. If the token is empty, it reloads the user info
 * from the JSON saved in preferences. It then copies that token into token and starts getTodayData
 * and getMessage(1). The two requests run independently, and both a pull-to-refresh and every
 * return to the screen after a pause repeat them.
 */
package com.veldador.kdb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.githang.statusbar.StatusBarCompat;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.veldador.kdb.adapter.OrderHistoryAdapter;
import com.veldador.kdb.bean.BillList;
import com.veldador.kdb.bean.HomeStatisticsInfo;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Bean.LoginResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.PermissionsUntils;
import com.veldador.sxyx.Untils.Preferences;
import com.veldador.sxyx.Untils.StringUtil;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.KdbAPI;

public class KDBHomeActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_CODE_CAMERA = 1;
    private AppBarLayout appb_top;

    private OrderHistoryAdapter adapter;
    private RecyclerView rv_message;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tv_today_sale;
    private TextView tv_today_order;
    private TextView tv_today_customer;

    public static void start(Context context) {
        Intent starter = new Intent(context, KDBHomeActivity.class);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.kdb_activity_home;
    }

    @Override
    protected void initViews() {

        tv_today_sale = (TextView) $(R.id.tv_today_sale);
        tv_today_order = (TextView) $(R.id.tv_today_order);
        tv_today_customer = (TextView) $(R.id.tv_today_customer);
        swipeRefreshLayout = (SwipeRefreshLayout) $(R.id.swiperefreshlayout);
        rv_message = (RecyclerView) $(R.id.rv_message);
        appb_top = (AppBarLayout) $(R.id.appb_top);
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.iv_scan).setOnClickListener(this);
        $(R.id.layout_add_order).setOnClickListener(this);
        $(R.id.layout_my_order).setOnClickListener(this);
        $(R.id.layout_hangup_order).setOnClickListener(this);
        $(R.id.layout_shop_manage).setOnClickListener(this);
        $(R.id.layout_shop_manage1).setOnClickListener(this);
        $(R.id.layout_shop_manage2).setOnClickListener(this);
        $(R.id.layout_shop_manage3).setOnClickListener(this);
        $(R.id.layout_shop_manage4).setOnClickListener(this);
        $(R.id.layout_shop_manage5).setOnClickListener(this);
        $(R.id.tv_start_order).setOnClickListener(this);

        initAdapter();

        appb_top.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // An offset of 0 means the app bar is fully expanded. Once it collapses the offset
                // turns negative, and the refresh gesture is disabled until the bar is expanded
                // again.
                swipeRefreshLayout.setEnabled(verticalOffset == 0);
            }
        });

        if (StringUtil.isEmpty(UserInfoCache.getInstance().getUserInfo().userCenterToken)) {
            // A parse failure is ignored and leaves the cached user info unchanged. When nothing
            // is stored, "{}" parses to a UserInfo whose fields are all unset.
            try {
                UserInfoCache.getInstance().setUserInfo(new Gson().fromJson(Preferences.getString("userinfo", "{}"), LoginResponse.UserInfo.class));
            } catch (Exception ignored) {
            }
        }

        // Both token fields hold the same value, so requests that read either one get the
        // user-center token.
        UserInfoCache.getInstance().getUserInfo().token = UserInfoCache.getInstance().getUserInfo().userCenterToken;
        getTodayData();
        // cur tracks the loaded page, and the shown code only ever sets it to 1 before requesting
        // the first page.
        cur = 1;
        getMessage(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_scan:
                // The scanner opens only when the permission helper returns true; otherwise this
                // tap does nothing more here.
                if (PermissionsUntils.REQUEST_CAMERA_PERMISSION(this))
                    ScanQRCodeActivity.start(this, ScanQRCodeActivity.TYPE_GOODS);
                break;
            case R.id.layout_my_order:
                MyOrderActivity.start(this);
                break;
            case R.id.layout_hangup_order:
                MyBillActivity.start(this, true);
                break;
            case R.id.layout_add_order:
                PurchaseListActivity.start(this);
                break;
            case R.id.tv_start_order:
                BillActivity.start(this, null);
                break;
            case R.id.layout_shop_manage:
                ShopManageActivity.start(this);
                break;
            case R.id.layout_shop_manage1:
                GoodsManageActivity.start(this);
                break;
            case R.id.layout_shop_manage2:
                CustomerListActivity.start(this);
                break;
            case R.id.layout_shop_manage3:
                SupplierListActivity.start(this);
                break;
            case R.id.layout_shop_manage4:
                StatisticsActivity.start(this);
                break;
            case R.id.layout_shop_manage5:
                MyShopActivity.start(this);
        }
    }

    /**
     * False on the first resume, so the load that initViews already started is not repeated. After
     * any pause, each later onResume reloads both the statistics and the first page of orders.
     */
    private boolean isRefresh = false;
    private int cur;

    @Override
    protected void onResume() {
        super.onResume();
        if (isRefresh) {
            getTodayData();
            cur = 1;
            getMessage(1);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRefresh = true;
    }

    //============================================= 消息列表 =====================================================================

    private void initAdapter() {
        StoreHouseHeader ptrHeader = new StoreHouseHeader(this);
        ptrHeader.setTextColor(Color.BLACK);
        ptrHeader.setBackgroundColor(Color.WHITE);
        ptrHeader.setPadding(0, 20, 0, 20);
        ptrHeader.initWithString("ACMETRADE");
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull shows the loading state and reloads both sources. Only the order
                // request's callbacks clear the loading state and the spinner.
                loading(true);
                getTodayData();
                getMessage(cur = 1);
            }
        });
        rv_message = (RecyclerView) $(R.id.rv_message);
        rv_message.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderHistoryAdapter();
        // Without an item animator, setData redraws rows without change animations.
        rv_message.setItemAnimator(null);
        rv_message.setAdapter(adapter);
    }

    private void getTodayData() {

        String url = String.format("%s?token=%s", KdbAPI.HOME_STATISTICS, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<HomeStatisticsInfo>() {

            @Override
            public void onError(int code, String msg) {
                // Errors are only logged and failures are ignored, so the statistics keep their
                // previous text.
                Log.e("token", msg);
            }

            @Override
            public void onSuccess(HomeStatisticsInfo orderInfo) {
                // A null total shows as "¥0.00", and a total of "123.5" shows as "¥123.5" before
                // changTVsize reformats the text.
                String totalSale = "¥" + (orderInfo.total_money_count == null ? "0.00" : orderInfo.total_money_count);
                tv_today_sale.setText(StringUtil.changTVsize(totalSale, 0.8f, 20));
                tv_today_order.setText(orderInfo.order_count);
                tv_today_customer.setText(orderInfo.customer_id_count);
            }

            @Override
            public void onFail() {

            }
        });
    }

    private void getMessage(int page) {
        // Requests one page of six orders filtered by state=0, payState=0 and is_wait=0. For page
        // 1 the query contains page=1 followed by the user-center token.
        String url = String.format("%s?state=0&payState=0&pageSize=6&page=%d&token=%s&is_wait=0", KdbAPI.ORDER_LIST, page, UserInfoCache.getInstance().getUserInfo().userCenterToken);

        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<BillList>() {
            @Override
            public void onError(int code, String msg) {
                loading(false);
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(BillList orderInfo) {
                loading(false);
                swipeRefreshLayout.setRefreshing(false);
                // A null body leaves the list unchanged. The loading state and the spinner are
                // cleared in all three callbacks, so the spinner never stays on after this
                // request.
                if (orderInfo != null) {
                    adapter.setData(orderInfo.data);
                }
            }

            @Override
            public void onFail() {
                loading(false);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void success(Object... param) {
    }

    @Override
    public void error(Object... param) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
