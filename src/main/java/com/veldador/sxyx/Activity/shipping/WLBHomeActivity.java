/*
 * Shows a shipping home screen: one request fills three summary counts, and a second loads a paged
 * list of enquiries into a RecyclerView. The scroll listener, updateRecyclerView and the
 * getshippinglist callbacks share currentPage, isLoadMore, isRefresh and isHaseMore to decide
 * whether a response replaces or extends the list, and to roll back the page number on failure.
 * getDetail runs from initViews and again from onResume, so the counts are requested each time the
 * screen resumes. The adapter shortens port names to the text inside parentheses, turns
 * pipe-separated container codes into labels, and groups rows under a day header.
 */
package com.veldador.sxyx.Activity.shipping;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.githang.statusbar.StatusBarCompat;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Bean.ShippingBaojiaListBean;
import com.veldador.sxyx.Bean.ShippingMainDetailBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.OKHttpUitls;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.ZiDialog;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.WebAPI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the click listener for every tappable view found in initViews and as the swipe layout's
 * refresh listener.
 */
public class WLBHomeActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private ImageView iv_back;
    private ImageView iv_news;
    private ZiDialog.Builder builder;
    /**
     * Holds the most recently built dialog so its own button listener can reach it and dismiss it.
     */
    private ZiDialog mDialog;
    private LinearLayout mine_rz_mess;
    private LinearLayout layout_price_comparisons;
    /**
     * Replaced by each successful getDetail response; only the counts in its data section are
     * read.
     */
    private ShippingMainDetailBean mianbean;
    private TextView tv_today_order;
    private TextView tv_today_customer;
    private LinearLayout layout_my_order;
    private TextView dbj_sum;
    private LinearLayout layout_my_bj;
    private LinearLayout bg_list;
    private SwipeRefreshLayout swiperefreshlayout;
    private AppBarLayout appb_top;

    public static void start(Context context) {
        Intent starter = new Intent(context, WLBHomeActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; each id here was registered with this listener in initViews, and
        // any other id is ignored.
        switch (v.getId()) {
            case R.id.iv_back:
                WLBHomeActivity.this.finish();
                break;
            case R.id.iv_news:
                // A new dialog is built from the shared builder on every tap, and mDialog is
                // overwritten before show.
                mDialog = builder.setSingleButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                }).createSingleButtonDialog();
                mDialog.show();
                break;
            case R.id.mine_rz_mess:
                AdditionalCertificationActivity.start(this);
                break;
            case R.id.layout_price_comparisons:
                Intent intent=new Intent(this, PriceComparisonsActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_my_order:
                Intent intent1=new Intent(this,MyOrderActivity.class);
                startActivity(intent1);
                break;
            case R.id.layout_my_bj:
                Intent intent2=new Intent(this,ShippingBaojiaListActivity.class);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        // Sets a white status bar with the light-status-bar flag on, so the icons are drawn dark
        // against it.
        StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.white), true);
        return R.layout.activity_wlb_home;
    }

    @Override
    protected void initViews() {
        // Both requests start before the views below are looked up, and their callbacks write to
        // tv_today_order, dbj_sum, recyclerView and the adapter, so they depend on the responses
        // arriving after this method has assigned those fields.
        getDetail();
        getshippinglist();

        iv_back = (ImageView) $(R.id.iv_back);
        iv_back.setOnClickListener(this);

        iv_news = (ImageView) $(R.id.iv_news);
        iv_news.setOnClickListener(this);

        mine_rz_mess = (LinearLayout) $(R.id.mine_rz_mess);
        mine_rz_mess.setOnClickListener(this);

        layout_price_comparisons=(LinearLayout)$(R.id.layout_price_comparisons);
        layout_price_comparisons.setOnClickListener(this);

        tv_today_order=(TextView) $(R.id.tv_today_order);
        tv_today_customer=(TextView) $(R.id.tv_today_customer);
        layout_my_order=(LinearLayout) $(R.id.layout_my_order);
        layout_my_order.setOnClickListener(this);

        builder = new ZiDialog.Builder(this, R.layout.zi_dialog_1);

        layout_my_bj=(LinearLayout) $(R.id.layout_my_bj);
        layout_my_bj.setOnClickListener(this);
        dbj_sum=(TextView) $(R.id.dbj_sum);
        bg_list=(LinearLayout)$(R.id.bg_list);

        swiperefreshlayout = (SwipeRefreshLayout) $(R.id.swiperefreshlayout);
        swiperefreshlayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        // A grid with a span count of 1 lays items out as a single column; it is kept in a field
        // so the scroll listener can ask for the last visible position.
        mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mDynamicHomeAdapter = new ListHomeAdapter();
        recyclerView.setAdapter(mDynamicHomeAdapter);
        //数据 加载更多
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Updated on every scroll step, so it always holds the latest position when
                // scrolling stops.
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();//获取最后一个可见view的位置
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE ) {
                    // Example: with 10 rows loaded and index 9 the last visible row, 9 + 1 == 10
                    // and the next page is requested; the check only runs once scrolling has come
                    // to rest.
                    if ((lastVisibleItem + 1) == mDynamicHomeAdapter.getItemCount()) {//位置相等表示已经滑动到底部
                        // The half-second delay runs on the activity's own Handler, and
                        // updateRecyclerView then decides whether a request is actually made.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateRecyclerView();
                            }
                        }, 500);
                    }
                }
            }
        });

        appb_top = (AppBarLayout) $(R.id.appb_top);
        appb_top.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // An offset of 0 means the app bar is fully expanded; the pull-to-refresh gesture
                // is enabled only then, so a downward drag while the bar is collapsed expands the
                // bar instead of triggering a refresh.
                swiperefreshlayout.setEnabled(i == 0);
            }
        });

    }


    /**
     * One-based page number sent as the page parameter; raised before a load-more request and
     * lowered again in the error callback if that request fails.
     */
    int currentPage = 1;

    private void updateRecyclerView() {
        // isLoadMore stays true until the pending page's callback clears it, so repeated bottom
        // hits cannot start overlapping requests.
        if (isLoadMore) {
            return;
        }
        // isHaseMore reflects the hasmore flag of the last successful list response and starts
        // false until the first one arrives.
        if (isHaseMore) {
            currentPage += 1;
            isLoadMore = true;
            getshippinglist();
        } else {
            ToastUtil.showToast("没有更多数据了");
        }
    }

    @Override
    public void success(Object... values) {

    }

    @Override
    public void error(Object... values) {

    }

    private void getDetail(){
        OKHttpUitls mOkHttpUitls = new OKHttpUitls();
        // The user-center token from the cached user info is passed as a query parameter; the same
        // token is used by the list request.
        mOkHttpUitls.get(String.format("%s?token=%s", WebAPI.SXSHIPPING, UserInfoCache.getInstance().getUserInfo().userCenterToken));
        mOkHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void success(String data) {
                Gson mGson = new Gson();
                mianbean=mGson.fromJson(data, ShippingMainDetailBean.class);

                // Appending "" turns the numeric counts into text, so setText receives a string
                // and not a resource id.
                tv_today_order.setText(mianbean.getData().getBookingsum()+"");
                tv_today_customer.setText(mianbean.getData().getOffersum()+"");

                // The pending-offer badge is hidden when its count is 0 and otherwise shows the
                // number.
                if (mianbean.getData().getKoffersum()==0){
                    dbj_sum.setVisibility(View.GONE);
                }else {
                    dbj_sum.setVisibility(View.VISIBLE);
                    dbj_sum.setText(mianbean.getData().getKoffersum()+"");
                }
            }

            @Override
            public void error(String data) {
                ToastUtil.showToast(data);
            }
        });
    }

    /**
     * isRefresh marks a full reload and isLoadMore marks a next-page request; the success callback
     * reads them to choose between replacing and appending rows.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;

    private void getshippinglist() {
        OKHttpUitls mOkHttpUitls = new OKHttpUitls();
        // Requests pages of 10 with isoffer set to "2"; the same "2" is passed to the detail
        // screen when a row is tapped.
        mOkHttpUitls.get(String.format("%s?page=%s&pageSize=%s&isoffer=%s&token=%s", WebAPI.ENQUIRYS, currentPage, "10", "2",
                UserInfoCache.getInstance().getUserInfo().userCenterToken));
        mOkHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void success(String data) {
                loading(false);
                Gson mGson = new Gson();

                ShippingBaojiaListBean baojiaListBean = mGson.fromJson(data, ShippingBaojiaListBean.class);

                // Stored before the rows are handled, so the next bottom scroll already knows
                // whether another page exists.
                isHaseMore = baojiaListBean.isHasmore();


                List<ShippingBaojiaListBean.DataBean> dataBeans = baojiaListBean.getData();
                //数据加载 1.刷新 2.加载更多 3.第一次加载和数据改变
                /**
                 *
                 * 1.刷新（包括第一次加载和数据改变）
                 * mDynamicHomeAdapter.setDatas(...);  isRefresh=true
                 * 2.加载呢更多 mDynamicHomeAdapter.addDatas(...);  isLoadMore=true
                 *
                 */
                if (dataBeans.size() > 0) {  //有数据
                    // A non-empty page always brings the list back and hides the empty
                    // placeholder.
                    recyclerView.setVisibility(View.VISIBLE);
                    bg_list.setVisibility(View.GONE);

                    if (isRefresh) {   //刷新
                        isRefresh = false;
                        mDynamicHomeAdapter.setDatas(dataBeans);
                        // A refresh replaces all rows and sets the page counter back to 1, so
                        // later load-more requests restart from page 2.
                        currentPage = 1;
                    } else {
                        if (isLoadMore) {                       //加载更多
                            isLoadMore = false;
                            // Load-more appends the new page after the rows already shown.
                            mDynamicHomeAdapter.addDatas(dataBeans);
                        } else {                             //第一次加载和数据改变
                            // Neither flag set, as on the first load, so the page replaces
                            // whatever the adapter holds.
                            mDynamicHomeAdapter.setDatas(dataBeans);
                        }
                    }

                } else {                            //没有数据,判断是否是首次加载（第一次加载后，数据为0，需要显示没有数据的页面给用户）
                    // An empty page clears the load-more flag so a later bottom scroll can try
                    // again; the placeholder is shown only when the adapter holds no rows at all,
                    // so an empty later page leaves earlier rows visible.
                    isLoadMore = false;
                    if (mDynamicHomeAdapter.getData().size() == 0) {
                        isRefresh = false;
                        isLoadMore = false;
                        currentPage = 1;
                        //显示没有数据的页面给用户
                        recyclerView.setVisibility(View.GONE);
                        bg_list.setVisibility(View.VISIBLE);
                    }

                }


            }

            @Override
            public void error(String data) {
                ToastUtil.showToast(data);
                // Example: a failed request for page 3 puts currentPage back to 2, so the next
                // bottom scroll asks for page 3 again.
                if (isLoadMore) {
                    isLoadMore = false;
                    currentPage -= 1;
                }
            }
        });
    }

    //Rv代码
    private boolean isHaseMore = false;
    private RecyclerView recyclerView;
    private ListHomeAdapter mDynamicHomeAdapter;
    private GridLayoutManager mLayoutManager;
    private Handler mHandler = new Handler();
    /**
     * Position of the last visible row, written by onScrolled and read when scrolling stops;
     * starts at 0.
     */
    private int lastVisibleItem = 0;

    /**
     * Inner class, so its click handler can start activities through the enclosing activity.
     */
    public class ListHomeAdapter extends RecyclerView.Adapter<ListHomeAdapter.DynamicHolder> {

        /**
         * The list the rows are drawn from; setDatas replaces the reference and addDatas appends
         * to it.
         */
        private List<ShippingBaojiaListBean.DataBean> mDatas = new ArrayList<>();
        private Context mContext;
        private Handler mHandler = new Handler(Looper.getMainLooper());

        private boolean hasMore = true;

        @Override
        public DynamicHolder onCreateViewHolder(ViewGroup parent, int vt) {
            mContext = parent.getContext();
            // Inflated with a null parent, so the item layout's own root layout parameters are not
            // applied by this call.
            DynamicHolder holder = new DynamicHolder(View.inflate(mContext, R.layout.wlb_home_item, null));
            return holder;
        }

        public int getRealLastPosition() {
            return mDatas.size();
        }

        @Override
        public void onBindViewHolder(DynamicHolder holder, final int position) {
            // Stores the row's index on its view as a tag.
            holder.itemView.setTag(position);

            ShippingBaojiaListBean.DataBean bean = mDatas.get(position);

            holder.tv2.setText(bean.getSaildate());
            String riseport = bean.getRiseport();
            // When both brackets are present, only the text after the first "(" is kept and every
            // ")" is removed, so "Name(CODE)" becomes "CODE"; a port without both brackets is
            // shown unchanged.
            if (bean.getRiseport().contains("(") && bean.getRiseport().contains(")")) {
                riseport = bean.getRiseport().substring(bean.getRiseport().indexOf("(") + 1);
                riseport = riseport.replace(")", "");
            }

            String goalport = bean.getGoalport();
            if (bean.getGoalport().contains("(") && bean.getGoalport().contains(")")) {
                goalport = bean.getGoalport().substring(bean.getGoalport().indexOf("(") + 1);
                goalport = goalport.replace(")", "");
            }

            holder.tv3.setText(riseport + "-" + goalport);

            // bontype is a pipe-separated list; the pipe is escaped because split takes a regular
            // expression, unknown codes are ignored and a repeated code changes nothing.
            String postion = bean.getBontype();
            String[] poss = postion.split("\\|");
            int boxmoney20 = 0;
            int boxmoney40 = 0;
            int boxmoney40HQ = 0;
            int boxmoney45 = 0;
            for (int p = 0; p < poss.length; p++) {
                if (poss[p].equals("boxmoney20")) {
                    boxmoney20 = 1;
                }
                if (poss[p].equals("boxmoney40")) {
                    boxmoney40 = 1;
                }
                if (poss[p].equals("boxmoney40HQ")) {
                    boxmoney40HQ = 1;
                }
                if (poss[p].equals("boxmoney45")) {
                    boxmoney45 = 1;
                }
            }
            // Labels are joined with "|" in a fixed order, 20GP, 40GP, 40HQ, 45HQ, whatever order
            // the codes arrive in; for example "boxmoney45|boxmoney20" gives "20GP|45HQ", and no
            // known code gives an empty label.
            String tag = "";
            if (boxmoney20 != 0) {
                tag = tag + "20GP";
            }
            if (boxmoney40 != 0) {
                if (tag.equals("")) {
                    tag = tag + "40GP";
                } else {
                    tag = tag + "|40GP";
                }
            }
            if (boxmoney40HQ != 0) {
                if (tag.equals("")) {
                    tag = tag + "40HQ";
                } else {
                    tag = tag + "|" + "40HQ";
                }
            }
            if (boxmoney45 != 0) {
                if (tag.equals("")) {
                    tag = tag + "45HQ";
                } else {
                    tag = tag + "|" + "45HQ";
                }
            }
            // Shown as the offer type, a comma, then the container label.
            holder.tv5.setText(bean.getOffertype() + "," + tag);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the row's id and the same isoffer value "2" that the list request
                    // used.
                    Intent intent = new Intent(WLBHomeActivity.this,  ShippingBoajiaDetailActivity.class);
                    intent.putExtra("id", mDatas.get(position).getId());
                    intent.putExtra("isoffer", "2");
                    startActivity(intent);
                }
            });

            String tx = bean.getDate();
            // The first 10 characters are taken as the yyyy-MM-dd day, so the date string must be
            // at least 10 characters long or substring throws.
            String dt = tx.substring(0, 10);
            String weak = getWeek(dt);
            holder.tv_head_time.setText(bean.getDate().substring(0, 10) + "    " + weak);
            // The day header appears on the first row and on any row whose day differs from the
            // row above it, so only neighbouring rows with the same day share one header.
            if (position > 0) {
                if (dt.equals(mDatas.get(position - 1).getDate().substring(0, 10)) == true) {
                    holder.l_head_time.setVisibility(View.GONE);
                } else {
                    holder.l_head_time.setVisibility(View.VISIBLE);
                }
            } else {
                holder.l_head_time.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        public class DynamicHolder extends RecyclerView.ViewHolder {
            TextView date;
            TextView goalport;
            TextView riseport;
            TextView tv2;
            TextView tv3;
            TextView shippinghouse;
            TextView tv4;
            TextView yw_type;
            TextView tv5;
            TextView tv_type;
            LinearLayout l_head_time;
            TextView tv_head_time;
            LinearLayout l_20gp;
            LinearLayout l_40gp;
            LinearLayout l_40hq;
            TextView tv_45hq;
            View v_40hq;

            /**
             * Looks up only the views that onBindViewHolder fills in.
             */
            public DynamicHolder(View itemView) {
                super(itemView);
                tv2 = (TextView) itemView.findViewById(R.id.tv_2);
                tv3 = (TextView) itemView.findViewById(R.id.tv_3);
                tv5 = (TextView) itemView.findViewById(R.id.tv_5);
                tv_head_time = (TextView) itemView.findViewById(R.id.tv_head_time);
                l_head_time = (LinearLayout) itemView.findViewById(R.id.l_head_time);
            }
        }

        public void setDatas(List<ShippingBaojiaListBean.DataBean> datas) {
            // The current list is emptied and then the passed list becomes the backing list, so a
            // later addDatas appends into that same list object.
            this.mDatas.clear();
            this.mDatas = datas;
            this.notifyDataSetChanged();
        }

        public void addDatas(List<ShippingBaojiaListBean.DataBean> datas) {
            // notifyDataSetChanged redraws every row, which also refreshes the day header of the
            // first appended row against the row before it.
            this.mDatas.addAll(datas);
            this.notifyDataSetChanged();
        }

        public List<ShippingBaojiaListBean.DataBean> getData() {
            return mDatas;
        }

    }

    @Override
    protected void onResume() {
        // Requests the summary counts again each time the screen comes back to the foreground.
        getDetail();
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // Only hides the refresh indicator; no request is made and the list is left unchanged.
        swiperefreshlayout.setRefreshing(false);
    }

    /**
     * Parses a yyyy-MM-dd string and appends the weekday character to "星期", using
     * Calendar.DAY_OF_WEEK values 1 (Sunday, giving 星期天) through 7 (Saturday, giving 星期六).
     */
    private String getWeek(String pTime) {

        String Week = "星期";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();

        try {
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            Week += "天";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            Week += "一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            Week += "二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            Week += "三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            Week += "四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            Week += "五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            Week += "六";
        }
        return Week;
    }

}
