/*
 * Shows one selectable list, chosen by the int passed to start: banks, currencies, bank cards or
 * companies. That int is also the request code, so the caller can tell in onActivityResult which
 * kind of pick came back. init sets the title, builds the adapter with the same type and fires
 * exactly one GET request, whose success callback fills the adapter. Tapping a row returns the
 * chosen item under the "info" extra with RESULT_OK and closes the screen.
 */
package com.veldador.sxt.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxt.R;
import com.veldador.sxt.adapter.BankCoinAdapter;
import com.veldador.sxt.bean.SXTBankSelCardResponse;
import com.veldador.sxt.bean.SXTBankSelRespnose;
import com.veldador.sxt.bean.SXTCompanyResponse;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.SxtAPI;

import java.util.List;

public class SXTSelectActivity extends BaseActivity implements View.OnClickListener {


    /**
     * These four codes double as the "type" extra and the request code, and are also handed to
     * BankCoinAdapter, so their values must stay distinct.
     */
    public static final int REQUEST_CODE_BANK = 0;
    public static final int REQUEST_CODE_COIN = 1;
    public static final int REQUEST_CODE_BANK_CARD = 2;
    public static final int REQUEST_CODE_COMPANY = 3;
    private TextView tv_title;
    private RecyclerView recyclerView;
    private BankCoinAdapter adapter;
    /**
     * Screen mode read from the intent; a missing extra defaults to 0, which is REQUEST_CODE_BANK.
     */
    private int type;

    /**
     * 打开选择页面，type 同时作为 requestCode
     */
    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, SXTSelectActivity.class);
        intent.putExtra("type", type);
        // Because the request code equals type, a caller that opens several pickers can route each
        // result by requestCode alone.
        activity.startActivityForResult(intent, type);
    }

    @Override
    protected int getLayout() {
        return R.layout.sxt_activity_select_bank;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        $(R.id.iv_back).setOnClickListener(this);
        tv_title = $(R.id.tv_title);
        type = getIntent().getIntExtra("type", 0);

        // A type outside 0..3 matches no branch and keeps the layout's default title text.
        if (type == REQUEST_CODE_BANK) {
            tv_title.setText(getResources().getString(R.string.bank));
        } else if (type == REQUEST_CODE_COIN) {
            tv_title.setText(getResources().getString(R.string.currency));
        } else if (type == REQUEST_CODE_BANK_CARD) {
            tv_title.setText(getResources().getString(R.string.sxt_sel_bank_card_title));
        } else if (type == REQUEST_CODE_COMPANY) {
            tv_title.setText(getResources().getString(R.string.sxt_sel_company_title));
        }

        recyclerView = $(R.id.rv_select_bank);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the same type. Each of the three onItemClick overloads below packs
        // the picked row the same way, so the caller must read the "info" extra as the class that
        // matches the code it used.
        adapter = new BankCoinAdapter(type);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BankCoinAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SXTBankSelRespnose info) {
                Intent intent = new Intent();
                intent.putExtra("info", info);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onItemClick(SXTBankSelCardResponse bankSelCardResponse) {
                Intent intent = new Intent();
                intent.putExtra("info", bankSelCardResponse);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onItemClick(SXTCompanyResponse companyResponse) {
                Intent intent = new Intent();
                intent.putExtra("info", companyResponse);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Exactly one load happens per opening: code 2 fetches cards, 3 fetches companies, and
        // every other value, including unknown ones, falls through to getBankNames.
        if (type == REQUEST_CODE_BANK_CARD) {
            getBankCard();
        } else if (type == REQUEST_CODE_COMPANY) {
            getCompany();
        } else {
            getBankNames();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    /**
     * 获取银行名称或币种列表
     */
    public void getBankNames() {
        // The endpoint depends only on whether type is 0. For example, 0 requests EXCHANGEBANKS,
        // while 1 or any unknown value requests EXCHANGECURRENTS. The user-center token goes in
        // the query string, so a logged-in user must already be in UserInfoCache.
        String url = String.format("%s?token=%s", type == REQUEST_CODE_BANK ? SxtAPI.EXCHANGEBANKS : SxtAPI.EXCHANGECURRENTS, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<List<SXTBankSelRespnose>>() {
            @Override
            public void onError(int errorCode, String error) {
                ToastUtil.getInstance().show(error);
            }

            @Override
            public void onFail() {
                ToastUtil.getInstance().showNetError();
            }

            @Override
            public void onSuccess(List<SXTBankSelRespnose> response) {
                // A null body leaves the list unchanged, and errors only raise a toast, so the
                // screen stays open with no rows.
                if (response != null) {
                    adapter.setData(response);
                }
            }
        });
    }

    /**
     * 获取卡列表
     */
    public void getBankCard() {
        // Follows the same token-in-query pattern as getBankNames, but targets BANKACCOUNTS and
        // parses a list of card objects.
        String url = String.format("%s?token=%s", SxtAPI.BANKACCOUNTS, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<List<SXTBankSelCardResponse>>() {
            @Override
            public void onError(int errorCode, String error) {
                ToastUtil.getInstance().show(error);
            }

            @Override
            public void onFail() {
                ToastUtil.getInstance().showNetError();
            }

            @Override
            public void onSuccess(List<SXTBankSelCardResponse> response) {
                if (response != null) {
                    adapter.setData(response);
                }
            }
        });
    }

    /**
     * 获取公司列表
     */
    public void getCompany() {
        // The company list uses the same request shape. Its result type is the one the company
        // overload of onItemClick sends back.
        String url = String.format("%s?token=%s", SxtAPI.GETCOMPANYS, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<List<SXTCompanyResponse>>() {
            @Override
            public void onError(int errorCode, String error) {
                ToastUtil.getInstance().show(error);
            }

            @Override
            public void onFail() {
                ToastUtil.getInstance().showNetError();
            }

            @Override
            public void onSuccess(List<SXTCompanyResponse> response) {
                if (response != null) {
                    adapter.setData(response);
                }
            }
        });
    }
}
