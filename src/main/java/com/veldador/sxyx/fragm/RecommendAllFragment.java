/*
 * Shows a paged list from the WebAPI.GETTOTALMESS endpoint, filtered by the integer type given to
 * newInstance(), with pull-to-refresh and load-more. initViews() reads the type, sets up the
 * refresh header and the list, then requests page 1. Pulling down resets cur to 1 and reloads,
 * while reaching the end of the list asks for page cur + 1. getData() routes each response by
 * page: page 1 replaces the adapter data and ends the refresh, and later pages append and advance
 * cur. recommend_infos records whether page 1 has ever returned a list, which onSelected() uses to
 * decide on a reload.
 */
package com.veldador.sxyx.fragm;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.APP.BaseFragment;
import com.veldador.sxyx.APP.BaseLoadMoreAdapter;
import com.veldador.sxyx.Adapter.RecommendAllAdapter_V2;
import com.veldador.sxyx.Bean.RecommendAllResponse;
import com.veldador.sxyx.R;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.FixPtrFrameLayout;

import java.util.List;

public class RecommendAllFragment extends BaseFragment {

    private FixPtrFrameLayout ptrFrameLayout;
    private RecommendAllAdapter_V2 adapter;
    /**
     * Last page known to be loaded. It starts at 1, is reset to 1 on refresh, and grows only when
     * a later page returns rows.
     */
    private int cur = 1;
    private List<RecommendAllResponse.RecommendAllInfo> recommend_infos;
    private int type;

    public static RecommendAllFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        RecommendAllFragment fragment = new RecommendAllFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_demand_list;
    }

    @Override
    public void initViews() {
        // A missing "type" argument falls back to 0, which is then sent as the request's type
        // parameter.
        type = getArguments().getInt("type", 0);
        ptrFrameLayout = (FixPtrFrameLayout) $(R.id.ptrFrameLayout);
        RecyclerView rv_demand = (RecyclerView) $(R.id.rv_demand);

        ptrFrameLayout.disableWhenHorizontalMove(true);
        final StoreHouseHeader header = new StoreHouseHeader(getContext());
        header.setTextColor(Color.BLACK);
        header.setBackgroundColor(Color.WHITE);
        header.setPadding(0, 20, 0, 20);
        header.initWithString("ACME");
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                RecommendAllFragment.this.getData(cur = 1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull can start a refresh only while the adapter's isTop() returns true.
                return adapter.isTop();
            }
        });
        rv_demand.setItemViewCacheSize(50);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setAutoMeasureEnabled(true);
        mLayoutManager.setRecycleChildrenOnDetach(true);
        rv_demand.setLayoutManager(mLayoutManager);
        adapter = new RecommendAllAdapter_V2();
        rv_demand.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests the page after cur without changing cur, which moves only in onSuccess.
                // A failed or empty load therefore leaves cur unchanged, and the next load-more
                // asks for the same page. Example: after pages 1 and 2 have loaded, cur is 2, a
                // load-more asks for page 3, and only a non-empty page 3 makes cur 3.
                RecommendAllFragment.this.getData(cur + 1);
            }
        });
        cur = 1;
        getData(1);
    }


    @Override
    public void onSelected() {
        // Reloads on selection only when page 1 has never produced a result list, for example
        // after the first request failed. Otherwise the list already shown is kept.
        if(recommend_infos==null){
            cur = 1;
            getData(1);
        }
    }

    @Override
    public void error(Object... paramVarArgs) {

    }

    @Override
    public void success(Object... paramVarArgs) {

    }

    private void getData(final int index) {
        // Only page 1 turns the loading indicator on, but every callback turns it off.
        if (index == 1) {
            loading(true);
        }
        HttpManager.post().url(WebAPI.GETTOTALMESS)
                                    .addParams("page", Integer.toString(index))
                                    .addParams("pageSize", "50")
                                    .addParams("type", ""+type)
                                    .execute(new HttpManager.ResponseCallback<RecommendAllResponse>() {
                    @Override
                    public void onSuccess(RecommendAllResponse data) {
                        loading(false);
                        if (index == 1) {
                            // A null body, data or result leaves the current rows in place. The
                            // refresh is still completed below, so the pull header is released
                            // either way.
                            if (data != null && data.data != null && data.data.result != null) {
                                recommend_infos = data.data.result;
                                if (adapter != null) {
                                    adapter.setData(recommend_infos);
                                }
                            }

                            if (ptrFrameLayout != null) {
                                ptrFrameLayout.refreshComplete();
                            }

                        } else {
                            if (adapter != null) {
                                // An empty or missing page is reported with
                                // notifyLoadMoreCompleted(true), unlike the call without an
                                // argument used on failure, and cur stays as it is.
                                if (data != null && data.data != null && data.data.result != null && data.data.result.size() > 0) {
                                    cur += 1;
                                    adapter.addData(data.data.result);
                                } else {
                                    adapter.notifyLoadMoreCompleted(true);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail() {

                        loading(false);
                        // The failure and error paths are the same: for page 1 they only end the
                        // refresh, and for later pages they only end the load-more, without the
                        // true flag.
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
                    public void onError(String error) {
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
        // Clearing these fields makes late network callbacks skip their UI updates, because every
        // callback checks ptrFrameLayout and adapter for null first.
        ptrFrameLayout = null;
        adapter = null;
        super.onDestroy();
    }

    public FixPtrFrameLayout getPtrFrameLayout() {
        return ptrFrameLayout;
    }
}
