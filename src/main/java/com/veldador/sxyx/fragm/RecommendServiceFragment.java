/*
 * Shows a paginated, pull-to-refresh list of recommended services fetched from the server in pages
 * of 50. initViews sets up the pull-down header and the load-more listener, then requests page 1.
 * Pulling down resets cur to 1 and reloads, and reaching the end of the list asks for page cur +
 * 1. The shared getData callback replaces the list for page 1 or appends for later pages, and it
 * advances cur only when a later page returns items. onDestroy nulls the header layout and
 * adapter, and the callbacks check both before using them, so a late response skips the list and
 * header updates.
 */
package com.veldador.sxyx.fragm;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.APP.BaseFragment;
import com.veldador.sxyx.APP.BaseLoadMoreAdapter;
import com.veldador.sxyx.Adapter.ServiceAdapter;
import com.veldador.sxyx.Bean.HomeServiceResponse;
import com.veldador.sxyx.R;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.FixPtrFrameLayout;

import java.util.List;

public class RecommendServiceFragment extends BaseFragment {
    private FixPtrFrameLayout ptrFrameLayout;
    /**
     * Holds the most recent page-1 result; it stays null until a page-1 request succeeds with
     * data, and onSelected uses that null to decide whether to fetch.
     */
    private List<HomeServiceResponse.ServiceInfo> service_infos;
    private ServiceAdapter adapter;
    /**
     * Highest page number shown so far; reset to 1 on refresh and raised only after a later page
     * returns items, so a failed or empty load-more asks for the same page next time.
     */
    private int cur = 1;

    /**
     * The Bundle is empty and nothing reads arguments back, so every instance is configured the
     * same way.
     */
    public static RecommendServiceFragment newInstance() {
        Bundle args = new Bundle();
        RecommendServiceFragment fragment = new RecommendServiceFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_demand_list;
    }

    @Override
    public void initViews() {
        ptrFrameLayout = ((FixPtrFrameLayout) $(R.id.ptrFrameLayout));
        RecyclerView rv_demand = (RecyclerView) $(R.id.rv_demand);
        // Stops the pull gesture from starting while the finger moves sideways, so horizontal
        // swipes in a parent container are not taken as a pull.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        StoreHouseHeader header = new StoreHouseHeader(getContext());
        header.setTextColor(Color.BLACK);
        header.setBackgroundColor(0xFFFFFFFF);
        header.setPadding(0, 20, 0, 20);
        header.initWithString("ACMETRADE");
        ptrFrameLayout.setHeaderView(header);
        // setHeaderView only places the header; registering it as a UI handler is what lets it
        // animate with the pull distance and refresh state.
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return adapter.isTop();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The assignment resets cur to 1 before the request, so later load-more calls
                // count up from the first page again.
                getData(cur = 1);
            }
        });
        // Caches up to 50 off-screen item views, the same as the page size sent with each request.
        rv_demand.setItemViewCacheSize(50);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setAutoMeasureEnabled(true);
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        rv_demand.setLayoutManager(linearLayoutManager);
        rv_demand.setAdapter(adapter = new ServiceAdapter(1));
        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests the next page without changing cur; cur advances in onSuccess only if
                // that page has items, e.g. cur 2 asks for page 3.
                getData(cur + 1);
            }
        });

        adapter.getData().size();
        getData(cur = 1);
    }

    @Override
    public void onSelected() {
        // Fetches only if no first page has been stored yet, so selecting the fragment again after
        // a successful load does not reload it.
        if (service_infos == null)
            getData(cur = 1);
    }

    private void getData(final int index) {
        // Only page 1 shows the loading indicator, but each callback below hides it whatever the
        // page.
        if(index == 1)  loading(true);
        HttpManager.post().url(WebAPI.RECOMMEND_SERVICESREQUIRE)
                .addParams("page",Integer.toString(index))
                .addParams("pageSize","50")
                .execute(new HttpManager.ResponseCallback<HomeServiceResponse>() {
                    @Override
                    public void onSuccess(HomeServiceResponse result) {
                        loading(false);

                        if (index == 1) {
                            // Page 1 replaces the whole list, whether it came from the first load
                            // or a pull-to-refresh.
                            service_infos = result.data;
                            if (adapter != null)
                                adapter.setData(service_infos);
                            if (ptrFrameLayout != null)
                                ptrFrameLayout.refreshComplete();
                        } else {
                            if (adapter != null) {
                                // Example: with cur at 2, load-more requests page 3; 50 items
                                // raise cur to 3 and are appended, while an empty or null list
                                // calls notifyLoadMoreCompleted(true) and cur stays 2.
                                if (result.data != null && result.data.size() > 0) {
                                    cur++;
                                    adapter.addData(result.data);
                                } else {
                                    adapter.notifyLoadMoreCompleted(true);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String err) {
                        // Errors and failures end the pending state the same way: page 1 closes
                        // the refresh header, and later pages call notifyLoadMoreCompleted with no
                        // argument, unlike the empty-page case.
                        loading(false);
                        if (index == 1){
                            if (ptrFrameLayout != null)
                                ptrFrameLayout.refreshComplete();
                        }
                        else {
                            if (adapter != null)
                                adapter.notifyLoadMoreCompleted();
                        }
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        if (index == 1){
                            if (ptrFrameLayout != null)
                                ptrFrameLayout.refreshComplete();
                        }
                        else {
                            if (adapter != null)
                                adapter.notifyLoadMoreCompleted();
                        }
                    }
                });
    }

    @Override
    public void success(Object... result) {

    }

    @Override
    public void error(Object... str) {

    }

    @Override
    public void onDestroy() {
        // After these are nulled, pending callbacks skip every adapter and header update, and
        // getPtrFrameLayout returns null.
        ptrFrameLayout = null;
        adapter = null;
        super.onDestroy();
    }

    /**
     * Exposes the pull-to-refresh layout to callers outside the fragment; the result is null
     * before initViews and after onDestroy.
     */
    public FixPtrFrameLayout getPtrFrameLayout() {
        return ptrFrameLayout;
    }
}
