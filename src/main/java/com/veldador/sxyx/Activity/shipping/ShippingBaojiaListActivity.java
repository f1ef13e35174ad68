/*
 * Shows a paged list of shipping entries fetched from the ENQUIRYS endpoint, split into two tabs
 * by isoffer, with pull-to-refresh, load-more, search and a control that marks every unread entry
 * as read. getshippinglist builds the query from the search fields and currentPage. Its reply
 * replaces or extends the adapter's list according to the isRefresh and isLoadMore flags, which
 * the refresh listener, tab clicks, search results and onResume set before calling it.
 * onActivityResult copies the search screen's result into the search fields and, through
 * isNoResume, stops the onResume that follows from reloading a second time. The inner adapter
 * draws each entry, groups rows under a date header, and on the isoffer "2" tab opens details on
 * click and offers hiding on long press, which calls enqhilog and then reloads page one.
 */
package com.veldador.sxyx.Activity.shipping;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Bean.LoginResponse;
import com.veldador.sxyx.Bean.ShippingBaojiaListBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.OKHttpUitls;
import com.veldador.sxyx.Untils.Preferences;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own View.OnClickListener for the back, search and clear-unread views; the error and
 * success overrides from BaseActivity have empty bodies.
 */
public class ShippingBaojiaListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_right;
    private ImageView iv_add;
    private TextView tv_title;
    private TwinklingRefreshLayout refresh;
    private RecyclerView recyclerView;

    /**
     * Tells getshippinglist's reply what kind of request it serves, so it knows whether to replace
     * or append and which refresh animation to end. While either flag is set, the refresh listener
     * ignores new gestures.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    /**
     * Copied from the hasmore field of the last successful reply. When it is false, load-more
     * shows a toast and ends without sending a request.
     */
    private boolean isHaseMore = false;
    /**
     * Page number sent as page, starting at 1. A load-more raises it before sending and lowers it
     * again if that request fails, so the same page is asked for next time.
     */
    int currentPage = 1;
    private DynamicHomeAdapter mDynamicHomeAdapter;

    //以下是搜索条件
    private String riseport = "";
    private String goalport = "";
    private String offertype = "";
    private String saildate = "";
    private String applyuname = "";
    private String shippinghouse = "";
    private String orderkey = "";
    private String sort = "";
    private String isoffer = "2"; //1=报价 2=询价
    private String country_na = "";
    private String keyword = "";//一键搜索字段

    /**
     * Set when a search result arrives. Android delivers onActivityResult before onResume, so the
     * search's own request is not followed by a second reload. onResume clears it every time.
     */
    private boolean isNoResume = false;
    /**
     * True while a list request is pending. getshippinglist drops any call made during that time,
     * such as a search result. A tab switch clears it and sends its own request, and the pending
     * reply, made for the other tab, is then dropped.
     */
    private boolean loading = false;

    /**
     * Made visible when any loaded entry has isread 0. It is hidden as soon as it is clicked and
     * shown again if clearing fails.
     */
    private View clearUnReadView;

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * iv_add and tv_title are given this listener as well, but they match no case here, so
     * clicking them does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_right:
                // Request code 2 is passed here, but onActivityResult switches on the result code:
                // 1 for a filter search and 2 for a keyword search.
                startActivityForResult(new Intent(this, ShippingScreenBaojiaAllSearchActivity.class), 2);
                break;
            case R.id.ll_clear_unread:
                clearUnReadView.setVisibility(View.GONE);
                clearAllRead();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        // Sets a white status bar, with the last argument asking the library for light status bar
        // mode, before the layout id is handed to BaseActivity.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_shippinglist_baojia;
    }

    @Override
    protected void initViews() {
        // $ looks up views in the inflated layout. The right-hand text button is hidden and the
        // icon next to it is used to open the search screen.
        iv_back = (ImageView) $(R.id.iv_back);
        tv_right = (TextView) $(R.id.tv_right);
        View iv_right = $(R.id.iv_right);
        tv_right.setVisibility(View.GONE);
        iv_right.setVisibility(View.VISIBLE);
        iv_add = (ImageView) $(R.id.iv_add);
        tv_title = (TextView) $(R.id.tv_title);

        iv_back.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        tv_title.setOnClickListener(this);

        clearUnReadView = $(R.id.ll_clear_unread);
        clearUnReadView.setOnClickListener(this);

        refresh = (TwinklingRefreshLayout) $(R.id.refresh);
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        // A GridLayoutManager with a span count of 1 lays the rows out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        mDynamicHomeAdapter = new DynamicHomeAdapter();
        recyclerView.setAdapter(mDynamicHomeAdapter);

        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // A pull started while another refresh or load-more is still running is ignored,
                // so only one request drives the animations at a time.
                if (isRefresh || isLoadMore) {
                    return;
                }
                // A refresh always starts again at page one, and the reply replaces the whole
                // list.
                currentPage = 1;
                isRefresh = true;
                getshippinglist();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // A refresh or load-more is already running, so this gesture's animation is closed
                // at once and no request is sent.
                if (isRefresh || isLoadMore) {
                    refresh.finishLoadmore();
                    return;
                }
                if (!isHaseMore) {
                    ToastUtil.showToast("没有更多数据了");
                    refresh.finishLoadmore();
                    return;
                }
                isLoadMore = true;
                // Raised before sending so the query asks for the next page. The error paths in
                // getshippinglist lower it again.
                currentPage++;
                getshippinglist();
            }
        });

        $(R.id.ll1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loading) {
                    refresh.finishRefreshing();
                    refresh.finishLoadmore();
                    loading = false;
                }
                ((TextView) $(R.id.tv1)).setTextColor(ShippingBaojiaListActivity.this.getResources().getColor(R.color.style04));
                ((TextView) $(R.id.tv2)).setTextColor(ShippingBaojiaListActivity.this.getResources().getColor(R.color.black));
                // Switches to the "2" tab at page one. Clearing both flags sends the reply down
                // the plain replace branch, which ends no animation.
                isoffer = "2";
                currentPage = 1;
                isLoadMore = false;
                isRefresh = false;
                getshippinglist();
            }
        });

        $(R.id.ll2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loading) {
                    refresh.finishRefreshing();
                    refresh.finishLoadmore();
                    loading = false;
                }
                ((TextView) $(R.id.tv1)).setTextColor(ShippingBaojiaListActivity.this.getResources().getColor(R.color.black));
                ((TextView) $(R.id.tv2)).setTextColor(ShippingBaojiaListActivity.this.getResources().getColor(R.color.style04));
                // Same as the other tab's click, but it selects the "1" tab, so the adapter shows
                // the offer counts and leaves out the read icon.
                isoffer = "1";
                currentPage = 1;
                isLoadMore = false;
                isRefresh = false;
                getshippinglist();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The switch is on resultCode, which the search screen sets. Both cases reset currentPage
        // without setting isRefresh, so the reply replaces the list through the plain branch.
        switch (resultCode) {
            case 1:
                isNoResume = true;
                // A missing extra becomes an empty string, so an empty parameter is sent.
                riseport = data.getStringExtra("riseport");
                if (riseport == null) {
                    riseport = "";
                }
                goalport = data.getStringExtra("goalport");
                if (goalport == null) {
                    goalport = "";
                }
                offertype = data.getStringExtra("offertype");
                saildate = data.getStringExtra("saildate");
                shippinghouse = data.getStringExtra("shippinghouse");
                country_na = data.getStringExtra("country_na");
                // The keyword is cleared so that a filter search and an earlier keyword search are
                // not applied together.
                keyword = "";

                currentPage = 1;
                getshippinglist();
                break;
            case 2:
                isNoResume = true;
                // A keyword search clears every filter field, so only the keyword narrows the
                // results.
                riseport = "";
                goalport = "";
                offertype = "";
                saildate = "";
                shippinghouse = "";
                country_na = "";
                keyword = data.getStringExtra("keyword");

                currentPage = 1;
                getshippinglist();
                break;
        }
    }

    //一键清除未读
    private void clearAllRead() {
        // Asks for up to 1000 entries of the current tab in one page and collects the ids with
        // isread 0. It posts them to ENQHITLOG with type 1 and then reloads page one. Only the
        // first 1000 entries are checked.
        loading(true);
        OKHttpUitls okHttpUitls = new OKHttpUitls();
        String url = String.format("%s?page=%s&pageSize=%s&isoffer=%s&token=%s", WebAPI.ENQUIRYS, 1, "1000", isoffer, UserInfoCache.getInstance().getUserInfo().userCenterToken);

        okHttpUitls.get(url);
        okHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String info) {
                loading(false);
                clearUnReadView.setVisibility(View.VISIBLE);
            }

            @Override
            public void success(String json) {
                try {
                    ShippingBaojiaListBean shippingBaojiaListBean = new Gson().fromJson(json, ShippingBaojiaListBean.class);
                    List<ShippingBaojiaListBean.DataBean> data = shippingBaojiaListBean.getData();
                    // Builds a comma-separated id list. For example, if the entries with ids 7 and
                    // 9 are unread, the result is "7,9".
                    if (data != null && data.size() > 0) {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).getIsread() == 0) {
                                if (stringBuilder.length() == 0) {
                                    stringBuilder.append(data.get(i).getId());
                                } else {
                                    stringBuilder.append("," + data.get(i).getId());
                                }
                            }
                        }

                        // The early return below keeps loading(false) from running until the
                        // post's own callback has run.
                        if (stringBuilder.length() > 0) {
                            HttpManager.post()
                                    .url(WebAPI.ENQHITLOG)
                                    .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                                    .addParams("id", stringBuilder.toString())
                                    .addParams("type", "1")
                                    .execute(new HttpManager.ResponseCallback<LoginResponse>() {
                                        @Override
                                        public void onFail() {
                                            loading(false);
                                            clearUnReadView.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onError(String errorInfo) {
                                            loading(false);
                                            clearUnReadView.setVisibility(View.VISIBLE);
                                            ToastUtil.showToast(errorInfo);
                                        }

                                        @Override
                                        public void onSuccess(LoginResponse response) {
                                            loading(false);
                                            currentPage = 1;
                                            // isRefresh makes the reply replace the list and end
                                            // the refresh animation, so the unread markers come
                                            // from the server's updated state.
                                            isRefresh = true;
                                            getshippinglist();
                                        }
                                    });
                            return;
                        }
                    }
                    // Reached when the list is empty or nothing is unread. clearUnReadView stays
                    // hidden, as the click left it.
                    loading(false);
                } catch (Exception e) {
                    // A reply that could not be parsed brings the clear-unread view back so the
                    // user can try again.
                    loading(false);
                    clearUnReadView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Fetches one page of 10 for the current tab and search fields. Calls made while the loading
     * flag is set return at once. The tab in use at send time is captured in offer, and the
     * callbacks compare it with the current isoffer.
     */
    private void getshippinglist() {
        if (loading) {
            return;
        }
        OKHttpUitls okHttpUitls = new OKHttpUitls();
        // Each field is placed into the query as it stands. For example, page 2 of the "2" tab
        // with no filters gives "...?page=2&pageSize=10&riseport=&goalport=&...&isoffer=2&...".
        String url = String.format("%s?page=%s&pageSize=%s&riseport=%s&goalport=%s&offertype=%s&saildate=%s&applyuname=%s&isoffer=%s&shippinghouse=%s&country_na=%s&token=%s&keyword=%s",
                WebAPI.ENQUIRYS, currentPage, "10", riseport, goalport, offertype,
                saildate, applyuname, isoffer,
                shippinghouse, country_na,
                UserInfoCache.getInstance().getUserInfo().userCenterToken, keyword);
        okHttpUitls.get(url);
        loading = true;
        // A snapshot of the tab when the request is sent. It is what each callback compares
        // against, since isoffer changes when the tab changes.
        final String offer = isoffer;
        okHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String info) {
                // A reply for a tab the user has since left returns here, so loading and the flags
                // stay as the tab click set them.
                if (!offer.equals(isoffer)) {
                    return;
                }
                loading = false;
                ToastUtil.showToast(info);
                if (isRefresh) {
                    isRefresh = false;
                    refresh.finishRefreshing();
                } else if (isLoadMore) {
                    isLoadMore = false;
                    // Puts back the page that load-more added, so the next attempt asks for the
                    // same page.
                    currentPage--;
                    refresh.finishLoadmore();
                }
            }

            @Override
            public void success(String json) {
                if (!offer.equals(isoffer)) {
                    return;
                }
                loading = false;
                try {
                    ShippingBaojiaListBean shippingListBean = new Gson().fromJson(json, ShippingBaojiaListBean.class);
                    // Updated before the data is used, so the next load-more check sees this
                    // reply's hasmore value.
                    isHaseMore = shippingListBean.isHasmore();
                    List<ShippingBaojiaListBean.DataBean> data = shippingListBean.getData();
                    if (isRefresh) {
                        isRefresh = false;
                        mDynamicHomeAdapter.setDatas(data, isoffer);
                        refresh.finishRefreshing();
                        // A refresh always resets to page one here, even if a load-more had raised
                        // the page in the meantime.
                        currentPage = 1;
                    } else if (isLoadMore) {
                        isLoadMore = false;
                        if (data != null) {
                            mDynamicHomeAdapter.addDatas(data);
                        }
                        refresh.finishLoadmore();
                    } else {
                        mDynamicHomeAdapter.setDatas(data, isoffer);
                    }

                    // Scans the adapter's whole list, not just this page, so after a load-more the
                    // clear-unread view reflects every row on screen. A reply with no data leaves
                    // the view as it was.
                    if (data != null) {
                        boolean isAllRead = true;
                        for (ShippingBaojiaListBean.DataBean dataBean : mDynamicHomeAdapter.getData()) {
                            if (dataBean.getIsread() == 0) {
                                clearUnReadView.setVisibility(View.VISIBLE);
                                isAllRead = false;
                                break;
                            }
                        }

                        if (isAllRead) {
                            clearUnReadView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    // loading was already cleared above, so only the flags, the page number and
                    // the animation need resetting here.
                    if (isRefresh) {
                        isRefresh = false;
                        refresh.finishRefreshing();
                    } else if (isLoadMore) {
                        isLoadMore = false;
                        currentPage--;
                        refresh.finishLoadmore();
                    }
                }
            }
        });
    }

    @Override
    public void error(Object... msg) {

    }

    @Override
    public void success(Object... data) {

    }

    /**
     * An inner, non-static class, so that clicks and long presses can start activities and dialogs
     * from the activity and call getweek and enqhilog on it.
     */
    public class DynamicHomeAdapter extends RecyclerView.Adapter<DynamicHomeAdapter.DynamicHolder> {
        private List<ShippingBaojiaListBean.DataBean> mDatas;
        private Context mContext;
        /**
         * Holds the tab value from the last setDatas call. The binding code and the click handlers
         * read it, rather than the activity's field, so rows match the list they came from.
         */
        private String isoffer;

        public DynamicHomeAdapter() {
            mDatas = new ArrayList<>();
        }

        @Override
        public DynamicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The context is taken from the parent. The row is inflated with no parent, so the
            // item layout has no parent to size its layout params against.
            mContext = parent.getContext();
            View view = View.inflate(mContext, R.layout.activity_shippinglistitem_baojia_new, null);
            DynamicHolder holder = new DynamicHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(DynamicHolder holder, final int position) {
            holder.itemView.setTag(position);
            final ShippingBaojiaListBean.DataBean dataBean = mDatas.get(position);
            // On the "1" tab the read icon is hidden and the offer count and the yxoffersum text
            // are shown. On the "2" tab it is the other way round.
            if (isoffer.equals("1")) {
                holder.read.setVisibility(View.GONE);
                holder.botton_con.setVisibility(View.VISIBLE);
                holder.offersum.setText("" + dataBean.getOffersum());
                holder.yxoffersum.setText(dataBean.getYxoffersum());
            } else {
                holder.read.setVisibility(View.VISIBLE);
                holder.botton_con.setVisibility(View.GONE);
            }
            String riseport = dataBean.getRiseport();
            String goalport = dataBean.getGoalport();
            // Keeps only the text inside the parentheses. For example, "Port A(PA)" becomes "PA)"
            // after the substring and "PA" once the ")" is removed. A name without both
            // parentheses is shown in full.
            if (riseport.contains("(") && riseport.contains(")")) {
                riseport = riseport.substring(riseport.indexOf("(") + 1).replace(")", "");
            }
            if (goalport.contains("(") && goalport.contains(")")) {
                goalport = goalport.substring(goalport.indexOf("(") + 1).replace(")", "");
            }


            holder.riseport.setText(riseport);
            holder.goalport.setText(goalport);
            holder.date.setText(dataBean.getSaildate());
            holder.shippinghouse.setText(dataBean.getShippinghouse());
            holder.yw_type.setText(dataBean.getOffertype());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only rows on the "2" tab open details. The row is marked read in the local
                    // list first, so the icon shows as read when the list is bound again.
                    if (isoffer.equals("2")) {
                        mDatas.get(position).setIsread(1);
                        Intent intent = new Intent(ShippingBaojiaListActivity.this, ShippingBoajiaDetailActivity.class);
                        intent.putExtra("id", mDatas.get(position).getId());
                        intent.putExtra("isoffer", isoffer);
                        startActivity(intent);

                    }

                }
            });

            // Expects getDate to start with a yyyy-MM-dd date of at least 10 characters. The
            // header shows that date followed by getWeek's day name.
            String headTime = dataBean.getDate().substring(0, 10);
            String headDate = getWeek(headTime);
            holder.tv_head_time.setText(dataBean.getDate().substring(0, 10) + "    " + headDate);

            // A date header is shown on the first row and on any row whose date differs from the
            // row before it, so rows are grouped by day as long as the server returns them sorted
            // by date.
            if (position > 0) {
                String up = mDatas.get(position - 1).getDate();
                if (!headTime.equals(up.substring(0, 10))) {
                    holder.l_head_time.setVisibility(View.VISIBLE);
                } else {
                    holder.l_head_time.setVisibility(View.GONE);
                }
            } else {
                holder.l_head_time.setVisibility(View.VISIBLE);
            }


            // Always returns true, so a long press never also fires the click. The hide dialog
            // appears only on the "2" tab.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (isoffer.equals("2")) {
                        DialogHelper.show(ShippingBaojiaListActivity.this, "您需要隐藏该询价数据吗?", "隐藏", "取消", new DialogHelper.DialogHelperCallback() {
                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onConfirm() {
                                // The busy state started here ends in each of enqhilog's
                                // callbacks.
                                loading(true);
                                enqhilog(mDatas.get(position).getId());
                            }
                        });
                    }
                    return true;
                }
            });


            boolean b40HQb = false;
            boolean b45b = false;
            // getBontype holds box names joined by "|". For example, "boxmoney20|boxmoney40HQ"
            // shows the 20GP and 40HQ blocks and hides the 40GP and 45 blocks. Names not listed
            // below are ignored.
            String boxTypes = dataBean.getBontype();
            String[] split = boxTypes.split("\\|");
            boolean b20b = false;
            boolean b40b = false;


            for (int i = 0; i < split.length; i++) {
                if (split[i].equals("boxmoney20")) {
                    b20b = true;
                }
                if (split[i].equals("boxmoney40")) {
                    b40b = true;
                }
                if (split[i].equals("boxmoney40HQ")) {
                    b40HQb = true;
                }
                if (split[i].equals("boxmoney45")) {
                    b45b = true;
                }
            }

            if (b20b) {
                holder.l_20gp.setVisibility(View.VISIBLE);
            } else {
                holder.l_20gp.setVisibility(View.GONE);
            }


            if (b40b) {
                holder.l_40gp.setVisibility(View.VISIBLE);
            } else {
                holder.l_40gp.setVisibility(View.GONE);
            }

            if (b40HQb) {
                holder.l_40hq.setVisibility(View.VISIBLE);
            } else {
                holder.l_40hq.setVisibility(View.GONE);
            }

            if (b45b) {
                holder.tv_45hq.setVisibility(View.VISIBLE);
            } else {
                holder.tv_45hq.setVisibility(View.GONE);
            }

            // the 40HQ separator is only shown when a 45 box follows it
            if (b40HQb && !b45b) {
                holder.v_40hq.setVisibility(View.GONE);
            } else if (b40HQb) {
                holder.v_40hq.setVisibility(View.VISIBLE);
            } else {
                holder.v_40hq.setVisibility(View.GONE);
            }

            // isread 0 means unread. The icon is set on both tabs but is only visible on the "2"
            // tab.
            if (dataBean.getIsread() == 0) {
                holder.read.setImageResource(R.mipmap.unread);
            } else {
                holder.read.setImageResource(R.mipmap.read);
            }
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        /**
         * Takes the given list as the backing list itself; the old list is emptied first. Later
         * addDatas calls append to this same list, and null becomes a new empty list.
         */
        public void setDatas(List<ShippingBaojiaListBean.DataBean> mDatas, String isoffer) {
            this.mDatas.clear();
            this.mDatas = mDatas != null ? mDatas : new ArrayList<ShippingBaojiaListBean.DataBean>();
            this.isoffer = isoffer;
            notifyDataSetChanged();
        }

        /**
         * Appends a page and redraws every row, because date headers depend on the row before each
         * one.
         */
        public void addDatas(List<ShippingBaojiaListBean.DataBean> list) {
            mDatas.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Returns the live backing list. getshippinglist scans it for unread entries.
         */
        public List<ShippingBaojiaListBean.DataBean> getData() {
            return mDatas;
        }

        /**
         * Holds the views of one row so binding does not have to look them up again.
         */
        public class DynamicHolder extends RecyclerView.ViewHolder {
            TextView riseport;
            TextView date;
            TextView goalport;
            TextView shippinghouse;
            TextView yw_type;
            LinearLayout l_40hq, l_20gp, l_40gp;
            TextView tv_45hq;
            View v_40hq;

            ImageView read;
            LinearLayout botton_con;
            TextView offersum;
            TextView yxoffersum;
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
                l_20gp = itemView.findViewById(R.id.l_20gp);
                l_40gp = itemView.findViewById(R.id.l_40gp);
                l_40hq = itemView.findViewById(R.id.l_40hq);
                read = itemView.findViewById(R.id.read);
                v_40hq = itemView.findViewById(R.id.v_40hq);
                botton_con = itemView.findViewById(R.id.botton_con);
                tv_head_time = itemView.findViewById(R.id.tv_head_time);
                l_head_time = itemView.findViewById(R.id.l_head_time);
                offersum = itemView.findViewById(R.id.offersum);
                yxoffersum = itemView.findViewById(R.id.yxoffersum);
            }
        }
    }

    /**
     * Does nothing when returning from the search screen. Otherwise, if the list already has rows
     * and the isFromFinish preference is "1", the flag is reset to "0" and the rows are only
     * redrawn. In every other case page one is reloaded as a refresh.
     */
    @Override
    protected void onResume() {
        if (!isNoResume) {
            if (mDynamicHomeAdapter.getItemCount() != 0 && Preferences.getString("isFromFinish") != null && Preferences.getString("isFromFinish").equals("1")) {
                Preferences.saveString("isFromFinish", "0");
                mDynamicHomeAdapter.notifyDataSetChanged();
            } else {
                isRefresh = true;
                currentPage = 1;
                getshippinglist();
            }
        }
        isNoResume = false;
        super.onResume();
    }


    /**
     * Hides one entry by posting its id to ENQHITLOG without a type parameter. On success it
     * reloads page one without setting isRefresh, so the plain replace branch rebuilds the list.
     */
    private void enqhilog(String id) {
        HttpManager.post()
                .url(WebAPI.ENQHITLOG)
                .addParams("id", id)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .execute(new HttpManager.ResponseCallback<LoginResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onError(String errorInfo) {
                        loading(false);
                    }

                    @Override
                    public void onSuccess(LoginResponse response) {
                        loading(false);
                        ToastUtil.showToast("隐藏成功");
                        currentPage = 1;
                        getshippinglist();
                    }
                });
    }

    /**
     * Turns a yyyy-MM-dd string into a day name, using Calendar's DAY_OF_WEEK numbering, where 1
     * is Sunday and 7 is Saturday. If parsing fails, the calendar keeps the current time, so the
     * current day's name is returned.
     */
    private String getWeek(String timesamp) {
        String week = "星期";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cd = Calendar.getInstance();
        try {
            cd.setTime(simpleDateFormat.parse(timesamp));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (cd.get(Calendar.DAY_OF_WEEK) == 1) {
            week = week + "天";
        }
        if (cd.get(Calendar.DAY_OF_WEEK) == 2) {
            week = week + "一";
        }
        if (cd.get(Calendar.DAY_OF_WEEK) == 3) {
            week = week + "二";
        }
        if (cd.get(Calendar.DAY_OF_WEEK) == 4) {
            week = week + "三";
        }
        if (cd.get(Calendar.DAY_OF_WEEK) == 5) {
            week = week + "四";
        }
        if (cd.get(Calendar.DAY_OF_WEEK) == 6) {
            week = week + "五";
        }
        if (cd.get(Calendar.DAY_OF_WEEK) == 7) {
            week = week + "六";
        }
        return week;
    }
}
