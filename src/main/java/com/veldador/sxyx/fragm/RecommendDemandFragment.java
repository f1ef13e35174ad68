/*
 * Shows a paged list from the WebAPI.RECOMMEND_SHOWREQUIRE endpoint with pull-to-refresh and
 * load-more, 50 rows per request. initViews() builds the refresh header and the DemandAdapter
 * list, then requests page 1. Pulling down resets cur to 1 and reloads, and reaching the end of
 * the list asks for page cur + 1. getData() sends the page as "currentPage" and routes the reply:
 * page 1 replaces the list and ends the refresh, and later pages append and advance cur.
 * demand_infos keeps the page 1 list and lets onSelected() decide whether a first load is still
 * needed.
 */
package com.veldador.sxyx.fragm;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.APP.BaseFragment;
import com.veldador.sxyx.APP.BaseLoadMoreAdapter;
import com.veldador.sxyx.Adapter.DemandAdapter;
import com.veldador.sxyx.Bean.HomeDemandResponse;
import com.veldador.sxyx.R;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.FixPtrFrameLayout;

import java.util.List;

public class RecommendDemandFragment extends BaseFragment {

    private FixPtrFrameLayout ptrFrameLayout;
    private DemandAdapter mAdapter;
    /**
     * Highest page loaded with rows. A refresh resets it to 1, and each non-empty later page adds
     * one.
     */
    private int cur = 1;
    private List<HomeDemandResponse.DemandInfo> demand_infos;
    private RecyclerView rv_demand;

    public static RecommendDemandFragment newInstance() {
        Bundle args = new Bundle();
        RecommendDemandFragment fragment = new RecommendDemandFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_demand_list;
    }

    @Override
    public void initViews() {
        ptrFrameLayout = (FixPtrFrameLayout) $(R.id.ptrFrameLayout);
        rv_demand = (RecyclerView) $(R.id.rv_demand);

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
                // Assigns 1 to cur before the call, so a refresh also restarts paging from the
                // first page.
                RecommendDemandFragment.this.getData(cur = 1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The pull gesture can begin a refresh only while the adapter's isTop() returns
                // true.
                return mAdapter.isTop();
            }
        });
        rv_demand.setItemViewCacheSize(50);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setAutoMeasureEnabled(true);
        mLayoutManager.setRecycleChildrenOnDetach(true);
        rv_demand.setLayoutManager(mLayoutManager);
        mAdapter = new DemandAdapter(1);
        rv_demand.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // cur is not moved here; onSuccess advances it only when the requested page has
                // rows. Example: with cur at 3 this asks for page 4, and cur becomes 4 only after
                // a non-empty reply.
                RecommendDemandFragment.this.getData(cur + 1);
            }
        });
        mAdapter.getData().size();
        cur = 1;
        getData(1);
    }


    @Override
    public void onSelected() {
        // demand_infos stays null until a page 1 reply arrives, and also after a reply whose data
        // list is null. In those cases selecting the tab retries the first load.
        if(demand_infos==null){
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
        if (index == 1) {
            loading(true);
        }
        HttpManager
                .post()
                .url(WebAPI.RECOMMEND_SHOWREQUIRE)
                .addParams("currentPage", Integer.toString(index))
                .addParams("pageSize", "50")
                .execute(new HttpManager.ResponseCallback<HomeDemandResponse>() {
                    @Override
                    public void onSuccess(HomeDemandResponse data) {
                        loading(false);
                        if (index == 1) {
                            // This path needs a non-null response object, since data.data is read
                            // directly. A null list is stored and passed to setData as it is.
                            demand_infos = data.data;
                            if (mAdapter != null) {
                                mAdapter.setData(demand_infos);
                            }
                            if (ptrFrameLayout != null) {
                                ptrFrameLayout.refreshComplete();
                            }
                        } else {
                            if (mAdapter != null) {
                                // An empty or null page calls notifyLoadMoreCompleted(true), while
                                // the failure paths below call it without an argument. cur is left
                                // unchanged in both cases.
                                if (data.data != null && data.data.size() > 0) {
                                    cur += 1;
                                    mAdapter.addData(data.data);
                                } else {
                                    mAdapter.notifyLoadMoreCompleted(true);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        // Whether the request failed or errored, page 1 only releases the refresh
                        // header and later pages only end the load-more. The rows already shown
                        // stay in place.
                        if (index == 1) {
                            if (ptrFrameLayout != null) {
                                ptrFrameLayout.refreshComplete();
                            }
                        } else {
                            if (mAdapter != null) {
                                mAdapter.notifyLoadMoreCompleted();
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
                            if (mAdapter != null) {
                                mAdapter.notifyLoadMoreCompleted();
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Nulling these fields makes callbacks that arrive after destruction skip the adapter and
        // header updates, since each callback checks for null first.
        ptrFrameLayout = null;
        mAdapter = null;
        super.onDestroy();
    }

    public FixPtrFrameLayout getPtrFrameLayout() {
        return ptrFrameLayout;
    }
}
