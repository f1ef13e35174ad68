/*
 * Shows a paged list of purchase price requests in two tabs, "haveno" (待报价) and "已报价" (havedo),
 * with keyword, today and date-range filters in a side drawer. Every tab change, filter action,
 * pull-to-refresh, load-more and resume goes through getlist, which builds one GET URL from the
 * shared fields type, keyword, time_type, startdate, enddate and currentPage. The flags isRefresh
 * and isLoadMore tell its callbacks whether to replace or append the adapter's list and which
 * spinner to stop. Tapping an item marks it looked at through putselect, then opens a detail or
 * offer screen that depends on the tab.
 */
package com.veldador.sxyx.cgb;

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
import com.veldador.sxyx.base.BaseFragment;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.R;
import com.veldador.sxyx.activity.purchase_price.MyOfferActivity;
import com.veldador.sxyx.activity.purchase_price.PurchasePriceDetailActivity;
import com.veldador.sxyx.activity.purchase_price.PurchasePriceListSelectActivity;
import com.veldador.sxyx.bean.PurchasingListBean;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.Untils.OKHttpUitls;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class CGBBaojiaFragment extends BaseFragment implements View.OnClickListener{

    private RecyclerView recyclerView;
    private TwinklingRefreshLayout refresh;
    private DynamicHomeAdapter mDynamicHomeAdapter;
    private TabLayout mTvTabs;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private EditText content;
    private LinearLayout search_l;
    private TextView start_time,end_time;
    private TextView tv_confirm;
    private TextView tv_today;
    private LinearLayout ll_all,ll_all1,ll_all2,ll_all3;
    private ImageView iv_back;
    private TextView tv_right1;
    /**
     * At most one of these two flags is set at a time, because the refresh listener starts nothing
     * while either is true. getlist's callbacks clear them again.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    /**
     * This is copied from the last successful response's hasmore value. While it is false,
     * load-more stops at once with a toast instead of requesting a page.
     */
    private boolean isHaseMore = false;
    /**
     * The page number is 1-based. getlist resets it to 1 for every request except load-more.
     */
    int currentPage=1;
    /**
     * The tab type sent to the server, either "haveno" or "havedo". It starts on the first tab.
     */
    private String type="haveno";
    /**
     * The drawer filters stay set across tab changes and resumes until one of the ll_all rows
     * clears them. An empty string sends an empty query value.
     */
    private String keyword="";
    private String time_type="";
    private String startdate="";
    private String enddate="";
    public static CGBBaojiaFragment newInstance() {
        Bundle args = new Bundle();
        CGBBaojiaFragment fragment = new CGBBaojiaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_purchase_price_list;
    }
    /**
     * Each drawer action updates the filter fields first, then reloads page 1 of the current type,
     * then closes the drawer. The date text views only open the picker and load nothing until
     * tv_confirm is tapped.
     */
    @Override
    public void onClick(View view) {
       switch (view.getId()){
           case R.id.end_time:
               onOptionPicker(end_time);
               break;
           case R.id.iv_back:
               mActivity.onBackPressed();
               break;
           // ll_all and ll_all1 do the same thing: they clear every filter and reload the current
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
           // ll_all2 and ll_all3 also switch to the matching tab, set type and clear the filters
           // before reloading.
           case R.id.ll_all2:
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
           // The keyword replaces only the keyword filter. time_type and the date range stay as
           // they were.
           case R.id.search_l:
               keyword=content.getText().toString().trim();
               getlist(type);
               drawerLayout.closeDrawer(navigationView);
               break;
           case R.id.start_time:
                   onOptionPicker(start_time);
               break;
           // Each date is taken from the text that the picker wrote, such as "2021-3-5". A text
           // view that was never picked gives an empty bound.
           case R.id.tv_confirm:
               startdate=start_time.getText().toString().trim();
               enddate=end_time.getText().toString().trim();
               getlist(type);
               drawerLayout.closeDrawer(navigationView);
               break;
           case R.id.tv_right1:
               drawerLayout.openDrawer(navigationView);
               break;
           // Only time_type is set, so a keyword or date range chosen earlier is still sent with
           // it.
           case R.id.tv_today:
               time_type="today";
               getlist(type);
               drawerLayout.closeDrawer(navigationView);
               break;
           default:
               break;

       }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iv_back= $(R.id.iv_back);
        tv_right1= $(R.id.tv_right1);
        iv_back.setOnClickListener(this);
        tv_right1.setOnClickListener(this);
        recyclerView = $(R.id.recyclerView);
        // A one-column grid gives a plain vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        mDynamicHomeAdapter = new DynamicHomeAdapter();
        recyclerView.setAdapter(mDynamicHomeAdapter);

        refresh = $(R.id.refresh);
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // A refresh is ignored while any request started by refresh or load-more is still
                // running, so one response cannot overwrite another.
                if(!isRefresh&&!isLoadMore){
                    currentPage = 1;
                    isRefresh = true;
                    getlist(type);
                }
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                if(!isRefresh&&!isLoadMore){
                    // The no-more case ends the load-more spinner here, because no request is sent
                    // and no callback would end it.
                    if(!isHaseMore){
                        ToastUtil.getInstance().show("没有更多数据了");
                        refresh.finishLoadmore();
                        return;
                    }
                    isLoadMore = true;
                    // The page is advanced before the request. getlist's error callback moves it
                    // back if the request fails.
                    currentPage++;
                    getlist(type);
                }else{
                    refresh.finishLoadmore();
                }
            }
        });

        mTvTabs = $(R.id.tab_layout);
        mTvTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are matched by their displayed text. A tab with any other label changes
                // nothing and loads nothing.
                switch (tab.getText().toString()) {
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
        // This first load runs before the drawer views below are looked up. getlist reads only the
        // filter fields, not those views.
        getlist(type);
        drawerLayout=$(R.id.root);
        navigationView=$(R.id.nav);
        // All drawer controls live in the NavigationView's first header view, so they are found
        // through it and not through the fragment's root.
        View headerView = navigationView.getHeaderView(0);
        content=headerView.findViewById(R.id.content);
        search_l=headerView.findViewById(R.id.search_l);
        search_l.setOnClickListener(this);
        start_time=headerView.findViewById(R.id.start_time);
        end_time=headerView.findViewById(R.id.end_time);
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
     * These hold the preselected date for the picker. They are refreshed on each call of
     * onOptionPicker.
     */
    private int year1 = 0;
    private int month1 = 0;
    private int day = 0;
    public void onOptionPicker(final TextView timeText) {//时间选择器年月日
        Calendar calendar = Calendar.getInstance();
        // The preselected "today" is taken in GMT+8 regardless of the device's time zone.
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        year1 = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so March comes back as 2 and is shown as 3.
        month1 = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        final DatePicker picker = new DatePicker(getActivity(), DatePicker.YEAR_MONTH_DAY);

        picker.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        picker.setWidth(picker.getScreenWidthPixels());
        // Dates outside this fixed range cannot be picked.
        picker.setRangeStart(2010, 10, 14);//开始范围
        picker.setRangeEnd(2029, 11, 11);//结束范围
        picker.setSelectedItem(year1, month1, day);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The picked date is written as year-month-day into whichever text view opened the
                // picker. tv_confirm later reads it back from there.
                timeText.setText(year + "-" + month + "-" + day);

            }
        });
        picker.show();
    }
    /**
     * The type parameter only fills the URL and is passed on to setDatas. Paging and the
     * refresh/load-more state come from the fragment's fields.
     */
    private void getlist(final String type){
        OKHttpUitls okHttpUitls=new OKHttpUitls();
        // Tab changes, filters and resumes always start again from page 1. Only load-more keeps
        // the page that was just advanced.
        if (!isLoadMore) currentPage = 1;
        // The page size is fixed at 20. The token comes from the cached user info, so a user must
        // already be cached when this runs.
        String url=String.format("%s?page=%s&pageSize=%s&type=%s&keyword=%s&time_type=%s&startdate=%s&enddate=%s&token=%s",
                WebAPI.PURCHASING, currentPage, "20",type,keyword,time_type,startdate,enddate, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        okHttpUitls.get(url);
        okHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String error) {
                ToastUtil.getInstance().show(error);
                // A failed refresh or load-more only stops its spinner and clears its flag. The
                // list already shown is left as it is.
                if (isRefresh) {
                    isRefresh = false;
                    refresh.finishRefreshing();
                } else if (isLoadMore) {
                    isLoadMore = false;
                    // This rolls back the page that onLoadMore advanced. For example, after page 2
                    // is loaded, a failed request for page 3 sets the page back to 2, so the next
                    // load-more asks for 3 again.
                    currentPage--;
                    refresh.finishLoadmore();
                }
            }
            @Override
            public void success(String result) {
                PurchasingListBean purchasingListBean=new Gson().fromJson(result,PurchasingListBean.class);
                // This value decides whether the next load-more is allowed to send a request.
                isHaseMore= purchasingListBean.getData().isHasmore();
                List<PurchasingListBean.DataBeanX.DataBean> data=purchasingListBean.getData().getData();
                // A refresh or a plain load replaces the list. Only a load-more appends to it.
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
    * This sends a PUT with type "look" for the given item id. Every outcome calls loading(false),
    * and a successful response has no further effect on the list.
    */
   private void putselect(String ids) {
        HttpManager.post()
                .url(WebAPI.PURCHASING + "/" + 1)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("ids", ids)
                .addParams("type", "look")
                .put(new HttpManager.ResponseCallbackWrapper<Object>() {
                    @Override
                    public void onError(int code, String message) {
                        loading(false);
                        ToastUtil.getInstance().show(message);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().showNetError();
                    }

                    @Override
                    public void onSuccess(Object response) {
                        loading(false);
                    }
                });
    }
    /**
     * The adapter keeps its own type1, which is set by setDatas, to remember the tab the shown
     * list was loaded for. The fragment's type field can already have changed by the time a row is
     * bound.
     */
    public class DynamicHomeAdapter extends RecyclerView.Adapter<DynamicHomeAdapter.DynamicHolder> {
        private List<PurchasingListBean.DataBeanX.DataBean> mDatas=new ArrayList<>();
        private Context mContext;
        private String type1;
        @Override
        public DynamicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            mContext = parent.getContext();
            // The item layout is inflated without a parent.
            DynamicHolder holder = new DynamicHolder(View.inflate(mContext, R.layout.purchase_price_item, null));
            return holder;
        }

        @Override
        public void onBindViewHolder(final DynamicHolder holder, final int position) {
            // The tag holds the row's adapter position at the time of binding.
            holder.itemView.setTag(position);
            final PurchasingListBean.DataBeanX.DataBean dataBean= mDatas.get(position);
            holder.product_name.setText(dataBean.getName());
            holder.tv_num.setText(dataBean.getOff_count()+"家");
            holder.tv_date.setText(dataBean.getRemain_time());
            ImageLoaderImpl.getInstance().display(dataBean.getList_phone(), holder.imag4);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only items not yet looked at are reported. The local item is not updated, so
                    // its unread icon stays until the list is reloaded, for example by onResume
                    // after returning.
                    if (dataBean.getIs_look()==0) {
                        putselect(dataBean.getId());
                    }
                    // The screen to open depends on the tab the shown list was loaded for. "havedo" items
                    // open the offer screen with the buyer, supplier and order ids of that offer.
                    if(type1.equals("haveno")){
                        Intent intent = new Intent(getActivity(), PurchasePriceDetailActivity.class);
                        intent.putExtra("id",dataBean.getId());
                        startActivity(intent);
                    }else {
                         Intent intent = new Intent(getActivity(), MyOfferActivity.class);
                         intent.putExtra("temp_pro_id", dataBean.getId());
                         intent.putExtra("temp_order_id", dataBean.getTemp_order_id());
                         intent.putExtra("buyer_id", dataBean.getMy_buyer_id());
                         intent.putExtra("buyer", dataBean.getMy_buyer_name());
                         intent.putExtra("supplier_id", dataBean.getMy_supplier_id());
                         intent.putExtra("supplier", dataBean.getMy_supplier_name());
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
                    Intent intent = new Intent(getActivity(), PurchasePriceListSelectActivity.class);
                    // The long-click screen receives the fragment's current type, not the type1
                    // that the list was loaded with.
                    intent.putExtra("type",type);
                    startActivity(intent);
                    return true;
                }
            });
            // This read-icon choice uses the fragment's current type. In "havedo" the icon always
            // shows as read, while in "haveno" it follows is_look (1 means read). imag3 is hidden
            // in every branch.
            if(type.equals("havedo")){
                holder.imag3.setVisibility(View.GONE);
                holder.read.setImageResource(R.mipmap.read);
            }else{
                if(dataBean.getIs_look()==1){
                    holder.imag3.setVisibility(View.GONE);
                    holder.read.setImageResource(R.mipmap.read);
                }else {
                    holder.imag3.setVisibility(View.GONE);
                    holder.read.setImageResource(R.mipmap.unread);
                }
            }
              // imag2 shows only when is_roof is 1. The "havedo" block below hides it again.
              if(dataBean.getIs_roof()==1)
                  holder.imag2.setVisibility(View.VISIBLE);
              else
                  holder.imag2.setVisibility(View.GONE);
              String add_date=dataBean.getAdd_date();
             holder.tv_head_time.setText(dataBean.getAdd_date());
              // The date header shows only on the first row of each run of equal add_date values.
              // For example, dates A, A, B show the header on rows 0 and 2 and hide it on row 1.
              if(position>0){
                  if(add_date.equals(mDatas.get(position-1).getAdd_date())){
                      holder.l_head_time.setVisibility(View.GONE);
                  }else{
                      holder.l_head_time.setVisibility(View.VISIBLE);
                  }
              }else {
                  holder.l_head_time.setVisibility(View.VISIBLE);
              }
              // The price block follows type1, the tab the shown data was loaded for. Only
              // "havedo" rows show "my offer" and the unit price.
              if(type1.equals("havedo")){
                  holder.imag2.setVisibility(View.GONE);
                  holder.imag3.setVisibility(View.GONE);
                  holder.allprice.setVisibility(View.VISIBLE);
                  holder.price.setVisibility(View.VISIBLE);
                  holder.allprice.setText("我的报价:"+dataBean.getAll_buymoney());
                  holder.price.setText("单价:"+dataBean.getBuy_price());
              }else {
                  holder.allprice.setVisibility(View.GONE);
                  holder.price.setVisibility(View.GONE);
              }
        }


        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        /**
         * The old list is cleared, and then the adapter keeps the caller's list object itself.
         * Later addDatas calls append into that same list. type1 stays null until this is first
         * called.
         */
        public void setDatas(List<PurchasingListBean.DataBeanX.DataBean> datas,String type) {
            mDatas.clear();
            this.mDatas = datas;
            this.type1=type;
            this.notifyDataSetChanged();
        }
        /**
         * New items are appended after the current ones, so the date headers keep grouping across
         * page boundaries.
         */
        public void addDatas(List<PurchasingListBean.DataBeanX.DataBean> datas) {
            this.mDatas .addAll(datas);
            this.notifyDataSetChanged();
        }

        /**
         * This returns the adapter's live list, not a copy.
         */
        public List<PurchasingListBean.DataBeanX.DataBean> getData() {
            return mDatas;
        }

        /**
         * The holder looks up every row view once, so that binding only sets text, images and
         * visibility.
         */
        public class DynamicHolder extends RecyclerView.ViewHolder {
            TextView allprice;
            TextView price;
            TextView product_name;
            TextView tv_date;
            TextView tv_num;
            TextView tv_head_time;
            LinearLayout l_image;
            LinearLayout l_head_time;
            ImageView imag1,imag2,imag3,imag4;
            ImageView read;
            public DynamicHolder(View itemView) {
                super(itemView);
                allprice=itemView.findViewById(R.id.allprice);
                price=itemView.findViewById(R.id.price);
                product_name = (TextView) itemView.findViewById(R.id.product_name);
                tv_date = (TextView) itemView.findViewById(R.id.tv_date);
                tv_num = (TextView) itemView.findViewById(R.id.tv_num);
                tv_head_time = (TextView) itemView.findViewById(R.id.tv_head_time);
                l_image= (LinearLayout) itemView.findViewById(R.id.l_image);
                l_head_time= (LinearLayout) itemView.findViewById(R.id.l_head_time);
                imag1= (ImageView) itemView.findViewById(R.id.imag1);
                imag2= (ImageView) itemView.findViewById(R.id.imag2);
                imag3= (ImageView) itemView.findViewById(R.id.imag3);
                imag4= (ImageView) itemView.findViewById(R.id.imag4);
                read= (ImageView) itemView.findViewById(R.id.read);

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list reloads on page 1 with the current tab and filters each time the fragment
        // resumes, so changes made on the detail or offer screens are shown on return.
        getlist(type);
    }
}
