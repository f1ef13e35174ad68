/*
 * Home screen of the exchange and settlement feature. It gates three entry tiles (bank cards,
 * credit application, order publishing) on the account state fetched from the server. Every
 * onResume re-runs getIdentityTypes, whose callback stores the response, writes a status label and
 * unlocks tiles according to unlockCode. Only when the state is 1 does it also load the quota,
 * load the first page of settlements and enable the pull-up jump to the full list. onClick routes
 * taps, and the record tile's target depends on the stored typeCode.
 */
package com.veldador.sxt.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxt.R;
import com.veldador.sxt.adapter.SettlementAdapter;
import com.veldador.sxt.bean.IndentityTypeResponse;
import com.veldador.sxyx.Bean.QuotasResponse;
import com.veldador.sxt.bean.SettlementResponse_v2;
import com.veldador.sxt.widget.UpNestedScrollView;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.SxtAPI;
import com.veldador.sxyx.Untils.OKHttpUitls;
import com.veldador.sxyx.util.StatusBarUtil;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.TimeUtil;
import com.veldador.kjds.utils.UIHelper;

/**
 * 换汇结汇首页
 */
public class SettlementAct extends BaseActivity implements View.OnClickListener {


    private TextView tv_status;
    private LinearLayout ll_empty, layout_credit, layout_order, layout_bank;
    private ImageView iv_lock_bank, iv_lock_credit, iv_lock_order, iv_bottom;
    private TextView tv_hit_bank, tv_hit_credit, tv_hit_order;

    private TextView tv_today_order;
    private UpNestedScrollView scroller;
    private SettlementAdapter adapter;
    private RelativeLayout rl_tip;

    /**
     * Latest identity response. It stays null until the first request succeeds, and until then the
     * record tile does nothing.
     */
    private IndentityTypeResponse identityTypes;

    @Override
    protected int getLayout() {
        return R.layout.sxt_act_settlement;
    }

