/*
 * Shows a paged list of purchase items to quote, split into an unquoted ("haveno") and a quoted
 * ("havedo") tab, with a side drawer for keyword, date-range and "today" filters. Each request
 * goes through getlist, which builds a GET URL from the current tab, filter fields and page, then
 * parses the JSON and either replaces or appends the adapter's rows. The isRefresh and isLoadMore
 * flags decide which of these happens and keep pull-to-refresh and load-more from overlapping.
 * Tapping a row marks it as looked at through putselect and opens a detail or offer screen, and
 * onResume reloads the list on return.
 */
package com.veldador.sxyx.activity.purchase_price;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.DatePicker;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.R;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.bean.PurchasingListBean;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.Untils.OKHttpUitls;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class PurchasePriceListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Single-column GridLayoutManager below, so the list lays out like a vertical list.
     */
    private RecyclerView recyclerView;
    private DynamicHomeAdapter mDynamicHomeAdapter;
    /**
     * Set by the refresh gesture and cleared by getlist's success or error callback; while set,
     * success replaces rows and ends the refresh animation.
     */
    private boolean isRefresh = false;
    /**
     * Set only by load-more. While it is true, getlist keeps the incremented currentPage instead
     * of resetting it to 1, and success appends rows instead of replacing them.
     */
    private boolean isLoadMore = false;
    /**
     * Copied from the server's hasmore flag on each successful response; load-more only requests
     * another page while it is true.
     */
    private boolean isHaseMore = false;
    private TwinklingRefreshLayout refresh;
    /**
     * Page number sent to the server. getlist resets it to 1 for every request except load-more.
     */
    int currentPage = 1;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ImageView iv_back;
    private EditText content;
    private TextView start_time;
    private TextView end_time,tv_confirm,tv_today,tv_right1;
    private TabLayout mTvTabs;
    private LinearLayout search_l,ll_all,ll_all1,ll_all2,ll_all3;
    /**
     * Tab key sent as the request's type parameter; onTabSelected and the ll_all2/ll_all3 drawer
     * options keep it in step with the selected tab.
     */
    private String type="haveno"; //haveno havedo
    /**
     * Drawer filters. Each stays in effect for every later request, across tab switches and page
     * loads, until one of the ll_all options clears it.
     */
    private String keyword="";
    private String time_type="";
    private String startdate="";
    private String enddate="";
    /**
     * Filled with today's date each time the date picker opens, for use as its initial selection.
     */
    private int year1 = 0;
    private int month1 = 0;
    private int day;

    /**
     * Setup order matters only in that the adapter exists before the first getlist, since its
     * callback writes into mDynamicHomeAdapter.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        iv_back = $(R.id.iv_back);
        tv_right1 = $(R.id.tv_right1);
        iv_back.setOnClickListener(this);
        tv_right1.setOnClickListener(this);
        recyclerView = $(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        mDynamicHomeAdapter = new DynamicHomeAdapter();
        recyclerView.setAdapter(mDynamicHomeAdapter);
        refresh = $(R.id.refresh);
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Allows only one gesture-driven request at a time. The flag stays set until that
                // request's success or error callback clears it.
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
                    // Without more pages, the load-more animation is ended right away and a toast
                    // is shown instead of a request.
                    if (isHaseMore) {
                        isLoadMore = true;
                        currentPage++;
                       getlist(type);
                    } else {
                        ToastUtil.getInstance().show("没有更多数据了");
                        refresh.finishLoadmore();
                    }
                } else {
                    // Another request is already in flight, so only the animation is closed and no
                    // page is requested.
                    refresh.finishLoadmore();
                }
            }
        });
        mTvTabs=$(R.id.tab_layout);
        mTvTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are matched by their text: the first label maps to "haveno" and the second
                // to "havedo". Any other label is ignored.
                switch (tab.getText().toString()){
                    case "待报价":
                        type="haveno";
                        getlist(type);
                        break;
                    case "已报价":
                        type="havedo";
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
        // First load for the default "haveno" tab. onResume also runs after init, so the first
        // display issues a second identical request.
        getlist(type);


        drawerLayout = $(R.id.root);
        navigationView = (NavigationView) $(R.id.nav);
        View headerView = navigationView.getHeaderView(0);
        content = headerView.findViewById(R.id.content) ;
        search_l = headerView.findViewById(R.id.search_l) ;
        search_l.setOnClickListener(this);
        start_time = headerView.findViewById(R.id.start_time);
        end_time = headerView.findViewById(R.id.end_time);
        start_time.setOnClickListener(this);
        end_time.setOnClickListener(this);
        tv_confirm=headerView.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);
        tv_today=headerView.findViewById(R.id.tv_today);
        tv_today.setOnClickListener(this);
        ll_all=headerView.findViewById(R.id.ll_all);
        ll_all1=headerView.findViewById(R.id.ll_all1);
        ll_all2=headerView.findViewById(R.id.ll_all2);
        ll_all3=headerView.findViewById(R.id.ll_all3);
        ll_all.setOnClickListener(this);
        ll_all1.setOnClickListener(this);
        ll_all2.setOnClickListener(this);
        ll_all3.setOnClickListener(this);

    }


    /**
     * Opens a bottom date picker preset to today's date in the GMT+8 zone. The picked date is only
     * written into timeText as "year-month-day". It reaches startdate or enddate only when
     * tv_confirm copies the two text views.
     */
    public void onOptionPicker(TextView timeText) {
        Calendar date = Calendar.getInstance();
        date.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        year1 = date.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March comes back as 2 and becomes 3 for the picker.
        month1 = date.get(Calendar.MONTH)+1;
        day = date.get(Calendar.DAY_OF_MONTH);
        DatePicker picker = new DatePicker(PurchasePriceListActivity.this, 0);
        picker.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        picker.setWidth(picker.getScreenWidthPixels());
        // The selectable range is fixed. A preset outside it, such as a device date after 2029, is
        // left to the picker to handle.
        picker.setRangeStart(2010, 10, 14);
        picker.setRangeEnd(2029, 11, 11);
        picker.setSelectedItem(year1, month1, day);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                timeText.setText(year + "-" + month + "-" + day);
            }
        });
        picker.show();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_purchase_price_list;
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        switch (i) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right1:
                drawerLayout.openDrawer(navigationView);
                break;
            case R.id.search_l:
                // Only the search button reads the keyword box, so typed text without a search has
                // no effect on later requests.
                keyword=content.getText().toString().trim();
                getlist(type);
                drawerLayout.closeDrawer(navigationView);
                break;
            case R.id.start_time:
                onOptionPicker(start_time);
                break;
            case R.id.end_time:
                onOptionPicker(end_time);
                break;
            case R.id.tv_confirm:
                // Both text views are read as they stand. An unpicked field sends whatever text
                // the layout gives it.
                startdate=start_time.getText().toString().trim();
                enddate=end_time.getText().toString().trim();
               getlist(type);
                drawerLayout.closeDrawer(navigationView);
                break;
            case R.id.tv_today:
                // time_type stays "today" for later requests until an ll_all option clears it;
                // picking dates afterwards does not reset it.
                time_type="today";
               getlist(type);
                drawerLayout.closeDrawer(navigationView);
                break;
            // ll_all and ll_all1 behave the same: they clear every filter and keep the current
            // tab.
            case R.id.ll_all:
                keyword="";
                time_type="";
                startdate="";
                enddate="";
               getlist(type);
                drawerLayout.closeDrawer(navigationView);
                break;
            case R.id.ll_all1:
                keyword="";
                time_type="";
                startdate="";
                enddate="";
               getlist(type);
                drawerLayout.closeDrawer(navigationView);
                break;
            case R.id.ll_all2:
                // Selecting the tab can also fire onTabSelected. Setting type and calling getlist
                // here still applies the cleared filters when the tab was already selected,
                // because onTabReselected does nothing.
                mTvTabs.getTabAt(0).select();
                type="haveno";
                keyword="";
                time_type="";
                startdate="";
                enddate="";
               getlist(type);
                drawerLayout.closeDrawer(navigationView);
                break;
            case R.id.ll_all3:
                mTvTabs.getTabAt(1).select();
                type="havedo";
                keyword="";
                time_type="";
                startdate="";
                enddate="";
               getlist(type);
                drawerLayout.closeDrawer(navigationView);
                break;

        }

    }

    /**
     * Holds the rows of the current list and binds one purchase_price_item per row. type1 records
     * which tab the rows were loaded for and decides where a tap leads and whether price rows
     * show.
     */
    public class DynamicHomeAdapter extends RecyclerView.Adapter<DynamicHomeAdapter.DynamicHolder> {
        private Context mContext;
        private List<PurchasingListBean.DataBeanX.DataBean> mDatas = new ArrayList<>();
        /**
         * Set only by setDatas, so appended pages keep the tab of the last full load. Rows exist
         * only after setDatas, so binding never sees it unset.
         */
        private String type1;

        @Override
        public DynamicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            mContext = parent.getContext();
            View view1 = View.inflate(mContext, R.layout.purchase_price_item
                    , null);
            return new DynamicHolder(view1);

        }

        @Override
        public void onBindViewHolder(DynamicHolder holder, int position) {
            // Stores the adapter position on the row view; nothing else here reads the tag.
            holder.itemView.setTag(position);
            PurchasingListBean.DataBeanX.DataBean dataBean = mDatas.get(position);
            //设置数据
            holder.product_name.setText(dataBean.getName());
            holder.tv_num.setText(dataBean.getOff_count() + "家");
            holder.tv_date.setText(dataBean.getRemain_time());
            ImageLoaderImpl.getInstance().display(dataBean.getList_phone(), holder.imag4);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks an unread row as looked at on the server. The row's icon is updated by
                    // the reload in onResume after the opened screen returns.
                    if (dataBean.getIs_look() == 0) {
                        putselect(dataBean.getId());
                    }
                    // Unquoted rows open the detail screen by id. Quoted rows pass the order,
                    // buyer, supplier and quote ids to the offer screen.
                    if(type1.equals("haveno")) {
                        Intent intent = new Intent(PurchasePriceListActivity.this, PurchasePriceDetailActivity.class);
                        intent.putExtra("id", dataBean.getId());
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(PurchasePriceListActivity.this, MyOfferActivity.class);
                        intent.putExtra("temp_pro_id", dataBean.getId());
                        intent.putExtra("temp_order_id", dataBean.getTemp_order_id());
                        intent.putExtra("buyer_id",dataBean.getMy_buyer_id());
                        intent.putExtra("buyer",dataBean.getMy_buyer_name());
                        intent.putExtra("supplier_id",dataBean.getMy_supplier_id());
                        intent.putExtra("supplier",dataBean.getMy_supplier_name());
                        intent.putExtra("isbc", true);
                        intent.putExtra("isyidaiban", true);
                        intent.putExtra("id",dataBean.getMy_buyprice_id());

                        startActivity(intent);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Intent intent = new Intent(PurchasePriceListActivity.this, PurchasePriceListSelectActivity.class);
                    // Uses the activity's current type, not type1, for the selection screen.
                    intent.putExtra("type",type);
                    startActivity(intent);
                    return true;
                }
            });
            // Quoted rows always show the read icon; unquoted rows show read or unread from
            // is_look. imag3 ends up hidden in every branch.
            if(type.equals("havedo")){
                holder.imag3.setVisibility(View.GONE);
                holder.read.setImageResource(R.mipmap.read);
            }else{
                if (dataBean.getIs_look() == 1) {
                    holder.imag3.setVisibility(View.GONE);
                    holder.read.setImageResource(R.mipmap.read);

                }else{
                    holder.imag3.setVisibility(View.GONE);
                    holder.read.setImageResource(R.mipmap.unread);
                }
            }
            if (dataBean.getIs_roof() == 1) {
                holder.imag2.setVisibility(View.VISIBLE);
            } else {
                holder.imag2.setVisibility(View.GONE);
            }
            String add_date = dataBean.getAdd_date();
            holder.tv_head_time.setText(dataBean.getAdd_date());
            // A date header shows on the first row and wherever add_date differs from the row
            // above. For dates A, A, B, headers appear at positions 0 and 2, so rows need to
            // arrive grouped by date.
            if (position > 0) {
                if (add_date.equals(mDatas.get(position - 1).getAdd_date())) {
                    holder.l_head_time.setVisibility(View.GONE);
                } else {
                    holder.l_head_time.setVisibility(View.VISIBLE);
                }
            } else {
                holder.l_head_time.setVisibility(View.VISIBLE);
            }
            // For quoted rows the top marker set above is hidden again, and the total quote and
            // unit price are shown instead.
            if(type1.equals("havedo")){
                holder.imag2.setVisibility(View.GONE);
                holder.imag3.setVisibility(View.GONE);
                holder.allprice.setVisibility(View.VISIBLE);
                holder.price.setVisibility(View.VISIBLE);
                holder.allprice.setText("我的报价:"+dataBean.getAll_buymoney());
                holder.price.setText("单价:"+dataBean.getBuy_price());

            }else{
                holder.allprice.setVisibility(View.GONE);
                holder.price.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        /**
         * Empties the current list and then adopts the caller's list as its own storage. Later
         * addDatas calls append into that same list object, and it also stores the tab the rows
         * belong to.
         */
        public void setDatas(List<PurchasingListBean.DataBeanX.DataBean> datas,String type) {
            mDatas.clear();
            mDatas = datas;
            type1=type;
            notifyDataSetChanged();
        }

        /**
         * Appends the next page's rows and redraws the whole list. type1 is left as it was.
         */
        public void addDatas(List<PurchasingListBean.DataBeanX.DataBean> datas) {
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }

        /**
         * Returns the live backing list, not a copy.
         */
        public List<PurchasingListBean.DataBeanX.DataBean> getData() {
            return mDatas;
        }

        /**
         * Looks up every row view once per holder so binding only sets values.
         */
        public class DynamicHolder extends RecyclerView.ViewHolder {
            TextView product_name, tv_num, tv_date,allprice,price, tv_head_time;
            ImageView imag1, imag2, imag3,imag4,read;
            LinearLayout l_image, l_head_time;

            public DynamicHolder(View view) {
                super(view);
                allprice=view.findViewById(R.id.allprice);
                price=view.findViewById(R.id.price);
                product_name = view.findViewById(R.id.product_name);
                tv_date = view.findViewById(R.id.tv_date);
                tv_num = view.findViewById(R.id.tv_num);
                tv_head_time = view.findViewById(R.id.tv_head_time);
                l_image = view.findViewById(R.id.l_image);
                l_head_time = view.findViewById(R.id.l_head_time);
                imag1 = view.findViewById(R.id.imag1);
                imag2 = view.findViewById(R.id.imag2);
                imag3 = view.findViewById(R.id.imag3);
                imag4 = view.findViewById(R.id.imag4);
                read=view.findViewById(R.id.read);
            }
        }

    }

    /**
     * The type parameter shadows the field, and callers pass the field. The tab, filters and
     * currentPage are read when the URL is built, so changes made before the call take effect in
     * it.
     */
    private void getlist(String type) {
        OKHttpUitls okHttpUitls = new OKHttpUitls();
        if (!isLoadMore) {
            currentPage = 1;
        }
        // the search text is user input and must not break the query string
        String encodedKeyword;
        try {
            // UTF-8 is always available in Java, so the fallback to the raw keyword is never
            // reached.
            encodedKeyword = URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedKeyword = keyword;
        }
        // With page 1 and no filters, this gives
        // "...?page=1&pageSize=20&type=haveno&keyword=&time_type=&startdate=&enddate=&token=...".
        // The dates and time_type are inserted without encoding.
        String url = String.format("%s?page=%s&pageSize=%s&type=%s&keyword=%s&time_type=%s&startdate=%s&enddate=%s&token=%s", WebAPI.PURCHASING, currentPage, "20",type, encodedKeyword,time_type,startdate,enddate, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        okHttpUitls.get(url);
        okHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void success(String s) {
                PurchasingListBean purchasingListBean = new Gson().fromJson(s, PurchasingListBean.class);
                // hasmore from this response decides whether the next load-more request goes out.
                isHaseMore = purchasingListBean.getData().isHasmore();
                List<PurchasingListBean.DataBeanX.DataBean> data = purchasingListBean.getData().getData();
                // isRefresh is checked before isLoadMore. A plain request (tab, filter, resume)
                // sets neither, so it falls to the last branch and replaces the rows.
                if (isRefresh) {
                    isRefresh = false;
                    mDynamicHomeAdapter.setDatas(data,type);
                    refresh.finishRefreshing();
                    currentPage = 1;
                } else {
                    if (isLoadMore) {
                        isLoadMore = false;
                        mDynamicHomeAdapter.addDatas(data);
                        refresh.finishLoadmore();
                    } else {
                        mDynamicHomeAdapter.setDatas(data,type);
                    }
                }

            }

            @Override
            public void error(String errorMas) {
                if (isRefresh) {
                    isRefresh = false;
                    refresh.finishRefreshing();
                }
                if (isLoadMore) {
                    isLoadMore = false;
                    // Rolls back the increment made in onLoadMore so the next attempt asks for the
                    // same page. For example, a failed request for page 3 leaves currentPage at 2.
                    currentPage--;
                    refresh.finishLoadmore();
                }
                ToastUtil.getInstance().show(errorMas);
            }
        });
    }

    /**
     * Sends a PUT to the purchasing endpoint with path segment 1, carrying the row id as "ids" and
     * type "look". Every outcome calls loading(false), and only failures show a message.
     */
    private void putselect(String id) {
        HttpManager.post().url(WebAPI.PURCHASING+"/"+1)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("ids", id)
                .addParams("type", "look")
                .put(new HttpManager.ResponseCallbackWrapper<Object>() {

                    @Override
                    public void onError(int status, String message) {
                        PurchasePriceListActivity.this.loading(false);
                        ToastUtil.getInstance().show(message);
                    }

                    @Override
                    public void onFail() {
                        PurchasePriceListActivity.this.loading(false);
                        ToastUtil.getInstance().showNetError();
                    }

                    @Override
                    public void onSuccess(Object googsBean) {
                        PurchasePriceListActivity.this.loading(false);

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
       // Reloads page 1 with the current tab and filters, so state changed on a screen opened from
       // this list, such as a row now looked at or newly quoted, shows on return.
       getlist(type);
    }
}
