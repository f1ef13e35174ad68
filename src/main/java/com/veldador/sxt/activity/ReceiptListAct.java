/*
 * Paged list of receipt applications of one kind, chosen by the "type" intent extra: 0 shows
 * unsubmitted entries with an add button, 1 shows application information, and 2 shows received
 * entries with a search box. getListData fetches pages of 20 from the receipt endpoint, using
 * userCenterToken and the keyword when one is set. Page 1 replaces the adapter data and closes the
 * refresh header; later pages append and advance cur, or, when empty, tell the adapter that
 * loading is complete. Pull-to-refresh and search both restart at page 1. A delete from the
 * adapter callback removes the row locally only after the server confirms it.
 */
package com.veldador.sxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxt.R;
import com.veldador.sxt.adapter.ReceiptListAdapter;
import com.veldador.sxt.bean.ReceiptResponse;
import com.veldador.sxyx.widget.FixPtrFrameLayout;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.SxtAPI;
import com.veldador.sxyx.util.StatusBarUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.List;

/**
 * 收汇列表
 * type 0：未提交；1：申请信息；2：已收汇
 */
public class ReceiptListAct extends BaseActivity implements View.OnClickListener {
    /**
     * Takes an Activity rather than a Context because it also applies the opening animation;
     * finish applies the matching closing one.
     */
    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, ReceiptListAct.class);
        intent.putExtra("type", type);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_open, 0);
    }

    private TextView tv_add_receipt;
    private EditText et_search;
    private LinearLayout ll_search;

    private ReceiptListAdapter adapter;
    private FixPtrFrameLayout ptrFrameLayout;
    /**
     * Read once in init. A value other than 0, 1 or 2 leaves the title empty but is still sent as
     * the request type.
     */
    private int type;

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, 0);
        type = getIntent().getIntExtra("type", 0);
        tv_add_receipt = $(R.id.tv_add_receipt);
        et_search = $(R.id.et_search);
        ll_search = $(R.id.ll_search);

        String title = "";
        // Only type 0 shows the add button and only type 2 enables search; type 1 gets neither.
        switch (type) {
            case 0:
                title = getString(R.string.sxt_not_submit);
                tv_add_receipt.setVisibility(View.VISIBLE);
                break;
            case 1:
                title = getString(R.string.sxt_application_information);
                break;
            case 2:
                title = getString(R.string.sxt_receipted);
                showSearch();
                break;
        }
        ((TextView) $(R.id.tv_title)).setText(title);
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_right).setOnClickListener(this);
        $(R.id.tv_add_receipt).setOnClickListener(this);
        initAdapter();
        getListData(1);
    }

    @Override
    protected int getLayout() {
        return R.layout.sxt_act_receipt_list;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the close animation replaces the default exit transition.
        overridePendingTransition(0, R.anim.activity_close);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_add_receipt:
                SxtApplyReceiptActivity.start(this, SxtApplyReceiptActivity.TYPE_ADD);
                break;
        }
    }

    /**
     * Last page that arrived. Refresh and search reset it to 1, and it rises only when a later
     * page returns rows.
     */
    private int cur = 1;

    private void initAdapter() {
        ptrFrameLayout = (FixPtrFrameLayout) $(R.id.ptrFrameLayout);
        StoreHouseHeader header = new StoreHouseHeader(this);
        header.setBackgroundColor(Color.WHITE);
        header.setTextColor(Color.BLACK);
        header.setPadding(0, 20, 0, 20);
        header.initWithString("VELDADOR");
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View ptrChild, View header) {
                // A pull starts a refresh only when the adapter reports that the list is at its
                // top.
                return adapter.isTop();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getListData(cur = 1);
            }
        });

        RecyclerView recycleView = $(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        // The list type goes to the adapter as well as into each request.
        adapter = new ReceiptListAdapter(type);
        // Must be set before getEmptyView is used below to change the tip text.
        adapter.setEmptyView(R.layout.sxt_layout_empty_settlement);
        recycleView.setItemViewCacheSize(25);
        recycleView.setHasFixedSize(true);
        recycleView.setAdapter(adapter);
        ((TextView) adapter.getEmptyView().findViewById(R.id.tv_tip)).setText(R.string.sxt_no_info);
        adapter.setOnLoadMoreListener(() -> getListData(cur + 1));
        // The adapter reports both the row's list position and its entry; delete uses the position
        // for local removal after the server confirms.
        adapter.setOnAdapterListener((index, receipt) -> delete(index, receipt));
    }

    /**
     * 搜索
     */
    private String keyword;

    private void showSearch() {
        ll_search.setVisibility(View.VISIBLE);
        // Searches only on the keyboard's search action, not while typing. Returning true consumes
        // every editor action, including ones that are not search.
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                keyword = et_search.getText().toString().trim();
                cur = 1;
                getListData(1);
            }
            return true;
        });

        //搜索框
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the box restores the unfiltered list at once; any other edit waits for
                // the search action.
                if (s.length() == 0) {
                    keyword = "";
                    getListData(cur = 1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 申请收汇信息
     */
    private void getListData(final int index) {
        // Example: type 2, page 3 and keyword "ab" give
        // ...?page=3&pageSize=20&type=2&token=<token>&kw=ab.
        String url = String.format("%s?page=%s&pageSize=20&type=%d&token=%s",
                SxtAPI.NEWEXCHANGE, index, type, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        if (!StringUtil.isEmpty(keyword)) {
            url += "&kw=" + keyword;
        }
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<List<ReceiptResponse>>() {
            @Override
            public void onError(int code, String massage) {
                // loading(false) runs on every outcome, so an indicator left by delete is also
                // hidden.
                loading(false);
                ToastUtil.getInstance().show(massage);
                if (index == 1) {
                    ptrFrameLayout.refreshComplete();
                } else {
                    adapter.notifyLoadMoreCompleted();
                }
            }

            @Override
            public void onFail() {
                loading(false);
                ToastUtil.getInstance().showNetError();
                if (index == 1) {
                    ptrFrameLayout.refreshComplete();
                } else {
                    adapter.notifyLoadMoreCompleted();
                }
            }

            @Override
            public void onSuccess(List<ReceiptResponse> list) {
                // Page 1 passes whatever arrived, even an empty list, to setData, so a search with
                // no hits replaces the earlier rows.
                if (index == 1) {
                    ptrFrameLayout.refreshComplete();
                    adapter.setData(list);
                } else {
                    // An empty or null later page does not advance cur; instead
                    // notifyLoadMoreCompleted is called with true, rather than the plain form used
                    // on errors.
                    if (list != null && list.size() > 0) {
                        adapter.addData(list);
                        cur++;
                    } else {
                        adapter.notifyLoadMoreCompleted(true);
                    }
                }
                loading(false);
            }
        });
    }

    /**
     * 删除
     */
    private void delete(int index, ReceiptResponse receipt) {
        // The loading indicator is shown before the request and hidden in each of the three
        // callbacks.
        loading(true);
        // The entry's ex_id is appended to the endpoint path, the token is added as a parameter,
        // and the request is sent through execDel.
        HttpManager.post(getApplicationContext()).url(SxtAPI.NEWEXCHANGE + "/" + receipt.getEx_id())
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .execDel(new HttpManager.ResponseCallbackWrapper<Object>() {
                    @Override
                    public void onError(int code, String massage) {
                        loading(false);
                        ToastUtil.getInstance().show(massage);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().showNetError();
                    }

                    @Override
                    public void onSuccess(Object response) {
                        loading(false);
                        // The row leaves the adapter's list only after the server confirms. The
                        // position passed to notifyItemRemoved is index + 1, one more than the
                        // list index removed.
                        adapter.getmList().remove(index);
                        adapter.notifyItemRemoved(index + 1);
                        ToastUtil.getInstance().show(com.veldador.sxyx.R.string.delete_success);
                    }
                });
    }
}
