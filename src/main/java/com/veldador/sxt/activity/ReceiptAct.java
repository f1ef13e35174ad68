/*
 * Receipt landing screen that first registers the user with the receipt service and then fetches
 * two short lists from the same endpoint. syncLogin must succeed before any data is loaded: its
 * onSuccess sets isLogin and requests type 0 and type 1, and onResume repeats only the type 1
 * request once isLogin is true. The type 0 result only decides where the apply button leads, while
 * the type 1 result fills the adapter and reveals the "more" controls. The buttons open
 * ReceiptListAct with type 0, 1 or 2, the new-application form, or the order manager.
 */
package com.veldador.sxt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxt.R;
import com.veldador.sxt.adapter.ReciptAdapter;
import com.veldador.sxt.bean.ReceiptResponse;
import com.veldador.sxt.widget.UpNestedScrollView;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.SxtAPI;
import com.veldador.kjds.utils.UIHelper;

import java.util.List;

/**
 * 新-收汇
 */
public class ReceiptAct extends BaseActivity implements View.OnClickListener {

    /**
     * Starts the screen with a plain intent; init reads no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ReceiptAct.class));
    }

    private LinearLayout ll_empty;
    private ImageView iv_bottom;
    private View view_line;
    private UpNestedScrollView scroller;

    /**
     * Set only after syncLogin succeeds and never cleared, so onResume does not reload before
     * then.
     */
    private boolean isLogin;
    /**
     * Stays false until a type 0 request returns at least one entry; errors and failures set it
     * back to false.
     */
    private boolean toReceiptList;//true：到申报列表，否：申报说明
    private ReciptAdapter adapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        ll_empty = $(R.id.ll_empty);
        scroller = $(R.id.scroller);
        iv_bottom = $(R.id.iv_bottom);
        view_line = $(R.id.view_line);
        RecyclerView recycleView = $(R.id.recycleView);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ReciptAdapter();
        recycleView.setAdapter(adapter);
        // The enclosing UpNestedScrollView does the scrolling; its bottom-scroll listener is
        // installed once a type 1 list arrives.
        recycleView.setNestedScrollingEnabled(false);
        $(R.id.iv_back).setOnClickListener(this);
        iv_bottom.setOnClickListener(this);
        $(R.id.layout_receipt).setOnClickListener(this);
        $(R.id.ll_order).setOnClickListener(this);
        $(R.id.ll_receipted).setOnClickListener(this);
        // No data is requested here directly; loading waits for the sync callback.
        syncLogin();
    }

    @Override
    protected int getLayout() {
        return R.layout.sxt_act_receipt;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isLogin) {
            // Skipped until the sync has succeeded. After that, each return to the screen
            // refreshes the type 1 list, while toReceiptList keeps the value from the last type 0
            // request.
            getData(1);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that UIHelper judges too soon after the previous one are dropped, so a double tap
        // opens only one screen.
        if (UIHelper.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.layout_receipt://申请收汇
                // Until a type 0 request returns a non-empty list, this opens the new-application
                // form instead.
                if (toReceiptList) {
                    ReceiptListAct.start(this, 0);
                } else {
                    SxtApplyReceiptActivity.start(this, SxtApplyReceiptActivity.TYPE_ADD);
                }
                break;
            case R.id.ll_receipted://已收汇
                ReceiptListAct.start(this, 2);
                break;
            case R.id.ll_order:
                ReceiptManagerActivity.start(this);
                break;
            case R.id.iv_bottom://更多
                ReceiptListAct.start(this, 1);
                break;
        }
    }

    /**
     * 获取数据
     *
     * @param type 0：获取申请收汇列表
     */
    public void getData(final int type) {
        // The page is fixed at 1 with pageSize 4, so at most four entries are requested. This uses
        // the token field, while ReceiptListAct uses userCenterToken.
        String url = String.format("%s?page=1&pageSize=4&type=%d&token=%s", SxtAPI.NEWEXCHANGE, type, UserInfoCache.getInstance().getUserInfo().token);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<List<ReceiptResponse>>() {
            @Override
            public void onError(int code, String massage) {
                // Only type 1 errors are shown to the user; a type 0 error silently sends the
                // apply button to the new form.
                if (type == 1) {
                    ToastUtil.getInstance().show(massage);
                } else {
                    toReceiptList = false;
                }
            }

            @Override
            public void onFail() {
                if (type == 1) {
                    ToastUtil.getInstance().showNetError();
                } else {
                    toReceiptList = false;
                }
            }

            @Override
            public void onSuccess(List<ReceiptResponse> response) {
                // A null or empty type 1 list falls through to the type 0 test, which is false, so
                // the empty view and hidden controls stay as they were.
                if (type == 1 && response != null && response.size() > 0) {
                    // Scrolling up past the bottom opens the full type 1 list, the same target as
                    // the more icon.
                    scroller.setOnBottomUpScrollListener(() -> ReceiptListAct.start(ReceiptAct.this, 1));
                    adapter.setData(response);
                    ll_empty.setVisibility(View.GONE);
                    iv_bottom.setVisibility(View.VISIBLE);
                    view_line.setVisibility(View.VISIBLE);
                } else if (type == 0) {
                    // Reached only by type-0 responses. A non-empty list
                    // sends "apply" to ReceiptListAct.
                    if (response != null && response.size() > 0) {
                        toReceiptList = true;//到申报列表
                    } else {
                        toReceiptList = false;
                    }
                }
            }
        });
    }

    /**
     * 同步微服务用户
     */
    public void syncLogin() {
        // Uses the token field. The response body is ignored; only success matters.
        String url = String.format("%s?token=%s", SxtAPI.ADDUSER, UserInfoCache.getInstance().getUserInfo().token);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<List<ReceiptResponse>>() {
            // Both failure callbacks do nothing, so after any error isLogin stays false and no
            // list is loaded on this screen.
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onFail() {

            }

            @Override
            public void onSuccess(List<ReceiptResponse> response) {
                isLogin = true;
                // Both requests run independently and may finish in either order; their callbacks
                // touch separate state, toReceiptList on one side and the adapter and views on the
                // other.
                getData(0);
                getData(1);
            }
        });
    }
}
