/*
 * Shows one receipt order, fetched by the id passed in the "id" extra. init binds the views and
 * calls syncData. syncData requests the order, stores it in info, and calls showData to fill the
 * fields. The right-hand button appears only for two order states and opens the edit screen with
 * info. Event-bus messages reload the order when it is updated and close the screen when it is
 * deleted.
 */
package com.veldador.sxt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxt.R;
import com.veldador.sxt.adapter.RundImageAdapter;
import com.veldador.sxt.bean.OrderBean;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.SxtAPI;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.TimeUtil;
import com.veldador.kjds.utils.UIHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 收款单详情
 */
public class ReceiptOrderDetailAct extends BaseActivity implements View.OnClickListener {
    private TextView tv_order_number;
    private TextView tv_order_type;
    private TextView tv_sxt_contract;
    private TextView tv_sxt_cusname;
    private TextView tv_sxt_currency;
    private TextView tv_sxt_receivable;
    private TextView tv_sxt_bank;
    private TextView tv_sxt_accepted;
    private TextView tv_sxt_surplus;
    private TextView tv_sxt_state;
    private TextView tv_sxt_name;
    private TextView tv_order_time;
    private TextView tv_right;
    private TextView tv_type_title;
    private RecyclerView rc_contact_image;
    /**
     * Order id read from the intent extra "id" and used to build every fetch URL.
     */
    private String id;
    /**
     * Order last fetched. It stays null until the first fetch succeeds and is the object passed to
     * the edit screen.
     */
    private OrderBean info;

    public static void start(Context context, String id) {
        Intent in = new Intent(context, ReceiptOrderDetailAct.class);
        in.putExtra("id", id);
        context.startActivity(in);
    }

    @Override
    protected int getLayout() {
        return R.layout.sxt_act_receipt_order_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ((TextView) $(R.id.tv_title)).setText(R.string.sxt_receipt_order_title);
        tv_right = $(R.id.tv_right);
        tv_type_title = $(R.id.tv_type_title);
        tv_order_number = $(R.id.tv_order_number);
        tv_order_type = $(R.id.tv_order_type);
        tv_sxt_contract = $(R.id.tv_sxt_contract);
        tv_sxt_cusname = $(R.id.tv_sxt_cusname);
        tv_sxt_currency = $(R.id.tv_sxt_currency);
        tv_sxt_receivable = $(R.id.tv_sxt_receivable);
        tv_sxt_bank = $(R.id.tv_sxt_bank);
        tv_sxt_accepted = $(R.id.tv_sxt_accepted);
        tv_sxt_surplus = $(R.id.tv_sxt_surplus);
        tv_sxt_state = $(R.id.tv_sxt_state);
        tv_sxt_name = $(R.id.tv_sxt_name);
        tv_order_time = $(R.id.tv_order_time);
        rc_contact_image = $(R.id.rc_contact_image);
        $(R.id.tv_right).setOnClickListener(this);
        $(R.id.iv_back).setOnClickListener(this);
        id = getIntent().getStringExtra("id");
        syncData();
    }

    @Override
    public void onClick(View view) {
        // Taps that follow another too quickly are ignored, so a double tap cannot open two
        // screens.
        if(UIHelper.isFastDoubleClick()) return;
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_right:
                SxtAddOrderActivity.start(ReceiptOrderDetailAct.this, SxtAddOrderActivity.TYPE_EDIT, info);
                break;
        }
    }

    private void syncData() {
        // Appends the id straight onto the endpoint, then adds the token as a query parameter. For
        // id "42" the URL is NEWORDER + "42?token=" + token.
        String url = String.format("%s%s?token=%s", SxtAPI.NEWORDER, id, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<OrderBean>() {
            @Override
            public void onError(int code, String msg) {
                ToastUtil.getInstance().show(msg);
            }

            @Override
            public void onFail() {
                ToastUtil.getInstance().showNetError();
            }

            @Override
            public void onSuccess(OrderBean orderBean) {
                // A reload after an update event overwrites info and refreshes every field.
                info = orderBean;
                showData();
            }
        });


    }

    private void showData() {
        // Does nothing until a fetch has succeeded.
        if (info == null) return;
        tv_type_title.setText(info.getOrder_type_tran());
        tv_order_number.setText(info.getOrder_code());
        tv_order_type.setText(info.getOrder_type_tran());
        tv_sxt_contract.setText(info.getDy_number());
        tv_sxt_cusname.setText(info.getCusname());
        tv_sxt_currency.setText(info.getCurrency_tran());
        tv_sxt_bank.setText(info.getPaybank());
        // Money fields show the amount followed by the currency, for example "100 USD".
        tv_sxt_receivable.setText(String.format("%s %s", info.getReceivable_money(), info.getCurrency_tran()));
        tv_sxt_accepted.setText(String.format("%s %s", info.getAccepted_money(), info.getCurrency_tran()));
        tv_sxt_surplus.setText(String.format("%s %s", info.getSurplus_money(), info.getCurrency_tran()));
        tv_sxt_state.setText(info.getOrder_state());
        tv_sxt_name.setText(info.getCreate_uname());
        tv_order_time.setText(TimeUtil.timeStamp2Date(info.getCreate_time()));
        // The edit button shows only when the order state is one of these two strings. Any other
        // state, including null, hides it.
        if("未审核".equals(info.getOrder_state())||"未关联".equals(info.getOrder_state())){
            tv_right.setText(com.veldador.sxyx.R.string.edit);
            tv_right.setVisibility(View.VISIBLE);
        }else{
            tv_right.setVisibility(View.GONE);
        }

        // The enclosure string holds image entries joined by '|'. The pipe is escaped because
        // split takes a regex. For example, "a.jpg|b.jpg" gives two cells in a three-column grid.
        // When the string is empty, no adapter is set.
        if (!StringUtil.isEmpty(info.getEnclosure())) {
            rc_contact_image.setLayoutManager(new GridLayoutManager(this, 3));
            List<String> enclosure_list_str = Arrays.asList(info.getEnclosure().split("\\|"));
            rc_contact_image.setAdapter(new RundImageAdapter(new ArrayList<String>(enclosure_list_str), getSupportFragmentManager()));
        }
    }

    @Override
    protected boolean needEventBus() {
        return super.needEventBus();
    }

    @Override
    public void onEvent(EventCenter event) {
        super.onEvent(event);
        // An update event fetches the order again. A delete event shows a message and closes the
        // screen.
        if(event.type==EventCenter.EVENT_UPDATE_RECEIPT_ORDER){
            syncData();
        }else if(event.type==EventCenter.EVENT_DELETE_RECEIPT_ORDER){
            ToastUtil.getInstance().show("订单已删除");
            finish();
        }
    }
}
