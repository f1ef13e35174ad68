/*
 * Shows the user's shipment orders in a paged list with pull-to-refresh and load-more.
 * getlist(page) requests that page with page size 10 through OKHttpUitls, parses the body with
 * Gson, and either replaces the list (page 1, from init or a refresh) or appends to it (later
 * pages, from load-more). The field cur holds the last page added; load-more asks for cur+1, and
 * each later-page success increments it, while a page-1 success resets it to 1. Every response,
 * success or error, must end the matching spinner: refreshComplete for page 1,
 * notifyLoadMoreCompleted for the others.
 */
package com.veldador.sxt.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldador.sxyx.base.BaseLoadMoreAdapter;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxt.R;
import com.veldador.sxt.bean.SxtHomeMoreResponse;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.base.VH;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.Untils.OKHttpUitls;
import com.veldador.sxyx.util.StatusBarUtil;
import com.veldador.sxyx.widget.FixPtrFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.List;

public class SXTHomeMoreAct extends BaseActivity implements View.OnClickListener {
    /**
     * Paged order adapter; also answers whether the list is scrolled to the top.
     */
    private DynamicHomeAdapter mDynamicHomeAdapter;
    private          RecyclerView rv_order;
    /**
     * Pull-to-refresh container that wraps the order list.
     */
    private     FixPtrFrameLayout     ptrFrameLayout;



    public static void start(Context context) {

        Intent starter = new Intent(context, SXTHomeMoreAct.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayout() {
        return R.layout.sxt_act_home_more;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, Color.TRANSPARENT);
        ((TextView) $(R.id.tv_title)).setText("我的出运订单");

        $(R.id.iv_back).setOnClickListener(this);

        ptrFrameLayout = $(R.id.ptrFrameLayout);
         rv_order = $(R.id.rv_order);
         // The header animates a fixed string, black on white with 20 px of padding above and
         // below.
         StoreHouseHeader header = new StoreHouseHeader(this);
        header.setTextColor(Color.BLACK);
        header.setBackgroundColor(Color.WHITE);
        header.setPadding(0, 20, 0, 20);
        header.initWithString("VELDADOR");
        ptrFrameLayout.setHeaderView(header);
        // Registering the header as a UI handler lets it follow the pull progress and the refresh
        // state.
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {


            @Override public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh may start only when the adapter reports the list at its top; this runs
                // after init has finished, so the adapter assigned below is already set.
                return mDynamicHomeAdapter.isTop();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // A refresh always reloads page 1, which replaces the list and resets cur.
                getlist(1);

            }
        });

         mDynamicHomeAdapter = new DynamicHomeAdapter();
        rv_order.setLayoutManager(new LinearLayoutManager(this));
        rv_order.setAdapter(mDynamicHomeAdapter);
        mDynamicHomeAdapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page after the last one added.
                getlist(cur+1);
            }
        });


        // The first load also goes through the page-1 path, so refreshComplete is called even
        // though no pull started it.
        getlist(1);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }


/**
 * Last page added to the list; starts at 1 because init loads page 1.
 */
