/*
 * Shows a paged list of shipping quotations for one inquiry, with one tab per container type.
 * initViews reads the inquiry id and a pipe-separated type list from the intent, then wires up the
 * back button, pull-to-refresh and the tabs. With the listener registered first, adding the first
 * tab selects it, which fires onTabSelected and loads page 1. getshippinglist builds a GET URL
 * from mId, currentPage, phType and the user's token, parses the JSON into QuotationListBean,
 * fills the header text views and hands the rows to DynamicHomeAdapter. The flags isRefresh and
 * isLoadMore and the counter currentPage are shared between the refresh callbacks and the request
 * callbacks, and together they decide whether new rows replace or extend the list.
 */
package com.veldador.sxyx.Activity.shipping;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Bean.QuotationListBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.OKHttpUitls;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.WebAPI;

import java.util.ArrayList;
import java.util.List;

public class QuotationListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private RecyclerView recyclerView;
    private TwinklingRefreshLayout refresh;
    private DynamicHomeAdapter mDynamicHomeAdapter;
    private TextView riseport,date,shippinghouse,goalport;
    /**
     * isRefresh and isLoadMore are true while a request started by pull-down or pull-up is
     * pending; the response callbacks read them to choose between replacing and appending rows and
     * to close the matching indicator.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    /**
     * Set only by a successful response, so it stays false until the first page arrives and any
     * earlier pull-up shows the no-more-data toast.
     */
    private boolean isHaseMore = false;
    /**
     * A 1-based page number sent as the page parameter; it is raised before a load-more and
     * lowered again if that request fails.
     */
    int currentPage = 1;
    private TabLayout mTvTabs;
    private TabItem tabItem1,tabItem2,tabItem3,tabItem4;
    /**
     * Sent as the phtype parameter; tab selection overwrites it with the tab's label.
     */
    private String phType = "20GP";
    private String mId = "";
    private String p_bontype = "";


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_quotation_list;

    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        mId = intent.getStringExtra("id");
        // Expected as tokens joined by '|', for example "boxmoney20|boxmoney40HQ"; they are turned
        // into tabs at the end of this method.
        p_bontype = intent.getStringExtra("bontype");

        iv_back = (ImageView) $(R.id.iv_back);
        iv_back.setOnClickListener(this);


        refresh = (TwinklingRefreshLayout) $(R.id.refresh);
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        // A span count of 1 makes the grid a single-column list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        mDynamicHomeAdapter = new DynamicHomeAdapter();
        recyclerView.setAdapter(mDynamicHomeAdapter);

        riseport = (TextView) $(R.id.riseport);
        date = (TextView) $(R.id.date);
        shippinghouse = (TextView) $(R.id.shippinghouse);
        goalport = (TextView) $(R.id.goalport);


        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // A pull-down during a pending request is ignored, so two responses cannot compete
                // over the shared flags and page counter.
                if (isRefresh || isLoadMore) {
                    return;
                }
                currentPage = 1;
                isRefresh = true;
                getshippinglist();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                if (isRefresh || isLoadMore) {
                    refresh.finishLoadmore();
                    return;
                }
                // The indicator is closed right away, but when the request below runs isLoadMore
                // is still set, so its rows are appended.
                refresh.finishLoadmore();
                if (!isHaseMore) {
                    ToastUtil.showToast("没有更多数据了");
                    refresh.finishLoadmore();
                    return;
                }
                isLoadMore = true;
                // For example, with page 2 shown this requests page 3.
                currentPage++;
                getshippinglist();
            }
        });


        mTvTabs = (TabLayout) $(R.id.tab_layout);
        mTvTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab text is one of the four labels added below, so phType takes the same
                // string; any other text leaves phType unchanged.
                String tabSelect=tab.getText().toString();
                switch (tabSelect) {
                    case "20GP":
                        phType = "20GP";
                        break;
                    case "40GP":
                        phType= "40GP";
                        break;
                    case "40HQ":
                        phType= "40HQ";
                        break;
                    case "45HQ":
                        phType= "45HQ";
                        break;
                }

                // Both flags are cleared so the response falls into the final else branch of
                // success, which replaces the rows without touching the indicators; the page
                // restarts at 1 for the new container type.
                isLoadMore = false;
                isRefresh = false;
                currentPage = 1;
                getshippinglist();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // split takes a regex, so the pipe is escaped. Each known token adds one tab in string
        // order, and unknown tokens are skipped. For example, "boxmoney40|boxmoney45" gives the
        // tabs 40GP and 45HQ, and 40GP is selected and loaded first.
        String [] p_bontypes=p_bontype.split("\\|");
        for (int i = 0; i < p_bontypes.length ; i++) {
            if (p_bontypes[i].equals("boxmoney20")){
                mTvTabs.addTab(mTvTabs.newTab().setText("20GP"));
            }
            if (p_bontypes[i].equals("boxmoney40")){
                mTvTabs.addTab(mTvTabs.newTab().setText("40GP"));
            }
            if (p_bontypes[i].equals("boxmoney40HQ")){
                mTvTabs.addTab(mTvTabs.newTab().setText("40HQ"));
            }
            if (p_bontypes[i].equals("boxmoney45")){
                mTvTabs.addTab(mTvTabs.newTab().setText("45HQ"));
            }
        }




    }


    /**
     * 询价信息列表
     */

    private void getshippinglist() {
        OKHttpUitls okHttpUitls=new OKHttpUitls();
        // The page size is fixed at 10, which the full-page check in success relies on. Example:
        // GETOFFERPH/{mId}?page=2&pageSize=10&phtype=40HQ&token={token}.
        String url= String.format("%s/%s?page=%s&pageSize=%s&phtype=%s&token=%s",WebAPI.GETOFFERPH,mId,currentPage,"10",phType, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        okHttpUitls.get(url);
        okHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String errorInfo) {
                // On failure the message is shown and the open indicator is closed; a failed
                // load-more lowers currentPage, so if page 3 fails the counter goes back to 2 and
                // the next pull asks for 3 again.
                ToastUtil.showToast(errorInfo);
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
            public void success(String result) {
                //对返回信息进行解析
                Gson gson = new Gson();
                QuotationListBean allOrdersBean = gson.fromJson(result, QuotationListBean.class);

                //起运港对号内的只要括号中的
                String riseport;
                // A port text holding both brackets is cut to what lies after the first "(", with
                // every ")" removed: "Name(Code)" becomes "Code", and the text before the bracket
                // is dropped.
                if (allOrdersBean.getData().getRiseport().contains("(") && allOrdersBean.getData().getRiseport().contains(")")){
                     riseport= allOrdersBean.getData().getRiseport().substring(allOrdersBean.getData().getRiseport().indexOf("(") + 1).replace(")","");
                }else {
                    riseport=allOrdersBean.getData().getRiseport();
                }
                //目的港
                String goalport;
                // The destination port follows the same bracket rule as the departure port.
                if (allOrdersBean.getData().getGoalport().contains("(") && allOrdersBean.getData().getGoalport().contains(")")){
                    goalport= allOrdersBean.getData().getGoalport().substring(allOrdersBean.getData().getGoalport().indexOf("(") + 1).replace(")","");
                }else {
                    goalport=allOrdersBean.getData().getGoalport();
                }

                //信息赋值
                QuotationListActivity.this.riseport.setText(riseport);
                // The header fields come from the response's data object and are rewritten on
                // every successful page, including appended ones.
                QuotationListActivity.this.date.setText(allOrdersBean.getData().getSaildate());
                QuotationListActivity.this.shippinghouse.setText(allOrdersBean.getData().getShippinghouse());
                QuotationListActivity.this.goalport.setText(goalport);
                //信息列表
                List<QuotationListBean.DataBean.OfferlistBean> exceeDatas = allOrdersBean.getData().getOfferlist();
                // A full page of 10 rows means a further page may exist.
                isHaseMore = exceeDatas.size() >= 10;
                //处理整个大项列表信息的刷新数据问题
                if (isRefresh) {
                    // A pull-down replaces all rows with the first page, closes the spinner and
                    // resets the counter to 1.
                    isRefresh = false;
                    mDynamicHomeAdapter.setDatas(exceeDatas);
                    refresh.finishRefreshing();
                    currentPage = 1;
                } else if (isLoadMore) {
                    // A load-more appends the new page after the rows already shown.
                    isLoadMore = false;
                    mDynamicHomeAdapter.addDatas(exceeDatas);
                    refresh.finishLoadmore();
                } else {
                    // A load started by selecting a tab replaces the rows.
                    mDynamicHomeAdapter.setDatas(exceeDatas);
                }

            }
        });

    }


    /**
     * 动态信息适配器
     */
    public class DynamicHomeAdapter extends RecyclerView.Adapter<DynamicHomeAdapter.DynamicHolder> {

        private String isoffer;
        //存放数据的集合
        private List<QuotationListBean.DataBean.OfferlistBean> mDatas = new ArrayList<>();

        /**
         * Taken from the parent in onCreateViewHolder and used to inflate each row.
         */
        private Context mContext;


        //创建一个自定义布局的容器
        @Override
        public DynamicHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            mContext = parent.getContext();
            View view = View.inflate(mContext, R.layout.quotation_list_item, null);
            DynamicHolder dynamicHolder = new DynamicHolder(view);
            return dynamicHolder;
        }

        //data 与自定义布局里面的控件产生关联性
        @Override
        public void onBindViewHolder(final DynamicHolder holder, final int position) {
            holder.itemView.setTag(position);

            final QuotationListBean.DataBean.OfferlistBean offlistbean =mDatas.get(position);

            // The row number is position + 1, so numbering runs on across appended pages: the
            // first row of page 2 shows "11".
            holder.ph.setText(position+1+"");
            holder.shippinghouse.setText(offlistbean.getShippinghouse());
            // The price is shown with a "$" prefix.
            holder.bj.setText("$"+offlistbean.getPrice());

            holder.yw_type.setText(offlistbean.getBjtype());
            holder.yw_cq.setText(offlistbean.getSailperiod());
            holder.yw_hc.setText(offlistbean.getSailday());
            holder.yw_zzg.setText(offlistbean.getTranport());
            // 判断是否是我的询价信息
            if (Integer.valueOf(offlistbean.getIsmy())==0){
                // The ismy field is parsed with Integer.valueOf, so it must hold an integer
                // string; 0 hides the marker and any other value shows it.
                holder.ismy.setVisibility(View.GONE);
            }else {
                holder.ismy.setVisibility(View.VISIBLE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        }


        /**
         * The count follows the backing list, which setDatas swaps and addDatas extends.
         */
        @Override
        public int getItemCount() {
            //有多少条数据
            return mDatas.size();
        }

        //当数据发生改变的时候，使用setDatas 方法重新绑定数据
        public void setDatas(List<QuotationListBean.DataBean.OfferlistBean > datas ) {
            // The previous list is emptied, then the caller's list becomes the backing store, so a
            // later addDatas appends into that same list object.
            mDatas.clear();
            mDatas = datas;
            isoffer =isoffer;
            notifyDataSetChanged();
        }

        //加载更多时追加数据
        public void addDatas(List<QuotationListBean.DataBean.OfferlistBean> datas) {
            // notifyDataSetChanged rebinds every row, not only the appended ones.
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }

        //提供一个获取数据的方法
        public List<QuotationListBean.DataBean.OfferlistBean> getData() {
            return mDatas;
        }

        /**
         * Caches the eight text views of quotation_list_item so onBindViewHolder does not look
         * them up on every bind.
         */
        public class DynamicHolder extends RecyclerView.ViewHolder {
            TextView ph,shippinghouse,bj,yw_type,yw_cq,yw_hc,yw_zzg,ismy;

            public DynamicHolder(View itemView) {
                super(itemView);

                ph = (TextView) itemView.findViewById(R.id.ph);
                shippinghouse = (TextView) itemView.findViewById(R.id.shippinghouse);
                bj = (TextView) itemView.findViewById(R.id.bj);
                yw_type= (TextView) itemView.findViewById(R.id.yw_type);
                yw_cq = (TextView) itemView.findViewById(R.id.yw_cq);
                yw_hc = (TextView) itemView.findViewById(R.id.yw_hc);
                yw_zzg = (TextView) itemView.findViewById(R.id.yw_zzg);
                ismy = (TextView) itemView.findViewById(R.id.ismy);

            }
        }

    }

    /**
     * Left empty; this screen handles its request results in the listener inside getshippinglist.
     */
    @Override
    public void error(Object... params) {

    }

    /**
     * Left empty for the same reason; successful pages arrive through the listener's success
     * callback.
     */
    @Override
    public void success(Object... response) {

    }
}
