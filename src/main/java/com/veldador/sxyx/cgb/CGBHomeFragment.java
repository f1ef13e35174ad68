/*
 * Shows a searchable, category-filtered product grid that is fetched from the server page by page.
 * The search text, the chosen category serial and the page counter cur are shared fields that
 * getGoods reads when it builds each request. Any change of keyword or category resets cur to 1,
 * so the reply replaces the grid, while load-more increments cur so the reply is appended. The
 * category strip is loaded once, when the view is created. The pull-to-refresh indicators close on
 * fixed timers, not when the request returns.
 */
package com.veldador.sxyx.cgb;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.veldador.sxyx.base.BaseFragment;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.kjds.adapter.CGBGoodsTypeAdapter;
import com.veldador.kjds.bean.CGBGoodsBean;
import com.veldador.kjds.bean.CGBOrderTypeBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.WebAPI;

public class CGBHomeFragment extends BaseFragment implements View.OnClickListener {


    private PullToRefreshLayout mRefresh;

    public static CGBHomeFragment newInstance() {
        Bundle args = new Bundle();
        CGBHomeFragment fragment = new CGBHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRefresh = $(R.id.refresh);
        mRefresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // Resetting to page 1 makes onSuccess replace the list instead of appending to it.
                cur = 1;
                getGoods(cur);
                // The refresh indicator stops after 2 seconds, whatever the outcome of the
                // request.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mRefresh.finishRefresh();
                    }

                }, 2000);
            }

            @Override
            public void loadMore() {
                // For example, after page 1, load more sets cur to 2 and the page-2 reply is
                // appended. The load-more indicator closes after 1 second.
                cur++;
                getGoods(cur);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mRefresh.finishLoadMore();
                    }

                }, 1000);
            }
        });
        et_search = $(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This fires on every edit, so each change sends a new page-1 query with the
                // trimmed text.
                keyword = et_search.getText().toString().trim();
                cur = 1;
                getGoods(cur);
            }
        });
        iv_clear = $(R.id.iv_clear);
        iv_back = $(R.id.iv_back);
        iv_clear.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        // The adapters are created before the first requests so that the callbacks have something
        // to fill.
        initAdapter();
        getType();
        cur = 1;
        getGoods(cur);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_clear:
                // Setting empty text also fires afterTextChanged, which clears keyword before this
                // reload runs.
                et_search.setText(null);
                cur = 1;
                getGoods(cur);
                break;
            case R.id.iv_back:
                getActivity().finish();
                break;
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_cgb_home;
    }

    private RecyclerView recyclerview;
    private CGBHomeGoodsAdapter1 adapter;
    private RecyclerView rv_type;
    private CGBGoodsTypeAdapter adapterType;
    private int cur;
    private EditText et_search;
    private ImageView iv_clear;
    private ImageView iv_back;
    private String keyword = "";
    /**
     * The category filter, sent as proclass. It stays empty until a type is tapped.
     */
    private String serial_no = "";

    private void initAdapter() {
        recyclerview = $(R.id.recyclerview);
        adapter = new CGBHomeGoodsAdapter1(getActivity());
        recyclerview.setItemViewCacheSize(20);
        recyclerview.setNestedScrollingEnabled(false);
        recyclerview.setFocusableInTouchMode(false);
        recyclerview.requestFocus();
        // The grid shows three products per row.
        recyclerview.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerview.setAdapter(adapter);


        rv_type = $(R.id.rv_type);
        rv_type.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        adapterType = new CGBGoodsTypeAdapter(mContext);
        rv_type.setAdapter(adapterType);
        adapterType.setOnItemClick(new CGBGoodsTypeAdapter.OnItemClick() {
            @Override
            public void onItemClick(int position, CGBOrderTypeBean.DataBean dataBean) {
                // Choosing a category keeps the current search text and reloads from page 1,
                // filtered by the category's serial.
                serial_no = dataBean.getSerial_no();
                cur = 1;
                getGoods(cur);
            }
        });
    }

    /**
     * The final parameter cur shadows the field, so the callback sees the page this request asked
     * for even if the field changes in the meantime. The page size is fixed at 20. For example,
     * keyword tea, serial A1 and cur 2 give the parameters mess=tea, proclass=A1, page=2 and
     * pageSize=20.
     */
    private void getGoods(final int cur) {
        String format = String.format("%s?listtype=%s&token=%s&mess=%s&proclass=%s&page=%s&pageSize=%s",
                WebAPI.GETCGBORDER, "selproduct", UserInfoCache.getInstance().getUserInfo().userCenterToken, keyword, serial_no, cur, 20);
        HttpManager.getInstance().get(format, new HttpManager.ResponseCallback<CGBGoodsBean>() {
            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onError(String msg) {
                loading(false);
                ToastUtil.getInstance().show(msg);
            }

            @Override
            public void onSuccess(CGBGoodsBean response) {
                loading(false);
                // Page 1 replaces the adapter's list, and any later page is appended to it.
                if (cur == 1) {
                    adapter.setData(response.getData().getData());
                } else {
                    adapter.addData(response.getData().getData());
                }
            }
        });
    }

    /**
     * Loads the category list once. It is applied only when the reply is non-null and carries code
     * 200.
     */
    private void getType() {
        String format = String.format("%s?listtype=%s&token=%s", WebAPI.GETCGBORDER, "myindex", UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(format, new HttpManager.ResponseCallback<CGBOrderTypeBean>() {
            @Override
            public void onFail() {
                loading(false);
                ToastUtil.getInstance().showNetError();
            }

            @Override
            public void onError(String msg) {
                loading(false);
                ToastUtil.getInstance().show(msg);
            }

            @Override
            public void onSuccess(CGBOrderTypeBean response) {
                loading(false);
                if (response != null && response.getCode() == 200) {
                    adapterType.setData(response.getData());
                }
            }
        });
    }
}
