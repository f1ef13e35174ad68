/*
 * Shows one order's details, fetched by the order id from the intent each time the screen resumes,
 * and offers only the actions the order's state allows. syncOrderDetailsInfo stores a code-200
 * reply in bean and passes it to showData, which fills the payment, receiver, goods and bottom-bar
 * views. The click handlers read ids and amounts from bean, so they assume a load has already
 * succeeded. changeOrder reloads the details and posts a refresh event after a state change; a
 * delete, an evaluation result or a finish event closes the screen. The state codes "1" to "5"
 * decide both the state text and which buttons are visible.
 */
package com.veldador.kjds.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.kjds.R;
import com.veldador.kjds.adapter.OrderGoodsAdapter;
import com.veldador.sxyx.Bean.GoodEvaluateBean;
import com.veldador.kjds.bean.OrderDetailsBean;
import com.veldador.kjds.http.KjdsAPI;
import com.veldador.kjds.utils.KJDSEventCenter;
import com.veldador.kjds.utils.dialog.TaxDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 订单详情
 */

public class KJDSOrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code passed to the evaluation screen. onActivityResult closes this screen only when
     * this code comes back together with EVALUTE_SUCCESS_CODE.
     */
    public static final int EVALUTE_REQUEST_CODE = 0x06;
    public static final int EVALUTE_SUCCESS_CODE = 0x07;

    private TextView tv_order_state;
    private RelativeLayout rl_order_Logistics_state;
    private TextView tv_order_Logistics_state;
    private TextView tv_order_date;
    private TextView tv_receiver_name;
    private TextView tv_receiver_number;
    private TextView tv_receiver_address;
    private TextView tv_order_number;
    private TextView tv_payment_method;
    private TextView tv_goods_amount;
    private TextView tv_goods_freight;
    private TextView tv_real_payment;
    private TextView tv_taxes;
    private TextView tv_taxes_tip;
    private RecyclerView recyclerView;
    private OrderGoodsAdapter adapter;

    private TextView tv_payment_pay;
    private TextView tv_payment_cancel;
    private TextView tv_send_remind;
    private TextView tv_wait_logistics;
    private TextView tv_wait_confirm;
    private TextView tv_finish_delete;
    private TextView tv_evaluate;
    private RelativeLayout rl_contact_customer_service;
    private RelativeLayout rl_contact_telephone;

    private LinearLayout ll_payment_info;
    private ImageView iv_back;
    private TextView tv_title;

    private RelativeLayout rl_vottom;
    /**
     * Order id from the "orderid" extra. Every reload uses it, while the action buttons use the id
     * held inside bean instead.
     */
    private String orderId;

    private View ll_express;
    private TextView tv_express;
    private TextView tv_express_sn;

    /**
     * Phone number taken from the last loaded details and dialed from the contact-telephone
     * confirmation.
     */
    private String tel;

    private TaxDialogFragment taxDialogFragment;

    /**
     * Last reply whose code was 200. It is null until the first successful load, and it is
     * replaced on each later one.
     */
    private OrderDetailsBean bean;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this launch work from a Context that is not an Activity.
     */
    public static void start(Context context,String orderid){
        Intent intent = new Intent(context, KJDSOrderDetailsActivity.class);
        intent.putExtra("orderid",orderid);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_kjds_order_details;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        orderId = getIntent().getStringExtra("orderid");
        initView();
    }

    private void initView() {
        tv_order_state = $(R.id.tv_order_state);
        rl_order_Logistics_state = $(R.id.rl_order_Logistics_state);
        tv_order_Logistics_state = $(R.id.tv_order_Logistics_state);
        tv_order_date = $(R.id.tv_order_date);
        tv_receiver_name = $(R.id.tv_receiver_name);
        tv_receiver_number = $(R.id.tv_receiver_number);
        tv_receiver_address = $(R.id.tv_receiver_address);
        tv_order_number = $(R.id.tv_order_number);
        tv_payment_method = $(R.id.tv_payment_method);
        tv_goods_amount = $(R.id.tv_goods_amount);
        tv_goods_freight = $(R.id.tv_goods_freight);
        tv_real_payment = $(R.id.tv_real_payment);
        tv_taxes = $(R.id.tv_taxes);
        tv_taxes_tip = $(R.id.tv_taxes_tip);
        recyclerView = $(R.id.rv_orders);
        tv_payment_pay = $(R.id.tv_payment_pay);
        tv_payment_cancel = $(R.id.tv_payment_cancel);
        tv_send_remind = $(R.id.tv_send_remind);
        tv_wait_logistics = $(R.id.tv_wait_logistics);
        tv_wait_confirm = $(R.id.tv_wait_confirm);
        tv_finish_delete = $(R.id.tv_finish_delete);
        tv_evaluate = $(R.id.tv_evaluation);
        rl_contact_customer_service = $(R.id.rl_contact_customer_service);
        rl_contact_telephone = $(R.id.rl_contact_telephone);
        ll_payment_info = $(R.id.ll_payment_info);
        iv_back = $(R.id.iv_back);
        tv_title = $(R.id.tv_title);
        rl_vottom = $(R.id.rl_vottom);
        ll_express = $(R.id.ll_express);
        tv_express = $(R.id.tv_express);
        tv_express_sn = $(R.id.tv_express_sn);


        adapter = new OrderGoodsAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        tv_title.setText("订单详情");
        iv_back.setOnClickListener(this);
        tv_payment_pay.setOnClickListener(this);
        tv_payment_cancel.setOnClickListener(this);
        tv_send_remind.setOnClickListener(this);

        tv_wait_logistics.setOnClickListener(this);

        tv_wait_confirm.setOnClickListener(this);
        tv_finish_delete.setOnClickListener(this);
        rl_contact_customer_service.setOnClickListener(this);
        rl_contact_telephone.setOnClickListener(this);

        tv_taxes_tip.setOnClickListener(this);
        tv_evaluate.setOnClickListener(this);

        tv_express_sn.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means that returning from the pay or evaluation screens shows
        // the order's current state.
        syncOrderDetailsInfo(orderId);
    }

    private void syncOrderDetailsInfo(String orderid){
        loading(true);
        // The order id goes into the path, and the token from KJDSHomeAct.userToken goes into the
        // query string.
        String url = KjdsAPI.GETORDERDETAILSINFO + orderid + "?token=" + KJDSHomeAct.userToken;
        HttpManager.getInstance().get(url,new HttpManager.ResponseCallback<OrderDetailsBean>(){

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
            public void onSuccess(OrderDetailsBean orderDetailsBean) {
                loading(false);
                // A null reply or a code other than 200 is dropped without a message, so the views
                // keep whatever they showed before.
                if (orderDetailsBean != null && orderDetailsBean.getCode() == 200) {
                    // The field must be set before showData, because getStateString and showBottom
                    // read bean, not their argument, to check the comment flag.
                    bean = orderDetailsBean;
                    showData(orderDetailsBean);
                }
            }
        });
    }

    private void showData(OrderDetailsBean bean){
        OrderDetailsBean.DataBean dataBean = bean.getData();
        showPaymentInfo(bean.getData());
        tel = bean.getData().getTel();
        // The logistics row is always hidden here, and showLogisticsState has an empty body.
        rl_order_Logistics_state.setVisibility(View.GONE); // 去掉 物流状态

        tv_order_state.setText(getStateString(dataBean.getState()));
        tv_order_number.setText(String.format(getResources().getString(R.string.kjds_order_number), dataBean.getNumber()));
        adapter.setData(dataBean.getGoods());
        adapter.setOrderState(dataBean.getState());
        showReceiverInfo(dataBean);
        // The numeric state drives the buttons. parseInt throws on a non-numeric state, while
        // getStateString just returns "" for an unknown one.
        showBottom(Integer.parseInt(dataBean.getState()));
    }

    private void showLogisticsState(OrderDetailsBean.DataBean dataBean) {
    }

    private void showPaymentInfo(OrderDetailsBean.DataBean dataBean){
        // With no pay type, the payment method and the real payment show a placeholder. Goods
        // amount, freight and tax are still filled below.
        if(dataBean.getPaytype() != null) {
            tv_payment_method.setText(getPayType(dataBean.getPaytype()));
            tv_real_payment.setText(String.format(getResources().getString(R.string.symbol), dataBean.getPayment()));
        } else {
            tv_payment_method.setText("一");
            tv_real_payment.setText("一");
        }

        tv_goods_amount.setText(String.format(getResources().getString(R.string.symbol), dataBean.getMoney()));
        tv_goods_freight.setText(String.format(getResources().getString(R.string.symbol), dataBean.getLogistics()));
        tv_taxes.setText(String.format(getResources().getString(R.string.taxes), dataBean.getTax()));

        ll_payment_info.setVisibility(View.VISIBLE);
    }

    private void showReceiverInfo(OrderDetailsBean.DataBean dataBean){

        // With no address, the receiver views keep their previous text.
        if(dataBean.getAddress() == null) return;

        tv_receiver_name.setText(dataBean.getAddress().getConsignee());
        tv_receiver_number.setText(dataBean.getAddress().getPhone());

        // The parts are joined with no separator, so province "A", city "B", town "C" and street
        // "D" give "ABCD". trim only strips outer whitespace.
        String address = dataBean.getAddress().getProvince()+
                dataBean.getAddress().getCity()+
                dataBean.getAddress().getTown()+
                dataBean.getAddress().getAddress();
        tv_receiver_address.setText(address.trim());
    }

    /**
     * Maps "1" to "5" to state text. "4" reads as pending evaluation when the loaded order's
     * comment flag is "1" and as finished otherwise; any other code gives "".
     */
    private String getStateString(String state){
        switch (state) {
            case "1" :
                return mContext.getString(R.string.kjds_order_to_payment);
            case "2" :
                return mContext.getString(R.string.kjds_order_to_send);
            case "3" :
                return mContext.getString(R.string.kjds_order_wait_goods);
            case "4" :
                if (bean != null && bean.getData() != null && TextUtils.equals(bean.getData().getComment(), "1")) {
                    return mContext.getString(R.string.pending_evaluated);
                }
                return mContext.getString(R.string.kjds_order_finish);
            case "5" :
                return mContext.getString(R.string.kjds_order_canceled);
        }
        return "";
    }

    /**
     * Each button belongs to one state: 1 shows pay and cancel, 2 shows remind, 3 shows confirm, 4
     * shows evaluate only when the comment flag is "1", and 5 shows delete.
     */
    private void showBottom(int state){
        tv_payment_pay.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        tv_payment_cancel.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
        tv_send_remind.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        tv_wait_confirm.setVisibility(state == 3 ? View.VISIBLE : View.GONE);
        // 已完成的订单只有待评价时才显示底部栏
        boolean show = state != 4;
        // Example: for state 4 with comment "0", show stays false and the whole bar is hidden. For
        // state 4 with comment "1", only evaluate is visible and the bar is shown.
        if (state == 4 && bean != null && bean.getData() != null
                && TextUtils.equals(bean.getData().getComment(), "1")) {
            tv_evaluate.setVisibility(View.VISIBLE);//待评价状态
            show = true;
        } else {
            tv_evaluate.setVisibility(View.GONE);
        }
        tv_finish_delete.setVisibility(state == 5 ? View.VISIBLE : View.GONE);

        rl_vottom.setVisibility(show ? View.VISIBLE : View.GONE);

        // The express row is only ever made visible here. For states other than 3 and 4 its
        // visibility is left as it was.
        if (state == 3 || state == 4) {
            ll_express.setVisibility(View.VISIBLE);
            if (bean != null && bean.getData() != null) {
                tv_express.setText(bean.getData().getExpress());
                tv_express_sn.setText(bean.getData().getExpressno());
            }
        }
    }

    /**
     * Only "1" and "2" are known pay types; any other value shows as "".
     */
    private String getPayType(String type){
        switch (type){
            case "1" :
                return "支付宝";
            case "2" :
                return "微信";
        }
        return "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match. Any other result leaves the screen open, and onResume then
        // reloads it.
        if (requestCode == EVALUTE_REQUEST_CODE && resultCode == EVALUTE_SUCCESS_CODE) {
            finish();
        }
    }

    @Override
    public void onEvent(EventCenter baseEventCenter) {
        super.onEvent(baseEventCenter);
        // The base class delivers the event, and only the KJDS_EVENT_FINISH type closes this
        // screen.
        if (baseEventCenter != null && baseEventCenter.type == KJDSEventCenter.KJDS_EVENT_FINISH) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();

        } else if (id == R.id.tv_payment_pay) {
            // The pay screen gets the order id and the payment amount from the loaded details.
            KJDSPayAct.start(KJDSOrderDetailsActivity.this,bean.getData().getId(),bean.getData().getPayment());

        } else if (id == R.id.tv_payment_cancel) {
            // The type passed to changeOrder is sent as the "state" parameter: 1 cancels, 2 sends
            // a shipping reminder and 3 confirms receipt.
            changeOrder(bean.getData().getId(), 1);

        } else if (id == R.id.tv_send_remind) {
            changeOrder(bean.getData().getId(), 2);

        } else if (id == R.id.tv_wait_logistics) {
            ToastUtil.getInstance().show("正在开发中");

        } else if (id == R.id.tv_wait_confirm) {
            // 确认收货
            changeOrder(bean.getData().getId(), 3);

        } else if (id == R.id.tv_finish_delete) {
            delOrderById(bean.getData().getId());

        } else if (id == R.id.rl_contact_customer_service) {
            ToastUtil.getInstance().show("正在开发中");

        } else if (id == R.id.rl_contact_telephone) {
            // On confirm, ACTION_DIAL opens the dialer with the stored number filled in; it does
            // not place the call itself.
            DialogHelper.show(KJDSOrderDetailsActivity.this, R.string.call_tip, R.string.ok, R.string.cancle, new DialogHelper.DialogHelperCallback() {
                @Override
                public void onConfirm() {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

                @Override
                public void onCancel() {

                }
            });

        } else if (id == R.id.tv_taxes_tip) {
            showTaxTip();

        } else if (id == R.id.tv_evaluation) {
            // Builds the list of goods to evaluate from the loaded order. Nothing happens when
            // there are no goods or no loaded data.
            if (bean != null && bean.getData() != null) {
                List<OrderDetailsBean.DataBean.GoodsBean> goods = bean.getData().getGoods();
                if (goods.size() > 0) {
                    ArrayList<GoodEvaluateBean> beans = new ArrayList<>();

                    for (OrderDetailsBean.DataBean.GoodsBean item : goods) {
                        boolean isCommet = true;
                        // A comment flag of "1" marks goods that have not been evaluated yet, and
                        // only those can be added.
                        if (TextUtils.equals(item.getComment(), "1")) { //未评论
                            isCommet = false;
                        }

                        // This local bean hides the activity's bean field for the rest of the loop
                        // body.
                        GoodEvaluateBean bean = new GoodEvaluateBean(2, item.getGid(), item.getPic(), item.getTitle(), item.getAttrs(),item.getNum(),item.getId());
                        // Example: goods A (gid 5, flag "1"), B (gid 5, flag "1") and C (gid 6,
                        // flag "0") yield only A.
                        boolean add = !isCommet;
                        // Goods already evaluated are left out. Goods with the same gid are
                        // evaluated once. The first item for each gid is kept and later ones are
                        // dropped.
                        for (GoodEvaluateBean tmp : beans) {
                            if (TextUtils.equals(tmp.getGid(), bean.getGid())) {
                                add = false;
                            }
                        }
                        if (add) {
                            beans.add(bean);
                        }
                    }

                    // The result comes back through onActivityResult with EVALUTE_REQUEST_CODE.
                    if (beans.size() > 0) {
                        OrderEvaluationActivity.start(KJDSOrderDetailsActivity.this, 2, beans, EVALUTE_REQUEST_CODE);
                    } else {
                        ToastUtil.getInstance().show("没有要评价的商品");
                    }

                }
            }
        } else if (id == R.id.tv_express_sn) {
            // Any exception while copying is swallowed, and then no toast is shown.
            try {
                String msg = tv_express_sn.getText().toString();
                // Newer SDKs put the number on the clipboard as plain text. The other branch only
                // reads the clipboard, and the toast below appears on both paths.
                if (Build.VERSION.SDK_INT > 11) {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                            mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip = android.content.ClipData.newPlainText("Express sn text", msg);
                    clipboard.setPrimaryClip(clip);
                } else {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard.hasText()) {
                        clipboard.getText();
                    }
                }
                Toast.makeText(this, "快递单号已复制", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        }
    }

    private void showTaxTip() {
        // One dialog fragment is created on first use and reused, shown under a fixed tag.
        if(taxDialogFragment == null){
            taxDialogFragment = TaxDialogFragment.newInstance();
        }
        taxDialogFragment.show(getSupportFragmentManager(), "KJDSOrderSureAct_Tip");
    }

    /**
     * Sends a PUT to ORDERSCHANGE plus the order id, with the token and the new state as
     * parameters.
     */
    private void changeOrder(String orderid,final int type){
        loading(true);

        HttpManager.post(mContext).url(KjdsAPI.ORDERSCHANGE + orderid).addParams("token",KJDSHomeAct.userToken).addParams("state",type+"").execPut(new HttpManager.ResponseCallbackWrapper<Object>(){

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

            @Override
            public void onSuccess(Object data) {
                // This success path does not hide the loader itself. syncOrderDetailsInfo shows it
                // again and hides it in its own callbacks.
                if (type == 1) {
                    ToastUtil.getInstance().show(R.string.kjds_order_del_success);
                } else if (type == 3) {
                    ToastUtil.getInstance().show(R.string.kjds_order_goods_success);
                } else if (type == 2) {
                    ToastUtil.getInstance().show(R.string.kjds_order_remind_success);
                }
                syncOrderDetailsInfo(orderId);
                // Tells the order lists to refresh after the state change.
                EventBus.getDefault().post(KJDSEventCenter.create(KJDSEventCenter.KJDS_EVENT_REFRESH_ORDER));
            }
        });
    }

    /**
     * 订单删除
     */
    private void delOrderById(String id){
        loading(true);
        // The DELETE goes to the same base URL that the details fetch uses, with the token as a
        // parameter.
        HttpManager.post(mContext).url(KjdsAPI.GETORDERDETAILSINFO + id).addParams("token",KJDSHomeAct.userToken).execDel(new HttpManager.ResponseCallbackWrapper<Object>(){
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

            @Override
            public void onSuccess(Object data) {
                loading(false);
                ToastUtil.getInstance().show("订单删除成功");
                //刷新订单列表
                EventBus.getDefault().post(KJDSEventCenter.create(KJDSEventCenter.KJDS_EVENT_REFRESH_ORDER));
                // The order no longer exists, so the screen closes instead of reloading.
                finish();
            }
        });
    }

}
