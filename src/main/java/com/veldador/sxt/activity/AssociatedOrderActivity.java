/*
 * Shows a paged, searchable list of orders that the user can tick, and returns the ticked ones to
 * the caller. getData fetches pages of 20 from the associated-order endpoint, filtered by the
 * current keyword and by the currency type passed in the intent. Page 1 replaces the adapter data,
 * and later pages append to it and advance cur. Pull-to-refresh, each edit of the search box and
 * an add-receipt-order event all reload from page 1, while the adapter's load-more callback asks
 * for page cur + 1. Orders the caller preselects under "info" are marked again after every
 * successful load, and the commit button returns all checked beans as the "data" result.
 */
package com.veldador.sxt.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.widget.FixPtrFrameLayout;
import com.veldador.sxt.R;
import com.veldador.sxt.adapter.AssociatedOrderAdapter;
import com.veldador.sxt.bean.OrderBean;
import com.veldador.sxt.widget.SelectTypePopupWindow;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.util.EventCenter;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AssociatedOrderActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private AssociatedOrderAdapter adapter;
    private FixPtrFrameLayout ptrFrameLayout;
    /**
     * Search text sent as the kw parameter on every request; only the search box watcher changes
     * it.
     */
    private String keyword = "";
    /**
     * Read once from the launching intent and sent unchanged as currency_type on every page
     * request.
     */
    private String currency_type = "";
    private EditText et_search;
    /**
     * Created on the first tap of the add icon and reused on later taps, so the option list is
     * built only once.
     */
    private SelectTypePopupWindow window;
    /**
     * The caller hands these in; after each successful load they are passed to the adapter so that
     * their checked state is restored.
     */
    private List<OrderBean> info;//已选订单

    @Override
    protected int getLayout() {
        return com.veldador.sxyx.R.layout.activity_associated_order;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initView();
    }

    private ImageView iv_back,iv_add;
    private TextView tv_title;
    private Button btn_commit;

    /**
     * Last page that arrived. Refresh paths reset it to 1 before fetching, and onSuccess raises it
     * only for pages after the first, so a failed load-more leaves it unchanged and the next
     * load-more asks for the same page again.
     */
    private int cur = 1;
    private void initView() {
        ptrFrameLayout = (FixPtrFrameLayout) findViewById(R.id.ptrFrameLayout);
        recyclerView=findViewById(R.id.rv_order_list);
        et_search = (EditText) findViewById(R.id.et_search);

        iv_back=findViewById(R.id.iv_back);
        tv_title=findViewById(R.id.tv_title);
        btn_commit=findViewById(R.id.btn_commit);
        // The add icon is looked up with an id from another package's R class, and onClick matches
        // it against that same id.
        iv_add=findViewById(com.veldador.kdb.R.id.iv_add);
        iv_back.setOnClickListener(this);
        btn_commit.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        tv_title.setText("关联订单");

        // The adapter and the pull-to-refresh layout must exist before getData runs, because its
        // callbacks use both.
        initAdapter();
        // The extra is cast to List<OrderBean>; when the caller passes none, info stays null and
        // onSuccess skips restoring checks.
        info = (List<OrderBean>) getIntent().getSerializableExtra("info");
        currency_type = getIntent().getStringExtra("currency_type");
        cur = 1;
        getData(1);
        //搜索框
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both branches restart at page 1: an empty box clears the filter, and any other
                // text is trimmed first, so "  ab " searches for "ab". Each keystroke sends its
                // own request.
                if (s.length() == 0) {
                    keyword = "";
                    getData(cur = 1);
                } else {
                    keyword = s.toString().trim();
                    getData(cur = 1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initAdapter() {
        adapter = new AssociatedOrderAdapter();
        // Keeps up to 50 off-screen item views before they are recycled.
        recyclerView.setItemViewCacheSize(50);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setAutoMeasureEnabled(true);
        linearLayoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        final StoreHouseHeader header = new StoreHouseHeader(this);
        header.setTextColor(Color.BLACK);
        header.setBackgroundColor(Color.WHITE);
        header.setPadding(0, 20, 0, 20);
        header.initWithString("VELDADOR");
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the adapter reports that the list is at its
                // top.
                return adapter.isTop();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resets cur in the same expression, so later load-more requests count from page 2
                // again.
                getData(cur = 1);
            }
        });

        // Asks for the page after cur; cur itself advances only when that page arrives in
        // onSuccess.
        adapter.setOnLoadMoreListener(() -> getData(cur + 1));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btn_commit:
                Intent intent = new Intent();
                // A new ArrayList of the checked beans, cast to Serializable so it fits the Intent
                // extra; it is empty if nothing is ticked.
                intent.putExtra("data", (Serializable) getOrderList());
                setResult(RESULT_OK, intent);
                finish();
                break;
            case com.veldador.kdb.R.id.iv_add:
                showWindow();
                break;
        }
    }

    private void showWindow() {
        // The click handler compares the chosen label with the same three resource strings to pick
        // the order type, so the labels must stay distinct from one another.
        if (window == null) {
            List<String> list = new ArrayList<>();
            list.add(getString(R.string.contract));
            list.add(getString(R.string.bill_of_entry));
            list.add(getString(R.string.sxt_lading_bill));
            window = new SelectTypePopupWindow(this);
            window.setContent(getString(R.string.sxt_order_type), list).setClick(data -> {
                if (data.equals(getString(R.string.contract))) {//合同
                    SxtAddOrderActivity.start(this, SxtAddOrderActivity.TYPE_HT, SxtAddOrderActivity.TYPE_ADD);
                } else if (data.equals(getString(R.string.bill_of_entry))) {//报关提单
                    SxtAddOrderActivity.start(this, SxtAddOrderActivity.TYPE_BG, SxtAddOrderActivity.TYPE_ADD);
                } else if (data.equals(getString(R.string.sxt_lading_bill))) {
                    SxtAddOrderActivity.start(this, SxtAddOrderActivity.TYPE_TD, SxtAddOrderActivity.TYPE_ADD);
                }
            });
        }
        // The popup is anchored to the list view.
        window.show(recyclerView);
    }

    //获取订单
    private List<OrderBean> getOrderList() {
        // Walks every bean the adapter holds across all loaded pages and keeps those whose checked
        // flag is set, in adapter order.
        List<OrderBean> list = new ArrayList<>();
        for (OrderBean bean : adapter.getmList()) {
            if (bean.isChecked()) {
                list.add(bean);
            }
        }
        return list;
    }

    private void getData(final int index) {
        // Example: keyword "ab" and page 2 give
        // ...?token=<token>&kw=ab&currency_type=<type>&page=2&pageSize=20; the keyword is inserted
        // as the watcher stored it.
        String url = String.format("%s?token=%s&kw=%s&currency_type=%s&page=%s&pageSize=20", WebAPI.GETASSOCIATEDORDERLIST, UserInfoCache.getInstance().getUserInfo().userCenterToken, keyword,
                currency_type, String.valueOf(index));
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper2<List<OrderBean>>() {
            @Override
            public void onError(int code, String massage) {
                ToastUtil.getInstance().show(massage);
                // Page 1 requests come from a refresh, a search or an event, so the refresh header
                // is closed; later pages close the load-more indicator instead.
                if (index == 1) {
                    if (null != ptrFrameLayout) {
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
                if (index == 1) {
                    if (null != ptrFrameLayout) {
                        ptrFrameLayout.refreshComplete();
                    }
                } else {
                    if (adapter != null) {
                        adapter.notifyLoadMoreCompleted();
                    }
                }
            }

            @Override
            public void onSuccess(List<OrderBean> list) {
                if (list != null) {
                    if (index == 1) {
                        adapter.setData(list);
                        ptrFrameLayout.refreshComplete();
                    } else {
                        // cur advances only here, so it tracks the last page that actually
                        // arrived.
                        cur++;
                        adapter.addData(list);
                        ptrFrameLayout.refreshComplete();
                    }

                    // Runs after every successful page, including appended ones, so the caller's
                    // selection is passed to the adapter again for newly loaded beans.
                    if (info != null && info.size() != 0) {
                        adapter.setCheckInfo(info);
                    }
                }
            }
        });
    }

    @Override
    protected boolean needEventBus() {
        // Returns the base class value unchanged, so BaseActivity decides whether onEvent is
        // delivered.
        return super.needEventBus();
    }

    @Override
    public void onEvent(EventCenter event) {
        super.onEvent(event);
        // Another screen adding an order reloads the list from page 1, keeping the current
        // keyword.
        if (event.type == EventCenter.EVENT_ADD_RECEIPT_ORDER) {
            cur = 1;
            getData(1);
        }
    }
}
