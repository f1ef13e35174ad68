/*
 * Shows a list of service entries fetched from RECOMMEND_SERVICESSUPPLY, 50 per page, with
 * pull-to-refresh and load-more. cur holds the last page loaded. A refresh resets it to 1, and
 * load-more asks for cur + 1, advancing cur only when that page arrives with items. Page 1
 * replaces the adapter's data, later pages are appended, and an empty later page tells the adapter
 * nothing more is left. initViews loads page 1, and onSelected loads it again only if no first
 * page has been stored yet.
 */
package com.veldador.sxyx.fragm;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.APP.BaseFragment;
import com.veldador.sxyx.APP.BaseLoadMoreAdapter;
import com.veldador.sxyx.Adapter.ServiceDemandAdapter;
import com.veldador.sxyx.Bean.HomeServiceResponse;
import com.veldador.sxyx.R;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.FixPtrFrameLayout;

import java.util.List;

public class RecommendServiceDemandFragment extends BaseFragment {

    private FixPtrFrameLayout ptrFrameLayout;
    private ServiceDemandAdapter adapter;
    private List<HomeServiceResponse.ServiceInfo> service_infos;
    /**
     * Only moves forward in onSuccess, after a later page comes back with items, and goes back to
     * 1 on a refresh.
     */
    private int cur = 1;//当前页，默认为第一页

    public RecommendServiceDemandFragment(){

    }
    public static RecommendServiceDemandFragment newInstance() {
        Bundle arguments = new Bundle();
        RecommendServiceDemandFragment fragment = new RecommendServiceDemandFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_demand_list;
    }

    @Override
    public void initViews() {
        ptrFrameLayout = (FixPtrFrameLayout) $(R.id.ptrFrameLayout);
        RecyclerView recyclerView = (RecyclerView) $(R.id.rv_demand);
        ptrFrameLayout.disableWhenHorizontalMove(true); //调用这个方法避免横向滑动时触发整个列表滑动
        // The header is added as a UI handler as well as set as the header view, so it animates
        // while the user pulls.
        StoreHouseHeader header = new StoreHouseHeader(getContext());
        header.setTextColor(Color.BLACK);
        header.setBackgroundColor(Color.WHITE);
        header.setPadding(0, 20, 0, 20);
        header.initWithString("VELDADOR");
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the adapter reports the list is at its top.
                return adapter.isTop();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                cur = 1;
                getData(cur);
            }
        });

        recyclerView.setItemViewCacheSize(50);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ServiceDemandAdapter(1);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Asks for the next page without changing cur, which onSuccess advances only if
                // that page has items.
                getData(cur + 1);
            }
        });
        adapter.getData().size();
        cur = 1;
        getData(1);
    }

    @Override
    public void onSelected() {
        // service_infos is only set by a page 1 response, so null means no first page has arrived
        // yet.
        if(service_infos==null){
            cur = 1;
            getData(cur);
        }
    }

    private void getData(final int index) {
        // Only page 1 shows the loading indicator, but every response calls loading(false).
        if (index == 1) {
            loading(true);
        }
        HttpManager.post().url(WebAPI.RECOMMEND_SERVICESSUPPLY)
                .addParams("page", Integer.toString(index))
                .addParams("pageSize", "50")
                .execute(new HttpManager.ResponseCallback<HomeServiceResponse>() {
                    @Override
                    public void onSuccess(HomeServiceResponse data) {
                        loading(false);
                        if (index == 1) {
                            // Replaces the whole list, so a refresh drops any pages appended
                            // before it.
                            service_infos = data.data;
                            if (adapter != null) {
                                adapter.setData(service_infos);
                            }
                            if (ptrFrameLayout != null) {
                                ptrFrameLayout.refreshComplete();
                            }
                        } else {
                            if (adapter != null) {
                                // For example, with cur at 3, a page 4 of 50 items sets cur to 4
                                // and appends them. An empty page 4 calls
                                // notifyLoadMoreCompleted(true) and leaves cur at 3.
                                if (data.data != null && data.data.size() > 0) {
                                    cur++;
                                    adapter.addData(data.data);
                                } else {
                                    adapter.notifyLoadMoreCompleted(true);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // Errors end the refresh for page 1. For later pages they call
                        // notifyLoadMoreCompleted without the true flag that an empty page passes.
                        loading(false);
                        if (index == 1) {
                            if (ptrFrameLayout != null) {
                                ptrFrameLayout.refreshComplete();
                            }
                        } else {
                            if (adapter != null) {
                                adapter.notifyLoadMoreCompleted();
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        // Handled the same way as onError.
                        loading(false);
                        if (index == 1) {
                            if (ptrFrameLayout != null) {
                                ptrFrameLayout.refreshComplete();
                            }
                        } else {
                            if (adapter != null) {
                                adapter.notifyLoadMoreCompleted();
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Once these are null, callbacks that arrive late skip their adapter and layout updates
        // through the null checks in getData.
        ptrFrameLayout = null;
        adapter = null;
        super.onDestroy();
    }

    /**
     * Returns null after onDestroy has run.
     */
    public FixPtrFrameLayout getPtrFrameLayout() {
        return ptrFrameLayout;
    }

    @Override
    public void success(Object... args) {

    }

    @Override
    public void error(Object... args) {

    }
}
