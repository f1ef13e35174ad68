/*
 * Shows a paged list of shipping quote enquiries fetched over HTTP and lets the user filter,
 * refresh, page through and open them. initViews wires the buttons, sets up the RecyclerView with
 * the inner adapter, starts the first load and installs the pull-to-refresh and load-more
 * handlers. getshippinglist builds a GET query from the filter fields and currentPage; its success
 * callback replaces or appends the adapter's data depending on the isRefresh and isLoadMore flags.
 * Those flags act as a lock: a refresh or load-more starts only when neither is set, and each
 * callback clears the flag it finds set. onResume and a filter result from the screening screen
 * both reset to page 1 and reload.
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
import com.veldador.sxyx.Bean.ShippingBaojiaListBean;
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
 * 报价对比
 */
public class PriceComparisonsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_right;
    private TextView tv_title;
    private ImageView iv_add;
    private TwinklingRefreshLayout refresh;
    private RecyclerView recyclerView;
    /**
     * Set while a pull-to-refresh or load-more request is in flight; both handlers refuse to start
     * while either is true, so two requests never overlap from the refresh layout.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    /**
     * Copied from the last response's hasmore value; load-more only fetches another page while
     * this is true.
     */
    private boolean isHaseMore = false;
    /**
     * One-based page sent in the query; incremented before a load-more and decremented again if
     * that request fails, so a retry asks for the same page.
     */
    int currentPage = 1;
    private DynamicHomeAdapter mDynamicHomeAdapter;
    /**
     * Filter values sent as query parameters; an empty string sends the parameter with no value.
     */
    private String riseport = "";
    private String goalport = "";
    private String offertype = "";
    private String saildate = "";
    private String applyuname = "";
    private String orderkey = "";
    private String sort = "";
    /**
     * Nothing in this class assigns it, so the query carries isoffer with no value.
     */
    private String isoffer = ""; //是否报价
    /**
     * builder is reassigned by every DynamicHolder constructor; mDialog keeps the dialog last
     * shown so its button listener can dismiss it.
     */
    private ZiDialog.Builder builder;
    private ZiDialog mDialog;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_right:
                // Request code 1 opens the filter screen; onActivityResult then checks only the
                // result code.
                startActivityForResult(new Intent(PriceComparisonsActivity.this, ShippingScreenBaojiaActivity.class), 1);
                break;
            case R.id.iv_add:
                startActivity(new Intent(PriceComparisonsActivity.this, NewShippingActivity.class));
                break;
        }
    }

    @Override
    public void error(Object... objects) {

    }

    @Override
    public void success(Object... objects) {

    }

    @Override
    public int getLayoutId() {
        // Sets a white status bar with the light-status-bar flag as a side step before handing the
        // layout id to BaseActivity.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_price_comparisons;
    }

    @Override
    protected void initViews() {
        iv_back = (ImageView) $(R.id.iv_back);
        tv_right = (TextView) $(R.id.tv_right);
        iv_add = (ImageView) $(R.id.iv_add);

        tv_title = (TextView) $(R.id.tv_title);

        tv_title.setText("报价对比");

        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        iv_add.setOnClickListener(this);

        refresh = (TwinklingRefreshLayout) $(R.id.refresh);
        recyclerView = (RecyclerView) $(R.id.recyclerView);

        // A grid with a span count of 1 lays the items out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        mDynamicHomeAdapter = new DynamicHomeAdapter();
        recyclerView.setAdapter(mDynamicHomeAdapter);
        // Neither flag is set here, so the response goes through the plain setDatas branch.
        getshippinglist();
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Ignored while another request is running, so the layout's spinner is left to the
                // running request's callback to close.
                if (!isRefresh && !isLoadMore) {
                    currentPage = 1;
                    isRefresh = true;
                    getshippinglist();
                }
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                if (!isRefresh && !isLoadMore) {
                    // With no further page the spinner is closed at once and a toast tells the
                    // user there is no more data.
                    if (isHaseMore) {
                        isLoadMore = true;
                        currentPage++;
                        getshippinglist();
                    } else {
                        ToastUtil.showToast("没有更多数据了");
                        refresh.finishLoadmore();
                    }
                } else {
                    // A request is already running, so the load-more indicator is closed without
                    // fetching.
                    refresh.finishLoadmore();
                }

            }
        });

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 1 applies filters; the extras are then read from data, which must
        // be non-null in that case. Null ports become empty strings.
        if (resultCode == 1) {
            riseport = data.getStringExtra("riseport");
            riseport = riseport == null ? "" : riseport;
            goalport = data.getStringExtra("goalport");
            goalport = goalport == null ? "" : goalport;
            offertype = data.getStringExtra("offertype");
            saildate = data.getStringExtra("saildate");
            applyuname = data.getStringExtra("applyuname");

            // Flags stay false, so the success callback replaces the list with page 1 of the
            // filtered results.
            currentPage = 1;
            getshippinglist();
        }


    }

    private void getshippinglist() {
        OKHttpUitls okHttpUitls = new OKHttpUitls();
        // For example, page 2 with no filters gives
        // ENQUIRYS?page=2&pageSize=10&riseport=&goalport=... with scene=2 and the cached user's
        // token; the page size is fixed at 10.
        okHttpUitls.get(String.format("%s?page=%s&pageSize=%s&riseport=%s&goalport=%s&offertype=%s&saildate=%s&applyuname=%s&&isoffer=%s&&scene=%s&&token=%s",
                WebAPI.ENQUIRYS, currentPage, "10", riseport, goalport, offertype, saildate, applyuname, isoffer, "2", UserInfoCache.getInstance().getUserInfo().userCenterToken));
        okHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String message) {
                // Only the state of a refresh or load-more is undone; a plain load leaves the list
                // as it was.
                ToastUtil.showToast(message);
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
            public void success(String Data) {
                // The body is parsed with Gson into the list bean; hasmore and the data list are
                // then read from it.
                ShippingBaojiaListBean shippingBaojiaListBean = new Gson().fromJson(Data, ShippingBaojiaListBean.class);

                isHaseMore = shippingBaojiaListBean.isHasmore();

                List<ShippingBaojiaListBean.DataBean> data = shippingBaojiaListBean.getData();

                if (isRefresh) {
                    isRefresh = false;
                    mDynamicHomeAdapter.setDatas(data);
                    refresh.finishRefreshing();
                    // A refresh always ends on page 1, matching the list that was just replaced.
                    currentPage = 1;
                } else if (isLoadMore) {
                    isLoadMore = false;
                    mDynamicHomeAdapter.addDatas(data);
                    refresh.finishLoadmore();

                } else {
                    // Plain loads from initViews, onResume and a filter result replace the whole
                    // list.
                    mDynamicHomeAdapter.setDatas(data);
                }


            }
        });


    }

    @Override
    protected void onResume() {
        // Reloads page 1 each time the screen returns to the foreground, so quotes added on the
        // new-enquiry screen appear.
        currentPage = 1;
        getshippinglist();
        super.onResume();
    }

    /**
     * Binds each enquiry to a row and holds the list the activity replaces or extends page by
     * page.
     */
    public class DynamicHomeAdapter extends RecyclerView.Adapter<DynamicHomeAdapter.DynamicHolder> {
        private List<ShippingBaojiaListBean.DataBean> mDatas = new ArrayList<>();
        private Context mContext;


        public DynamicHomeAdapter() {

        }

        @Override
        public DynamicHomeAdapter.DynamicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Keeps the parent's context for inflation; onBindViewHolder depends on nothing else
            // from it.
            mContext = parent.getContext();
            return new DynamicHomeAdapter.DynamicHolder(View.inflate(mContext, R.layout.activity_price_comparison_item, null));
        }

        @Override
        public void onBindViewHolder(DynamicHolder holder, int position) {
            holder.itemView.setTag(position);
            ShippingBaojiaListBean.DataBean dataBean = mDatas.get(position);
            String startPort;
            String endPort;

            // When a port name contains both "(" and ")", the text after the first "(" is kept
            // with every ")" removed; for example "Port(ABC)" becomes "ABC". Otherwise the name is
            // shown as is.
            if (dataBean.getRiseport().contains("(") && dataBean.getRiseport().contains(")")) {
                startPort = dataBean.getRiseport().substring(dataBean.getRiseport().indexOf("(") + 1).replace(")", "");
            } else {
                startPort = dataBean.getRiseport();
            }

            if (dataBean.getGoalport().contains("(") && dataBean.getGoalport().contains(")")) {
                endPort = dataBean.getGoalport().substring(dataBean.getGoalport().indexOf("(") + 1).replace(")", "");
            } else {
                endPort = dataBean.getGoalport();
            }

            holder.riseport.setText(startPort);
            holder.goalport.setText(endPort);
            holder.date.setText(dataBean.getSaildate());
            holder.shippinghouse.setText(dataBean.getShippinghouse());
            holder.yw_type.setText(dataBean.getOffertype());


            // Counts arrive as strings; when both are "0" a placeholder layout replaces the two
            // count lines. The tip icon is hidden in both branches.
            if (dataBean.getBdmyoffer().equals("0") && dataBean.getBdalloffer().equals("0")) {
                holder.tv_tip.setVisibility(View.VISIBLE);
                holder.h_sum.setVisibility(View.GONE);
                holder.d_sum.setVisibility(View.GONE);
                holder.tip.setVisibility(View.GONE);
            } else {
                // For example a bdmyoffer of "3" shows "我的报价  3  次".
                holder.d_sum.setText("我的报价  " + dataBean.getBdmyoffer() + "  次");
                holder.h_sum.setText("总计报价  " + dataBean.getBdalloffer() + "  次");

                holder.tv_tip.setVisibility(View.GONE);
                holder.h_sum.setVisibility(View.VISIBLE);
                holder.d_sum.setVisibility(View.VISIBLE);
                holder.tip.setVisibility(View.GONE);
            }


            // The listener captures the bind position and passes the item's id and its total offer
            // count, as a string, to the detail screen.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PriceComparisonsActivity.this, PriceComparisonsDetailActivity.class);
                    intent.putExtra("id", mDatas.get(position).getId());
                    intent.putExtra("bdalloffer", "" + mDatas.get(position).getBdalloffer());
                    startActivity(intent);
                }
            });

            // Builds a single-button dialog from the activity's shared builder; the button
            // dismisses the dialog through mDialog.
            holder.tip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog = builder
                            .setSingleButton("我知道了", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mDialog.dismiss();
                                }
                            }).createSingleButtonDialog();
                    mDialog.show();
                }
            });

            // Takes the first ten characters of the date as yyyy-MM-dd, so the date must be at
            // least that long. The row shows the day and its weekday from getWeek.
            String datetime = dataBean.getDate().substring(0, 10);
            String weekOfDate = getWeek(datetime);
            holder.tv_head_time.setText(dataBean.getDate().substring(0, 10) + "    " + weekOfDate);

            // The date header is shown only on the first row and on rows whose day differs from
            // the row above, so items of one day share a header when the server returns them
            // grouped by date.
            if (position > 0) {
                String datetime_t = mDatas.get(position - 1).getDate().substring(0, 10);

                if (datetime.equals(datetime_t)) {
                    holder.l_head_time.setVisibility(View.GONE);
                } else {
                    holder.l_head_time.setVisibility(View.VISIBLE);
                }

            } else {
                holder.l_head_time.setVisibility(View.VISIBLE);
            }


            // The pipe is escaped because split takes a regular expression; for example
            // "boxmoney20|boxmoney40HQ" yields two tokens and shows the 20GP and 40HQ rows only.
            String[] bontypes = dataBean.getBontype().split("\\|");

            boolean boxmoney20 = false;
            boolean boxmoney40 = false;
            boolean boxmoney40HQ = false;
            boolean boxmoney45 = false;

            for (int i = 0; i < bontypes.length; i++) {
                if (bontypes[i].equals("boxmoney20")) {
                    boxmoney20 = true;
                }
                if (bontypes[i].equals("boxmoney40")) {
                    boxmoney40 = true;
                }
                if (bontypes[i].equals("boxmoney40HQ")) {
                    boxmoney40HQ = true;
                }
                if (bontypes[i].equals("boxmoney45")) {
                    boxmoney45 = true;
                }
            }

            if (boxmoney20) {
                holder.l_20gp.setVisibility(View.VISIBLE);
            } else {
                holder.l_20gp.setVisibility(View.GONE);
            }


            if (boxmoney40) {
                holder.l_40gp.setVisibility(View.VISIBLE);
            } else {
                holder.l_40gp.setVisibility(View.GONE);
            }

            if (boxmoney40HQ) {
                holder.l_40hq.setVisibility(View.VISIBLE);
            } else {
                holder.l_40hq.setVisibility(View.GONE);
            }

            if (boxmoney45) {
                holder.tv_45hq.setVisibility(View.VISIBLE);
            } else {
                holder.tv_45hq.setVisibility(View.GONE);
            }

            // The 40HQ separator view appears only when both 40HQ and 45 are present; in every
            // other combination it is hidden.
            if (boxmoney40HQ && !boxmoney45) {
                holder.v_40hq.setVisibility(View.GONE);
            } else if (boxmoney40HQ) {
                holder.v_40hq.setVisibility(View.VISIBLE);
            } else {
                holder.v_40hq.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        /**
         * The old list is cleared and the adapter then holds the caller's list itself, so later
         * addDatas calls append into that same list object.
         */
        public void setDatas(List<ShippingBaojiaListBean.DataBean> datas) {
            mDatas.clear();
            mDatas = datas;
            notifyDataSetChanged();

        }

        /**
         * Appends a page and redraws every row, since notifyDataSetChanged reports no item ranges.
         */
        public void addDatas(List<ShippingBaojiaListBean.DataBean> datas) {
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }

        public List<ShippingBaojiaListBean.DataBean> getData() {
            return mDatas;
        }

        public class DynamicHolder extends RecyclerView.ViewHolder {
            TextView tv_head_time;
            LinearLayout l_head_time;
            TextView riseport;
            TextView date;
            TextView goalport;
            TextView shippinghouse;
            TextView yw_type;
            LinearLayout l_20gp;
            LinearLayout l_40gp;
            LinearLayout l_40hq;
            TextView tv_45hq;
            View v_40hq;
            TextView d_sum;
            TextView h_sum;
            ImageView tip;
            LinearLayout tv_tip;

            public DynamicHolder(View itemView) {
                super(itemView);
                tv_head_time = itemView.findViewById(R.id.tv_head_time);
                l_head_time = itemView.findViewById(R.id.l_head_time);
                // Runs once per created holder, each time replacing the activity's builder with a
                // new one bound to zi_dialog_2.
                builder = new ZiDialog.Builder(PriceComparisonsActivity.this, R.layout.zi_dialog_2);
                riseport = (TextView) itemView.findViewById(R.id.riseport);
                date = (TextView) itemView.findViewById(R.id.date);
                goalport = (TextView) itemView.findViewById(R.id.goalport);
                shippinghouse = (TextView) itemView.findViewById(R.id.shippinghouse);
                yw_type = (TextView) itemView.findViewById(R.id.yw_type);

                l_20gp = (LinearLayout) itemView.findViewById(R.id.l_20gp);
                l_40gp = (LinearLayout) itemView.findViewById(R.id.l_40gp);
                l_40hq = (LinearLayout) itemView.findViewById(R.id.l_40hq);
                tv_45hq = (TextView) itemView.findViewById(R.id.tv_45hq);
                v_40hq = (View) itemView.findViewById(R.id.v_40hq);

                d_sum = (TextView) itemView.findViewById(R.id.d_sum);
                h_sum = (TextView) itemView.findViewById(R.id.h_sum);
                tip = itemView.findViewById(R.id.tip);
                tv_tip = itemView.findViewById(R.id.tv_tip);
            }
        }

    }


    /**
     * Parses a yyyy-MM-dd string and appends a weekday character to "星期"; Calendar numbers Sunday
     * as 1 through Saturday as 7, so 1 gives "星期天". If parsing fails the Calendar keeps the
     * current time, so today's weekday is returned.
     */
    private String getWeek(String datetime) {
        String Week = "星期";
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd");//输入日期的格式
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(dateFormat.parse(datetime));
        } catch (ParseException e) {
            e.printStackTrace();
        }//输入类型为String类型的时间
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
