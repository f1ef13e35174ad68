/*
 * Shows a paged list of evaluations for one goods item, identified by the gid extra, inside a
 * pull-to-refresh frame. The static start method launches it with that extra. init runs initView,
 * which binds the views, builds the adapter and refresh handler, then loads page 1 only when gid
 * is present. Pull-to-refresh and the adapter's load-more callback both go through getData and
 * share the cur page counter: page 1 replaces the list and ends the refresh, while later pages
 * append and move cur forward.
 */
package com.veldador.kjds.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.base.BaseLoadMoreAdapter;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.widget.FixPtrFrameLayout;
import com.veldador.kjds.R;
import com.veldador.kjds.adapter.GoodsEaluteAdapter;
import com.veldador.kjds.bean.EvaluteBean;
import com.veldador.kjds.http.KjdsAPI;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;
import java.util.List;

public class KJDSGoodsEvaluteActivity extends BaseActivity implements View.OnClickListener{

    private FixPtrFrameLayout ptrFrameLayout;
    private RecyclerView recyclerview;
    private GoodsEaluteAdapter adapter;
    /**
     * Last page index that loaded successfully; load-more requests cur + 1, and cur only advances
     * once a non-empty page arrives.
     */
    private int cur;
    private String gid;
    /**
     * Evaluation type sent as the type query parameter on each request; "0" is the type number of
     * the first entry built in initEvaluteTypeData.
     */
    private String type = "0";
    private List<EvaluteTypeBean> typeBeanList;

    public static void start(Context context, String pgid )
    {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets start be called with a context that is not an activity, such
        // as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("gid",pgid);
        intent.setClass(context, KJDSGoodsEvaluteActivity.class);
        context.startActivity(intent);

    }
    @Override
    protected int getLayout() {
        return R.layout.activity_kjds_goods_evalute_new;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initView();
    }

    private void initView()
    {


        ImageView iv_back = (ImageView) $(R.id.iv_back);
        ptrFrameLayout = (FixPtrFrameLayout) $(R.id.ptrFrameLayout);
        recyclerview = (RecyclerView) $(R.id.rv_orders);
        iv_back.setOnClickListener(this);

        // The adapter and refresh handler must exist before getData runs, because its callbacks
        // call ptrFrameLayout.refreshComplete and adapter methods.
        initEvaluteTypeData();
        initAdapter();

        gid = getIntent().getStringExtra("gid");
        // Without a gid no request is made, so the adapter keeps no data and can show the empty
        // view set in initAdapter.
        if(null != gid)
        {
            cur =1;
            getData(1,type);
        }
    }

    private void initAdapter()
    {
        StoreHouseHeader header = new StoreHouseHeader(this);
        header.setTextColor(Color.BLACK);
        header.setBackgroundColor(Color.WHITE);
        header.setPadding(0, 20, 0, 20);
        header.initWithString("VELDADOR");
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return adapter.isTop();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting cur to 1 makes the next load-more ask for page 2 again once the
                // refreshed first page replaces the list.
                loading(true);
                cur = 1;
                getData(cur,type);
            }
        });

        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new GoodsEaluteAdapter(mContext,getSupportFragmentManager());
        adapter.setEmptyView(R.layout.layout_empty_evalute);
        recyclerview.setItemViewCacheSize(25);
        recyclerview.setHasFixedSize(true);
        recyclerview.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the page after the last one that loaded; cur itself is not changed
                // here, so a failed load-more asks for the same page next time.
                getData(cur + 1,type);
            }
        });
    }
    /**
     * Loads one page of 20 evaluations, where index 1 means a first load or a refresh and any
     * higher index is a load-more. Example: gid "g1", index 2 and type "0" give
     * GETEVALUTE?gid=g1&pageIndex=2&pageSize=20&type=0.
     */
    private void getData(final int index,final String type)
    {
        // The loading indicator is shown here only once more than one page has loaded;
        // onRefreshBegin shows it itself before calling in with cur reset to 1.
        if(cur >1 )
            loading(true);
        String url = KjdsAPI.GETEVALUTE + "?gid=" + gid + "&pageIndex=" + index + "&pageSize=20&type=" + type;
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<EvaluteBean>() {
            @Override
            public void onError(int errorCode, String message) {
                loading(false);
                ToastUtil.getInstance().show(message);
                // Errors end the spinner that matches the request, the refresh header for page 1
                // and the load-more footer otherwise, without marking the list as finished.
                if (index == 1) {
                    ptrFrameLayout.refreshComplete();
                } else {
                    adapter.notifyLoadMoreCompleted();
                }
            }

            @Override
            public void onFail() {
                loading(false);
                ToastUtil.getInstance().showNetError();
                if (index == 1) {
                    ptrFrameLayout.refreshComplete();
                } else {
                    adapter.notifyLoadMoreCompleted();
                }
            }

            @Override
            public void onSuccess(EvaluteBean response) {
                loading(false);
                if (index == 1) {
                    ptrFrameLayout.refreshComplete();
                        // Page 1 replaces the adapter contents instead of appending, so a refresh
                        // drops the pages loaded before it.
                        adapter.setData(response.getData());
                } else {
                    // Example: with cur at 2, a load-more asks for page 3; a non-empty result is
                    // appended and cur becomes 3, while an empty one calls
                    // notifyLoadMoreCompleted(true) and cur stays 2.
                    if (response != null && response.getData().size() > 0) {
                        adapter.addData(response.getData());
                        cur++;
                    } else {
                        adapter.notifyLoadMoreCompleted(true);
                    }
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    /**
     * Builds five type entries with type numbers 0, 1, 2, 4 and 5, added to typeBeanList in that
     * order; number 3 is not among them.
     */
    private void initEvaluteTypeData()
    {
         typeBeanList = new ArrayList<>();
         EvaluteTypeBean evaluteTypeBean1 = new EvaluteTypeBean();
         evaluteTypeBean1.setTypeName("全部");
         evaluteTypeBean1.setTypeNumber("0");
        EvaluteTypeBean evaluteTypeBean2 = new EvaluteTypeBean();
        evaluteTypeBean2.setTypeName("好评");
        evaluteTypeBean2.setTypeNumber("1");
        EvaluteTypeBean evaluteTypeBean3 = new EvaluteTypeBean();
        evaluteTypeBean3.setTypeName("有图");
        evaluteTypeBean3.setTypeNumber("2");
        EvaluteTypeBean evaluteTypeBean4 = new EvaluteTypeBean();
        evaluteTypeBean4.setTypeName("一般");
        evaluteTypeBean4.setTypeNumber("4");
        EvaluteTypeBean evaluteTypeBean5 = new EvaluteTypeBean();
        evaluteTypeBean5.setTypeName("差评");
        evaluteTypeBean5.setTypeNumber("5");

        typeBeanList.add(evaluteTypeBean1);
        typeBeanList.add(evaluteTypeBean2);
        typeBeanList.add(evaluteTypeBean3);
        typeBeanList.add(evaluteTypeBean4);
        typeBeanList.add(evaluteTypeBean5);

    }


    /**
     * Holds the display name and the type number string of one evaluation type entry.
     */
    private class EvaluteTypeBean{

        private String typeName;
        private String typeNumber;

        public String getTypeName() {
            return typeName;
        }

        void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeNumber() {
            return typeNumber;
        }

        void setTypeNumber(String typeNumber) {
            this.typeNumber = typeNumber;
        }
    }
}
