/*
 * Shows the user's refund and after-sale orders as a list fetched 10 at a time, where
 * pull-to-refresh reloads page 1 and the adapter's load-more callback fetches the page after cur.
 * Field cur holds the last page shown; it is reset to 1 on refresh and only advanced when a later
 * page comes back non-empty. getData routes each response by its page index: page 1 replaces the
 * adapter's data and ends the refresh, later pages append or tell the adapter the load is done.
 */
package com.veldador.kjds.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.base.BaseLoadMoreAdapter;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.widget.FixPtrFrameLayout;
import com.veldador.kjds.R;
import com.veldador.kjds.adapter.RefundAndAfterSaleListAdapter;
import com.veldador.kjds.bean.KJDSOrderBean;
import com.veldador.kjds.http.KjdsAPI;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.List;

public class KJDSRefundAndAfterSaleListActivity extends BaseActivity implements View.OnClickListener {
    private FixPtrFrameLayout ptrFrameLayout;
    private RecyclerView recyclerview;
    private RefundAndAfterSaleListAdapter adapter;
    /**
     * Page number last loaded into the adapter, starting at 1.
     */
    private int cur;
    private TextView tv_title;
    private ImageView iv_back;

    public static void start(Context context) {
        Intent starter = new Intent();
        // NEW_TASK lets callers start this screen from a context that is not an activity.
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        starter.setClass(context, KJDSRefundAndAfterSaleListActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_kjds_refund_aftersale;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ptrFrameLayout = $(R.id.ptrFrameLayout);
        recyclerview = $(R.id.recyclerview);
        tv_title = $(R.id.tv_title);
        iv_back = $(R.id.iv_back);

        tv_title.setText("退款/售后");
        iv_back.setOnClickListener(this);
        initAdapter();
        // Sets the first page before the initial load.
        cur = 1;
        getData(cur);
    }

    private void initAdapter() {
        StoreHouseHeader header = new StoreHouseHeader(this); // 自定义header
        header.setTextColor(Color.BLACK);
        header.setBackgroundColor(Color.WHITE);
        header.setPadding(0, 20, 0, 20);
        header.initWithString("STOREFRONT"); // 设置显示文字
        ptrFrameLayout.setHeaderView(header);
        // The header is both the pull view and a UI handler, so it follows the pull progress and
        // release.
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                // Refresh is allowed only when the adapter reports the list at its top, so a
                // downward drag inside the list scrolls instead of refreshing.
                return adapter.isTop();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                loading(true);
                // Resetting cur first means the next load-more asks for page 2 again.
                cur = 1;
                getData(cur);
            }
        });
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RefundAndAfterSaleListAdapter();
        adapter.setEmptyView(R.layout.layout_empty_evalute);
        recyclerview.setItemViewCacheSize(25);
        recyclerview.setHasFixedSize(true);
        recyclerview.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests the page after cur without changing cur; cur moves only on a non-empty
                // success, so a failed load-more retries the same page. For example, with cur 3
                // this asks for page 4, and cur becomes 4 only if items arrive.
                getData(cur + 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    private void getData(final int index) {
        // The spinner is turned on here only past the first page; the refresh path turns it on
        // itself before calling.
        if (cur > 1) {
            loading(true);
        }
        // Page size is fixed at 10 in the query string.
        String url = KjdsAPI.GETREFUNDORDER + "?token=" + KJDSHomeAct.userToken + "&pageIndex=" + index + "&pageSize=" + 10;
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<List<KJDSOrderBean.DataBean.GoodsBean>>() {
            @Override
            public void onError(int errorType, String errorMsg) {
                loading(false);
                ToastUtil.getInstance().show(errorMsg);
                // Errors end whichever indicator started this request: the pull header for page 1,
                // the load-more footer otherwise.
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
            public void onSuccess(List<KJDSOrderBean.DataBean.GoodsBean> data) {
                loading(false);
                if (index == 1) {
                    ptrFrameLayout.refreshComplete();
                    // Page 1 replaces the whole list with whatever was returned, including null or
                    // an empty list.
                    adapter.setData(data);
                } else {
                    // A non-empty later page is appended and advances cur; an empty or null one
                    // calls notifyLoadMoreCompleted with true, unlike the no-argument call used on
                    // errors.
                    if (data != null && data.size() > 0) {
                        adapter.addData(data);
                        cur++;
                    } else
                        adapter.notifyLoadMoreCompleted(true);
                }
            }
        });
    }
}
