/*
 * Shows a paged list of hidden quote records for the current user and lets the user make one
 * visible again. getshippinglist builds a GET to WebAPI.ENQUIRYS from the filter fields,
 * currentPage and a fixed isyc=1, then the response goes into the inner adapter, which either
 * replaces or appends rows. The isRefresh and isLoadMore flags are shared between the
 * refresh-layout callbacks and the network callbacks, and they decide both the page number sent
 * and how the result is merged. Tab clicks, the filter screen's result, onResume and a successful
 * long-press "show" action all trigger a full reload from page 1.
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
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter fields all start as empty strings so that String.format writes them as empty query
 * values rather than the text "null"; riseport, goalport, offertype, saildate and shippinghouse
 * change only through onActivityResult, and applyuname and orderkey are never reassigned here.
 */
public class ShippingBaojiaHideListActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title,tv_right;
    private ImageView iv_back,iv_add;
    private TwinklingRefreshLayout refresh;
    private DynamicHomeAdapter mDynamicHomeAdapter;
    private RecyclerView recyclerView;
    /**
     * Only one of isRefresh and isLoadMore is set at a time; both are cleared in the network
     * callbacks, and isHaseMore holds the last response's hasmore value.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    private boolean isHaseMore = false;
    /**
     * A page number starting at 1. It is raised before a load-more request and lowered again if
     * that request fails.
     */
    int currentPage = 1;
    private String riseport ="";
    private String goalport = "";
    private String offertype ="";
    private String saildate ="";
    private String applyuname ="";
    private String shippinghouse ="";
    private String orderkey ="";
    private String sort ="";
    /**
     * Empty until a tab is tapped; ll1 sets "2" and ll2 sets "1", and the adapter receives the
     * value with each replacing load.
     */
    private String isoffer = "";

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_add:
                startActivity(new Intent(ShippingBaojiaHideListActivity.this,NewShippingActivity.class));
                break;
            case R.id.tv_right:
                Intent intent = new Intent(ShippingBaojiaHideListActivity.this, ShippingScreenBaojiaActivity.class);
                // onActivityResult matches this screen's answer by result code 1, not by this
                // request code.
                startActivityForResult(intent,1);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        // The third argument asks StatusBarCompat for dark status-bar icons so they stay readable
        // on the white bar.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_shippinglist_baojia;
    }

    @Override
    protected void initViews() {
        iv_back = (ImageView) $(R.id.iv_back);
        tv_right = (TextView) $(R.id.tv_right);
        iv_add = (ImageView) $(R.id.iv_add);
        tv_title = (TextView) $(R.id.tv_title);

        // The filter button is hidden, so its click handler cannot fire while it stays GONE.
        tv_right.setVisibility(View.GONE);
        tv_title.setText("隐藏报价");
        iv_back.setOnClickListener(ShippingBaojiaHideListActivity.this);
        tv_right.setOnClickListener(ShippingBaojiaHideListActivity.this);
        iv_add.setOnClickListener(ShippingBaojiaHideListActivity.this);
        tv_title.setOnClickListener(ShippingBaojiaHideListActivity.this);
        refresh = (TwinklingRefreshLayout) $(R.id.refresh);
        recyclerView = (RecyclerView) $(R.id.recyclerView);
        // A span count of 1 lays the grid out as a single-column list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        mDynamicHomeAdapter = new DynamicHomeAdapter();
        recyclerView.setAdapter(mDynamicHomeAdapter);

        //第一次获取数据
        getshippinglist();
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);

                // Only one refresh or load-more may be in flight at a time. The flags are cleared
                // in the success and error callbacks.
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
                    // finishLoadmore stops the footer spinner even though the request is rejected;
                    // without it the footer would keep spinning.
                    refresh.finishLoadmore();
                    return;
                }
                // isHaseMore starts false and is only set by a successful response, so a load-more
                // before any response arrives just shows the toast.
                if(isHaseMore == false){
                    ToastUtil.showToast("没有更多数据了");
                    refresh.finishLoadmore();
                    return;
                }
                isLoadMore = true;
                // The page is raised before the request so getshippinglist sends it, for example
                // page=2 after the first page; since isLoadMore is already true, the reset to 1 is
                // skipped.
                currentPage++;
                getshippinglist();
            }
        });

        // Each tab recolors both labels, sets isoffer and reloads; with neither flag set, the
        // result replaces the list from page 1.
        $(R.id.ll1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TextView)$(R.id.tv1)).setTextColor(getResources().getColor(R.color.style04));
                ((TextView)$(R.id.tv2)).setTextColor(getResources().getColor(R.color.black));
                isoffer = "2";
                getshippinglist();
            }
        });
        $(R.id.ll2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TextView)$(R.id.tv1)).setTextColor(getResources().getColor(R.color.black));
                ((TextView)$(R.id.tv2)).setTextColor(getResources().getColor(R.color.style04));
                isoffer = "1";
                getshippinglist();
            }
        });

    }

    /**
     * These BaseActivity callbacks are left empty because the list's network results are handled
     * by the listener set inside getshippinglist.
     */
    @Override
    public void success(Object... args) {
    }

    @Override
    public void error(Object... args) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on the result code the filter screen sets, and any other code, including a
        // cancel, leaves the filters unchanged.
        switch (resultCode) {
            case 1:
                // riseport and goalport fall back to an empty string when the extra is missing.
                riseport = data.getStringExtra("riseport");
                if (riseport == null){
                    riseport ="";
                }
                goalport = data.getStringExtra("goalport");
                if (goalport == null){
                    goalport ="";
                }
                offertype = data.getStringExtra("offertype");
                saildate = data.getStringExtra("saildate");
                shippinghouse = data.getStringExtra("shippinghouse");
                // The reload uses the new filters and, with neither flag set, starts again from
                // page 1.
                getshippinglist();
                break;
        }
    }

    private void getshippinglist(){
        // Outside a load-more, every request starts at page 1. For example, after loading pages 1
        // to 3, a tab switch sends page=1 again.
        if (!isLoadMore) {
            currentPage = 1;
        }
        OKHttpUitls okHttpUitls = new OKHttpUitls();
        // The page size is fixed at 10 and isyc at "1"; the token is read from UserInfoCache on
        // every call, so a user must be cached before this runs.
        okHttpUitls.get(String.format
                ("%s?page=%s&pageSize=%s&riseport=%s&goalport=%s&offertype=%s&saildate=%s&applyuname=%s&isoffer=%s&shippinghouse=%s&isyc=%s&token=%s",
                        WebAPI.ENQUIRYS,currentPage,"10",riseport,goalport,offertype,saildate,applyuname,isoffer,shippinghouse,"1",UserInfoCache.getInstance().getUserInfo().userCenterToken));
        okHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String response) {
                ToastUtil.showToast(response);
                if (isRefresh){
                    isRefresh = false;
                    refresh.finishRefreshing();
                }
                if (isLoadMore){
                    isLoadMore = false;
                    currentPage--;
                    refresh.finishLoadmore();
                }
            }

            @Override
            public void success(String response) {
                // The whole response is parsed with Gson, and hasmore is kept so the next
                // onLoadMore can decide whether to ask for another page.
                ShippingBaojiaListBean shippingBaojiaListBean = new Gson().fromJson(response, ShippingBaojiaListBean.class);
                isHaseMore = shippingBaojiaListBean.isHasmore();
                List<ShippingBaojiaListBean.DataBean> data = shippingBaojiaListBean.getData();
                // The flags decide how the page is merged. A pull-to-refresh replaces the list and
                // resets currentPage to 1. A load-more appends. Any other reload (first show, tab
                // switch, filter result, resume, after un-hiding) replaces the list; its request
                // was already sent with currentPage reset to 1.
                if (isRefresh){
                    isRefresh = false;
                    mDynamicHomeAdapter.setDatas(data,isoffer);
                    refresh.finishRefreshing();
                    currentPage = 1;
                }else if (isLoadMore){
                    isLoadMore = false;
                    mDynamicHomeAdapter.addDatas(data);
                    refresh.finishLoadmore();
                }else{
                    mDynamicHomeAdapter.setDatas(data,isoffer);
                }
            }
        });
    }
    @Override
    protected void onResume() {
        // Reloads on every return to the foreground, for example after coming back from the detail
        // or new-shipping screen, so changes made there are shown. It replaces the list from page
        // 1 unless a load-more is in flight.
        getshippinglist();
        super.onResume();
    }

    /**
     * Holds the rows and its own copy of isoffer, which is set only by setDatas; addDatas keeps
     * the value from the last replacing load.
     */
    public class DynamicHomeAdapter extends RecyclerView.Adapter<DynamicHomeAdapter.DynamicHolder> {

        private List<ShippingBaojiaListBean.DataBean> mDatas = new ArrayList<>();
        private Context context;
        private String isoffer;

        @Override
        public DynamicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
             // The parent's context is kept for inflating rows and for the dialog and intents the
             // rows start.
             context = parent.getContext();
            // Inflating with a null root means the row's layout params are not taken from the
            // RecyclerView.
            DynamicHolder dynamicHolder = new DynamicHolder(View.inflate(context, R.layout.activity_shippinglistitem_baojia_new, null));
            return dynamicHolder;
        }

        @Override
        public void onBindViewHolder(DynamicHolder holder, int position) {
            holder.itemView.setTag(position);
            // position is captured by the click listeners below, which look the row up again in
            // mDatas when they fire.
            final ShippingBaojiaListBean.DataBean dataBean = mDatas.get(position);
            holder.riseport.setText(dataBean.getRiseport());
            holder.goalport.setText(dataBean.getGoalport());

            holder.date.setText(dataBean.getSaildate());
            holder.shippinghouse.setText(dataBean.getShippinghouse());
            holder.yw_type.setText(dataBean.getOffertype());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ShippingBaojiaHideListActivity.this,ShippingBoajiaDetailActivity.class);
                    // The detail screen gets the row id and the adapter's isoffer.
                    intent.putExtra("id",mDatas.get(position).getId());
                    intent.putExtra("isoffer",isoffer);
                    startActivity(intent);
                }
            });
            holder.tv_head_time.setText(dataBean.getDate());
            // The first ten characters of the date form the day key; a date shorter than ten
            // characters would throw StringIndexOutOfBoundsException here.
            String sub_time = dataBean.getDate().substring(0,10);

            // A row hides its day header when the row above has the same day key, so only the
            // first row of each day shows it. Position 0 has no row above and always shows it.
            if (position>0){
                String sub_time1 = mDatas.get(position-1).getDate().substring(0,10);
                if (sub_time.equals(sub_time1)){
                    holder.l_head_time.setVisibility(View.GONE);
                }else{
                    holder.l_head_time.setVisibility(View.VISIBLE);
                }
            }else{
                holder.l_head_time.setVisibility(View.VISIBLE);
            }
            // Views are recycled, so the isoffer-based visibility is set again on every bind
            // rather than only in the holder constructor.
            holder.read.setVisibility(isoffer.equals("1") ? View.GONE : View.VISIBLE);
            holder.botton_con.setVisibility(isoffer.equals("1") ? View.VISIBLE : View.GONE);
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Confirming calls loading(true) and then enqhilog, which calls loading(true)
                    // again; cancelling does nothing.
                    DialogHelper.show(ShippingBaojiaHideListActivity.this,"您需要显示该询价数据吗?", "显示", "取消", new DialogHelper.DialogHelperCallback() {
                        @Override
                        public void onConfirm() {
                            loading(true);
                            enqhilog(mDatas.get(position).getId());

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    // Returning true consumes the long press, so the row's click listener does not
                    // also open the detail screen.
                    return true;
                }
            });

            // split takes a regular expression, so the pipe is escaped to split on a literal "|".
            // For example, "boxmoney20|boxmoney45" shows l_20gp and tv_45hq and hides l_40gp and
            // l_40hq; tokens that match none of the four names are ignored.
            String[] bontypes = dataBean.getBontype().split("\\|");
            boolean boxmoney20 =false;
            boolean boxmoney40 =false;
            boolean boxmoney40HQ =false;
            boolean boxmoney45 =false;
            for (int i = 0; i < bontypes.length; i++) {
                if (bontypes[i].equals("boxmoney20")){
                    boxmoney20 = true;
                }
                if (bontypes[i].equals("boxmoney40")){
                    boxmoney40 = true;
                }
                if (bontypes[i].equals("boxmoney40HQ")){
                    boxmoney40HQ = true;
                }
                if (bontypes[i].equals("boxmoney45")){
                    boxmoney45 = true;
                }
            }
            if (boxmoney20){
                holder.l_20gp.setVisibility(View.VISIBLE);
            }else{
                holder.l_20gp.setVisibility(View.GONE);
            }
            if (boxmoney40){
                holder.l_40gp.setVisibility(View.VISIBLE);
            }else{
                holder.l_40gp.setVisibility(View.GONE);
            }
            if (boxmoney40HQ){
                holder.l_40hq.setVisibility(View.VISIBLE);
            }else{
                holder.l_40hq.setVisibility(View.GONE);
            }
            if (boxmoney45){
                holder.tv_45hq.setVisibility(View.VISIBLE);
            }else{
                holder.tv_45hq.setVisibility(View.GONE);
            }
            // v_40hq is visible only when both the 40HQ and 45 flags are set: 40HQ alone hides it,
            // 45 alone hides it, and both show it.
            if (boxmoney40HQ && boxmoney45 == false){
                holder.v_40hq.setVisibility(View.GONE);
            }else if (boxmoney40HQ){
                holder.v_40hq.setVisibility(View.VISIBLE);
            }else{
                holder.v_40hq.setVisibility(View.GONE);
            }
            // isread 0 selects the unread icon; any other value selects the read icon.
            if (dataBean.getIsread() == 0){
                holder.read.setImageResource(R.mipmap.unread);
            }else{
                holder.read.setImageResource(R.mipmap.read);
            }

        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        /**
         * The old list is cleared before the reference is swapped to the passed list, so later
         * addDatas calls append into the list that came from the response.
         */
        public void setDatas(List<ShippingBaojiaListBean.DataBean> datas,String isoffer) {
            mDatas.clear();
            mDatas = datas;
            this.isoffer = isoffer;
            notifyDataSetChanged();
        }

        /**
         * New rows are appended and the whole list is redrawn, so day headers are worked out again
         * across the page boundary.
         */
        public void addDatas(List<ShippingBaojiaListBean.DataBean> datas) {
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }


        /**
         * Returns the adapter's live list, not a copy.
         */
        public List<ShippingBaojiaListBean.DataBean> getData() {
            return mDatas;
        }

        /**
         * Caches each row's views once, so binding does not call findViewById again.
         */
        public class DynamicHolder extends RecyclerView.ViewHolder {
            TextView riseport,date,goalport,shippinghouse,yw_type,tv_45hq,tv_head_time;
            LinearLayout l_20gp,l_40gp,l_40hq,botton_con,l_head_time;
            ImageView read;
            View v_40hq;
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
                // Visibility is set when the holder is created and again on every bind, from the
                // adapter's isoffer. For "1", the read marker is hidden and botton_con is shown; for any
                // other value it is the reverse. setDatas always runs before the first holder is
                // created, so isoffer is set by then.
                if (isoffer.equals("1")){
                    read.setVisibility(View.GONE);
                    botton_con.setVisibility(View.VISIBLE);
                }else{
                    read.setVisibility(View.VISIBLE);
                    botton_con.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Posts the row id in the path with the user's token through HttpManager. Every callback turns
     * the loading indicator off, error also shows the server message, and success shows a toast
     * and reloads the list, which replaces it from page 1 unless a load-more is in flight.
     */
    private void enqhilog(String id){
        loading(true);
        HttpManager.post(this)
                .url(WebAPI.ENQHITLOG+"/"+id)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .execDel(new HttpManager.ResponseCallbackWrapper<Object>() {
                    @Override
                    public void onError(int code, String message) {
                        loading(false);
                            ToastUtil.showToast(message);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        loading(false);
                        ToastUtil.showToast("显示成功");
                        getshippinglist();
                    }
                });
    }
}
