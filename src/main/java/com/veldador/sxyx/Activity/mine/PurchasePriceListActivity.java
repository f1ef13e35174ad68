/*
 * Shows a paged list of purchase requests the user can quote on. Two tabs split the list into type
 * haveno (待报价) and havedo (已报价), and a side drawer adds keyword, date range and today filters.
 * Every reload goes through getlist, which builds one GET request from the shared fields
 * currentPage, type, keyword, time_type, startdate and enddate, so a filter stays in effect until
 * a drawer "all" entry clears it. The refresh and load-more callbacks set isRefresh or isLoadMore
 * before calling getlist, and the response handler reads those flags to decide whether
 * DynamicHomeAdapter replaces or appends rows. Tapping a row marks it viewed through putselect
 * when it is unseen, then opens a detail or offer screen chosen by the row's list type.
 */
package com.veldador.sxyx.Activity.mine;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.qqtheme.framework.picker.DatePicker;

import com.githang.statusbar.StatusBarCompat;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Activity.MyOfferActivity;
import com.veldador.sxyx.bean.PurchasingListBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.OKHttpUitls;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class PurchasePriceListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_right1;
    private RecyclerView recyclerView;
    private DynamicHomeAdapter mDynamicHomeAdapter;
    private TwinklingRefreshLayout refresh;
    /**
     * isRefresh and isLoadMore mark which request is in flight; the response and error handlers
     * read and clear them, and both refresh callbacks do nothing while either is set.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    /**
     * Copied from the hasmore flag of the last successful response; load-more only sends a request
     * while this is true.
     */
    private boolean isHaseMore = false;
    /**
     * One-based page number sent with every request. It is reset to 1 on pull-to-refresh, on
     * resume and after a successful refresh, raised before a load-more and lowered again if that
     * load-more fails.
     */
    int currentPage = 1;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private TextView start_time;
    private TextView end_time;
    private TextView tv_confirm;
    private TextView tv_today;
    private LinearLayout ll_all, ll_all1, ll_all2, ll_all3;
    private EditText content;
    private LinearLayout search_l;
    private TabLayout mTvTabs;
    /**
     * List type sent as the type query parameter, either haveno or havedo; the tabs and the
     * ll_all2/ll_all3 drawer entries switch it.
     */
    private String type = "haveno";//havedo,haveno
    private String keyword = "";
    /**
     * The four filter fields are sent on every request, empty when unset, and survive tab
     * switches.
     */
    private String time_type = "";
    private String startdate = "";
    private String enddate = "";

    @Override
    public int getLayoutId() {
        // Colors the status bar before the layout id is handed back to the base class.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_purchase_price_list;
    }

    @Override
    protected void initViews() {
        iv_back = (ImageView) $(R.id.iv_back);
        tv_right1 = (TextView) $(R.id.tv_right1);

        iv_back.setOnClickListener(this);
        tv_right1.setOnClickListener(this);

        //------------------RecyclerView控制器---------------------
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        // A one-column grid, so rows stack like a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        mDynamicHomeAdapter = new DynamicHomeAdapter();
        recyclerView.setAdapter(mDynamicHomeAdapter);
        //RefreshLayout
        refresh = (TwinklingRefreshLayout) $(R.id.refresh);
        //监听
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
//            刷新
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Ignores the gesture while another request is running, so a refresh and a
                // load-more never overlap.
                if (!isRefresh && !isLoadMore) {
                    currentPage = 1;
                    isRefresh = true;
                    getlist(type);
                }

            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                if (!isRefresh && !isLoadMore) {
                    // With no further pages the indicator is closed at once and a toast is shown
                    // instead of a request.
                    if (isHaseMore) {
                        isLoadMore = true;
                        currentPage++;
                        getlist(type);
                    } else {
                        ToastUtil.showToast("没有更多数据了");
                        refresh.finishLoadmore();
                    }
                } else {
                    // A request is already running; close the load-more indicator so it does not
                    // hang.
                    refresh.finishLoadmore();
                }


            }
        });
        mTvTabs = (TabLayout) $(R.id.tab_layout);
        mTvTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab text picks the list type; a tab with any other text changes nothing.
                // currentPage is sent as it currently stands.
                String text = tab.getText().toString();
                switch (text) {
                    case "待报价":
                        type = "haveno";
                        getlist(type);
                        break;
                    case "已报价":
                        type = "havedo";
                        getlist(type);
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
        // First load of the default haveno list; the drawer views below live in the NavigationView
        // header.
        getlist(type);
          drawerLayout = (DrawerLayout) $(R.id.root);
          navigationView = (NavigationView) $(R.id.nav);
          View headerView = navigationView.getHeaderView(0);
          content = headerView.findViewById(R.id.content);
          search_l = headerView.findViewById(R.id.search_l);
          search_l.setOnClickListener(this);
          start_time = headerView.findViewById(R.id.start_time);
          end_time = headerView.findViewById(R.id.end_time);
          start_time.setOnClickListener(this);
          end_time.setOnClickListener(this);
          tv_confirm = headerView.findViewById(R.id.tv_confirm);
          tv_confirm.setOnClickListener(this);
          tv_today = headerView.findViewById(R.id.tv_today);
          tv_today.setOnClickListener(this);
          ll_all = headerView.findViewById(R.id.ll_all);
          ll_all1 = headerView.findViewById(R.id.ll_all1);
          ll_all2 = headerView.findViewById(R.id.ll_all2);
          ll_all3 = headerView.findViewById(R.id.ll_all3);
          ll_all.setOnClickListener(this);
          ll_all1.setOnClickListener(this);
          ll_all2.setOnClickListener(this);
          ll_all3.setOnClickListener(this);
    }

    /**
     * success and error belong to the base class contract; this screen does its requests through
     * its own callbacks instead.
     */
    @Override
    public void success(Object... params) {

    }

    @Override
    public void error(Object... params) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right1:
                drawerLayout.openDrawer(navigationView);
                break;
            // Search applies only the keyword; the date and today filters set earlier stay in
            // force.
            case R.id.search_l:
                keyword = content.getText().toString().trim();
                getlist(type);
                drawerLayout.closeDrawer(navigationView);
                break;
            case R.id.start_time:
                onOptionPicker(start_time);
                break;
            case R.id.end_time:
                onOptionPicker(end_time);
                break;
            // The date strings are whatever the pickers wrote into the two fields, for example
            // 2024-3-5; a field never picked is sent with its initial text.
            case R.id.tv_confirm:
                startdate = start_time.getText().toString().trim();
                enddate = end_time.getText().toString().trim();
                getlist(type);
                drawerLayout.closeDrawer(navigationView);
                break;
            // Sets time_type without clearing startdate or enddate, so both kinds of date filter
            // can be sent together.
            case R.id.tv_today:
                time_type = "today";
                getlist(type);
                drawerLayout.closeDrawer(navigationView);
                break;
            // ll_all and ll_all1 clear every filter but keep the current tab's type.
            case R.id.ll_all:
                keyword = "";
                time_type = "";
                startdate = "";
                enddate = "";
                getlist(type);
                drawerLayout.closeDrawer(navigationView);
                break;
            case R.id.ll_all1:
                keyword = "";
                time_type = "";
                startdate = "";
                enddate = "";
                getlist(type);
                drawerLayout.closeDrawer(navigationView);
                break;
            case R.id.ll_all2:
                // When the tab changes, its listener also sets type and requests a list with the
                // old filters; the request below then carries the cleared ones.
                mTvTabs.getTabAt(0).select();
                type = "haveno";
                keyword = "";
                time_type = "";
                startdate = "";
                enddate = "";
                getlist(type);
                drawerLayout.closeDrawer(navigationView);
                break;
            case R.id.ll_all3:
                mTvTabs.getTabAt(1).select();
                type = "havedo";
                keyword = "";
                time_type = "";
                startdate = "";
                enddate = "";
                getlist(type);
                drawerLayout.closeDrawer(navigationView);
                break;
        }
    }

    /**
     * Today's date in GMT+8, used as the picker's initial selection; the day field is shadowed
     * inside the pick callback by its own day parameter.
     */
    private int year1 = 0, month1 = 0, day = 0;

    //得到日期的选择器
    public void onOptionPicker(final TextView timeText) {

        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        year1 = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to give the 1-12 month the picker expects.
        month1 = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DATE);

        DatePicker picker = new DatePicker(this, DatePicker.YEAR_MONTH_DAY);
        picker.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        picker.setWidth(picker.getScreenWidthPixels());
        // The picker only offers dates inside this fixed range.
        picker.setRangeStart(2010, 10, 14);
        picker.setRangeEnd(2029, 11, 11);
        picker.setSelectedItem(year1, month1, day);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // Writes the picked date as year-month-day into the field that opened the picker;
                // nothing is sent until tv_confirm reads it back.
                timeText.setText(year + "-" + month + "-" + day);
            }
        });
        picker.show();
    }

    /**
     * 获取产品信息
     */
    private void getlist(String type) {
        OKHttpUitls oKHttpUitls = new OKHttpUitls();
        oKHttpUitls.get(String.format("%s" + "?page=%s&pageSize=%s&type=%s&keyword=%s&time_type=%s&startdate=%s&enddate=%s&token=%s",
                WebAPI.PURCHASING, currentPage, 20, type, keyword, time_type, startdate, enddate, UserInfoCache.getInstance().getUserInfo().userCenterToken));
        oKHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String error) {
                ToastUtil.showToast(error);
                // A failed refresh only closes the indicator; a failed load-more also steps
                // currentPage back, so the next attempt asks for the same page. For example, page
                // 3 fails and currentPage returns to 2.
                if (isRefresh) {
                    isRefresh = false;
                    refresh.finishRefreshing();
                } else if (isLoadMore) {
                    isLoadMore = false;
                    currentPage--;
                    refresh.finishLoadmore();
                }
            }

            @Override
            public void success(String que) {
                // The whole response is parsed into PurchasingListBean; hasmore and the row list
                // are read from its data object.
                PurchasingListBean purchasingListBean = new Gson().fromJson(que, PurchasingListBean.class);
                isHaseMore = purchasingListBean.getData().isHasmore();
                List<PurchasingListBean.DataBeanX.DataBean> data = purchasingListBean.getData().getData();
                if (isRefresh) {
                    isRefresh = false;
                    mDynamicHomeAdapter.setDatas(data, type);
                    refresh.finishRefreshing();
                    currentPage = 1;
                } else if (isLoadMore) {
                    isLoadMore = false;
                    mDynamicHomeAdapter.addDatas(data);
                    refresh.finishLoadmore();
                } else {
                    mDynamicHomeAdapter.setDatas(data, type);
                }
            }
        });
    }

    /**
     * 标记为已查看
     */
    private void putselect(String id) {
        HttpManager.post().url(WebAPI.PURCHASING + "/" + "1")
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("ids", id)
                .addParams("type", "look")
                .put(new HttpManager.ResponseCallbackWrapper<Object>() {

                    @Override
                    public void onError(int code, String error) {
                        loading(false);
                        ToastUtil.showToast(error);
                    }

                    @Override
                    public void onFail() {
                        loading(false);

                    }

                    @Override
                    public void onSuccess(Object o) {
                        loading(false);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first page is fetched again each time the screen resumes, including on return from
        // screens opened by a row click, and it replaces the rows already shown.
        currentPage = 1;
        getlist(type);
    }

    /**
     * Binds purchase rows with date group headers. type1 holds the list type the rows were loaded
     * with and decides click targets and price visibility.
     */
    public class DynamicHomeAdapter extends RecyclerView.Adapter<DynamicHomeAdapter.DynamicHolder> {
        private Context mContext;

        private List<PurchasingListBean.DataBeanX.DataBean> mDatas = new ArrayList<>();
        private String type1;

        @Override
        public DynamicHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            mContext = viewGroup.getContext();
            // Inflated without a parent, so the row's root layout parameters come from the
            // RecyclerView rather than the XML.
            return new DynamicHolder(View.inflate(mContext, R.layout.purchase_price_item, null));
        }

        @Override
        public void onBindViewHolder(DynamicHolder myHolder, int position) {
            // The position is stored as the row's tag on every bind, so a recycled view carries
            // its current position.
            myHolder.itemView.setTag(position);

            PurchasingListBean.DataBeanX.DataBean dataBean = mDatas.get(position);
            myHolder.product_name.setText(dataBean.getName());
            myHolder.tv_num.setText(dataBean.getOff_count() + "家");
            myHolder.tv_date.setText(dataBean.getRemain_time());
            ImageLoaderImpl.getInstance().display(dataBean.getList_phone(), myHolder.imag4);
            myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only an unseen row (is_look 0) sends the viewed mark; navigation follows in
                    // either case.
                    if (dataBean.getIs_look() == 0) {
                        putselect(dataBean.getId());
                    }
                    // haveno rows open the quote detail by id; other rows open the offer screen
                    // with the order, buyer, supplier and buy price ids from the row.
                    if (type1.equals("haveno")) {
                        Intent intent = new Intent(PurchasePriceListActivity.this, PurchasePriceDetailActivity.class);
                        intent.putExtra("id", dataBean.getId());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(PurchasePriceListActivity.this, MyOfferActivity.class);
                        intent.putExtra("temp_pro_id", dataBean.getId());
                        intent.putExtra("temp_order_id", dataBean.getTemp_order_id());
                        intent.putExtra("buyer_id", dataBean.getMy_buyer_id());
                        intent.putExtra("buyer", dataBean.getMy_buyer_name());
                        intent.putExtra("supplier_id", dataBean.getMy_supplier_id());
                        intent.putExtra("supplier", dataBean.getMy_supplier_name());
                        intent.putExtra("isbc", true);
                        intent.putExtra("isyidaiban", true);
                        intent.putExtra("id", dataBean.getMy_buyprice_id());
                        startActivity(intent);
                    }
                }
            });
            myHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Intent intent = new Intent(PurchasePriceListActivity.this, PurchasePriceListSelectActivity.class);
                    // Passes the activity's current type, which may differ from type1 if a tab
                    // switch is still loading.
                    intent.putExtra("type", type);
                    startActivity(intent);
                    return true;
                }
            });
            // The read icon follows the activity's type field: havedo rows, and haveno rows with
            // is_look 1, get the read icon, the rest get unread. imag3 ends hidden in every
            // branch.
            if (type.equals("havedo")) {
                myHolder.imag3.setVisibility(View.GONE);
                myHolder.read.setImageResource(R.mipmap.read);
            } else {
                if (dataBean.getIs_look() == 1) {
                    myHolder.imag3.setVisibility(View.GONE);
                    myHolder.read.setImageResource(R.mipmap.read);
                } else {
                    myHolder.imag3.setVisibility(View.GONE);
                    myHolder.read.setImageResource(R.mipmap.unread);
                }
            }

            // imag2 shows when is_roof is 1, but the havedo branch below hides it again.
            if (dataBean.getIs_roof() == 1) {
                myHolder.imag2.setVisibility(View.VISIBLE);
            } else {
                myHolder.imag2.setVisibility(View.GONE);
            }
            String add_date = dataBean.getAdd_date();
            myHolder.tv_head_time.setText(dataBean.getAdd_date());
            // A date header is shown only where add_date differs from the row above. Dates A, A, B
            // give a header at rows 0 and 2 and none at row 1.
            if (position > 0) {
                if (add_date.equals(mDatas.get(position - 1).getAdd_date())) {
                    myHolder.l_head_time.setVisibility(View.GONE);
                } else {
                    myHolder.l_head_time.setVisibility(View.VISIBLE);
                }
            } else {
                myHolder.l_head_time.setVisibility(View.VISIBLE);
            }
            // Only havedo lists show the user's total quote and unit price.
            if (type1.equals("havedo")) {
                myHolder.imag2.setVisibility(View.GONE);
                myHolder.imag3.setVisibility(View.GONE);
                myHolder.allprice.setVisibility(View.VISIBLE);
                myHolder.price.setVisibility(View.VISIBLE);
                myHolder.allprice.setText("我的报价:" + dataBean.getAll_buymoney());
                myHolder.price.setText("单价:" + dataBean.getBuy_price());
            } else {
                myHolder.allprice.setVisibility(View.GONE);
                myHolder.price.setVisibility(View.GONE);
            }
        }

        /**
         * Caches the row's views once per inflated view so binding does not search the layout
         * again.
         */
        public class DynamicHolder extends RecyclerView.ViewHolder {
            TextView product_name, tv_date, tv_num, allprice, price, tv_head_time;
            LinearLayout l_image, l_head_time;
            ImageView imag1, imag2, imag3, imag4, read;

            public DynamicHolder(View itemView) {
                super(itemView);
                allprice = itemView.findViewById(R.id.allprice);
                price = itemView.findViewById(R.id.price);
                product_name = itemView.findViewById(R.id.product_name);
                tv_date = itemView.findViewById(R.id.tv_date);
                tv_num = itemView.findViewById(R.id.tv_num);
                tv_head_time = itemView.findViewById(R.id.tv_head_time);
                l_image = itemView.findViewById(R.id.l_image);
                l_head_time = itemView.findViewById(R.id.l_head_time);
                imag1 = itemView.findViewById(R.id.imag1);
                imag2 = itemView.findViewById(R.id.imag2);
                imag3 = itemView.findViewById(R.id.imag3);
                imag4 = itemView.findViewById(R.id.imag4);
                read = itemView.findViewById(R.id.read);
            }
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        /**
         * The old list is cleared and then replaced by the response list itself, so later addDatas
         * calls append into that same list.
         */
        public void setDatas(List<PurchasingListBean.DataBeanX.DataBean> datas, String type2) {
            mDatas.clear();
            this.mDatas = datas;
            this.type1 = type2;
            notifyDataSetChanged();
        }

        /**
         * Appends a further page and redraws the whole list; type1 is not changed.
         */
        public void addDatas(List<PurchasingListBean.DataBeanX.DataBean> datas) {
            this.mDatas.addAll(datas);
            notifyDataSetChanged();
        }

        public List<PurchasingListBean.DataBeanX.DataBean> getData() {
            return mDatas;
        }
    }

}
