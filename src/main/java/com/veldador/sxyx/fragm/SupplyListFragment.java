/*
 * Lists supply entries for one label as a paged list with pull-to-refresh. A first fetch happens
 * in initViews when no label id was given, and otherwise on the first onSelected. Pulling down
 * reloads page 1, and the adapter's load-more callback requests the page after cur. All server
 * traffic goes through getData, whose callbacks update cur, supply_infos, the adapter and the
 * refresh layout. After onDestroy those views are null, and late responses skip them.
 */
package com.veldador.sxyx.fragm;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.APP.BaseFragment;
import com.veldador.sxyx.APP.BaseLoadMoreAdapter;
import com.veldador.sxyx.Activity.SupplyListActivity;
import com.veldador.sxyx.Adapter.SupplyAdapter;
import com.veldador.sxyx.Bean.HomeSupplyResponse;
import com.veldador.sxyx.R;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.FixPtrFrameLayout;

import java.util.List;

public class SupplyListFragment extends BaseFragment {
    /**
     * Label id sent as label_sys_id; when it is null or empty, the list is fetched during
     * initViews.
     */
    private String type_id;
    private FixPtrFrameLayout ptrFrameLayout;
    private RecyclerView rv_demand;
    /**
     * Null until a page-1 response is applied; onSelected treats null as "not loaded yet".
     */
    private List<HomeSupplyResponse.SupplyInfo> supply_infos;

    /**
     * Stores the id in the arguments Bundle under "type_id", which initViews reads back.
     */
    public static SupplyListFragment newInstance(String type_id) {
        Bundle bundle = new Bundle();
        bundle.putString("type_id",type_id);
        SupplyListFragment fragment = new SupplyListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private SupplyAdapter adapter;

    /**
     * Highest page loaded so far. It resets to 1 on refresh and increases only after a non-empty
     * later page.
     */
    private int cur = 1;

    @Override
    public void initViews() {
        this.type_id = getArguments().getString("type_id");
        ptrFrameLayout = (FixPtrFrameLayout) $(R.id.ptrFrameLayout);
        rv_demand = (RecyclerView) $(R.id.rv_demand);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        StoreHouseHeader header = new StoreHouseHeader(getContext());
        header.setTextColor(Color.BLACK);
        header.setBackgroundColor(Color.WHITE);
        header.setPadding(0,20,0,20);
        header.initWithString("VELDADOR");
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        // A refresh may start only when the adapter says the list is scrolled to the top; it then
        // reloads from page 1.
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return adapter.isTop();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                cur = 1;
                getData(cur);
            }
        });
        // Caches 50 item views, matching the 50-item pageSize requested per page.
        rv_demand.setItemViewCacheSize(50);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setAutoMeasureEnabled(true);
        manager.setRecycleChildrenOnDetach(true);
        rv_demand.setLayoutManager(manager);
        adapter = new SupplyAdapter();
        rv_demand.setAdapter(adapter);
        // Requests cur + 1 but leaves cur alone, so if the request fails, the same page is
        // requested next time.
        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getData(cur + 1);
            }
        });
        // When an id exists, the first load waits for onSelected.
        if (type_id == null || type_id.length() == 0){
            cur = 1;
            getData(cur);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Shares the view pool owned by SupplyListActivity. Under another host the cast fails,
            // the exception is caught and printed, and the list keeps a pool of its own.
            RecyclerView.RecycledViewPool pool =  ((SupplyListActivity)getActivity()).getShareRecycledViewPool();
            rv_demand.setRecycledViewPool(pool);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选中我页面的时候的需要处理的事件
     */
    @Override
    public void onSelected() {
        // Fetches only while supply_infos is null, so after one successful first page, switching
        // back here does not reload.
        if (supply_infos == null){
            cur = 1;
            getData(cur);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_demand_list;
    }

    @Override
    public void success(Object... data) {

    }

    @Override
    public void error(Object... data) {

    }

    /**
     * 分页加载供应列表
     *
     * @param index 页码
     */
    private void getData(int index) {
        // Only a first-page request shows the loading indicator; every outcome hides it.
        if (index == 1)
            loading(true);
        HttpManager.post()
                .url(WebAPI.SHOWSUPPLY)
                .addParams("currentPage",Integer.toString(index))
                .addParams("pageSize","50")
                .addParams("label_sys_id",type_id)
                .execute(new HttpManager.ResponseCallback<HomeSupplyResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                        // On failure, page 1 stops the refresh header, while later pages only
                        // reset load-more.
                        if (index == 1) {
                            if (ptrFrameLayout != null)
                                ptrFrameLayout.refreshComplete();
                        } else {
                            if (adapter != null)
                                adapter.notifyLoadMoreCompleted();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        loading(false);
                        if (index == 1) {
                            if (ptrFrameLayout != null)
                                ptrFrameLayout.refreshComplete();
                        } else {
                            if (adapter != null)
                                adapter.notifyLoadMoreCompleted();
                        }
                    }

                    @Override
                    public void onSuccess(HomeSupplyResponse res) {
                        loading(false);
                        if (index == 1) {
                            // A first-page result replaces the adapter's data, discarding any
                            // later pages shown before.
                            supply_infos = res.data;
                            if (adapter != null) adapter.setData(supply_infos);
                            if (ptrFrameLayout != null)
                                ptrFrameLayout.refreshComplete();
                        } else {
                            if (adapter != null) {
                                // Example: cur = 1 and page 2 returns entries, so cur becomes 2
                                // and the entries are appended. If page 2 is empty, cur stays 1
                                // and the adapter gets notifyLoadMoreCompleted(true).
                                if (res.data != null && res.data.size() > 0) {
                                    cur++;
                                    adapter.addData(res.data);
                                } else {
                                    adapter.notifyLoadMoreCompleted(true);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Nulling these makes the response callbacks, which check for null, skip their UI calls.
        ptrFrameLayout = null;
        adapter = null;
        super.onDestroy();
    }

    public FixPtrFrameLayout getPtrFrameLayout() {
        return ptrFrameLayout;
    }
}
