/*
 * Shows the offers for one record given by the "id" extra, lets the user re-sort them by one of
 * four container price columns, and opens offer details or a new-quote screen. init wires the
 * views and pull-to-refresh, and getshippinglist builds one GET request from the shared filter and
 * sort fields and hands the parsed offer list to the inner adapter. Sort clicks, filter results
 * from onActivityResult, refresh gestures and onResume all go back through getshippinglist. Its
 * success path reads the isRefresh and isLoadMore flags to choose between replacing and appending
 * rows. The adapter groups consecutive offers under a date header whose weekday text comes from
 * getWeek.
 */
package com.veldador.sxyx.activity.shipping;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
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
import com.veldador.sxyx.Activity.shipping.ShippingBoajiaDetailActivity;
import com.veldador.sxyx.Activity.shipping.ShippingDetailActivity1;
import com.veldador.sxyx.Bean.ShippingBaojiaDetailBean;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.Untils.OKHttpUitls;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements View.OnClickListener so one onClick serves the back button, the quote entry and the
 * four sort headers.
 */
public class MyOrderListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title,tv_right,tv_right1;
    private ImageView iv_add;
    private TabLayout mTvTabs;
    private RelativeLayout rl_updown1, rl_updown2, rl_updown3, rl_updown4;
    private ImageView iv_updown1, iv_updown2, iv_updown3, iv_updown4;
    private ImageView iv_updown1_1, iv_updown2_2, iv_updown3_3, iv_updown4_4;
    /**
     * Sort state per price column: 0 unsorted, 1 ascending (sort "1"), 2 descending (sort "2").
     * Each click on that column's header moves it 0 to 1 to 2 and back to 0.
     */
    private int updown1 = 0, updown2 = 0, updown3 = 0, updown4 = 0;
    private RelativeLayout my_bj;
    private LinearLayout my_dc;

    private TwinklingRefreshLayout refresh;
    private RecyclerView recyclerView;
    private DynamicHomeAdapter mDynamicHomeAdapter;
    /**
     * isRefresh and isLoadMore mark which kind of request is in flight. The refresh listener
     * ignores new gestures while either is set, and both network callbacks clear them and stop the
     * matching indicator.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    /**
     * Gates load-more. While it is false, the load-more gesture only shows a no-more-data toast
     * and closes its indicator.
     */
    private boolean isHaseMore = false;
    /**
     * Reset to 1 on resume and after a successful refresh, and raised by one before each load-more
     * request.
     */
    int currentPage=1;
    /**
     * Query values for the list request; an empty string sends the parameter with no value. The
     * port, shipping-house and time fields come from onActivityResult, while orderkey and sort
     * come from the sort headers.
     */
    private String riseport="";
    private String goalport="";
    private String shippinghouse="";
    private String start_time="";
    private String end_time="";
    private String orderkey="";
    private String sort="";
    /**
     * Record id from the launching intent, used as the request path segment and passed on to the
     * quote screen.
     */
    private String mId = "";


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Opens the quote screen for this record with isoffer "2" and isadd true; onResume
            // reloads the list when the user comes back.
            case R.id.tv_right1:
                //报价
                Intent intent1 = new Intent(this,ShippingBoajiaDetailActivity.class);
                intent1.putExtra("id",mId);
                intent1.putExtra("isoffer","2");
                intent1.putExtra("isadd",true);
                startActivity(intent1);
                break;

            // All eight arrows are reset first, so at most the clicked column can show a selected
            // arrow afterwards.
            case R.id.rl_updown1:
                //根据上来下箭头显示不同	20GP
                iv_updown1.setImageResource(R.mipmap.ascending_order_n);
                iv_updown1_1.setImageResource(R.mipmap.descending_order_n);
                iv_updown2.setImageResource(R.mipmap.ascending_order_n);
                iv_updown2_2.setImageResource(R.mipmap.descending_order_n);
                iv_updown3.setImageResource(R.mipmap.ascending_order_n);
                iv_updown3_3.setImageResource(R.mipmap.descending_order_n);
                iv_updown4.setImageResource(R.mipmap.ascending_order_n);
                iv_updown4_4.setImageResource(R.mipmap.descending_order_n);
                orderkey="boxmoney20";
                // Worked cycle: the first click sends orderkey boxmoney20 with sort "1" and
                // highlights the up arrow; the second sends sort "2" with the down arrow; the
                // third clears both.
                if(updown1 == 0){
                    sort="1";
                    updown1 = 1;
                    iv_updown1.setImageResource(R.mipmap.ascending_order_s);
                    iv_updown1_1.setImageResource(R.mipmap.descending_order_n);
                }else if(updown1 == 1){
                    sort="2";
                    updown1 = 2;
                    iv_updown1.setImageResource(R.mipmap.ascending_order_n);
                    iv_updown1_1.setImageResource(R.mipmap.descending_order_s);
                }else if(updown1 == 2){
                    // Clearing orderkey here overrides the value set above, so the third click
                    // requests the list unsorted.
                    sort="";
                    orderkey="";
                    iv_updown1.setImageResource(R.mipmap.ascending_order_n);
                    iv_updown1_1.setImageResource(R.mipmap.descending_order_n);
                    updown1 = 0;
                }
                // Neither isRefresh nor isLoadMore is set, so the success callback replaces the
                // rows with the newly sorted list.
                getshippinglist();
                break;
            // Same cycle as the 20GP column with orderkey boxmoney40. Each column keeps its own
            // counter, so a column left at 1 sorts descending on its next click even after another
            // column was used.
            case R.id.rl_updown2:
                //40GP
                iv_updown1.setImageResource(R.mipmap.ascending_order_n);
                iv_updown1_1.setImageResource(R.mipmap.descending_order_n);
                iv_updown2.setImageResource(R.mipmap.ascending_order_n);
                iv_updown2_2.setImageResource(R.mipmap.descending_order_n);
                iv_updown3.setImageResource(R.mipmap.ascending_order_n);
                iv_updown3_3.setImageResource(R.mipmap.descending_order_n);
                iv_updown4.setImageResource(R.mipmap.ascending_order_n);
                iv_updown4_4.setImageResource(R.mipmap.descending_order_n);
                orderkey="boxmoney40";
                if(updown2 == 0){
                    sort="1";
                    updown2 = 1;
                    iv_updown2.setImageResource(R.mipmap.ascending_order_s);
                    iv_updown2_2.setImageResource(R.mipmap.descending_order_n);
                }else if(updown2 == 1){
                    sort="2";
                    updown2 = 2;
                    iv_updown2.setImageResource(R.mipmap.ascending_order_n);
                    iv_updown2_2.setImageResource(R.mipmap.descending_order_s);
                }else if(updown2 == 2){
                    sort="";
                    orderkey="";
                    iv_updown2.setImageResource(R.mipmap.ascending_order_n);
                    iv_updown2_2.setImageResource(R.mipmap.descending_order_n);
                    updown2 = 0;
                }
                getshippinglist();
                break;
            // Same cycle with orderkey boxmoney40HQ and counter updown3.
            case R.id.rl_updown3:
                //40HQ
                iv_updown1.setImageResource(R.mipmap.ascending_order_n);
                iv_updown1_1.setImageResource(R.mipmap.descending_order_n);
                iv_updown2.setImageResource(R.mipmap.ascending_order_n);
                iv_updown2_2.setImageResource(R.mipmap.descending_order_n);
                iv_updown3.setImageResource(R.mipmap.ascending_order_n);
                iv_updown3_3.setImageResource(R.mipmap.descending_order_n);
                iv_updown4.setImageResource(R.mipmap.ascending_order_n);
                iv_updown4_4.setImageResource(R.mipmap.descending_order_n);
                orderkey="boxmoney40HQ";
                if(updown3 == 0){
                    sort="1";
                    updown3 = 1;
                    iv_updown3.setImageResource(R.mipmap.ascending_order_s);
                    iv_updown3_3.setImageResource(R.mipmap.descending_order_n);
                }else if(updown3 == 1){
                    sort="2";
                    updown3 = 2;
                    iv_updown3.setImageResource(R.mipmap.ascending_order_n);
                    iv_updown3_3.setImageResource(R.mipmap.descending_order_s);
                }else if(updown3 == 2){
                    sort="";
                    orderkey="";
                    updown3 = 0;
                    iv_updown3.setImageResource(R.mipmap.ascending_order_n);
                    iv_updown3_3.setImageResource(R.mipmap.descending_order_n);
                }
                getshippinglist();
                break;
            // Same cycle with orderkey boxmoney45 and counter updown4.
            case R.id.rl_updown4:
                //45HQ
                iv_updown1.setImageResource(R.mipmap.ascending_order_n);
                iv_updown1_1.setImageResource(R.mipmap.descending_order_n);
                iv_updown2.setImageResource(R.mipmap.ascending_order_n);
                iv_updown2_2.setImageResource(R.mipmap.descending_order_n);
                iv_updown3.setImageResource(R.mipmap.ascending_order_n);
                iv_updown3_3.setImageResource(R.mipmap.descending_order_n);
                iv_updown4.setImageResource(R.mipmap.ascending_order_n);
                iv_updown4_4.setImageResource(R.mipmap.descending_order_n);
                orderkey="boxmoney45";
                if(updown4 == 0){
                    sort="1";
                    updown4 = 1;
                    iv_updown4.setImageResource(R.mipmap.ascending_order_s);
                    iv_updown4_4.setImageResource(R.mipmap.descending_order_n);
                }else if(updown4 == 1){
                    sort="2";
                    updown4 = 2;
                    iv_updown4.setImageResource(R.mipmap.ascending_order_n);
                    iv_updown4_4.setImageResource(R.mipmap.descending_order_s);
                }else if(updown4 == 2){
                    sort="";
                    orderkey="";
                    updown4 = 0;
                    iv_updown4.setImageResource(R.mipmap.ascending_order_n);
                    iv_updown4_4.setImageResource(R.mipmap.descending_order_n);
                }
                getshippinglist();
                break;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_my_order_support;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Stored before the first request below, because getshippinglist puts it in the URL path.
        mId = getIntent().getStringExtra("id");
        iv_back = $(R.id.iv_back);
        tv_right1 = $(R.id.tv_right1);
        // tv_right1 is the only visible header action here: it is labelled as the quote entry and
        // handled in onClick.
        tv_right1.setText("报价");
        tv_right1.setVisibility(View.VISIBLE);
        tv_right1.setOnClickListener(this);
        tv_right = $(R.id.tv_right);
        // tv_right and iv_add start hidden; only the "我的报价" tab branch below makes them visible
        // again.
        tv_right.setVisibility(View.GONE);
        iv_add = $(R.id.iv_add);
        iv_add.setVisibility(View.GONE);
        tv_title = $(R.id.tv_title);
        tv_title.setText("报价列表");
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        iv_add.setOnClickListener(this);

        mTvTabs = $(R.id.tab_layout);
        // The tab strip is hidden, so this listener only matters if the tabs are shown and
        // selected.
        mTvTabs.setVisibility(View.GONE);
        mTvTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Chooses the panel by the tab's label text; a label matching neither case changes
                // nothing.
                switch (tab.getText().toString()) {
                    case "我的报价":
                        my_bj.setVisibility(View.VISIBLE);
                        my_dc.setVisibility(View.GONE);
                        tv_right.setVisibility(View.VISIBLE);
                        iv_add.setVisibility(View.VISIBLE);
                        break;
                    case "订舱委托":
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
        // my_dc and my_bj are looked up after the listener is registered. The listener only reads
        // them later, when a tab is selected.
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
        // A GridLayoutManager with a span count of 1 lays the rows out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        mDynamicHomeAdapter = new DynamicHomeAdapter();
        recyclerView.setAdapter(mDynamicHomeAdapter);
        // The first load runs with both flags false, so its result replaces the adapter's empty
        // list.
        getshippinglist();
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // While a request is in flight, the refresh gesture starts no second request.
                if (isRefresh || isLoadMore) {
                    return;
                }
                isRefresh = true;
                getshippinglist();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                if (isRefresh || isLoadMore) {
                    // The indicator is closed here because no request will be started to close it.
                    refresh.finishLoadmore();
                    return;
                }
                if(isHaseMore){
                    isLoadMore = true;
                    // The page number goes up before the request; the success callback then
                    // appends the returned rows instead of replacing them.
                    currentPage=currentPage+1;
                    getshippinglist();
                }else{
                    ToastUtil.getInstance().show("没有更多数据了");
                    refresh.finishLoadmore();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //根据回调的结果码，判断是从哪个界面回来的数据
        if (resultCode == 1) {
            riseport=data.getStringExtra("riseport");
            // Missing extras become empty strings, so String.format writes an empty query value
            // instead of the text "null".
            if(riseport==null){
                riseport="";
            }
            goalport=data.getStringExtra("goalport");
            if(goalport==null){
                goalport="";
            }
            shippinghouse=data.getStringExtra("shippinghouse");
            if(shippinghouse==null){
                shippinghouse="";
            }
            // The two time values are taken exactly as returned, with no null replacement.
            start_time=data.getStringExtra("start_time");
            end_time=data.getStringExtra("end_time");
            getshippinglist();
        }
    }

    /**
     * 报价列表数据
     */
    private void getshippinglist() {
        OKHttpUitls okHttpUitls = new OKHttpUitls();
        // The request asks for this record's offers (mId as a path segment) with ismy fixed to
        // "1", the filter and sort values, and the user-center token as a query parameter.
        String url = String.format("%s/%s?ismy=%s&riseport=%s&goalport=%s&shippinghouse=%s&start_time=%s&end_time=%s&orderkey=%s&sort=%s&token=%s",
                WebAPI.ENQUIRYS, mId, "1", riseport, goalport, shippinghouse, start_time, end_time, orderkey, sort, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        okHttpUitls.get(url);
        okHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String err) {
                ToastUtil.getInstance().show(err);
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
            public void success(String s) {
                Gson gson = new Gson();
                // The whole body is parsed into ShippingBaojiaDetailBean, and the rows come from
                // data.offerlist.
                ShippingBaojiaDetailBean bean = gson.fromJson(s, ShippingBaojiaDetailBean.class);
                List<ShippingBaojiaDetailBean.DataBean.OfferlistBean> shipSchedules = bean.getData().getOfferlist();
                // A refresh replaces the rows and returns paging to page 1, a load-more appends,
                // and any other call (first load, sort, filter, resume) replaces.
                if (isRefresh) {
                    isRefresh = false;
                    mDynamicHomeAdapter.setDatas(shipSchedules);
                    refresh.finishRefreshing();
                    currentPage = 1;
                }else if(isLoadMore){
                    isLoadMore = false;
                    mDynamicHomeAdapter.addDatas(shipSchedules);
                    refresh.finishLoadmore();
                } else {
                    mDynamicHomeAdapter.setDatas(shipSchedules);
                }

            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on every return to this screen, for example after the quote screen closes, so the
        // list always shows fresh data from page 1.
        currentPage = 1;
        getshippinglist();
        super.onResume();
    }

    /**
     * Binds offer rows to item views; mDatas is the only source for the row count, row content and
     * click targets.
     */
    public class DynamicHomeAdapter extends RecyclerView.Adapter<DynamicHomeAdapter.DynamicHolder> {
        private Context mContext;
        private List<ShippingBaojiaDetailBean.DataBean.OfferlistBean> mDatas;
        public DynamicHomeAdapter() {
            mDatas = new ArrayList<>();
        }

        @Override
        public DynamicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The context of the parent RecyclerView is kept so the item layout can be inflated
            // from it.
            mContext = parent.getContext();
            View view = View.inflate(mContext, R.layout.activity_shippinglist_item_new, null);
            return new DynamicHolder(view);
        }

        @Override
        public void onBindViewHolder(DynamicHolder holder, final int position) {
            // Each row's view carries its adapter position as a tag.
            holder.itemView.setTag(position);
            final ShippingBaojiaDetailBean.DataBean.OfferlistBean item = mDatas.get(position);
            String riseport=item.getRiseport();
            String goalport=item.getGoalport();

            // 只显示括号内的港口名
            if(riseport.contains("(")&&riseport.contains(")")){
                // Keeps only the text after the first "(" and then removes every ")". For example,
                // "A (B)" becomes "B)" and then "B", while "X(Y)Z" ends up as "YZ".
                riseport = riseport.substring(riseport.indexOf("(")+1);
                riseport = riseport.replace(")","");
            }

            // The destination port gets the same treatment as the origin port.
            if(goalport.contains("(")&&goalport.contains(")")){
                goalport = goalport.substring(goalport.indexOf("(")+1);
                goalport = goalport.replace(")","");
            }
            holder.riseport.setText(riseport);
            holder.goalport.setText(goalport);

            // The first ten characters of the date are the day key; getDate must return at least
            // ten characters, or substring throws.
            String date = item.getDate().substring(0,10);
            String week = getWeek(date);
            holder.tv_head_time.setText(item.getDate().substring(0,10)+"    "+week);
            // The day header shows only on the first row and wherever a row's day differs from the
            // row above. For example, three consecutive offers on one day show one header, on the
            // first of them.
            if(position > 0){
                if(date.equals(mDatas.get(position-1).getDate().substring(0,10))){
                    holder.l_head_time.setVisibility(View.GONE);
                }else{
                    holder.l_head_time.setVisibility(View.VISIBLE);
                }
            }else{
                holder.l_head_time.setVisibility(View.VISIBLE);
            }

            // The type label is hidden for every row in this list.
            holder.tv_type.setVisibility(View.GONE);
            holder.saildate.setText(item.getSaildate());
            holder.shippinghouse.setText(item.getShippinghouse());
            holder.yw_type.setText(item.getOffertype());
            holder.sailperiod.setText(item.getSailperiod());
            holder.sailday.setText(item.getSailday());
            // The four checks below cover every case of start and end being empty or present, and
            // each drops the first two characters of a present value. With both present, "S" and
            // "E" of ten characters each show as their last eight characters joined by "-".
            if(item.getStartday()!=null&&!item.getStartday().equals("")&&item.getEndday()!=null&&!item.getEndday().equals("")){
                holder.validitydate.setText(item.getStartday().substring(2)+"-"+item.getEndday().substring(2));
            }
            if(  item.getStartday()!=null&&!item.getStartday().equals("")    && (item.getEndday()==null|| item.getEndday().equals(""))){
                holder.validitydate.setText(item.getStartday().substring(2));
            }
            if( (item.getStartday()==null|| item.getStartday().equals(""))&&item.getEndday()!=null&& !item.getEndday().equals("")){
                holder.validitydate.setText(item.getEndday().substring(2));
            }
            // With both values empty the text is set to "", so a recycled view does not keep the
            // previous row's validity.
            if((item.getStartday()==null || item.getStartday().equals(""))&&(item.getEndday()==null||item.getEndday().equals(""))){
                holder.validitydate.setText("");
            }

            // Each of the four container price fields is shown after its size label.
            holder.tv_1.setText("20GP : "+item.getBoxmoney20());
            holder.tv_2.setText("40GP : "+item.getBoxmoney40());
            holder.tv_3.setText("40HQ : "+item.getBoxmoney40HQ());
            holder.tv_4.setText("45HQ : "+item.getBoxmoney45());

            // Opens the detail screen for the offer at the position bound here, with isto set to
            // true.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(MyOrderListActivity.this, ShippingDetailActivity1.class);
                    intent.putExtra("id", mDatas.get(position).getId());
                    intent.putExtra("isto", true);
                    startActivity(intent);
                }
            });

        }


        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        /**
         * Clears the current list, then takes the passed list object itself as the backing list.
         * Any later addDatas call appends into that same list object.
         */
        public void setDatas(List<ShippingBaojiaDetailBean.DataBean.OfferlistBean> datas){
            mDatas.clear();
            mDatas = datas;
            notifyDataSetChanged();
        }

        /**
         * Appends the page's rows after the existing ones, then redraws the whole list.
         */
        public void addDatas(List<ShippingBaojiaDetailBean.DataBean.OfferlistBean> datas){
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }

        public List<ShippingBaojiaDetailBean.DataBean.OfferlistBean> getData() {
            return mDatas;
        }

        /**
         * Caches the row's views once, so binding does not search the view tree again.
         */
        public class DynamicHolder extends RecyclerView.ViewHolder {
            TextView tv_type,riseport, saildate,shippinghouse, goalport,yw_type,sailperiod,sailday,validitydate,tv_1,tv_2,tv_3,tv_4,tv_head_time;
            LinearLayout l_head_time;
            public DynamicHolder(View itemView) {
                super(itemView);
                tv_type =itemView.findViewById(R.id.tv_type);
                riseport = itemView.findViewById(R.id.riseport);
                saildate = itemView.findViewById(R.id.saildate);
                shippinghouse  =itemView.findViewById(R.id.shippinghouse);
                goalport  =itemView.findViewById(R.id.goalport);
                yw_type  =itemView.findViewById(R.id.yw_type);
                sailperiod  =itemView.findViewById(R.id.sailperiod);
                sailday  =itemView.findViewById(R.id.sailday);
                validitydate  =itemView.findViewById(R.id.validitydate);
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
     * Turns a "yyyy-MM-dd" string into "星期" followed by the weekday character.
     */
    private String getWeek(String pTime){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            // If parsing fails, the stack trace is printed and the calendar keeps the current
            // time, so today's weekday is returned.
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String Week = "星期";

        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and only one of these seven
        // checks matches.
        if(c.get(Calendar.DAY_OF_WEEK)==1){Week +="天";}
        if(c.get(Calendar.DAY_OF_WEEK)==2){Week +="一";}
        if(c.get(Calendar.DAY_OF_WEEK)==3){Week +="二";}
        if(c.get(Calendar.DAY_OF_WEEK)==4){Week +="三";}
        if(c.get(Calendar.DAY_OF_WEEK)==5){Week +="四";}
        if(c.get(Calendar.DAY_OF_WEEK)==6){Week +="五";}
        if(c.get(Calendar.DAY_OF_WEEK)==7){Week +="六";}
        return Week;
    }

}
