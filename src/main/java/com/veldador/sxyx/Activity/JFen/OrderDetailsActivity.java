/*
 * Shows the details of one points-shop order, identified by the "orderId" intent extra. initViews
 * binds the views, attaches an OrderGoodsAdapter and wires the back and contact rows. Each
 * onResume calls getResult, which requests the order from WebAPI.jforders with the user-center
 * token and a language flag. When the response code is "200", it fills the consignee, address,
 * goods list, mapped state and payment labels, amounts and courier rows, and stores the phone
 * number in tel. The contact row's confirm dialog dials that number.
 */
package com.veldador.sxyx.Activity.JFen;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

public class OrderDetailsActivity extends BaseActivity {
    TextView tv_order_state, tv_order_number, tv_payment_method, tv_goods_amount, tv_real_payment, kuaiName;
    TextView kuaiNumber, name_and_phone, address;
    RecyclerView recyclerView;
    OrderGoodsAdapter adapter;
    /**
     * tel starts empty and is only replaced by a "200" response, so confirming the contact dialog
     * before then opens the dialer with a bare "tel:" URI.
     */
    String orderId, tel = "";

    @Override
    public int getLayoutId() {
        // Paints the status bar white; the final true asks StatusBarCompat for dark status-bar
        // icons so they stay visible on the white background.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_order_details;
    }

