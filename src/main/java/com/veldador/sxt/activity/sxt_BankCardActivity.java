/*
 * Shows the user's settlement bank cards in a vertical RecyclerView backed by SXTBankCardAdapter.
 * init sets the title, the back button and the adapter; onResume then asks the BankAccounts
 * address for the card list, using the cached user-center token, and hands any non-null result to
 * the adapter. Because of this, the list is fetched again every time the screen comes to the
 * front. A server error shows the server's message as a toast, and a failed request shows the
 * network-error toast.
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
import com.veldador.sxt.adapter.SXTBankCardAdapter;
import com.veldador.sxt.bean.SXTBankResponse;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.SxtAPI;
import com.veldador.sxyx.util.StatusBarUtil;

import java.util.List;

/**
 * 结汇银行卡：已添加的卡，末行添加新卡；回到本页时重新加载
 */
public class sxt_BankCardActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled only from onResume's success callback, which replaces the adapter's data with each
     * list that arrives.
     */
    private SXTBankCardAdapter adapter;

    /**
     * Needs no extras, because the screen loads the cards itself.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, sxt_BankCardActivity.class));
    }

    @Override
    protected int getLayout() {
        return R.layout.sxt_act_bank_card;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, 0);
        ((TextView) $(R.id.tv_title)).setText(R.string.sxt_bank_card);
        $(R.id.iv_back).setOnClickListener(this);
        RecyclerView recyclerView = $(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SXTBankCardAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The token is added as a query parameter, so the address looks like
        // BANKACCOUNTS?token=abc. This runs on every resume, so a card added on another screen
        // appears once the user comes back here.
        String url = String.format("%s?token=%s", SxtAPI.BANKACCOUNTS, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<List<SXTBankResponse>>() {
            @Override
            public void onSuccess(List<SXTBankResponse> data) {
                // A null list leaves the cards already on screen as they are; it does not clear
                // them.
                if (data != null) adapter.setData(data);
            }

            @Override
            public void onError(int code, String message) {
                ToastUtil.getInstance().show(message);
            }

            @Override
            public void onFail() {
                ToastUtil.getInstance().showNetError();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }
}
