/*
 * Shows one category of services as a paginated, pull-to-refresh list, with the category id taken
 * from the fragment arguments and sent with every request. initViews wires the pull-down header
 * and the load-more listener, but it loads the first page at once only when no category id was
 * given; otherwise the first fetch waits for onSelected. onActivityCreated then tries to share a
 * recycled view pool held by the host activity. getData posts the page number, a page size of 50
 * and the category id; its callback replaces the list for page 1 or appends for later pages, and
 * it advances cur only when a later page returns items. onDestroy nulls the header layout and
 * adapter, which the callbacks check before use.
 */
package com.veldador.sxyx.fragm;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.APP.BaseFragment;
import com.veldador.sxyx.APP.BaseLoadMoreAdapter;
import com.veldador.sxyx.Activity.ServiceDemandListActivity;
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

public class ServiceDemandListFragment extends BaseFragment {
    private RecyclerView rv_demand;
    private FixPtrFrameLayout ptrFrameLayout;
    /**
     * Set only by page-1 successes; onSelected fetches while it is still null.
     */
    private List<HomeServiceResponse.ServiceInfo> service_infos;
    private ServiceDemandAdapter adapter;
    /**
     * Last page shown; reset to 1 on refresh and increased only after a later page returns items,
     * so a failed or empty load-more repeats the same page request.
     */
    private int cur = 1;
    /**
     * Read from the arguments in initViews; it chooses between loading at once and waiting for
     * onSelected, and is sent with every request.
     */
    private String type_id;

    /**
     * The id is stored under the key initViews reads, so instances built another way get a null
     * type_id and load at once.
     */
    public static ServiceDemandListFragment newInstance(String service_type_id) {
        Bundle args = new Bundle();
        args.putString("type_id", service_type_id);
        ServiceDemandListFragment fragment = new ServiceDemandListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void error(Object... str) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_demand_list;
    }

    @Override
    public void initViews() {
        // getArguments is assumed non-null; newInstance always sets a Bundle.
        type_id = getArguments().getString("type_id");
        ptrFrameLayout = ((FixPtrFrameLayout) $(R.id.ptrFrameLayout));
        rv_demand = ((RecyclerView) $(R.id.rv_demand));
        // Keeps sideways swipes from starting a pull, so a horizontal parent still gets them.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        StoreHouseHeader header = new StoreHouseHeader(getContext());
        header.setTextColor(Color.BLACK);
        header.setBackgroundColor(0xFFFFFFFF);
        header.setPadding(0, 20, 0, 20);
        header.initWithString("ACMETRADE");
        ptrFrameLayout.setHeaderView(header);
        // Registering the header as a UI handler makes it animate with the pull; setHeaderView
        // only adds it to the layout.
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull can refresh only when the adapter reports it is scrolled to the top.
                return adapter.isTop();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Setting cur to 1 restarts paging from the first page.
                getData(cur = 1);
            }
        });
        // Caches up to 50 off-screen item views, equal to the page size requested.
        rv_demand.setItemViewCacheSize(50);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setAutoMeasureEnabled(true);
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        rv_demand.setLayoutManager(linearLayoutManager);
        rv_demand.setAdapter(adapter = new ServiceDemandAdapter());
        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Leaves cur unchanged; onSuccess raises it only when the page has items, e.g. cur
                // 1 asks for page 2.
                getData(cur + 1);
            }
        });

        // With a category id, nothing loads here; the first page waits for onSelected, which
        // fetches while service_infos is null.
        if (type_id == null || type_id.length() == 0) {
            getData(cur = 1);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The cast works only when the host is ServiceDemandListActivity; sharing its pool
            // lets list fragments in that activity reuse each other's item views.
            RecyclerView.RecycledViewPool recycledViewPool = ((ServiceDemandListActivity) getActivity()).getShareRecycledViewPool();
            rv_demand.setRecycledViewPool(recycledViewPool);
        } catch (Exception e) {
            // With any other host the cast throws, the trace is printed, and the list keeps its
            // own pool.
            e.printStackTrace();
        }
    }

    @Override
    public void onSelected() {
        // No fetch if a first page has already been stored.
        if (service_infos == null)
            getData(cur = 1);
    }

    private void getData(final int index) {
        // Only page 1 shows the loading indicator; all three callbacks hide it.
        if (index == 1) loading(true);
        HttpManager.post().url(WebAPI.GETSERVICESSUPPLY)
                .addParams("page", Integer.toString(index))
                .addParams("pageSize", "50")
                .addParams("service_type_id", type_id)
                .execute(new HttpManager.ResponseCallback<HomeServiceResponse>() {
                    @Override
                    public void onSuccess(HomeServiceResponse result) {
                        loading(false);

                        if (index == 1) {
                            // A page-1 result replaces the whole list, whether from first load,
                            // selection or pull-to-refresh.
                            service_infos = result.data;
                            if (adapter != null)
                                adapter.setData(service_infos);
                            if (ptrFrameLayout != null)
                                ptrFrameLayout.refreshComplete();
                        } else {
                            if (adapter != null) {
                                // Example: with cur at 3, load-more asks for page 4; returned
                                // items make cur 4 and are appended, while an empty or null list
                                // calls notifyLoadMoreCompleted(true) and cur stays 3.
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
                        // onError and onFail act the same: page 1 closes the refresh header, a
                        // later page calls notifyLoadMoreCompleted with no argument.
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
                    public void onFail() {
                        loading(false);
                        if (index == 1) {
                            if (ptrFrameLayout != null)
                                ptrFrameLayout.refreshComplete();
                        } else {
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
    public void onDestroy() {
        // After this, pending callbacks skip the adapter and header updates, and getPtrFrameLayout
        // returns null.
        ptrFrameLayout = null;
        adapter = null;
        super.onDestroy();
    }

    /**
     * Gives outside code the pull-to-refresh layout; null before initViews and after onDestroy.
     */
    public FixPtrFrameLayout getPtrFrameLayout() {
        return ptrFrameLayout;
    }
}
