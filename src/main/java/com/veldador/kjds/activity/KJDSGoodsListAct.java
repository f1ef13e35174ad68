/*
 * Shows a two-column, pull-to-refresh, paged grid of goods from the goods list API, passing the
 * type extra as the by parameter and, when present, a tid extra. The two start overloads differ
 * only in whether tid is put on the intent. init reads type, sets the title for the addtime and
 * sells types, builds the grid and refresh handler in initAdapter, then loads page 1. Refresh and
 * load-more both go through getMessage and share the cur page counter: page 1 replaces the data,
 * and later non-empty pages append and advance cur.
 */
package com.veldador.kjds.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.base.BaseLoadMoreAdapter;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.widget.FixPtrFrameLayout;
import com.veldador.kjds.R;
import com.veldador.kjds.adapter.KJDSGoodsListAdapter;
import com.veldador.sxyx.Bean.GoodsBean;
import com.veldador.kjds.http.KjdsAPI;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.List;

public class KJDSGoodsListAct extends BaseActivity implements View.OnClickListener{

    private FixPtrFrameLayout ptrFrameLayout;
    private RecyclerView recyclerview;
    private KJDSGoodsListAdapter adapter;
    /**
     * Highest page loaded so far; load-more asks for cur + 1, and cur moves forward only when a
     * later page comes back non-empty.
     */
    private int cur;
    private String type;

    public static void start(Context context ,String type)
    {
        Intent intent = new Intent(context,KJDSGoodsListAct.class);
        intent.putExtra("type",type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void start(Context context ,String type,String tid)
    {
        Intent intent = new Intent(context,KJDSGoodsListAct.class);
        intent.putExtra("type",type);
        intent.putExtra("tid",tid);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected int getLayout() {
        return R.layout.act_kjds_goods_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        type = getIntent().getStringExtra("type");
        if(null == type){
            finish();
        }
        // Any other type keeps whatever title the layout itself defines.
        if("addtime".equals(type))
        {
            ((TextView)$(R.id.tv_title)).setText(R.string.title_goods_new);
        }else if("sells".equals(type))
        {
            ((TextView)$(R.id.tv_title)).setText(R.string.title_goods_hot);
        }

        $(R.id.iv_back).setOnClickListener(this);
        initAdapter();
        cur = 1 ;
        // cur starts at 1, so getMessage shows no extra loading indicator for the first page.
        getMessage(1);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.iv_back)
        {
            onBackPressed();
        }

    }

    private void initAdapter()
    {
        ptrFrameLayout = (FixPtrFrameLayout) $(R.id.ptrFrameLayout);
        recyclerview = (RecyclerView) $(R.id.recyclerview);
        StoreHouseHeader header = new StoreHouseHeader(this);
        header.setTextColor(Color.BLACK);
        header.setBackgroundColor(Color.WHITE);
        header.setPadding(0, 20, 0, 20);
        header.initWithString("VELDADOR");
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The default check allows a pull only when the content view cannot scroll any
                // further up.
                return  PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loading(true);
                cur = 1;
                getMessage(cur);
            }
        });

        recyclerview.setLayoutManager(new GridLayoutManager(mContext , 2));
        adapter = new KJDSGoodsListAdapter(mContext);
        adapter.hideSpaceView(true);
        recyclerview.setItemViewCacheSize(25);
        recyclerview.setHasFixedSize(true);
        recyclerview.setNestedScrollingEnabled(false);
        // With no item animator, setData and addData update the grid cells without change
        // animations.
        recyclerview.setItemAnimator(null);
        recyclerview.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getMessage(cur + 1);
            }
        });
    }
    /**
     * Fetches one page of 20 goods. Example: type "sells", index 1 and no tid give
     * GETGOODSLIST?by=sells&pageIndex=1&pageSize=20; with a tid extra "t5", "&tid=t5" is appended.
     */
    public void getMessage(final int index)
    {
        if(cur >1)
            loading(true);
        // tid is read from the intent on every call, so refreshes and later pages carry the same
        // tid as the first page.
        String url = String.format("%s?by=%s&pageIndex=%d&pageSize=20", KjdsAPI.GETGOODSLIST,type,index)
                + (getIntent().hasExtra("tid") ? "&tid=" + getIntent().getStringExtra("tid") : "");

        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<List<GoodsBean>>() {
            @Override
            public void onError(int errorCode, String message) {
                loading(false);
                ToastUtil.getInstance().show(message);
                // A failed page 1 only ends the refresh; a failed later page ends the footer
                // without marking the end, so a later load-more asks for cur + 1 again.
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
            public void onSuccess(List<GoodsBean> response) {
                loading(false);
                if (index == 1) {
                    ptrFrameLayout.refreshComplete();

                    // A refresh replaces all items, and onRefreshBegin has already reset cur to 1.
                    adapter.setData(response);

                } else {
                    // A null or empty later page is taken as the end of the list:
                    // notifyLoadMoreCompleted(true) is called and cur is left unchanged.
                    if (response != null && response.size() > 0) {
                        adapter.addData(response);
                        cur++;
                    } else {
                        adapter.notifyLoadMoreCompleted(true);
                    }
                }

            }
        });
    }
}
