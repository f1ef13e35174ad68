/*
 * Shows the signed-in user's own list of shipping quotes, fetched from the server and sorted by
 * one of four box prices or filtered by port, shipping house and date. init binds the views, sets
 * up the list adapter and the pull-to-refresh listener, then calls getshippinglist, which
 * onResume, the sort headers and onActivityResult also call. Every fetch builds its URL from the
 * shared filter and sort fields, so those must be set before the call. The isRefresh and
 * isLoadMore flags decide whether a response replaces the adapter's rows, appends to them or
 * simply reloads, and which refresh animation to stop.
 */
package com.veldador.sxyx.activity.shipping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.R;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.Activity.shipping.NewShippingActivity;
import com.veldador.sxyx.Activity.shipping.ShippingBoajiaDetailActivity;
import com.veldador.sxyx.Bean.ShippingBaojiaDetailBean;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.Untils.OKHttpUitls;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity that handles its own clicks through onClick; the back icon and the four sort headers
 * are the views wired to it in init.
 */
public class MyOrderActivity1 extends BaseActivity implements View.OnClickListener {
    private TabLayout mTvTabs;
    private ImageView iv_back;
    private ImageView iv_add;
    private TextView tv_title;
    private TextView tv_right;
    private TextView tv_right1;

    private TwinklingRefreshLayout refresh;
    private RecyclerView recyclerView;
    private LinearLayout my_dc;
    private RelativeLayout my_bj;
    private DynamicHomeAdapter mDynamicHomeAdapter;
    private RelativeLayout rl_updown1;
    private RelativeLayout rl_updown2;
    private RelativeLayout rl_updown3;
    private RelativeLayout rl_updown4;

    private ImageView iv_updown1;
    private ImageView iv_updown1_1;
    private ImageView iv_updown2;
    private ImageView iv_updown2_2;
    private ImageView iv_updown3;
    private ImageView iv_updown3_3;
    private ImageView iv_updown4;
    private ImageView iv_updown4_4;

    /**
     * Per-column sort state cycling 0 (off), 1 (ascending, sort "1"), 2 (descending, sort "2"),
     * then back to 0.
     */
    private int updown1 = 0;
    private int updown2 = 0;
    private int updown3 = 0;
    private int updown4 = 0;

    /**
     * isRefresh and isLoadMore mark which request is in flight; both listeners refuse a new one
     * while either is true.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    /**
     * Checked by onLoadMore; while false, a load-more gesture only shows a toast.
     */
    private boolean isHaseMore = false;
    /**
     * Raised on each load-more and reset to 1 after a pull-to-refresh succeeds.
     */
    int currentPage = 1;


    /**
     * Filter values copied into the request URL; an empty string stands for "no filter".
     */
    private String riseport = "";
    private String goalport = "";
    private String shippinghouse = "";
    private String start_time = "";
    private String end_time = "";
    /**
     * Name of the price column to sort by, or "" when no sort is active.
     */
    private String orderkey = "";
    private String sort = "";
    /**
     * Read from the launching Intent and placed in the request path.
     */
    private String mId = "";

