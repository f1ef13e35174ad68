/*
 * Shows receipt orders as a paged, keyword-filtered list with pull-to-refresh, load-more, a search
 * box and a popup for creating an order of one of three types. init wires the views, adapter and
 * search box, then loads page 1. Every full reload resets cur to 1 and calls getData: a refresh,
 * the search action, clearing the box, or an add or delete event. Load-more asks for cur+1
 * instead. getData's callbacks use the requested page to decide whether to replace the adapter's
 * list or append to it and advance cur. Tapping a row opens the detail screen for that order.
 */
package com.veldador.sxt.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.sxyx.base.BaseLoadMoreAdapter;
import com.veldador.sxyx.base.VH;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.widget.FixPtrFrameLayout;
import com.veldador.sxt.R;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 收款单管理
 */
public class ReceiptManagerActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView iv_add;
    private RecyclerView recyclerView;
    private simpleAdapter adapter;
    private FixPtrFrameLayout ptrFrameLayout;
    private AppBarLayout mAppbar;
    private EditText et_search;
    private SelectTypePopupWindow window;
    /**
     * Number of the last page shown. It moves up only after a non-empty load-more page is
     * appended, so a failed or empty load-more asks for the same next page again.
     */
    private int cur=1;
    /**
     * Keyword used by every reload. It is set by the search action and reset when the box is
     * emptied, and it starts empty, so the first load is unfiltered.
     */
    private String search="";

    /**
     * Uses FLAG_ACTIVITY_NEW_TASK so the screen can be opened from a non-Activity context.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, ReceiptManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return com.veldador.sxyx.R.layout.activity_receipt_order_manager;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Order matters: initAdapter uses recyclerView and mAppbar, and initSearch uses et_search,
        // all of which initView looks up first.
        initView();
        initAdapter();
        initSearch();
        getData(cur,search);
    }
    private void initView(){
        ivBack = $(R.id.iv_back);
        tvTitle = $(R.id.tv_title);
        iv_add = $(com.veldador.kdb.R.id.iv_add);
        ptrFrameLayout = $(R.id.ptrFrameLayout);
        recyclerView = $(R.id.rv_order_list);
        et_search = $(R.id.et_search);
        mAppbar = $(com.veldador.sxyx.R.id.mAppbar);
        tvTitle.setText(R.string.order_management);
        // The popup is created once and reused. Its content and click callback are set again on
        // each tap of the add icon.
        window = new SelectTypePopupWindow(this);
        iv_add.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }
    private void initAdapter(){
        adapter = new simpleAdapter();
        adapter.setEmptyView(R.layout.item_empty_view);
        recyclerView.setItemViewCacheSize(20);
        LinearLayoutManager manager = new LinearLayoutManager(ReceiptManagerActivity.this);
        manager.setAutoMeasureEnabled(true);
        //设置回收再利用视图
        manager.setRecycleChildrenOnDetach(true);

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        ptrFrameLayout = $(R.id.ptrFrameLayout);
        // Horizontal drags do not start a pull-to-refresh.
        ptrFrameLayout.disableWhenHorizontalMove(true);
        StoreHouseHeader header = new StoreHouseHeader(this);
        header.setTextColor(Color.BLACK);
        header.setBackgroundColor(Color.WHITE);
        header.setPadding(0, 20, 0, 20);
        header.initWithString("VELDADOR");
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        // A pull is accepted only when the adapter reports it is scrolled to the top. Starting a
        // refresh reloads page 1 with the current keyword.
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return adapter.isTop();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                cur=1;
                getData(cur,search);
            }
        });
        // Pull-to-refresh is enabled only while the app bar is fully expanded, which is offset 0.
        // Any collapse disables it until the bar opens again.
        mAppbar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, offset) -> ptrFrameLayout.setEnabled((offset == 0)));
        // Load-more requests the page after cur without changing cur. cur is advanced only in
        // onSuccess, once the page has arrived with items.
        adapter.setOnLoadMoreListener(() -> getData(cur+1,search));
    }
    private void initSearch(){
        // The search action takes the trimmed text as the new keyword and reloads from page 1. The
        // listener returns true for every action, so all editor actions count as handled.
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search=et_search.getText().toString().trim();
                cur=1;
                getData(cur,search);
            }
            return true;
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // This fires on every edit but reloads only once the box is cleared, and it restarts
                // paging at page 1. Other text waits for the search action.
                if(0==s.length()){
                    search="";
                    cur=1;
                    getData(cur,search);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Builds the list URL from the user token, the page, a fixed page size of 20 and the
     * URL-encoded keyword. For example, page 2 with the search "a b" sends
     * page=2&pageSize=20&kw=a+b. If UTF-8 encoding throws, the raw keyword is sent instead.
     */
    private void getData(int page,String search) {
        String keyword;
        try {
            keyword = URLEncoder.encode(search, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            keyword = search;
        }
        String url = WebAPI.GETASSOCIATEDORDERLIST + "?token=" + UserInfoCache.getInstance().getUserInfo().userCenterToken + "&page=" + page + "&pageSize=" + 20+"&kw="+keyword;
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<List<OrderBean>>() {
            @Override
            public void onError(int code, String msg) {
                // The requested page decides which pull state to end: the refresh header for page
                // 1, the load-more footer for any later page.
                if (page == 1) {
                    if(ptrFrameLayout!=null)
                        ptrFrameLayout.refreshComplete();
                } else {
                    if(adapter!=null)
                        adapter.notifyLoadMoreCompleted();
                }
                ToastUtil.getInstance().show(msg);
            }

            @Override
            public void onFail() {
                // Unlike onError, this also clears the loading indicator before ending the pull
                // state.
                loading(false);
                if (page == 1) {
                    if(ptrFrameLayout!=null)
                        ptrFrameLayout.refreshComplete();
                } else {
                    if(adapter!=null)
                        adapter.notifyLoadMoreCompleted();
                }
            }

            @Override
            public void onSuccess(List<OrderBean> orderBeans) {
                // Page 1 replaces the whole list. A null result is shown as an empty list, because
                // getItemCountImpl counts null as 0.
                if (page == 1) {
                    ptrFrameLayout.refreshComplete();
                    adapter.setData(orderBeans);
                } else {
                    // A null or empty later page marks the end of the list and leaves cur
                    // unchanged. A non-empty page is appended and cur steps forward, for example
                    // from 1 to 2.
                    if (orderBeans != null && orderBeans.size() > 0) {
                        adapter.addData(orderBeans);
                        cur++;
                    } else {
                        adapter.notifyLoadMoreCompleted(true);
                    }
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case com.veldador.kdb.R.id.iv_add:
                // These three labels are both the popup items and the keys compared in the
                // callback, so both must come from the same string resources. Each label opens the
                // add screen in its own order type.
                List<String> types=new ArrayList<>();
                types.add(getString(R.string.contract));
                types.add(getString(R.string.bill_of_entry));
                types.add(getString(R.string.sxt_lading_bill));
                window.setContent(getString(R.string.sxt_order_type),types).setClick(type -> {
                    if(type.equals(getString(R.string.contract))){
                        SxtAddOrderActivity.start(ReceiptManagerActivity.this, SxtAddOrderActivity.TYPE_HT, SxtAddOrderActivity.TYPE_ADD);
                    }else if(type.equals(getString(R.string.bill_of_entry))){
                        SxtAddOrderActivity.start(ReceiptManagerActivity.this, SxtAddOrderActivity.TYPE_BG, SxtAddOrderActivity.TYPE_ADD);
                    }else if(type.equals(getString(R.string.sxt_lading_bill))){
                        SxtAddOrderActivity.start(ReceiptManagerActivity.this, SxtAddOrderActivity.TYPE_TD, SxtAddOrderActivity.TYPE_ADD);
                    }
                });
                // The popup is anchored to the list view.
                window.show(recyclerView);
                break;
        }
    }
    @Override
    protected boolean needEventBus() {
        return super.needEventBus();
    }

    @Override
    public void onEvent(EventCenter event) {
        super.onEvent(event);
        // Adding or deleting a receipt order elsewhere reloads page 1 and keeps the current
        // keyword.
        if(event.type== EventCenter.EVENT_ADD_RECEIPT_ORDER){
            cur=1;
            getData(cur,search);
        }else if(event.type==EventCenter.EVENT_DELETE_RECEIPT_ORDER){
            cur=1;
            getData(cur,search);
        }
    }

    /**
     * Holds the orders for the list. setData swaps in the given list, and addData appends to that
     * same list object.
     */
    private class simpleAdapter extends BaseLoadMoreAdapter<VH> {
        private Context context;
        private List<OrderBean> mList;
        public void setData(List<OrderBean> data) {
            mList = data;
            notifyDataSetChanged();
        }
        /**
         * Needs an earlier page-1 load to have set mList to a non-null list that supports addAll.
         * Null or empty data marks the end of the list instead of appending.
         */
        public void addData(List<OrderBean> data) {
            if (data == null || data.size() == 0) {
                notifyLoadMoreCompleted(true);
                return;
            }
            int positionStart = mList.size();
            mList.addAll(data);
            notifyItemRangeInserted(positionStart + 1, data.size());
            notifyLoadMoreCompleted();
        }
        @Override
        protected int getItemCountImpl() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        protected VH onCreateViewHolderImpl(ViewGroup parent, int viewType) {
            // The parent's context is kept so each row's click handler can start the detail
            // screen.
            context=parent.getContext();
            return new ViewHolder(LayoutInflater.from(context).inflate(com.veldador.sxyx.R.layout.item_receipt_order, parent, false));
        }

        @Override
        protected void onBindViewHolderImpl(VH holder, int position) {
            // Binding errors are caught and printed, so one bad item does not stop the rest of the
            // list from drawing.
            try {
                holder.bindData(mList.get(position));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected int getItemViewTypeImpl(int position) {
            // All rows share one layout, so there is a single view type.
            return 0;
        }

        class ViewHolder extends VH {
            private TextView tv_client_name;
            private TextView tv_order_type;
            private TextView tv_receivable_amount;
            private TextView tv_receivable_unit;
            private TextView tv_received_amount;
            private TextView tv_received_unit;
            public ViewHolder(View itemView) {
                super(itemView);
                tv_client_name = itemView.findViewById(com.veldador.sxyx.R.id.tv_client_name);
                tv_order_type = itemView.findViewById(R.id.tv_order_type);
                tv_receivable_amount = itemView.findViewById(com.veldador.sxyx.R.id.tv_receivable_amount);
                tv_receivable_unit = itemView.findViewById(com.veldador.sxyx.R.id.tv_receivable_unit);
                tv_received_amount = itemView.findViewById(com.veldador.sxyx.R.id.tv_received_amount);
                tv_received_unit = itemView.findViewById(com.veldador.sxyx.R.id.tv_received_unit);
            }

            @Override
            public void bindData(Object object) {
                // Both unit fields show the order's currency. Tapping the row opens the detail
                // screen for that order_id.
                OrderBean item = (OrderBean) object;
                tv_client_name.setText(item.getCusname());
                tv_order_type.setText(item.getOrder_type_tran());
                tv_receivable_amount.setText(item.getReceivable_money());
                tv_receivable_unit.setText(item.getCurrency_tran());
                tv_received_amount.setText(item.getAccepted_money());
                tv_received_unit.setText(item.getCurrency_tran());
                itemView.setOnClickListener(v-> ReceiptOrderDetailAct.start(context,item.getOrder_id()));
            }
        }


    }
}