private int cur=1;
    /**
     * page is final so the callbacks can pick the page-1 or later-page branch.
     */
    private void getlist(final int page) {
        OKHttpUitls okHttpUitls = new OKHttpUitls();
        String content = String.format("%s?token=%s&type=%s&page=%s&pageSize=%s",
                "http://203.0.113.1:808/Sxtapi", UserInfoCache.getInstance().getUserInfo().userCenterToken, "order", page, "10");
        okHttpUitls.get(content);
        okHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String msg) {
                ToastUtil.getInstance().show(msg);
                // An error ends whichever spinner belongs to this page, so the list can be pulled
                // or scrolled to load again.
                if (page == 1) {
                    ptrFrameLayout.refreshComplete();
                } else {
                    mDynamicHomeAdapter.notifyLoadMoreCompleted();
                }
            }

            @Override
            public void success(String result) {
                SxtHomeMoreResponse response = new Gson().fromJson(result, SxtHomeMoreResponse.class);

                // Page 1 always ends the refresh but replaces the list and resets cur only when
                // the response has a data object.
                if(page==1){
                    ptrFrameLayout.refreshComplete();
                    if (response != null && response.getData() != null) {
                        mDynamicHomeAdapter.setData(response.getData().getData());
                        cur = 1;
                    }
                }else {
                    // A null response for a later page ends load-more with true, the same call
                    // addData makes for an empty page.
                    if (response != null) {

                        mDynamicHomeAdapter.addData(response.getData().getData());
                        // cur advances after every non-null later-page response, including one
                        // that adds no rows.
                        cur++;
                    } else {

                        mDynamicHomeAdapter.notifyLoadMoreCompleted(true);
                    }
                }

            }
        });
    }



    /**
     * Load-more adapter that supplies rows through the Impl hooks of BaseLoadMoreAdapter.
     */
    public class DynamicHomeAdapter extends BaseLoadMoreAdapter<VH> {
        /**
         * Null until the first setData; getItemCountImpl counts null as zero rows.
         */
        private List<SxtHomeMoreResponse.DataBeanX.DataBean> list;

        /**
         * Adopts the given list itself, not a copy, and redraws every row.
         */
        public void setData(List<SxtHomeMoreResponse.DataBeanX.DataBean> data) {
            this.list = data;
            notifyDataSetChanged();
        }

        /**
         * A null or empty page ends load-more with true and changes nothing; otherwise rows are
         * appended, an insertion is announced, and load-more ends normally.
         */
        public void addData(List<SxtHomeMoreResponse.DataBeanX.DataBean> data) {
            if (data == null || data.size() == 0) {
                notifyLoadMoreCompleted(true);
                return;
            }
            // end is the row count before the append, for example 10 after the first page.
            int end = list.size();
            this.list.addAll(data);
            notifyItemRangeInserted(end + 1, data.size());

            notifyLoadMoreCompleted();

        }


        @Override
        protected VH onCreateViewHolderImpl(ViewGroup parent, int position) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sxt_home, parent, false));
        }

        @Override
        protected void onBindViewHolderImpl(VH holder, int position) {
            // Any exception while binding is printed, and the row keeps whatever it showed before.
            try {

                holder.bindData(list.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected int getItemViewTypeImpl(int position) {
            // Only one row type, so every holder comes from the same layout.
            return 0;
        }

        @Override
        public int getItemCountImpl() {
            return list == null ? 0 : list.size();
        }



        private class ViewHolder extends VH implements View.OnClickListener {
            TextView tv1, tv2, tv3, tv4;
            SxtHomeMoreResponse.DataBeanX.DataBean dataBean;

            public ViewHolder(View itemView) {
                super(itemView);
                tv1 = (TextView) itemView.findViewById(R.id.tv1);
                tv2 = (TextView) itemView.findViewById(R.id.tv2);
                tv3 = (TextView) itemView.findViewById(R.id.tv3);
                tv4 = (TextView) itemView.findViewById(R.id.tv4);
            }

            @Override
            public void bindData(Object o) {
                // The row is tagged with its order bean.
                itemView.setTag(o);
                dataBean = (SxtHomeMoreResponse.DataBeanX.DataBean) o;


                tv1.setText(dataBean.getOrder_code());
                tv2.setText(dataBean.getCreate_time());
                tv3.setText(dataBean.getDeclare_port());
                // Same status mapping as the home screen: "2" approved in red, "1" under review,
                // "0" draft, "3" cancelled.
                if (dataBean.getStatus().equals("2")){
                    tv4.setText("已审核");
                    tv4.setTextColor(getResources().getColor(R.color.red));
                }else if (dataBean.getStatus().equals("1")){
                    tv4.setText("审核中");
                }else if (dataBean.getStatus().equals("0")){
                    tv4.setText("草稿");
                }else if (dataBean.getStatus().equals("3")){
                    tv4.setText("取消");
                }



                itemView.setOnClickListener(this);

            }

            @Override
            public void onClick(View v) {


            }
        }

    }

}