    /**
     * Layout inflated by the base class for this screen.
     */
    @Override
    protected int getLayout() {
        return R.layout.activity_my_order_support;
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        // Stays null if the launching Intent carries no "id" extra.
        mId = getIntent().getStringExtra("id");
        iv_back = $(R.id.iv_back);
        tv_right1 = $(R.id.tv_right1);
        tv_right1.setText("新增");
        tv_right1.setVisibility(View.VISIBLE);
        tv_right = $(R.id.tv_right);
        tv_right.setVisibility(View.GONE);
        iv_add = $(R.id.iv_add);
        iv_add.setVisibility(View.GONE);
        tv_title = $(R.id.tv_title);
        tv_title.setText("报价列表");


        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        iv_add.setOnClickListener(this);

        // The tab bar is hidden, but its listener still switches between the quote panel (my_bj)
        // and the order panel (my_dc) by the selected tab's text.
        mTvTabs = $(R.id.tab_layout);
        mTvTabs.setVisibility(View.GONE);
        mTvTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getText().toString()) {
                    case "我的报价":
                        my_bj.setVisibility(View.VISIBLE);
                        my_dc.setVisibility(View.GONE);
                        tv_right.setVisibility(View.VISIBLE);
                        iv_add.setVisibility(View.VISIBLE);
                        break;
                    case "订单委托":
                        my_bj.setVisibility(View.GONE);
                        my_dc.setVisibility(View.VISIBLE);
                        tv_right.setVisibility(View.GONE);
                        iv_add.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // These panels are looked up after the tab listener is registered; that works because the
        // listener only reads them later, when a tab is selected.
        my_dc = $(R.id.my_dc);
        my_bj = $(R.id.my_bj);

        my_bj.setVisibility(View.VISIBLE);
        rl_updown1 = $(R.id.rl_updown1);
        rl_updown2 = $(R.id.rl_updown2);
        rl_updown3 = $(R.id.rl_updown3);
        rl_updown4 = $(R.id.rl_updown4);

        iv_updown1 = $(R.id.iv_updown1);
        iv_updown1_1 = $(R.id.iv_updown1_1);
        iv_updown2 = $(R.id.iv_updown2);
        iv_updown2_2 = $(R.id.iv_updown2_2);
        iv_updown3 = $(R.id.iv_updown3);
        iv_updown3_3 = $(R.id.iv_updown3_3);
        iv_updown4 = $(R.id.iv_updown4);
        iv_updown4_4 = $(R.id.iv_updown4_4);

        rl_updown1.setOnClickListener(this);
        rl_updown2.setOnClickListener(this);
        rl_updown3.setOnClickListener(this);
        rl_updown4.setOnClickListener(this);

        refresh = $(R.id.refresh);
        recyclerView = $(R.id.recyclerView);

        // A one-span grid lays items out in a single column; the divider's 1 is the vertical
        // orientation.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        mDynamicHomeAdapter = new DynamicHomeAdapter();
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        recyclerView.setAdapter(mDynamicHomeAdapter);
        // First fetch, made with all filters and sort empty.
        getshippinglist();

        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Ignores a pull while a refresh or load-more is in flight, so two responses
                // cannot race on the same flags.
                if (isRefresh || isLoadMore) {
                    return;
                }
                isRefresh = true;
                getshippinglist();
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                if (isRefresh || isLoadMore) {
                    // The load-more animation must still be finished, or the footer stays
                    // spinning.
                    refresh.finishLoadmore();
                    return;
                }
                if (!isHaseMore) {
                    ToastUtil.getInstance().show("没有更多数据了");
                    refresh.finishLoadmore();
                } else {
                    isLoadMore = true;
                    // The page counter is raised before the fetch; success appends the new rows
                    // rather than replacing them.
                    currentPage++;
                    getshippinglist();
                }
            }


        });

    }

    /**
     * Central click handler; the four sort cases share one pattern and differ only in their column
     * key, counter and icons.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right1:
                startActivity(new Intent(this, NewShippingActivity.class));
                break;
            // Every sort case first resets all eight arrow icons, so only the clicked column shows
            // a selected arrow afterwards.
            case R.id.rl_updown1:
                iv_updown1.setImageResource(R.mipmap.ascending_order_n);
                iv_updown1_1.setImageResource(R.mipmap.descending_order_n);

                iv_updown2.setImageResource(R.mipmap.ascending_order_n);
                iv_updown2_2.setImageResource(R.mipmap.descending_order_n);
                iv_updown3.setImageResource(R.mipmap.ascending_order_n);
                iv_updown3_3.setImageResource(R.mipmap.descending_order_n);
                iv_updown4.setImageResource(R.mipmap.ascending_order_n);
                iv_updown4_4.setImageResource(R.mipmap.descending_order_n);


                orderkey = "boxmoney20";
                // Each column keeps its own counter, which other columns do not reset: after
                // clicking column 1 once (updown1 = 1) and then column 2, a later click on column
                // 1 moves straight to descending, sort "2".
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
                    // The third click clears both the key and the direction, so the next fetch is
                    // unsorted.
                    sort = "";
                    orderkey = "";
                    updown1 = 0;
                    iv_updown1.setImageResource(R.mipmap.ascending_order_n);
                    iv_updown1_1.setImageResource(R.mipmap.descending_order_n);
                }
                // Neither flag is set here, so the response replaces the whole list.
                getshippinglist();
                break;
            // Same cycle as above, keyed on the 40GP price.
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
            // Same cycle, keyed on the 40HQ price.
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
            // Same cycle, keyed on the 45 price.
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
     * Receives filter values from a screen that returns result code 1; any other result leaves the
     * filters untouched.
     */
    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Port and shipping-house values default to "" when absent; the two dates are stored
        // exactly as the Intent returns them.
        if (resultCode == 1) {
            riseport = (intent.getStringExtra("riseport"));
            if (riseport == null) {
                riseport = "";
            }
            goalport = (intent.getStringExtra("goalport"));
            if (goalport == null) {
                goalport = "";
            }
            shippinghouse = (intent.getStringExtra("shippinghouse"));
            if (shippinghouse == null) {
                shippinghouse = "";
            }
            start_time = (intent.getStringExtra("start_time"));
            end_time = (intent.getStringExtra("end_time"));
            // Refetches with the new filters while keeping the current sort key and direction.
            getshippinglist();
        }
    }

    /*
  报价详情
   */
    private void getshippinglist() {
        // Fetches the quote list and routes the response by the in-flight flag: a refresh replaces
        // the rows, a load-more appends them, and any other caller replaces them.
        OKHttpUitls uitls = new OKHttpUitls();
        // Builds "<ENQUIRYS>/<mId>?ismy=1&riseport=...&sort=...&token=<token>" with the filter
        // and sort values as they stand ("" for not set). For example, mId "42" gives
        // ".../42?ismy=1&...". If the "id" extra was absent, mId is null and String.format
        // writes the text "null" into the path.
        String url = String.format("%s/%s?ismy=%s&riseport=%s&goalport=%s&shippinghouse=%s&start_time=%s&end_time=%s&orderkey=%s&sort=%s&token=%s",
                WebAPI.ENQUIRYS, mId,
                "1", riseport, goalport, shippinghouse, start_time, end_time, orderkey, sort,
                UserInfoCache.getInstance().getUserInfo().userCenterToken);
        // The listener is attached after get is called; the callbacks below are what clear the
        // flags and stop the animations.
        uitls.get(url);
        uitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String e) {
                // On failure the message is shown and whichever flag is set is cleared, so the
                // refresh gestures work again.
                ToastUtil.getInstance().show(e);
                if (isRefresh) {
                    isRefresh = false;
                    refresh.finishRefreshing();
                }
                if (isLoadMore) {
                    isLoadMore = false;
                    refresh.finishLoadmore();
                }
            }

            @Override
            public void success(String t) {
                // Parses the whole body with Gson; the offer list is read from the data object
                // inside it.
                ShippingBaojiaDetailBean shippingBaojiaDetailBean = new Gson().fromJson(t, ShippingBaojiaDetailBean.class);
                List<ShippingBaojiaDetailBean.DataBean.OfferlistBean> list = shippingBaojiaDetailBean.getData().getOfferlist();
                if (isRefresh) {
                    isRefresh = false;
                    mDynamicHomeAdapter.setDatas(list);
                    refresh.finishRefreshing();
                    // The page counter goes back to 1 because the list now holds only the first
                    // page again.
                    currentPage = 1;
                } else if (isLoadMore) {
                    isLoadMore = false;
                    mDynamicHomeAdapter.addDatas(list);
                    refresh.finishLoadmore();
                } else {
                    // Plain reload path used by init, onResume, sorting and filtering.
                    mDynamicHomeAdapter.setDatas(list);
                }
            }
        });
    }

    /**
     * Adapter for the quote rows; one item layout shows route, dates, type and four box prices,
     * with a date header above the first row of each day.
     */
    public class DynamicHomeAdapter extends RecyclerView.Adapter<DynamicHomeAdapter.DynamicHolder> {

        /**
         * Captured from the parent when the first holder is created, then used to inflate rows.
         */
        private Context mContext;
        private List<ShippingBaojiaDetailBean.DataBean.OfferlistBean> mDatas;

        /**
         * Starts with an empty list, so getItemCount is 0 until the first response arrives.
         */
        public DynamicHomeAdapter() {
            mDatas = new ArrayList<>();
        }

        @Override
        public DynamicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            mContext = parent.getContext();
            // Inflated with no parent, so the row is not attached here; the RecyclerView attaches
            // it.
            return new DynamicHolder(View.inflate(mContext, R.layout.activity_shippinglist_item_new, null));
        }

        @Override
        public void onBindViewHolder(DynamicHolder holder, final int position) {
            holder.itemView.setTag(position);
            ShippingBaojiaDetailBean.DataBean.OfferlistBean shippingBaojiaDetailBean = mDatas.get(position);
            holder.tv_head_time.setText(shippingBaojiaDetailBean.getDate());

            // Compares only the first ten characters of the date with the previous row's, so each
            // date must be at least ten characters long or substring throws.
            String time = shippingBaojiaDetailBean.getDate().substring(0, 10);

            // the date header is shown only for the first item of each day
            if (position > 0) {
                String lastTime = mDatas.get(position - 1).getDate().substring(0, 10);
                if (time.equals(lastTime)) {
                    holder.l_head_time.setVisibility(View.GONE);
                } else {
                    holder.l_head_time.setVisibility(View.VISIBLE);
                }
            } else {
                holder.l_head_time.setVisibility(View.VISIBLE);
            }

            // The type label is always hidden in this list.
            holder.tv_type.setVisibility(View.GONE);
            holder.riseport.setText(shippingBaojiaDetailBean.getRiseport());
            holder.saildate.setText(shippingBaojiaDetailBean.getSaildate());
            holder.shippinghouse.setText(shippingBaojiaDetailBean.getShippinghouse());
            holder.goalport.setText(shippingBaojiaDetailBean.getGoalport());
            holder.yw_type.setText(shippingBaojiaDetailBean.getOffertype());
            holder.sailperiod.setText(shippingBaojiaDetailBean.getSailperiod());
            holder.sailday.setText(shippingBaojiaDetailBean.getSailday());
            holder.validitydate.setText(shippingBaojiaDetailBean.getValiditydate());
            // Each price is prefixed with its container label, e.g. a boxmoney20 of 1200 shows as
            // "20GP : 1200".
            holder.tv_1.setText("20GP : " + shippingBaojiaDetailBean.getBoxmoney20());
            holder.tv_2.setText("40GP : " + shippingBaojiaDetailBean.getBoxmoney40());
            holder.tv_3.setText("40HQ : " + shippingBaojiaDetailBean.getBoxmoney40HQ());
            holder.tv_4.setText("45HQ : " + shippingBaojiaDetailBean.getBoxmoney45());


            // Clicking a row opens the detail screen with that row's id and an "isoffer" value of
            // "2".
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyOrderActivity1.this, ShippingBoajiaDetailActivity.class);
                    intent.putExtra("id", mDatas.get(position).getId());
                    intent.putExtra("isoffer", "2");
                    startActivity(intent);
                }
            });


        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        /**
         * Empties the current list, then keeps the passed list itself as the backing list, so
         * later addDatas calls append into that same object.
         */
        public void setDatas(List<ShippingBaojiaDetailBean.DataBean.OfferlistBean> mDatas) {
            this.mDatas.clear();
            this.mDatas = mDatas;
            notifyDataSetChanged();
        }

        /**
         * Appends to the current backing list and redraws all rows.
         */
        public void addDatas(List<ShippingBaojiaDetailBean.DataBean.OfferlistBean> datas) {
            this.mDatas.addAll(datas);
            notifyDataSetChanged();
        }

        /**
         * Returns the live backing list, not a copy.
         */
        public List<ShippingBaojiaDetailBean.DataBean.OfferlistBean> getData() {
            return mDatas;
        }

        /**
         * Caches the row's views once so binding only sets text and visibility.
         */
        public class DynamicHolder extends RecyclerView.ViewHolder {
            TextView tv_type;
            TextView riseport;
            TextView saildate;
            TextView shippinghouse;
            TextView goalport;
            TextView yw_type;
            TextView sailperiod;
            TextView sailday;
            TextView validitydate;
            TextView tv_1;
            TextView tv_2;
            TextView tv_3;
            TextView tv_4;
            TextView tv_head_time;
            LinearLayout l_head_time;

            /**
             * Looks up each view by id in the inflated row; each lookup needs a view with that id
             * in the row layout.
             */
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
                tv_head_time = itemView.findViewById(R.id.tv_head_time);
                l_head_time = itemView.findViewById(R.id.l_head_time);
            }
        }
    }

    /**
     * Refetches whenever the screen returns to the foreground, such as after the detail or
     * new-entry screen closes, keeping the current filters and sort.
     */
    @Override
    protected void onResume() {
        getshippinglist();
        super.onResume();
    }
}