    @Override
    protected void initViews() {
        // Read once here; every later getResult call reuses this id in its request path.
        orderId = getIntent().getStringExtra("orderId");

        tv_order_state = (TextView) $(R.id.tv_order_state);
        tv_order_number = (TextView) $(R.id.tv_order_number);
        recyclerView = (RecyclerView) $(R.id.rv_orders);
        tv_payment_method = (TextView) $(R.id.tv_payment_method);
        tv_goods_amount = (TextView) $(R.id.tv_goods_amount);
        tv_real_payment = (TextView) $(R.id.tv_real_payment);
        kuaiName = (TextView) $(R.id.kuaiName);
        kuaiNumber = (TextView) $(R.id.kuaiNumber);
        name_and_phone = (TextView) $(R.id.name_and_phone);
        address = (TextView) $(R.id.address);
        adapter = new OrderGoodsAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Hands scroll gestures to the enclosing scrolling parent instead of letting the goods
        // list scroll on its own.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        $(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //联系电话
        $(R.id.rl_contact_telephone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialing only happens after the user confirms the dialog; cancelling does
                // nothing.
                DialogHelper.show(OrderDetailsActivity.this, R.string.call_tip, R.string.ok, R.string.cancle, new DialogHelper.DialogHelperCallback() {
                    @Override
                    public void onConfirm() {
                        // ACTION_DIAL only opens the dialer with the number filled in and places
                        // no call itself.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                        // NEW_TASK starts the dialer in its own task rather than on top of this
                        // activity's stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
    }

    @Override
    public void success(Object... args) {

    }

    @Override
    public void error(Object... args) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The order is fetched here rather than in initViews, so it is reloaded each time the
        // screen becomes visible again, not only when it is first created.
        getResult();
    }

    //订单详情
    private void getResult() {
        loading(true);
        String url = WebAPI.jforders;
        String token = UserInfoCache.getInstance().getUserInfo().userCenterToken;
        // Builds base + "/" + id + "?language=1&token=..." when the app runs in Chinese, and
        // language=0 otherwise. For example, id 123 and token abc give
        // jforders/123?language=1&token=abc.
        url = url + "/" + orderId + "?language=" + (AppApplication.getInstance().isChinese ? "1" : "0");
        url += "&token=" + token;
        HttpManager.getInstance().getNew(url, new HttpManager.ResponseCallbackWrapper<OrderDetailsBean>() {
            @Override
            public void onError(int code, String msg) {
                loading(false);
                ToastUtil.showToast(msg);
            }

            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onSuccess(OrderDetailsBean orderDetailsBean) {
                loading(false);
                // Only code "200" updates the screen; any other code just hides the loading
                // indicator.
                if (orderDetailsBean.getCode().equals("200")) {
                    tel = orderDetailsBean.getData().getTel();
                    // Province, city, town and street are joined with no separators, so "A", "B",
                    // "C", "D" becomes "ABCD".
                    String addressStr = orderDetailsBean.getData().getAddress().getProvince()
                            + orderDetailsBean.getData().getAddress().getCity()
                            + orderDetailsBean.getData().getAddress().getTown()
                            + orderDetailsBean.getData().getAddress().getAddress();
                    // Consignee and phone share one row, separated by three spaces.
                    String name = orderDetailsBean.getData().getAddress().getConsignee()
                            + "   " + orderDetailsBean.getData().getAddress().getPhone();
                    if(!TextUtils.isEmpty(name)){
                        name_and_phone.setVisibility(View.VISIBLE);
                        name_and_phone.setText(name);
                    }

                    if(!TextUtils.isEmpty(addressStr)){
                        address.setVisibility(View.VISIBLE);
                        address.setText(addressStr);
                    }

                    adapter.setData(orderDetailsBean.getData().getGoods());
                    adapter.setOrderState(orderDetailsBean.getData().getState());
                    String state = "";
                    // Maps state codes to labels: 1 awaiting payment, 2 paid and awaiting
                    // shipment, 3 shipped and awaiting receipt, 4 received and complete, 5 closed.
                    // Any other code shows the same label as 1.
                    switch (orderDetailsBean.getData().getState()) {
                        case "1":
                            state = "待付款";
                            break;
                        case "2":
                            state = "已付款，待发货";
                            break;
                        case "3":
                            state = "待收货，已发货";
                            break;
                        case "4":
                            state = "已收货，完成";
                            break;
                        case "5":
                            state = "关闭";
                            break;
                        default:
                            state = "待付款";
                            break;
                    }
                    tv_order_state.setText(state);

                    String number = "订单编号：" + orderDetailsBean.getData().getNumber();
                    tv_order_number.setText(number);

                    String paytype = "";
                    // The empty check keeps a null paytype out of the string switch. Codes 1, 2
                    // and 3 map to Alipay, WeChat and points; any other code leaves paytype empty,
                    // so the row stays hidden.
                    if (!TextUtils.isEmpty(orderDetailsBean.getData().getPaytype())) {
                        switch (orderDetailsBean.getData().getPaytype()) {
                            case "1":
                                paytype = "支付宝";
                                break;
                            case "2":
                                paytype = "微信";
                                break;
                            case "3":
                                paytype = "积分";
                                break;
                        }
                    }

                    // Each optional row is hidden first and only shown again when its value is
                    // non-empty. A refetch on resume therefore hides rows whose values have become
                    // empty.
                    tv_payment_method.setVisibility(View.GONE);
                    if(!TextUtils.isEmpty(paytype)){
                        tv_payment_method.setVisibility(View.VISIBLE);
                        tv_payment_method.setText(paytype);
                    }

                    // payment fills the goods-amount row and money fills the real-payment row;
                    // both get the points unit appended.
                    String payment = orderDetailsBean.getData().getPayment();
                    String money = orderDetailsBean.getData().getMoney();
                    tv_goods_amount.setVisibility(View.GONE);
                    if(!TextUtils.isEmpty(payment)){
                        tv_goods_amount.setVisibility(View.VISIBLE);
                        tv_goods_amount.setText(payment + "积分");
                    }

                    tv_real_payment.setVisibility(View.GONE);
                    if(!TextUtils.isEmpty(money)){
                        tv_real_payment.setVisibility(View.VISIBLE);
                        tv_real_payment.setText(money + "积分");
                    }

                    String express = orderDetailsBean.getData().getExpress();
                    String expressno = orderDetailsBean.getData().getExpressno();
                    // Courier name and tracking number are shown independently, so either can
                    // appear without the other.
                    kuaiName.setVisibility(View.GONE);
                    if(!TextUtils.isEmpty(express)){
                        kuaiName.setVisibility(View.VISIBLE);
                        kuaiName.setText("快递公司      " + express);
                    }
                    kuaiNumber.setVisibility(View.GONE);
                    if(!TextUtils.isEmpty(expressno)){
                        kuaiNumber.setVisibility(View.VISIBLE);
                        kuaiNumber.setText("快递单号      " + expressno);
                    }
                }
            }
        });
    }
}
