/*
 * Shows the user's own records on two tabs, freight quotes and booking entrusts, and loads each as
 * pages of 10 rows from the server. Picking a tab swaps in a fresh adapter and fetches that tab's
 * list. On the quote tab, the four price sort headers and the filter screen's result change the
 * query fields and refetch. Pull-to-refresh and load-more go through loadCurrentList, which picks
 * the request from whichever adapter is on screen. The isRefresh and isLoadMore flags and
 * currentPage are shared by both requests: a response either replaces or appends the rows, and
 * finishPending clears the flags on error.
 */
package com.veldador.sxyx.Activity.shipping;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Bean.DcwtBean;
import com.veldador.sxyx.Bean.ShippingListBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.OKHttpUitls;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.WebAPI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @Package: com.veldador.sxyx.Activity.shipping.MyOrderActivity
 * @Description: 我的订单
 */
public class MyOrderActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_right;
    private ImageView iv_add;
    private TabLayout mTvTabs;
    private LinearLayout my_dc;
    private RelativeLayout my_bj;
    private TwinklingRefreshLayout refresh;
    private RecyclerView recyclerView;
    private DynamicHomeAdapter mDynamicHomeAdapter;
    /**
     * Four sort headers, each with an ascending icon (iv_updownN) and a descending icon
     * (iv_updownN_N).
     */
    private RelativeLayout rl_updown1, rl_updown2, rl_updown3, rl_updown4;
    private ImageView iv_updown1, iv_updown1_1, iv_updown2, iv_updown2_2, iv_updown3, iv_updown3_3, iv_updown4, iv_updown4_4;
    /**
     * Per-header click state: 0 means unsorted, 1 ascending, 2 descending. Each header keeps its
     * own counter, and clicking one header never resets another's.
     */
    private int updown1 = 0, updown2 = 0, updown3 = 0, updown4 = 0;
    private boolean isRefresh = false;
    /**
     * isHaseMore is the hasmore flag from the latest response of either list, and onLoadMore reads
     * it before asking for another page.
     */
    private boolean isLoadMore = false, isHaseMore = false;
    /**
     * Page number sent with the next request. It is reset to 1 for anything but load-more and
     * lowered again by finishPending if a load-more fails.
     */
    int currentPage = 1;

    /**
     * Query fields for the quote list. The filter screen sets the first five and the sort headers
     * set the last two, and every quote request sends all seven together. An empty string is sent
     * as an empty parameter.
     */
    private String riseport = "", goalport = "", shippinghouse = "", start_time = "", end_time = "", orderkey = "", sort = "";
    /**
     * Parsed body of the last booking-entrust response.
     */
    private DcwtBean dcwtBean;
    private DynamicHomeAdapter_dcwt mDynamicHomeAdapter_dcwt;

    /**
     * Back closes the screen, tv_right opens the filter screen for a result, and iv_add opens the
     * new-quote screen. Each sort header resets all eight icons, sets its own column and sort
     * direction, then refetches the quote list from page 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                Intent intent = new Intent(this, ShippingScreenActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.iv_add:
                startActivity(new Intent(this, NewShippingActivity.class));
                break;
            case R.id.rl_updown1:
                // Clears every header's highlight first, so that only the clicked header's icon is
                // lit afterwards.
                iv_updown1.setImageResource(R.mipmap.ascending_order_n);
                iv_updown1_1.setImageResource(R.mipmap.descending_order_n);
                iv_updown2.setImageResource(R.mipmap.ascending_order_n);
                iv_updown2_2.setImageResource(R.mipmap.descending_order_n);
                iv_updown3.setImageResource(R.mipmap.ascending_order_n);
                iv_updown3_3.setImageResource(R.mipmap.descending_order_n);
                iv_updown4.setImageResource(R.mipmap.ascending_order_n);
                iv_updown4_4.setImageResource(R.mipmap.descending_order_n);
                orderkey = "boxmoney20";
                // Cycle for this header: 0 gives sort "1" and lights the ascending icon, 1 gives
                // sort "2" and lights the descending icon, and 2 clears orderkey and sort. Because
                // the counters are separate, clicking header 1 once, then header 2, then header 1
                // again moves header 1 straight to sort "2".
                if (updown1 == 0) {
                    sort = "1";
                    updown1 = 1;
                    iv_updown1.setImageResource(R.mipmap.ascending_order_s);
                    iv_updown1_1.setImageResource(R.mipmap.descending_order_n);
                } else if (updown1 == 1) {
                    sort = "2";
                    updown1 = 2;
                    iv_updown1.setImageResource(R.mipmap.ascending_order_n);
                    iv_updown1_1.setImageResource(R.mipmap.descending_order_s);
                } else if (updown1 == 2) {
                    sort = "";
                    orderkey = "";
                    updown1 = 0;
                    iv_updown1.setImageResource(R.mipmap.ascending_order_n);
                    iv_updown1_1.setImageResource(R.mipmap.descending_order_n);
                }
                // Called directly rather than through loadCurrentList, since these headers are
                // only visible on the quote tab.
                getshippinglist();
                break;
            // Same three-step cycle as the first header, driven by updown2 and sorting on
            // boxmoney40.
            case R.id.rl_updown2:
                iv_updown1.setImageResource(R.mipmap.ascending_order_n);
                iv_updown1_1.setImageResource(R.mipmap.descending_order_n);
                iv_updown2.setImageResource(R.mipmap.ascending_order_n);
                iv_updown2_2.setImageResource(R.mipmap.descending_order_n);
                iv_updown3.setImageResource(R.mipmap.ascending_order_n);
                iv_updown3_3.setImageResource(R.mipmap.descending_order_n);
                iv_updown4.setImageResource(R.mipmap.ascending_order_n);
                iv_updown4_4.setImageResource(R.mipmap.descending_order_n);
                orderkey = "boxmoney40";
                if (updown2 == 0) {
                    sort = "1";
                    updown2 = 1;
                    iv_updown2.setImageResource(R.mipmap.ascending_order_s);
                    iv_updown2_2.setImageResource(R.mipmap.descending_order_n);
                } else if (updown2 == 1) {
                    sort = "2";
                    updown2 = 2;
                    iv_updown2.setImageResource(R.mipmap.ascending_order_n);
                    iv_updown2_2.setImageResource(R.mipmap.descending_order_s);
                } else if (updown2 == 2) {
                    sort = "";
                    orderkey = "";
                    updown2 = 0;
                    iv_updown2.setImageResource(R.mipmap.ascending_order_n);
                    iv_updown2_2.setImageResource(R.mipmap.descending_order_n);
                }
                getshippinglist();
                break;
            // Same three-step cycle, driven by updown3 and sorting on boxmoney40HQ.
            case R.id.rl_updown3:
                iv_updown1.setImageResource(R.mipmap.ascending_order_n);
                iv_updown1_1.setImageResource(R.mipmap.descending_order_n);
                iv_updown2.setImageResource(R.mipmap.ascending_order_n);
                iv_updown2_2.setImageResource(R.mipmap.descending_order_n);
                iv_updown3.setImageResource(R.mipmap.ascending_order_n);
                iv_updown3_3.setImageResource(R.mipmap.descending_order_n);
                iv_updown4.setImageResource(R.mipmap.ascending_order_n);
                iv_updown4_4.setImageResource(R.mipmap.descending_order_n);
                orderkey = "boxmoney40HQ";
                if (updown3 == 0) {
                    sort = "1";
                    updown3 = 1;
                    iv_updown3.setImageResource(R.mipmap.ascending_order_s);
                    iv_updown3_3.setImageResource(R.mipmap.descending_order_n);
                } else if (updown3 == 1) {
                    sort = "2";
                    updown3 = 2;
                    iv_updown3.setImageResource(R.mipmap.ascending_order_n);
                    iv_updown3_3.setImageResource(R.mipmap.descending_order_s);
                } else if (updown3 == 2) {
                    sort = "";
                    orderkey = "";
                    updown3 = 0;
                    iv_updown3.setImageResource(R.mipmap.ascending_order_n);
                    iv_updown3_3.setImageResource(R.mipmap.descending_order_n);
                }
                getshippinglist();
                break;
            // Same three-step cycle, driven by updown4 and sorting on boxmoney45.
            case R.id.rl_updown4:
                iv_updown1.setImageResource(R.mipmap.ascending_order_n);
                iv_updown1_1.setImageResource(R.mipmap.descending_order_n);
                iv_updown2.setImageResource(R.mipmap.ascending_order_n);
                iv_updown2_2.setImageResource(R.mipmap.descending_order_n);
                iv_updown3.setImageResource(R.mipmap.ascending_order_n);
                iv_updown3_3.setImageResource(R.mipmap.descending_order_n);
                iv_updown4.setImageResource(R.mipmap.ascending_order_n);
                iv_updown4_4.setImageResource(R.mipmap.descending_order_n);
                orderkey = "boxmoney45";
                if (updown4 == 0) {
                    sort = "1";
                    updown4 = 1;
                    iv_updown4.setImageResource(R.mipmap.ascending_order_s);
                    iv_updown4_4.setImageResource(R.mipmap.descending_order_n);
                } else if (updown4 == 1) {
                    sort = "2";
                    updown4 = 2;
                    iv_updown4.setImageResource(R.mipmap.ascending_order_n);
                    iv_updown4_4.setImageResource(R.mipmap.descending_order_s);
                } else if (updown4 == 2) {
                    sort = "";
                    orderkey = "";
                    updown4 = 0;
                    iv_updown4.setImageResource(R.mipmap.ascending_order_n);
                    iv_updown4_4.setImageResource(R.mipmap.descending_order_n);
                }
                getshippinglist();
                break;
        }
    }

    /**
     * Sets the status bar colour to white as a side step before handing back the layout to
     * inflate.
     */
    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_my_order;
    }

    /**
     * Binds the views, wires the click handlers, starts with the quote tab's adapter and its first
     * request, and registers the pull-to-refresh and load-more handlers.
     */
    @Override
    protected void initViews() {
        iv_back = (ImageView) $(R.id.iv_back);
        tv_right = (TextView) $(R.id.tv_right);
        iv_add = (ImageView) $(R.id.iv_add);
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        mTvTabs = (TabLayout) $(R.id.tab_layout);
        // The listener uses my_bj, my_dc and recyclerView, which are only assigned further down in
        // this method.
        mTvTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are told apart by their displayed text, so renaming a tab in the layout
                // stops its branch from running.
                String tabStr = tab.getText().toString();
                switch (tabStr) {
                    case "我的报价":
                        my_bj.setVisibility(View.VISIBLE);
                        my_dc.setVisibility(View.GONE);
                        tv_right.setVisibility(View.VISIBLE);
                        iv_add.setVisibility(View.VISIBLE);
                        // A new adapter starts empty, so the list stays blank until the response
                        // for that tab arrives and fills it.
                        recyclerView.setLayoutManager(new GridLayoutManager(MyOrderActivity.this, 1));
                        mDynamicHomeAdapter = new DynamicHomeAdapter();
                        recyclerView.setAdapter(mDynamicHomeAdapter);
                        getshippinglist();
                        break;
                    case "订舱委托":
                        my_bj.setVisibility(View.GONE);
                        my_dc.setVisibility(View.VISIBLE);
                        // The filter and add buttons apply only to quotes, so they are hidden on
                        // the booking tab.
                        tv_right.setVisibility(View.GONE);
                        iv_add.setVisibility(View.GONE);
                        recyclerView.setLayoutManager(new GridLayoutManager(MyOrderActivity.this, 1));
                        mDynamicHomeAdapter_dcwt = new DynamicHomeAdapter_dcwt();
                        recyclerView.setAdapter(mDynamicHomeAdapter_dcwt);
                        getshippinglist1();
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Reselecting the current tab does nothing, so it does not reload the list.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        my_dc = (LinearLayout) $(R.id.my_dc);
        my_bj = (RelativeLayout) $(R.id.my_bj);
        // The quote tab's section starts out visible, matching the quote adapter installed below.
        my_bj.setVisibility(View.VISIBLE);
        rl_updown1 = (RelativeLayout) $(R.id.rl_updown1);
        rl_updown2 = (RelativeLayout) $(R.id.rl_updown2);
        rl_updown3 = (RelativeLayout) $(R.id.rl_updown3);
        rl_updown4 = (RelativeLayout) $(R.id.rl_updown4);
        iv_updown1 = (ImageView) $(R.id.iv_updown1);
        iv_updown1_1 = (ImageView) $(R.id.iv_updown1_1);
        iv_updown2 = (ImageView) $(R.id.iv_updown2);
        iv_updown2_2 = (ImageView) $(R.id.iv_updown2_2);
        iv_updown3 = (ImageView) $(R.id.iv_updown3);
        iv_updown3_3 = (ImageView) $(R.id.iv_updown3_3);
        iv_updown4 = (ImageView) $(R.id.iv_updown4);
        iv_updown4_4 = (ImageView) $(R.id.iv_updown4_4);
        rl_updown1.setOnClickListener(this);
        rl_updown2.setOnClickListener(this);
        rl_updown3.setOnClickListener(this);
        rl_updown4.setOnClickListener(this);
        refresh = (TwinklingRefreshLayout) $(R.id.refresh);
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        mDynamicHomeAdapter = new DynamicHomeAdapter();
        recyclerView.setAdapter(mDynamicHomeAdapter);
        // First quote request. onResume also calls loadCurrentList, so the screen can fetch the
        // same page again as it becomes visible.
        getshippinglist();

        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // isRefresh and isLoadMore keep a second request from starting while one is
                // pending. Both are cleared when the response or the error arrives.
                if (isRefresh == true || isLoadMore == true) {
                    //正在刷新，不再执行
                } else {
                    isRefresh = true;
                    loadCurrentList();
                }
            }

            // Asks for the next page only when no request is pending and the last response
            // reported more rows. Otherwise the load-more spinner is closed at once.
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                if (isRefresh == true || isLoadMore == true) {
                    refresh.finishLoadmore();
                } else {
                    if (isHaseMore == false) {
                        ToastUtil.showToast("没有更多数据了");
                        refresh.finishLoadmore();
                    } else {
                        isLoadMore = true;
                        // The page is raised before the request goes out. finishPending lowers it
                        // again if the request fails, so a failed page is asked for again on the
                        // next pull.
                        currentPage = currentPage + 1;
                        loadCurrentList();
                    }
                }
            }
        });
    }

    /**
     * Takes the filter values back from the filter screen. Only resultCode is checked, not
     * requestCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Missing port and shipping-house extras become empty strings. start_time and end_time are
        // stored as returned, and a null there is written by String.format as the text "null".
        if (resultCode == 1) {
            riseport = data.getStringExtra("riseport");
            if (riseport == null) {
                riseport = "";
            }
            goalport = data.getStringExtra("goalport");
            if (goalport == null) {
                goalport = "";
            }
            shippinghouse = data.getStringExtra("shippinghouse");
            if (shippinghouse == null) {
                shippinghouse = "";
            }
            start_time = data.getStringExtra("start_time");
            end_time = data.getStringExtra("end_time");

            // Because onActivityResult runs before onResume, the reload in onResume follows this
            // request with one more for the same page 1.
            getshippinglist();
        }
    }

    /**
     * Fetches a page of the user's quotes with the current filters and sort, then puts the rows
     * into mDynamicHomeAdapter. The flags set by the caller decide whether the rows replace the
     * list or are appended to it.
     */
    private void getshippinglist() {
        // Every request except load-more starts again from the first page.
        if (!isLoadMore) {
            currentPage = 1;
        }
        OKHttpUitls okHttpUitls = new OKHttpUitls();
        // Values are inserted into the query string exactly as they are held. The token comes from
        // the cached user info, and pageSize is fixed at 10.
        okHttpUitls.get(String.format("%s?page=%s&pageSize=%s&riseport=%s&goalport=%s&shippinghouse=%s&start_time=%s&end_time=%s&orderkey=%s&sort=%s&token=%s",
                WebAPI.SXSHIPPINGDETAIL,
                currentPage,
                "10",
                riseport,
                goalport,
                shippinghouse,
                start_time,
                end_time,
                orderkey,
                sort,
                UserInfoCache.getInstance().getUserInfo().userCenterToken
        ));
        // The listener is set after get is called, so the results depend on OKHttpUitls calling
        // back only after this line has run.
        okHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String error) {
                // On failure the message is shown and any pending refresh or load-more is closed.
                ToastUtil.showToast(error);
                finishPending();
            }

            @Override
            public void success(String success) {
                Gson gson = new Gson();
                ShippingListBean shippingListBean = gson.fromJson(success, ShippingListBean.class);
                // Stored for the next load-more. A false value makes onLoadMore show a toast
                // instead of asking for another page.
                isHaseMore = shippingListBean.isHasmore();
                List<ShippingListBean.DataBean> data = shippingListBean.getData();
                if (isRefresh) {
                    isRefresh = false;
                    mDynamicHomeAdapter.setDatas(data);
                    refresh.finishRefreshing();
                    // currentPage is already 1 here, since only load-more requests a later page.
                    currentPage = 1;
                } else if (isLoadMore) {
                    isLoadMore = false;
                    mDynamicHomeAdapter.addDatas(data);
                    refresh.finishLoadmore();
                } else {
                    mDynamicHomeAdapter.setDatas(data);
                }
            }
        });
    }

    /**
     * Fetches a page of booking entrusts with only page, size and token, then fills
     * mDynamicHomeAdapter_dcwt using the same paging and flag rules as getshippinglist.
     */
    private void getshippinglist1() {
        if (!isLoadMore) {
            currentPage = 1;
        }
        OKHttpUitls okHttpUitls = new OKHttpUitls();
        okHttpUitls.get(String.format("%s?page=%s&pageSize=%s&token=%s",
                WebAPI.DCWTS,
                currentPage,
                "10",
                UserInfoCache.getInstance().getUserInfo().userCenterToken
        ));
        okHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String error) {
                ToastUtil.showToast(error);
                finishPending();
            }

            @Override
            public void success(String success) {
                Gson gson = new Gson();
                dcwtBean = gson.fromJson(success, DcwtBean.class);
                isHaseMore = dcwtBean.isHasmore();
                List<DcwtBean.DataBean> data = dcwtBean.getData();
                if (isRefresh) {
                    isRefresh = false;
                    mDynamicHomeAdapter_dcwt.setDatas(data);
                    refresh.finishRefreshing();
                    // Same reset as in the quote request, where currentPage is already 1.
                    currentPage = 1;
                } else if (isLoadMore) {
                    isLoadMore = false;
                    mDynamicHomeAdapter_dcwt.addDatas(data);
                    refresh.finishLoadmore();
                } else {
                    mDynamicHomeAdapter_dcwt.setDatas(data);
                }
            }
        });
    }

    /**
     * Quote list rows. Each row shows the route, carrier details and the four container prices,
     * with a date header over the first row of each day.
     */
    public class DynamicHomeAdapter extends RecyclerView.Adapter<DynamicHomeAdapter.DynamicHolder> {

        private Context mContext;
        /**
         * setDatas replaces this reference with the list from the response, and later addDatas
         * calls append into that same list.
         */
        private List<ShippingListBean.DataBean> mDatas = new ArrayList<>();

        @Override
        public DynamicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            mContext = parent.getContext();
            return new DynamicHolder(View.inflate(mContext, R.layout.activity_shippinglist_item_new, null));
        }

        @Override
        public void onBindViewHolder(DynamicHolder holder, final int position) {
            holder.itemView.setTag(position);

            ShippingListBean.DataBean dataBean = mDatas.get(position);
            // Keeps the first 10 characters of the date string, the yyyy-MM-dd part that getWeek
            // parses. A date shorter than 10 characters makes substring throw.
            String date = dataBean.getDate().substring(0, 10);
            String week = getWeek(date);
            holder.tv_head_time.setText(dataBean.getDate().substring(0, 10) + "    " + week);
            // Groups by day: the header shows on row 0 and wherever the day differs from the row
            // above. Days A, A, B give headers at rows 0 and 2 only.
            if (position > 0) {
                if (date.equals(mDatas.get(position-1).getDate().substring(0,10))) {
                    holder.l_head_time.setVisibility(View.GONE);
                } else {
                    holder.l_head_time.setVisibility(View.VISIBLE);
                }
            } else {
                holder.l_head_time.setVisibility(View.VISIBLE);
            }

            String riseport = dataBean.getRiseport();
            String goalport = dataBean.getGoalport();
            // Keeps the text after the first "(" and removes every ")". "NAME(CODE)" becomes
            // "CODE", and a name without both brackets is shown unchanged.
            if (riseport.contains("(") && riseport.contains(")")) {
                riseport = riseport.substring(riseport.indexOf("(") + 1);
                riseport = riseport.replace(")", "");
            }
            if (goalport.contains("(") && goalport.contains(")")) {
                goalport = goalport.substring(goalport.indexOf("(") + 1);
                goalport = goalport.replace(")", "");
            }
            holder.riseport.setText(riseport);
            holder.goalport.setText(goalport);
            holder.tv_type.setText(dataBean.getTypecode());
            holder.saildate.setText(dataBean.getSaildate());
            holder.shippinghouse.setText(dataBean.getShippinghouse());
            holder.yw_type.setText(dataBean.getOffertype());
            holder.sailperiod.setText(dataBean.getSailperiod());
            holder.sailday.setText(dataBean.getSailday());
            holder.validitydate.setText(dataBean.getValiditydate());

            // Prices for the four container sizes, in the same order as the four sort headers.
            holder.tv_1.setText("20GP : " + dataBean.getBoxmoney20());
            holder.tv_2.setText("40GP : " + dataBean.getBoxmoney40());
            holder.tv_3.setText("40HQ : " + dataBean.getBoxmoney40HQ());
            holder.tv_4.setText("45HQ : " + dataBean.getBoxmoney45());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both branches open the same detail screen with the row id. Only the passed
                    // typecode differs: "询价" rows send that value, and all other rows send "海运".
                    if (mDatas.get(position).getTypecode().equals("询价")) {
                        Intent intent2 = new Intent(MyOrderActivity.this, ShippingDetailActivity1.class);
                        intent2.putExtra("id", mDatas.get(position).getId());
                        intent2.putExtra("typecode", "询价");
                        startActivity(intent2);
                    }else{
                        Intent intent = new Intent(MyOrderActivity.this, ShippingDetailActivity1.class);
                        intent.putExtra("id", mDatas.get(position).getId());
                        intent.putExtra("typecode", "海运");
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        /**
         * The old list is cleared before being dropped, and the adapter then keeps the caller's
         * list itself. Changes made to that list from outside show up at the next rebind.
         */
        public void setDatas(List<ShippingListBean.DataBean> datas) {
            mDatas.clear();
            mDatas = datas;
            notifyDataSetChanged();
        }

        public void addDatas(List<ShippingListBean.DataBean> datas) {
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }

        /**
         * Returns the live backing list, not a copy.
         */
        public List<ShippingListBean.DataBean> getData() {
            return mDatas;
        }

        /**
         * Holds the row's text views and the date header container found in
         * activity_shippinglist_item_new.
         */
        public class DynamicHolder extends RecyclerView.ViewHolder {
            TextView tv_type, riseport, saildate, shippinghouse, goalport, yw_type, sailperiod, sailday, validitydate;
            TextView tv_1, tv_2, tv_3, tv_4;
            TextView tv_head_time;
            LinearLayout l_head_time;

            public DynamicHolder(View itemView) {
                super(itemView);
                tv_type = itemView.findViewById(R.id.tv_type);
                riseport = itemView.findViewById(R.id.riseport);
                saildate = itemView.findViewById(R.id.saildate);
                shippinghouse = itemView.findViewById(R.id.shippinghouse);
                goalport = itemView.findViewById(R.id.goalport);
                yw_type = itemView.findViewById(R.id.yw_type);
                sailperiod = itemView.findViewById(R.id.sailperiod);
                sailday = itemView.findViewById(R.id.sailday);
                validitydate = itemView.findViewById(R.id.validitydate);
                tv_1 = itemView.findViewById(R.id.tv_1);
                tv_2 = itemView.findViewById(R.id.tv_2);
                tv_3 = itemView.findViewById(R.id.tv_3);
                tv_4 = itemView.findViewById(R.id.tv_4);
                tv_head_time=itemView.findViewById(R.id.tv_head_time);
                l_head_time=itemView.findViewById(R.id.l_head_time);
            }
        }
    }

    /**
     * Booking-entrust rows. Each row shows the route, loading-port date, carrier, business type
     * and box type, and a tap opens the entrust detail by its bnote id.
     */
    public class DynamicHomeAdapter_dcwt extends RecyclerView.Adapter<DynamicHomeAdapter_dcwt.DynamicHolder> {

        private Context mContext;
        private List<DcwtBean.DataBean> mDatas = new ArrayList<>();

        @Override
        public DynamicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            mContext = parent.getContext();
            return new DynamicHolder(View.inflate(mContext, R.layout.activity_shippinglist_item_dcwt, null));
        }

        @Override
        public void onBindViewHolder(DynamicHolder holder, final int position) {
            holder.itemView.setTag(position);

            DcwtBean.DataBean dataBean = mDatas.get(position);
            String riseport = dataBean.getBnote_sport();
            String goalport = dataBean.getBnote_eport();
            // Same bracket handling as in the quote rows: "NAME(CODE)" is shown as "CODE".
            if (riseport.contains("(") && riseport.contains(")")) {
                riseport = riseport.substring(riseport.indexOf("(") + 1);
                riseport = riseport.replace(")", "");
            }
            if (goalport.contains("(") && goalport.contains(")")) {
                goalport = goalport.substring(goalport.indexOf("(") + 1);
                goalport = goalport.replace(")", "");
            }
            holder.riseport.setText(riseport);
            holder.goalport.setText(goalport);
            holder.date.setText(dataBean.getBnote_lportdate());
            holder.shippinghouse.setText(dataBean.getBnote_shipcompany());
            holder.yw_type.setText(dataBean.getBnote_busfeature());
            holder.tv_45hq.setText(dataBean.getBnote_boxtype());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyOrderActivity.this, DCWTdetailActivity.class);
                    intent.putExtra("id", mDatas.get(position).getBnote_id());
                    startActivity(intent);
                }
            });
            // getWeek parses only the leading yyyy-MM-dd of createtime, since
            // SimpleDateFormat.parse ignores any text after a match. The header line shows the
            // full createtime string.
            String createtime = dataBean.getCreatetime();
            String week = getWeek(createtime);
            holder.tv_head_time.setText(dataBean.getCreatetime() + "    " + week);
            if (position > 0) {
                // Unlike the quote rows, grouping compares the whole createtime string. Two rows
                // on the same day but with different time text each get a header.
                if (createtime.equals(mDatas.get(position-1).getCreatetime())) {
                    holder.l_head_time.setVisibility(View.GONE);
                } else {
                    holder.l_head_time.setVisibility(View.VISIBLE);
                }
            }else {
                holder.l_head_time.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        /**
         * Same replace-by-reference behaviour as the quote adapter's setDatas.
         */
        public void setDatas(List<DcwtBean.DataBean> datas) {
            mDatas.clear();
            mDatas = datas;
            notifyDataSetChanged();
        }

        public void addDatas(List<DcwtBean.DataBean> datas) {
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }

        public List<DcwtBean.DataBean> getData() {
            return mDatas;
        }

        /**
         * Finds the booking row's views in activity_shippinglist_item_dcwt. Binding writes the
         * text views and the date header.
         */
        public class DynamicHolder extends RecyclerView.ViewHolder {
            TextView riseport, date, goalport, shippinghouse, yw_type, tv_45hq;
            ImageView read;
            View v_40hq;
            LinearLayout botton_con;
            TextView tv_head_time;
            LinearLayout l_head_time;

            public DynamicHolder(View itemView) {
                super(itemView);
                riseport = itemView.findViewById(R.id.riseport);
                date = itemView.findViewById(R.id.date);
                goalport = itemView.findViewById(R.id.goalport);
                shippinghouse = itemView.findViewById(R.id.shippinghouse);
                yw_type = itemView.findViewById(R.id.yw_type);
                tv_45hq = itemView.findViewById(R.id.tv_45hq);
                read = itemView.findViewById(R.id.read);
                v_40hq = itemView.findViewById(R.id.v_40hq);
                botton_con = itemView.findViewById(R.id.botton_con);
                tv_head_time=itemView.findViewById(R.id.tv_head_time);
                l_head_time=itemView.findViewById(R.id.l_head_time);
            }
        }
    }

    /**
     * Chooses the request by which adapter object is on screen. Any adapter other than the booking
     * one falls through to the quote request.
     */
    private void loadCurrentList() {
        if (recyclerView.getAdapter() == mDynamicHomeAdapter_dcwt) {
            getshippinglist1();
        } else {
            getshippinglist();
        }
    }

    /**
     * Error path shared by both requests. Each pending flag is cleared and its spinner closed, so
     * the next pull can start a new request.
     */
    private void finishPending() {
        if (isRefresh) {
            isRefresh = false;
            refresh.finishRefreshing();
        }
        if (isLoadMore) {
            isLoadMore = false;
            // Undoes the page increment from onLoadMore. If page 3 fails, currentPage drops back
            // to 2 and the next load-more asks for page 3 again.
            currentPage = currentPage - 1;
            refresh.finishLoadmore();
        }
    }

    /**
     * Reloads the visible tab each time the screen comes back, for example after creating a quote.
     * Neither flag is set, so the first page replaces the list.
     */
    @Override
    protected void onResume() {
        loadCurrentList();
        super.onResume();
    }

    /**
     * Left empty. This screen handles its responses in the per-request listeners instead.
     */
    @Override
    public void success(Object... object) {

    }

    @Override
    public void error(Object... object) {

    }

    /**
     * 根据日期获取星期
     */
    private String getWeek(String date) {
        // Parses with the default locale and time zone and reads DAY_OF_WEEK, where 1 is Sunday
        // and 7 is Saturday.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        final Calendar c = Calendar.getInstance();
        // If parsing fails, the calendar keeps the current time, so the weekday of today is
        // returned instead.
        try {
            c.setTime(simpleDateFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String mWay = "星期";
        // Sunday replaces the prefix with a fixed label. Every other day appends one character, so
        // DAY_OF_WEEK 4 gives the prefix followed by "三".
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            mWay = "星期天";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            mWay += "一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            mWay += "二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            mWay += "三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            mWay += "四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            mWay += "五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            mWay += "六";
        }
        return mWay;
    }
}