    public static void start(Context activity) {
        Intent intent = new Intent(activity, SettlementAct.class);
        activity.startActivity(intent);
    }


    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, Color.TRANSPARENT);
        tv_status = $(R.id.tv_status);
        ll_empty = $(R.id.ll_empty);
        iv_lock_bank = $(R.id.iv_lock_bank);
        iv_lock_credit = $(R.id.iv_lock_credit);
        iv_lock_order = $(R.id.iv_lock_order);

        layout_bank = $(R.id.layout_bank);
        layout_credit = $(R.id.layout_credit);
        layout_order = $(R.id.layout_order);

        tv_hit_bank = $(R.id.tv_hit_bank);
        tv_hit_credit = $(R.id.tv_hit_credit);
        tv_hit_order = $(R.id.tv_hit_order);

        tv_today_order = $(R.id.tv_today_order);

        scroller = $(R.id.scroller);
        iv_bottom = $(R.id.iv_bottom);

        rl_tip = $(R.id.rl_tip);

        RecyclerView recyclerView = $(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SettlementAdapter();
        recyclerView.setAdapter(adapter);

        // With nested scrolling off, the list moves together with the outer UpNestedScrollView
        // instead of scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);

        $(R.id.iv_back).setOnClickListener(this);
        iv_bottom.setOnClickListener(this);
        $(R.id.layout_record).setOnClickListener(this);
        layout_bank.setOnClickListener(this);
        layout_credit.setOnClickListener(this);
        layout_order.setOnClickListener(this);
        $(R.id.layout_bank).setOnClickListener(this);

        // These calls must come after the setOnClickListener calls above, because registering a
        // listener makes an Android view clickable again. The tiles stay locked until
        // getIdentityTypes sees an unlockCode.
        layout_bank.setClickable(false);
        layout_credit.setClickable(false);
        layout_order.setClickable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just once in init, so returning from the card, credit or
        // publish screens refreshes the status and the locks.
        getIdentityTypes();
    }

    @Override
    public void onClick(View v) {
        // Drops a second tap that arrives too quickly, so one tap opens one screen.
        if (UIHelper.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.layout_bank:
                sxt_BankCardActivity.start(this);
                break;
            case R.id.layout_credit:
                SettlementApplyCreditAct.start(this);
                break;
            case R.id.layout_order:
                SettlementPublishAct.start(this);
                break;
            case R.id.iv_bottom:
                SettlementListAct.start(this);
                break;
            case R.id.layout_record:
                // Example: typeCode 0 opens RecordAct, 2 opens RecordUserDetialAct, and any other
                // code such as 1 opens RecordPurchaserDetialAct. Before the first response
                // arrives, nothing opens.
                if (identityTypes != null) {
                    if (identityTypes.getTypeCode() == 0) {
                        RecordAct.start(this);
                    } else if (identityTypes.getTypeCode() == 2) {
                        RecordUserDetialAct.start(this);
                    } else {
                        RecordPurchaserDetialAct.start(this);
                    }
                }

                break;
        }
    }

    public void getIdentityTypes() {
        String url = String.format("%s?token=%s", SxtAPI.GETIDENTITYTYPES, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<IndentityTypeResponse>() {
            @Override
            public void onError(int errorCode, String error) {
                ToastUtil.getInstance().show(error);
            }

            @Override
            public void onFail() {
                ToastUtil.getInstance().showNetError();
            }

            @Override
            public void onSuccess(IndentityTypeResponse response) {
                if (response != null) {
                    identityTypes = response;
                    // The state maps to a label in full-width brackets: 0 uses sxt_no_record, 1
                    // uses sxt_for_record, 2 uses sxt_in_review and anything else uses sxt_refuse.
                    // Only state 1 loads the quota and the list and reveals iv_bottom.
                    if (identityTypes.getState() == 0) {
                        tv_status.setText("（" + getResources().getString(R.string.sxt_no_record) + "）");
                    } else if (identityTypes.getState() == 1) {
                        tv_status.setText("（" + getResources().getString(R.string.sxt_for_record) + "）");
                        getQuotas();
                        getData();
                        iv_bottom.setVisibility(View.VISIBLE);
                        // Pulling up past the bottom of the scroller opens the same full list as
                        // tapping iv_bottom. This is wired only after a state-1 response.
                        scroller.setOnBottomUpScrollListener(new UpNestedScrollView.OnBottomUpScrollListener() {
                            @Override
                            public void onUpScroll() {
                                SettlementListAct.start(SettlementAct.this);
                            }
                        });
                    } else if (identityTypes.getState() == 2) {
                        tv_status.setText("（" + getResources().getString(R.string.sxt_in_review) + "）");
                    } else {
                        tv_status.setText("（" + getResources().getString(R.string.sxt_refuse) + "）");
                    }

                    // unlockCode 1 opens the bank and credit tiles, and 2 opens all three; any
                    // other value changes nothing. Nothing in this class relocks a tile, so
                    // unlocks last for the life of the activity. Lock icons become GONE, but hints
                    // become INVISIBLE, so the hint space stays reserved.
                    if (response.getUnlockCode() == 1) {
                        layout_bank.setClickable(true);
                        layout_credit.setClickable(true);
                        iv_lock_bank.setVisibility(View.GONE);
                        iv_lock_credit.setVisibility(View.GONE);
                        tv_hit_bank.setVisibility(View.INVISIBLE);
                        tv_hit_credit.setVisibility(View.INVISIBLE);
                    } else if (response.getUnlockCode() == 2) {
                        layout_bank.setClickable(true);
                        layout_credit.setClickable(true);
                        layout_order.setClickable(true);
                        iv_lock_bank.setVisibility(View.GONE);
                        iv_lock_credit.setVisibility(View.GONE);
                        iv_lock_order.setVisibility(View.GONE);
                        tv_hit_bank.setVisibility(View.INVISIBLE);
                        tv_hit_credit.setVisibility(View.INVISIBLE);
                        tv_hit_order.setVisibility(View.INVISIBLE);
                    }

                }
            }
        });
    }


    private void getData() {
        OKHttpUitls httpUitls = new OKHttpUitls();
        // Asks for page 1 with 10 rows, an empty start time and eTime set to today's date in
        // yyyy-MM-dd form. Only the newest ten entries up to today are shown here, and the rest
        // are left to SettlementListAct.
        String url = String.format("%s?page=%d&pageSize=%d&sTime=&eTime=%s&token=%s", SxtAPI.SETTLEMENTEXCHANGES_V2, 1, 10, TimeUtil.getNowTime("yyyy-MM-dd"), UserInfoCache.getInstance().getUserInfo().userCenterToken);
        httpUitls.get(url);
        httpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void success(String json) {
                SettlementResponse_v2 settlementResponse = new Gson().fromJson(json, SettlementResponse_v2.class);
                if (settlementResponse != null) {
                    // Any parsed body hides the empty placeholder and shows the tip, whatever
                    // number of rows came back.
                    adapter.setData(settlementResponse.getData().getData());
                    ll_empty.setVisibility(View.GONE);
                    rl_tip.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void error(String error) {
                ToastUtil.getInstance().show(error);
            }
        });
    }

    public void getQuotas() {
        OKHttpUitls httpUitls = new OKHttpUitls();
        String url = String.format("%s?token=%s", SxtAPI.QUOTAS, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        httpUitls.get(url);
        httpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void success(String json) {
                QuotasResponse res = new Gson().fromJson(json, QuotasResponse.class);
                if (res != null) {
                    // The quota label changes only when the value is non-empty, so otherwise the
                    // layout's default text remains. Failures are ignored without a toast.
                    if (!StringUtil.isEmpty(res.getData().getQuota()))
                        tv_today_order.setText(res.getData().getQuota());
                }
            }

            @Override
            public void error(String error) {
            }
        });
    }
}
