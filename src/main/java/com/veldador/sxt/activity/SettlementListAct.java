/*
 * Paged list of the user's settlements, with delete. init sets up the adapter and requests page 1,
 * and the adapter's load-more listener asks for page cur + 1. getData then replaces the list (page
 * 1), appends and advances cur, or tells the adapter loading has ended. A delete posts the item's
 * id and removes the item from the adapter only after the server accepts.
 */
package com.veldador.sxt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veldador.sxt.R;
import com.veldador.sxt.adapter.SettlementListAdapter;
import com.veldador.sxt.bean.SettlementResponse;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.SxtAPI;
import com.veldador.sxyx.util.StatusBarUtil;

import java.util.List;

/**
 * 结汇记录（全部），分页加载，左滑删除
 */
public class SettlementListAct extends BaseActivity implements View.OnClickListener {

    private SettlementListAdapter adapter;
    /** The last page loaded. */
    private int cur = 1;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettlementListAct.class));
    }

    @Override
    protected int getLayout() {
        return R.layout.sxt_act_settlement_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, 0);
        ((TextView) $(R.id.tv_title)).setText(R.string.sxt_settlement_list);
        $(R.id.iv_back).setOnClickListener(this);
        RecyclerView recyclerView = $(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SettlementListAdapter();
        // The empty view has to be set here, before the getEmptyView lookup below changes its tip
        // text.
        adapter.setEmptyView(R.layout.sxt_layout_empty_settlement);
        recyclerView.setAdapter(adapter);
        ((TextView) adapter.getEmptyView().findViewById(R.id.tv_tip)).setText(R.string.sxt_no_info);
        // Load more always asks for the page after the last one loaded. cur advances only on a
        // non-empty page, so after a failed request the next attempt asks for the same page again.
        adapter.setOnLoadMoreListener(() -> getData(cur + 1));
        // The item itself is used for removal; the position argument is not used.
        adapter.setOnAdapterListener((position, item) -> delete(item));
        getData(1);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    private void getData(final int page) {
        // Pages are 1-based with 20 rows each, so page 3 asks for rows 41 to 60.
        String url = String.format("%s?page=%d&pageSize=%d&token=%s", SxtAPI.SETTLEMENTEXCHANGES, page, 20,
                UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<List<SettlementResponse>>() {
            @Override
            public void onSuccess(List<SettlementResponse> data) {
                // Trace: with pages 1 and 2 loaded, cur is 2 and load more asks for page 3. If
                // page 3 returns 12 rows, they are appended and cur becomes 3; an empty or null
                // page 3 calls notifyLoadMoreCompleted(true) and cur stays 2. Page 1 always resets
                // cur and replaces the list, even when it comes back empty.
                if (page == 1) {
                    cur = 1;
                    adapter.setData(data);
                } else if (data != null && data.size() > 0) {
                    adapter.addData(data);
                    cur = page;
                } else {
                    adapter.notifyLoadMoreCompleted(true);
                }
            }

            @Override
            public void onError(int code, String message) {
                // Errors end the load-more state without the true flag, which is passed only for
                // an empty later page.
                adapter.notifyLoadMoreCompleted();
                ToastUtil.getInstance().show(message);
            }

            @Override
            public void onFail() {
                adapter.notifyLoadMoreCompleted();
                ToastUtil.getInstance().showNetError();
            }
        });
    }

    private void delete(final SettlementResponse item) {
        loading(true);
        HttpManager.post().url(SxtAPI.DELEXCHANGES).addParams("id", item.getId()).exec(new HttpManager.ResponseCallbackWrapper<Object>() {
            @Override
            public void onSuccess(Object data) {
                loading(false);
                // List.remove(Object) finds the item by equals, and notifyDataSetChanged then
                // redraws the whole list.
                adapter.getmList().remove(item);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String message) {
                loading(false);
                ToastUtil.getInstance().show(message);
            }

            @Override
            public void onFail() {
                loading(false);
                ToastUtil.getInstance().showNetError();
            }
        });
    }
}
