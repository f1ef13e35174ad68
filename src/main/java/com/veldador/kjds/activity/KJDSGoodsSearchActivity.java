/*
 * Keeps the current page in cur and the accepted search word in keyword. A search tap checks the
 * word and loads page 1. The adapter's load-more callback asks for the next page, which appends
 * results and advances cur only when it is not empty. An empty later page ends load-more.
 */
package com.veldador.kjds.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.veldador.kjds.R;
import com.veldador.kjds.adapter.KJDSGoodsListAdapter;
import com.veldador.sxyx.Bean.GoodsBean;
import com.veldador.kjds.http.KjdsAPI;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.base.BaseLoadMoreAdapter;
import com.veldador.sxyx.net.HttpManager;

import java.util.List;

/**
 * Searches the shop's goods by a word in their title, 20 a page.
 */
public class KJDSGoodsSearchActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_search;
    private KJDSGoodsListAdapter adapter;
    /**
     * The last page loaded successfully. It moves forward only when a later page returns items, so
     * a failed page is asked for again on the next load-more.
     */
    private int cur = 1;
    /**
     * Null until a non-empty word is searched, and reset to null after an empty entry, which
     * blocks load-more.
     */
    private String keyword;

    public static void start(Context context) {
        context.startActivity(new Intent(context, KJDSGoodsSearchActivity.class));
    }

    @Override
    protected int getLayout() {
        return R.layout.act_kjds_goods_search;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        et_search = $(R.id.et_search);
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_search).setOnClickListener(this);
        RecyclerView recyclerview = $(R.id.recyclerview);
        recyclerview.setLayoutManager(new GridLayoutManager(mContext, 2));
        adapter = new KJDSGoodsListAdapter(mContext);
        recyclerview.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more does nothing before the first accepted search.
                if (keyword != null) search(cur + 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (v.getId() == R.id.tv_search) {
            // The new word is stored before the check, so an empty entry clears any earlier
            // search.
            keyword = et_search.getText().toString().trim();
            if (StringUtil.isEmpty(keyword)) {
                ToastUtil.getInstance().show(R.string.kjds_input_search);
                keyword = null;
                return;
            }
            // Resets cur to 1 before the request, so a new word always starts from page 1.
            search(cur = 1);
        }
    }

    private void search(final int index) {
        loading(true);
        // Uri.encode percent-encodes the word, so spaces or an ampersand in it cannot break the
        // query. Example: page 2 gives pageIndex=2&pageSize=20.
        String url = KjdsAPI.SEARCHGOODS + String.format("?pageIndex=%d&pageSize=20&token=%s&keyword=%s", index, KJDSHomeAct.userToken, android.net.Uri.encode(keyword));
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<List<GoodsBean>>() {
            @Override
            public void onSuccess(List<GoodsBean> data) {
                loading(false);
                // Page 1 replaces the list and reports an empty result with a toast. cur is
                // already 1, so it is not advanced here.
                if (index == 1) {
                    adapter.setData(data);
                    if (data == null || data.isEmpty()) ToastUtil.getInstance().show(R.string.kjds_search_empty);
                } else if (data != null && data.size() > 0) {
                    adapter.addData(data);
                    cur++;
                } else {
                    // An empty later page tells the adapter no more pages follow, and cur stays
                    // where it was.
                    adapter.notifyLoadMoreCompleted(true);
                }
            }

            @Override
            public void onError(int code, String msg) {
                loading(false);
                ToastUtil.getInstance().show(msg);
            }

            @Override
            public void onFail() {
                loading(false);
                ToastUtil.getInstance().showNetError();
            }
        });
    }
}
