/*
 * Shows a paged list of the user's own publications whose status matches the type given to
 * newInstance, 20 items per request. Page 1 is loaded on view setup, on pull-to-refresh and, for
 * type 1 only, on a close-service event; it replaces the adapter's data. Reaching the end of the
 * list requests the page after cur, and cur advances only when that page brings items, so a failed
 * or empty load-more asks for the same page again next time.
 */
package com.veldador.sxyx.fragm;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldador.sxyx.APP.BaseFragment;
import com.veldador.sxyx.APP.BaseLoadMoreAdapter;
import com.veldador.sxyx.Activity.PublishActivity;
import com.veldador.sxyx.Adapter.ManagePublishAdapter;
import com.veldador.sxyx.Bean.ManagePublishResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.FixPtrFrameLayout;

/**
 * 功能描述：我的发布
 */
public class ManagementPublishFragment extends BaseFragment {
    private RecyclerView rv_demand;
    /**
     * Sent as the "status" parameter; read from the arguments, so the fragment must be built
     * through newInstance.
     */
    private int type;
    /**
     * Number of the last page loaded successfully, starting at 1.
     */
    private int cur;
    private ManagePublishAdapter adapter;
    private FixPtrFrameLayout ptrFrameLayout;

    public static ManagementPublishFragment newInstance(int type) {
        ManagementPublishFragment fragment = new ManagementPublishFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mydemand;
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    public void initViews() {
        type = getArguments().getInt("type");
        ptrFrameLayout = (FixPtrFrameLayout) $(R.id.ptrFrameLayout);
        rv_demand = (RecyclerView) $(R.id.rv_demand);
        rv_demand.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ManagePublishAdapter(type);
        adapter.setFragment(this);
        // The empty layout's tip text and button are filled in after each page-1 response, where
        // getEmptyView is read.
        adapter.setEmptyView(R.layout.layout_empty_my_demand);
        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getData(cur + 1);
            }
        });
        //ptr
        StoreHouseHeader header = new StoreHouseHeader(getContext());
        header.setTextColor(Color.BLACK);
        header.setPadding(0, 20, 0, 20);
        header.initWithString("VELDADOR");
        ptrFrameLayout.setHeaderView(header);
        // The header is also added as a UI handler so it receives the pull progress that drives
        // its animation.
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the adapter reports that the list is scrolled to
                // the top.
                return adapter.isTop();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loading(true);
                cur = 1;
                getData(cur);
            }
        });

        // The first load shows no loading indicator, unlike a pull-to-refresh.
        cur = 1;
        getData(cur);
    }

    /**
     * The parameter cur shadows the field: inside the callbacks it is the requested page, while
     * the field changes only through ManagementPublishFragment.this.cur.
     */
    private void getData(final int cur) {
        HttpManager
                .post()
                .url(WebAPI.GETALLPUBLISH)
                .addParams("status", type + "")
                .addParams("page", cur + "")
                .addParams("pageSize", "20")
                .addParams("version", "4.6.2")
                .addParams("client_type", "android")
                .execute(new HttpManager.ResponseCallback<ManagePublishResponse>() {
                    // Any failure finishes the pending refresh or load-more and keeps loaded items.
                    @Override
                    public void onFail() {
                        loading(false);
                        onLoadFailed(cur);
                    }

                    @Override
                    public void onError(String message) {
                        loading(false);
                        onLoadFailed(cur);
                    }

                    @Override
                    public void onSuccess(ManagePublishResponse response) {
                        loading(false);
                        // Page 1 replaces the list, attaches the adapter to the RecyclerView and
                        // ends the refresh animation.
                        if (cur == 1) {
                            adapter.setData(response.data);
                            rv_demand.setAdapter(adapter);
                            ptrFrameLayout.refreshComplete();

                            View view = adapter.getEmptyView();
                            Button button = view.findViewById(R.id.btn_action);
                            ((TextView) view.findViewById(R.id.tv_tip)).setText(R.string.management_publish_empty);
                            button.setText(R.string.management_publish_now);
                            button.setBackgroundResource(R.drawable.shape_corner_f84c44_kj);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    PublishActivity.start(getContext());
                                }
                            });
                        } else {
                            if (response.data != null && response.data.size() > 0) {
                                // For example, with the field at 2, a request for page 3 that
                                // returns items sets it to 3; an empty page 3 leaves it at 2 and
                                // reports completion with true instead of false.
                                ManagementPublishFragment.this.cur += 1;
                                adapter.addData(response.data);
                                adapter.notifyLoadMoreCompleted(false);
                            } else {
                                adapter.notifyLoadMoreCompleted(true);
                            }
                        }
                    }
                });
    }

    private void onLoadFailed(int page) {
        if (page == 1) {
            // The adapter is attached with null data only if none is attached yet; after an
            // earlier success the items already shown stay as they are.
            if (rv_demand.getAdapter() == null) {
                adapter.setData(null);
                rv_demand.setAdapter(adapter);
            }
            ptrFrameLayout.refreshComplete();
        } else {
            adapter.notifyLoadMoreCompleted(false);
        }
    }

    @Override
    public void onEvent(EventCenter eventCenter) {
        super.onEvent(eventCenter);
        if (eventCenter.type == EventCenter.EVENT_CLOSE_SERVICE) {
            // Only the list with type 1 reloads on this event, starting again from page 1.
            if (type == 1) {
                cur = 1;
                getData(cur);
            }
        }
    }

    @Override
    public void success(Object... objects) {

    }

    @Override
    public void error(Object... objects) {

    }
}
