/*
 * Shows a paged list of demand entries from the server, with pull-to-refresh and load-more.
 * onViewCreated sets up the pull header, the RecyclerView and its adapter, then requests page 1.
 * Pulling down resets cur to 1 and reloads, while load-more asks for page cur + 1. getData posts
 * the page number with a fixed page size of 50: page 1 replaces the list and ends the refresh, and
 * later pages are appended. onDestroy nulls the view and adapter fields, so callbacks that arrive
 * later skip them through their null checks.
 */
package com.veldador.sxyx.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veldador.sxyx.R;
import com.veldador.sxyx.Adapter.DemandAdapter;
import com.veldador.sxyx.base.BaseFragment;
import com.veldador.sxyx.base.BaseLoadMoreAdapter;
import com.veldador.sxyx.Bean.HomeDemandResponse;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.FixPtrFrameLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.List;

/**
 * 需求列表
 */

public class RecommendDemandFragment extends BaseFragment {

    private FixPtrFrameLayout ptrFrameLayout;
    private DemandAdapter adapter;
    /**
     * Holds the page-1 result only. onSelected treats null as "nothing loaded yet", and it stays
     * null if the server returns no data list.
     */
    private List<HomeDemandResponse.DemandInfo> demand_infos;
    private RecyclerView rv_demand;

    /**
     * Last page that was loaded, or 1 after a refresh starts. Load-more asks for cur + 1, and cur
     * moves on only when that page has items. Example: with cur = 1, page 2 is requested; 50 items
     * make cur 2, while an empty page leaves cur at 1.
     */
    private int cur=1;
    public static RecommendDemandFragment newInstance() {
        Bundle bundle = new Bundle();
        RecommendDemandFragment fragment = new RecommendDemandFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_demand_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        ptrFrameLayout = $(R.id.ptrFrameLayout);
        rv_demand=$(R.id.rv_demand);
        // Stops sideways swipes from starting a pull refresh.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        StoreHouseHeader header = new StoreHouseHeader(getContext());
        header.setTextColor(Color.BLACK);
        header.setBackgroundColor(Color.WHITE);
        header.setPadding(0, 20, 0, 20);
        header.initWithString("VELDADOR");
        ptrFrameLayout.setHeaderView(header);
        // Registering the header as a UI handler lets it receive the pull progress it animates.
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh may start only when the adapter reports the list is at its top. The
                // adapter is assigned further down, before the first request.
                return adapter.isTop();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // cur is reset before the request, so the next load-more asks for page 2.
                getData(cur=1);
            }
        });

        // Keeps up to 50 off-screen item views, the same count as one page.
        rv_demand.setItemViewCacheSize(50);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setAutoMeasureEnabled(true);
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        rv_demand.setLayoutManager(linearLayoutManager);
        adapter = new DemandAdapter(1);
        rv_demand.setAdapter(adapter);

        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // cur is left unchanged here; because it advances only on a non-empty success, a
                // failed load-more asks for the same page again.
                getData(cur + 1);
            }
        });
        cur=1;
        getData(1);//首次进入页面数据就加载
    }

    @Override
    public void onSelected() {
        // Reloads only when no page-1 data has arrived, for example after a failed first load.
        if (demand_infos==null){
            cur=1;
            getData(cur);
        }
    }

    private void getData(final int index){
        // The loading indicator is shown only for page 1 (first load and pull refresh), but every
        // callback hides it.
        if (index==1){
            loading(true);
        }
        HttpManager.post().url(WebAPI.RECOMMEND_SHOWREQUIRE)
                .addParams("currentPage", Integer.toString(index))
                .addParams("pageSize","50")
                .execute(new HttpManager.ResponseCallback<HomeDemandResponse>() {
                    @Override
                    public void onSuccess(HomeDemandResponse response) {
                        loading(false);
                        if (index==1){
                            // Page 1 replaces the adapter's data outright; cur is not touched
                            // here.
                            demand_infos=response.data;
                            if (adapter!=null) {
                                adapter.setData(demand_infos);
                            }

                            if (ptrFrameLayout!=null){
                                ptrFrameLayout.refreshComplete();
                            }
                        }else{
                            if (adapter!=null) {
                                // A non-empty page is appended and advances cur. An empty or
                                // missing page calls notifyLoadMoreCompleted(true), while the
                                // error paths call the no-argument form.
                                if (response.data!=null && response.data.size()>0){
                                    cur++;
                                    adapter.addData(response.data);
                                }else{
                                    adapter.notifyLoadMoreCompleted(true);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        loading(false);
                        // Failures mirror success: page 1 ends the pull refresh, and a later page
                        // ends load-more with cur unchanged.
                        if (index==1){
                            if (ptrFrameLayout!=null){
                                ptrFrameLayout.refreshComplete();
                            }
                        }else{
                            if (adapter!=null) {
                                adapter.notifyLoadMoreCompleted();
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        if (index==1){
                            if (ptrFrameLayout!=null){
                                ptrFrameLayout.refreshComplete();
                            }
                        }else{
                            if (adapter!=null) {
                                adapter.notifyLoadMoreCompleted();
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Nulling these fields makes any response that arrives after destruction skip its view
        // work through the null checks.
        ptrFrameLayout = null;
        adapter = null;
        super.onDestroy();
    }

    /**
     * RecommendFragment_V1 uses this to enable pull refresh only while its sticky header is fully
     * expanded.
     */
    public FixPtrFrameLayout getPtrFrameLayout() {
        return ptrFrameLayout;
    }
}
