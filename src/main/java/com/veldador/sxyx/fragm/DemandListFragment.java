/*
 * Shows one paged list of demands filtered by label_sys_id = type_id. Pull-to-refresh reloads page
 * 1, and the adapter's load-more requests the next page. The field cur holds the last page shown;
 * a refresh resets it to 1, and it advances only when a later page returns items, so a failed
 * load-more asks for the same page again. The first load runs in initViews when type_id is empty,
 * and otherwise on the first onSelected. Item views come from a RecycledViewPool shared through
 * DemandListActivity.
 */
package com.veldador.sxyx.fragm;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.APP.BaseFragment;
import com.veldador.sxyx.APP.BaseLoadMoreAdapter;
import com.veldador.sxyx.Activity.DemandListActivity;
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

public class DemandListFragment extends BaseFragment {

    private FixPtrFrameLayout ptrFrameLayout;
    private RecyclerView rv_demand;
    private DemandAdapter adapter;
    private String type_id;
    /**
     * Page 1 of the last successful refresh; onSelected checks it for null to load the list only
     * once.
     */
    private List<HomeDemandResponse.DemandInfo> demand_infos;
    /**
     * Last page number loaded; pages are 1-based.
     */
    private int cur = 1;

    public static DemandListFragment newInstance(String type_id) {

        Bundle args = new Bundle();
        args.putString("type_id", type_id);

        DemandListFragment fragment = new DemandListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_demand_list;
    }

    @Override
    public void initViews() {

        // Falls back to the R.string.all text only when no type_id argument was stored; a stored
        // null stays null.
        type_id = getArguments().getString("type_id", getString(R.string.all));
        ptrFrameLayout = (FixPtrFrameLayout) $(R.id.ptrFrameLayout);
        rv_demand = (RecyclerView) $(R.id.rv_demand);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        StoreHouseHeader header = new StoreHouseHeader(getContext());
        header.setTextColor(0xff000000);
        header.setBackgroundColor(0xffffffff);
        header.setPadding(0, 20, 0, 20);
        header.initWithString("VELDADOR");
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh can start only when the adapter reports that the list is at its top.
                return adapter.isTop();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                cur = 1;
                getData(cur);
            }
        });
        // Item views cached offscreen, matching the page size of 50 sent to the server.
        rv_demand.setItemViewCacheSize(50);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setAutoMeasureEnabled(true);
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        rv_demand.setLayoutManager(linearLayoutManager);
        adapter = new DemandAdapter();
        rv_demand.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // cur only advances once the next page has loaded
                getData(cur + 1);
            }
        });
        // An empty or null type_id loads at once; any other id waits for onSelected.
        if(type_id == null || type_id.length() == 0) {
            cur = 1;
            getData(cur);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Shares the host activity's view pool across these lists. The catch covers a host
            // that is not DemandListActivity, in which case the list keeps its own pool.
            RecyclerView.RecycledViewPool recycledViewPool = ((DemandListActivity)getActivity()).getShareRecycledViewPool();
            rv_demand.setRecycledViewPool(recycledViewPool);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSelected() {
        if(demand_infos == null) {
            cur = 1;
            getData(cur);
        }
    }

    @Override
    public void success(Object... objects) {

    }

    @Override
    public void error(Object... objects) {

    }

    private void getData(final int index) {
        // Only page 1 shows the loading indicator; later pages rely on the adapter's load-more
        // state.
        if(index == 1) {
            loading(true);
        }
        HttpManager.post().url(WebAPI.SHOWREQUIRE)
                .addParams("currentPage", Integer.toString(index))
                .addParams("pageSize", "50")
                .addParams("label_sys_id", type_id)
                .execute(new HttpManager.ResponseCallback<HomeDemandResponse>() {
                    // Failure or error ends whichever gesture started the request: the refresh
                    // header for page 1, load-more for later pages. cur is left as is.
                    @Override
                    public void onFail() {
                        loading(false);
                        if(index == 1) {
                            if(ptrFrameLayout != null) {ptrFrameLayout.refreshComplete();}
                        }else {
                            if(adapter != null) {adapter.notifyLoadMoreCompleted();}
                        }
                    }

                    @Override
                    public void onError(String error) {
                        loading(false);
                        if(index == 1) {
                            if(ptrFrameLayout != null) {ptrFrameLayout.refreshComplete();}
                        }else {
                            if(adapter != null) {adapter.notifyLoadMoreCompleted();}
                        }
                    }

                    @Override
                    public void onSuccess(HomeDemandResponse response) {
                        loading(false);
                        // Page 1 replaces all rows, even with null data. A later page appends and
                        // advances cur by one; an empty page instead calls
                        // notifyLoadMoreCompleted(true) and adds nothing.
                        if(index == 1) {
                            demand_infos = response.data;
                            if(adapter != null) {adapter.setData(demand_infos);}
                            if(ptrFrameLayout != null) {ptrFrameLayout.refreshComplete();}
                        }else {
                            if(adapter != null) {
                                if(response.data != null && response.data.size() > 0) {
                                    cur = cur + 1;
                                    adapter.addData(response.data);
                                }else {
                                    adapter.notifyLoadMoreCompleted(true);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Cleared so callbacks arriving after destruction skip the null-checked UI updates.
        ptrFrameLayout = null;
        adapter = null;
        super.onDestroy();
    }

    public FixPtrFrameLayout getPtrFrameLayout() {
        return ptrFrameLayout;
    }
}
