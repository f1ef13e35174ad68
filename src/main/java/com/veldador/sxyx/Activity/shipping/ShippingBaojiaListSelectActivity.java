/*
 * Shows a paged list of shipping enquiry entries filtered by the intent's "isoffer" extra, lets
 * the user tick entries, and posts the ticked ids to WebAPI.ENQHITLOG. getlist() fetches pages of
 * 30 from WebAPI.ENQUIRYS through OKHttpUitls and parses them with Gson. The isRefresh/isLoadMore
 * flags tell its callback whether to replace or append the adapter's rows. Check state lives on
 * each DataBean, while select_number mirrors how many are ticked and is shown in tv_title. After a
 * successful post, putselect() reloads the list and clears the count.
 */
package com.veldador.sxyx.activity.shipping;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.R;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.Bean.LoginResponse;
import com.veldador.sxyx.Bean.ShippingBaojiaListBean;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.Untils.OKHttpUitls;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ShippingBaojiaListSelectActivity extends BaseActivity implements View.OnClickListener{


    private TextView iv_back;
    private TextView tv_title;
    private TextView tv_right1;

    private RecyclerView recyclerView;
    private DynamicHomeAdapter mDynamicHomeAdapter;
    private TwinklingRefreshLayout refresh;

    private LinearLayout ll_delete;
    private LinearLayout ll_read;
    private LinearLayout ll_top;
    private TextView tv_top;
    /**
     * Running count of ticked rows, shown as text in tv_title; it is changed by hand on each
     * toggle rather than recounted from the beans.
     */
    private int select_number = 0;
    /**
     * Filter value sent with every list request; "1" also switches each row to the layout with
     * offer sums instead of the read icon.
     */
    private String isoffer;

    /**
     * At most one of isRefresh and isLoadMore is set at a time, because both refresh callbacks
     * refuse to start while either is true; isHaseMore stays false until the first successful
     * response.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    private boolean isHaseMore = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.iv_back:
                finish();
                break;
            // Ticks every loaded row and sets the count to the row total, so the title then equals
            // getItemCount().
            case R.id.ll_delete:
                List<ShippingBaojiaListBean.DataBean> dataBeans = mDynamicHomeAdapter.getData();
                select_number = mDynamicHomeAdapter.getData().size();
                tv_title.setText(mDynamicHomeAdapter.getData().size()+"");
                for (int i=0;i<mDynamicHomeAdapter.getData().size();i++){
                    mDynamicHomeAdapter.getData().get(i).setCheck(true);
                }
                mDynamicHomeAdapter.notifyDataSetChanged();
                break;
            case R.id.ll_read:
                //逗号分隔的已选中 id
                ids = "";
                // Joins the ids of checked rows with commas, for example checked ids 7 and 9 give
                // "7,9"; with nothing checked ids stays "" and is still posted.
                for (int i=0;i<mDynamicHomeAdapter.getData().size();i++){
                    if (mDynamicHomeAdapter.getData().get(i).isCheck()){
                        if (ids.equals("")){
                            ids = mDynamicHomeAdapter.getData().get(i).getId();
                        }else {
                            ids = ids + ","+mDynamicHomeAdapter.getData().get(i).getId();
                        }
                    }
                }
                putselect();
                break;

        }
    }

    /**
     * Built fresh on each ll_read click and read by putselect() as the "id" parameter.
     */
    private String ids;

    @Override
    protected int getLayout() {
        return R.layout.activity_shipping_baojia_list_select;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Must be read before the first bind, because onBindViewHolder calls isoffer.equals("1")
        // and would throw if the extra were absent.
        isoffer = getIntent().getStringExtra("isoffer");
        iv_back = (TextView) $(R.id.iv_back);
        tv_right1 = (TextView) $(R.id.tv_right1);
        iv_back.setOnClickListener(this);
        tv_right1.setOnClickListener(this);

        tv_title = (TextView) $(R.id.tv_title);

        recyclerView = (RecyclerView) $(R.id.recyclerView);
        // A span count of 1 makes the grid behave as a single-column list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        mDynamicHomeAdapter = new DynamicHomeAdapter();
        recyclerView.setAdapter(mDynamicHomeAdapter);

        refresh = (TwinklingRefreshLayout) $(R.id.refresh);
        refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);

                // Ignores a pull while any request is in flight and always restarts from page 1.
                if (!isRefresh && !isLoadMore){
                    currentPage = 1;
                    isRefresh = true;
                    //下拉刷新
                    getlist();
                }

            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);

                // Ends the footer animation at once so it does not spin while another request owns
                // the flags.
                if (isRefresh || isLoadMore){
                    refresh.finishLoadmore();
                    return;
                }

                // isHaseMore comes from the last response's hasmore flag, so no request is made
                // past the last page.
                if (!isHaseMore){
                    ToastUtil.getInstance().show("没有更多数据了");
                    refresh.finishLoadmore();
                    return;
                }

                // The page is advanced before the request; error() steps it back so a retry asks
                // for the same page.
                isLoadMore = true;
                //加载更多
                currentPage++;
                getlist();
            }
        });
        ll_delete = (LinearLayout) $(R.id.ll_delete);
        ll_read = (LinearLayout) $(R.id.ll_read);
        ll_top = (LinearLayout) $(R.id.ll_top);
        tv_top = (TextView) $(R.id.tv_top);
        ll_delete.setOnClickListener(this);
        ll_read.setOnClickListener(this);
        ll_top.setOnClickListener(this);

        // Runs with both flags false, so success() takes the plain replace branch.
        getlist();

    }

    /**
     * 1-based page index sent as the "page" query parameter.
     */
    int currentPage = 1;
    private void getlist(){
        OKHttpUitls okHttpUitls = new OKHttpUitls();
        // Page size is fixed at "30", and the token comes from the cached user info, so a user
        // must already be cached.
        okHttpUitls.get(String.format("%s?page=%s&pageSize=%s&isoffer=%s&token=%s", WebAPI.ENQUIRYS,currentPage,"30",isoffer, UserInfoCache.getInstance().getUserInfo().userCenterToken));
        okHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String errorMessage) {
                ToastUtil.getInstance().show(errorMessage);
                // Only the flag that started this request is cleared, and its matching indicator
                // is finished so the layout can accept another gesture.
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
                ShippingBaojiaListBean shippingBaojiaListBean = new Gson().fromJson(response,ShippingBaojiaListBean.class);

                // Stored before the branch below so the next onLoadMore can decide whether to
                // fetch.
                isHaseMore = shippingBaojiaListBean.isHasmore();
                data = shippingBaojiaListBean.getData();

                // A refresh replaces all rows; since the new beans come unchecked, the tick count
                // is reset to 0 to match.
                if (isRefresh){
                    isRefresh = false;
                    mDynamicHomeAdapter.setDatas(data);
                    select_number = 0;
                    tv_title.setText(select_number+"");
                    refresh.finishRefreshing();
                    currentPage = 1;
                }else if(isLoadMore){
                    // Appends the new page to the rows already shown.
                    isLoadMore = false;
                    mDynamicHomeAdapter.addDatas(data);
                    refresh.finishLoadmore();
                }else{
                    // Neither flag is set on the first load or on the reload after putselect(),
                    // and both replace the rows without touching the page number.
                    mDynamicHomeAdapter.setDatas(data);
                }
            }
        });
    }


    /**
     * Holds the list from the most recent response; putselect() clears the check marks on this
     * list.
     */
    List<ShippingBaojiaListBean.DataBean> data = new ArrayList<>();

    /**
     * Turns a "yyyy-MM-dd" string into a weekday label by appending one character to the prefix
     * according to Calendar.DAY_OF_WEEK.
     */
    private String getWeek(String pTime) {
        String week = "星期";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        // On a parse failure the Calendar keeps the current time, so the label falls back to
        // today's weekday.
        try {
            c.setTime(format.parse(pTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a value of 1 gives the Sunday
        // suffix and 2 the Monday one.
        if (c.get(Calendar.DAY_OF_WEEK) == 1) {
            week = week + "天";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 2) {
            week = week + "一";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 3) {
            week = week + "二";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 4) {
            week = week + "三";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 5) {
            week = week + "四";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 6) {
            week = week + "五";
        }
        if (c.get(Calendar.DAY_OF_WEEK) == 7) {
            week = week + "六";
        }

        return week;
    }


    /**
     * Binds DataBeans to rows, groups them under date headers, and keeps the click handling that
     * toggles each bean's check flag.
     */
    public class DynamicHomeAdapter extends RecyclerView.Adapter<DynamicHomeAdapter.DynamicHolder> {
        private Context mContext;
        private List<ShippingBaojiaListBean.DataBean> mDatas = new ArrayList<>();

        @Override
        public DynamicHomeAdapter.DynamicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            mContext = parent.getContext();
            // Inflating with a null parent means the row root's layout parameters are not applied
            // from the RecyclerView.
            return new DynamicHomeAdapter.DynamicHolder(View.inflate(mContext, R.layout.activity_shippinglistitem_baojia_new_select, null));
        }

        @Override
        public void onBindViewHolder(DynamicHomeAdapter.DynamicHolder holder, final int position) {

            holder.itemView.setTag(position);
            final ShippingBaojiaListBean.DataBean dataBean = mDatas.get(position);


            // With isoffer "1" the read icon is hidden and the offer count and the value from
            // getYxoffersum are shown; otherwise the reverse.
            if (isoffer.equals("1")){
                holder.read.setVisibility(View.GONE);
                holder.botton_con.setVisibility(View.VISIBLE);
                holder.offersum.setText(dataBean.getOffersum()+"");
                holder.yxoffersum.setText(dataBean.getYxoffersum());
            }else {
                holder.read.setVisibility(View.VISIBLE);
                holder.botton_con.setVisibility(View.GONE);
            }


            String riseport = dataBean.getRiseport();
            // Keeps only the text inside the brackets, for example "Abc(XYZ)" becomes "XYZ"; a
            // name without both brackets is shown unchanged.
            if (riseport.contains("(") && riseport.contains(")")){
                riseport = riseport.substring(riseport.indexOf("(")+1);
                riseport = riseport.replace(")","");
            }

            String goalport = dataBean.getGoalport();
            if (goalport.contains("(") && goalport.contains(")")){
                goalport = goalport.substring(goalport.indexOf("(")+1);
                goalport = goalport.replace(")","");
            }

            holder.riseport.setText(riseport);
            holder.goalport.setText(goalport);
            holder.date.setText(dataBean.getSaildate());
            holder.shippinghouse.setText(dataBean.getShippinghouse());
            holder.yw_type.setText(dataBean.getOffertype());


            // Assumes the date string has at least 10 characters, since substring(0,10) throws on
            // anything shorter.
            String tempdate = dataBean.getDate().substring(0,10);
            String weak = getWeek(tempdate);
            holder.tv_head_time.setText(dataBean.getDate().substring(0,10)+"    "+weak);

            // The date header shows only on the first row and on rows whose day differs from the
            // row above, so days group correctly only when the server returns entries ordered by
            // date.
            if (position > 0){
                String temp = mDatas.get(position-1).getDate().substring(0,10);
                if (tempdate.equals(temp)){
                    holder.l_head_time.setVisibility(View.GONE);
                }else {
                    holder.l_head_time.setVisibility(View.VISIBLE);
                }

            }else {
                holder.l_head_time.setVisibility(View.VISIBLE);
            }




            // The container types arrive joined with "|", which must be escaped because split
            // takes a regular expression, for example "boxmoney20|boxmoney45" shows the 20GP and
            // 45 views only.
            String[] chexinfo = dataBean.getBontype().split("\\|");
            boolean is_boxmoney20 = false;
            boolean is_boxmoney40 = false;
            boolean is_boxmoney40HQ = false;
            boolean is_boxmoney45 = false;
            for (int i=0;i<chexinfo.length;i++){
                if (chexinfo[i].equals("boxmoney20")){
                    is_boxmoney20 = true;
                }
                if (chexinfo[i].equals("boxmoney40")){
                    is_boxmoney40 = true;
                }
                if (chexinfo[i].equals("boxmoney40HQ")){
                    is_boxmoney40HQ = true;
                }
                if (chexinfo[i].equals("boxmoney45")){
                    is_boxmoney45 = true;
                }
            }

            if (is_boxmoney20){
                holder.l_20gp.setVisibility(View.VISIBLE);
            }else {
                holder.l_20gp.setVisibility(View.GONE);
            }

            if (is_boxmoney40){
                holder.l_40gp.setVisibility(View.VISIBLE);
            }else {
                holder.l_40gp.setVisibility(View.GONE);
            }

            if (is_boxmoney40HQ){
                holder.l_40hq.setVisibility(View.VISIBLE);
            }else {
                holder.l_40hq.setVisibility(View.GONE);
            }

            if (is_boxmoney45){
                holder.tv_45hq.setVisibility(View.VISIBLE);
            }else {
                holder.tv_45hq.setVisibility(View.GONE);
            }

            // The 40HQ divider shows only when both 40HQ and 45 are present: 40HQ alone gives
            // GONE, 40HQ with 45 gives VISIBLE, and no 40HQ gives GONE.
            if (is_boxmoney40HQ  && !is_boxmoney45){
                holder.v_40hq.setVisibility(View.GONE);
            }else if (is_boxmoney40HQ) {
                holder.v_40hq.setVisibility(View.VISIBLE);
            }else {
                holder.v_40hq.setVisibility(View.GONE);
            }


            // An isread of 0 shows the unread icon and any other value shows the read icon.
            if (dataBean.getIsread() == 0){
                holder.read.setImageResource(R.mipmap.unread);
            }else {
                holder.read.setImageResource(R.mipmap.read);
            }


            // Uses the position captured at bind time, flips the bean's flag and adjusts the count
            // by one, then rebinds every row so the checkbox state below is redrawn from the bean.
            holder.check_box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (getData().get(position).isCheck()){
                        getData().get(position).setCheck(false);
                        select_number = select_number-1;
                    }else {
                        getData().get(position).setCheck(true);
                        select_number = select_number+1;
                    }
                    tv_title.setText(select_number+"");
                    notifyDataSetChanged();

                }
            });

            // Bound views are reused, so the checkbox is always set from the bean rather than left
            // as it was on a previous row.
            if (dataBean.isCheck()){
                holder.check_box.setChecked(true);
            }else {
                holder.check_box.setChecked(false);
            }

        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        /**
         * Empties the previous list and then adopts the caller's list object itself, so later
         * addDatas calls grow that same list.
         */
        public void setDatas(List<ShippingBaojiaListBean.DataBean> mDatas) {
            this.mDatas.clear();
            this.mDatas = mDatas;
            notifyDataSetChanged();
        }

        /**
         * Appends to the current list in place, so the previously shown rows and their check flags
         * are kept.
         */
        public void addDatas(List<ShippingBaojiaListBean.DataBean> mDatas) {
            this.mDatas.addAll(mDatas);
            notifyDataSetChanged();
        }

        /**
         * Returns the live backing list, so changes made through it by the activity show after the
         * next notify.
         */
        public List<ShippingBaojiaListBean.DataBean> getData() {
            return mDatas;
        }
        /**
         * Caches the row's child views once per inflated row so binding does not search the view
         * tree again.
         */
        public class DynamicHolder extends RecyclerView.ViewHolder {
            TextView riseport;//起运港
            TextView date;
            TextView goalport;//目的港

            TextView shippinghouse;//船舶

            TextView yw_type;//业务类型

            TextView tv_45hq;//45hq
            LinearLayout l_20gp;//20gp
            LinearLayout l_40gp;//40gp
            LinearLayout l_40hq;//40hq


            ImageView read;
            View v_40hq;

            LinearLayout botton_con;
            TextView offersum;
            TextView yxoffersum;

            TextView tv_head_time;
            LinearLayout l_head_time;

            CheckBox check_box;

            public DynamicHolder(View itemView) {
                super(itemView);
                riseport = (TextView) itemView.findViewById(R.id.riseport);//起运港
                date  = (TextView) itemView.findViewById(R.id.date);
                goalport = (TextView) itemView.findViewById(R.id.goalport);//目的港

                shippinghouse  = (TextView) itemView.findViewById(R.id.shippinghouse);

                yw_type = (TextView) itemView.findViewById(R.id.yw_type);

                tv_45hq = (TextView) itemView.findViewById(R.id.tv_45hq);
                l_20gp = (LinearLayout) itemView.findViewById(R.id.l_20gp);
                l_40gp = (LinearLayout) itemView.findViewById(R.id.l_40gp);
                l_40hq = (LinearLayout) itemView.findViewById(R.id.l_40hq);

                read = (ImageView) itemView.findViewById(R.id.read);
                v_40hq = itemView.findViewById(R.id.v_40hq);

                botton_con = (LinearLayout) itemView.findViewById(R.id.botton_con);
                tv_head_time = (TextView) itemView.findViewById(R.id.tv_head_time);

                l_head_time = (LinearLayout) itemView.findViewById(R.id.l_head_time);

                offersum = itemView.findViewById(R.id.offersum);
                yxoffersum = itemView.findViewById(R.id.yxoffersum);


                check_box = itemView.findViewById(R.id.check_box);
            }

        }
    }

    /**
     * Sends the token, the comma-joined ids and type "1" as a POST; each outcome calls
     * loading(false).
     */
    private void putselect(){
        HttpManager.post().url(WebAPI.ENQHITLOG)
                .addParams("token",UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("id",ids)
                .addParams("type","1")
                .execute(new HttpManager.ResponseCallback<LoginResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().showNetError();
                    }

                    @Override
                    public void onError(String message) {
                        loading(false);
                        ToastUtil.getInstance().show(message);
                    }

                    @Override
                    public void onSuccess(LoginResponse response) {
                        loading(false);
                        // Reloads through the plain replace branch with the current page number;
                        // the loop then clears the flags on the last fetched list and the count
                        // drops to 0.
                        getlist();
                        for (int i=0;i<data.size();i++){
                            data.get(i).setCheck(false);
                        }
                        select_number = 0;
                        tv_title.setText(select_number+"");

                    }
                });

    }
}
