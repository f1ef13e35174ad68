/*
 * Shows one order's details, either as the buyer (customer or scan mode) or as the seller
 * (merchant mode), and lets the user act on that order. initViews reads the order id and mode from
 * the launching Intent, builds the views, then fetches the order from the customer or merchant
 * detail endpoint. Each successful fetch stores the order in Bean and calls showData, which fills
 * the header, item list, payment rows and bottom buttons. The action buttons post to the server;
 * on success they refetch the order or close the screen, and most broadcast
 * EVENT_SC_ORDER_STATUS_CHANGE over EventBus. The handlers that read Bean depend on a fetch having
 * already succeeded.
 */
package com.veldador.kdb.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.Adapter.OrderGoodsAdapter;
import com.veldador.sxyx.Bean.BalanceBean;
import com.veldador.sxyx.Bean.BaseBean;
import com.veldador.sxyx.Bean.PayInfo;
import com.veldador.sxyx.widget.PayWindow;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Bean.OrderDetailsBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.fragm.FragmentVideoMain;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.KdbAPI;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * A single onClick serves every clickable view that initView registers, and the view id picks the
 * action.
 */
public class SCOrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the last order returned by either detail endpoint. It is null until the first fetch
     * succeeds and is replaced by every refetch; the click handlers and the pay window read it.
     */
    private OrderDetailsBean Bean;
    private OrderGoodsAdapter adapter;

    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_order_state;
    private TextView tv_order_number;
    private RecyclerView rv_orders;
    private LinearLayout ll_payment_info;
    private TextView tv_payment_method;
    private TextView tv_goods_amount;
    private TextView tv_real_payment;
    private TextView tv_payment_pay;
    private TextView tv_payment_cancel;
    private TextView tv_request_refund;
    private TextView tv_agree_refund;
    private TextView tv_wait_confirm;
    private TextView tv_exchange_goods;
    private TextView tv_finish_delete;//完成/删除
    private TextView tv_pingjia_goods;//评价


    private LinearLayout ll_payment_method;
    private LinearLayout ll_real_payment;

    /**
     * The three page modes, passed as the "type" extra. Scan mode uses the customer endpoint and
     * appends is_scan=1; otherwise it behaves like CUSTOMER_TYPE.
     */
    public static final int CUSTOMER_SCAN_TYPE = 3;
    public static final int CUSTOMER_TYPE = 1;//客户类型
    public static final int MERCHANT_TYPE = 2;//商家类型
    /**
     * Read with a default of -1, so a missing extra matches no mode and no fetch runs.
     */
    private int pageType; //页面类型
    /**
     * Set in showData from the size of the item list.
     */
    private  int productCount ;//商品数量
    private TextView order_id;//店面订单编号
    private TextView tv_confirm_delivery;//确认已发货
    /**
     * The id passed in the Intent. Cancel, delete, ship and the refetches use it, while pay,
     * refund, receipt and refund approval use Bean.getId().
     */
    private String id ;
    private RelativeLayout rl_vottom;//底部布局
    /**
     * A single instance reused by every pay tap; each tap overwrites its order id, amount and
     * order number before the balance request.
     */
    private PayInfo info = new PayInfo();//支付信息
    private RecyclerView.LayoutManager manager;

    @Override
    public int getLayoutId() {
        // Paints the status bar white before the layout id goes back to the base class.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white),true);
        return R.layout.activity_sc_order_details;
    }


    /**
     * Both extras are read before initView runs, because initView needs pageType to decide whether
     * to hide the contact row. With no id, the screen closes without building any views. For
     * example, start(c, "42", MERCHANT_TYPE) loads order 42 from the merchant endpoint.
     */
    @Override
    protected void initViews() {
        id = this.getIntent().getStringExtra("id");
        pageType = getIntent().getIntExtra("type", -1);
        if(id != null) {
            initView();
            initAdapter();

           if(pageType == CUSTOMER_TYPE || pageType == CUSTOMER_SCAN_TYPE) {
               getData(id);
           }else if(pageType == MERCHANT_TYPE) {
               getMerchantOrderList(id);
           }
        }
        else {
            this.finish();
        }

    }

    /**
     * The contact row stays a local variable because only its visibility and click listener are
     * needed here; merchants do not see it.
     */
    private void initView() {
        iv_back = (ImageView) $(R.id.iv_back);
        tv_title = (TextView) $(R.id.tv_title);
        RelativeLayout rl_contact_telephone = (RelativeLayout) $(R.id.rl_contact_telephone);
        tv_order_state = (TextView) $(R.id.tv_order_state);
        tv_order_number = (TextView) $(R.id.tv_order_number);
        rv_orders = (RecyclerView) $(R.id.rv_orders);
        ll_payment_info = (LinearLayout) $(R.id.ll_payment_info);
        tv_payment_method = (TextView) $(R.id.tv_payment_method);
        tv_goods_amount = (TextView) $(R.id.tv_goods_amount);
        tv_real_payment = (TextView) $(R.id.tv_real_payment);
        tv_payment_pay = (TextView) $(R.id.tv_payment_pay);
        tv_payment_cancel = (TextView) $(R.id.tv_payment_cancel);
        tv_request_refund = (TextView) $(R.id.tv_request_refund);
        tv_agree_refund = (TextView) $(R.id.tv_agree_refund);
        tv_wait_confirm = (TextView) $(R.id.tv_wait_confirm);
        tv_exchange_goods = (TextView) $(R.id.tv_exchange_goods);
        tv_finish_delete = (TextView) $(R.id.tv_delete);
        tv_pingjia_goods = (TextView) $(R.id.tv_pingjia_goods);
        ll_payment_method = (LinearLayout) $(R.id.ll_payment_method);//支付信息
        ll_real_payment = (LinearLayout) $(R.id.ll_real_payment);//实付款
        order_id = (TextView) $(R.id.order_id);
        rl_vottom = (RelativeLayout) $(R.id.rl_vottom);//底部布局
        tv_confirm_delivery = (TextView) $(R.id.tv_confirm_delivery);//确认已发货

        if (pageType == MERCHANT_TYPE){
            rl_contact_telephone.setVisibility(View.GONE);
        }
        tv_title.setText("订单详情");
        iv_back.setOnClickListener(this);//返回
        tv_payment_pay.setOnClickListener(this);//支付
        tv_payment_cancel.setOnClickListener(this);//取消
        tv_finish_delete.setOnClickListener(this);//完成/删除
        tv_confirm_delivery.setOnClickListener(this);//确认已发货
        tv_wait_confirm.setOnClickListener(this);//确认收货
        tv_request_refund.setOnClickListener(this);//退款
        tv_agree_refund.setOnClickListener(this);//同意退款
        tv_exchange_goods.setOnClickListener(this);//换货
        rl_contact_telephone.setOnClickListener(this);//联系客服
        tv_pingjia_goods.setOnClickListener(this);//评价

    }

    /**
     * Turns off nested scrolling for the item list and attaches an empty adapter. showData fills
     * the adapter later.
     */
    private void initAdapter() {
        adapter = new OrderGoodsAdapter();
        manager = new LinearLayoutManager(this);

        rv_orders.setLayoutManager(manager);
        rv_orders.setNestedScrollingEnabled(false);
        rv_orders.setAdapter(adapter);


    }

    /**
     * Uses the token when it is non-empty and falls back to userCenterToken. For example, in scan
     * mode with id 42 the query ends "token=T&id=42&is_scan=1". A null response is ignored, and a
     * transport failure shows nothing.
     */
    private void getData(String id) {

        String token = UserInfoCache.getInstance().getUserInfo().token;
        if(TextUtils.isEmpty(token)) {
            token = UserInfoCache.getInstance().getUserInfo().userCenterToken;
        }
        String urlString = String.format("%s?token=%s&id=%s", KdbAPI.GETORDERDETAILS, token,id);
        if(pageType == CUSTOMER_SCAN_TYPE) {
            urlString += "&is_scan=1";
        }
        HttpManager.getInstance().get(urlString, new HttpManager.ResponseCallbackWrapper<OrderDetailsBean>() {
            @Override
            public void onSuccess(OrderDetailsBean orderDetailsBean) {
                // Only a non-null order replaces Bean, so an empty response leaves the previous
                // display in place.
                if (orderDetailsBean != null) {
                    Bean = orderDetailsBean;
                    showData();

                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void onFail() {

            }
        });
    }


    /**
     * The merchant detail request always uses userCenterToken and never adds is_scan. Both success
     * paths end in the same showData.
     */
    private void getMerchantOrderList(String id) {//商家订单详情

        String userCenterToken = UserInfoCache.getInstance().getUserInfo().userCenterToken;
        String urlString = String.format("%s?token=%s&id=%s", KdbAPI.GETMERCHANTORDERDETAIL, userCenterToken,id);
        HttpManager.getInstance().get(urlString, new HttpManager.ResponseCallbackWrapper<OrderDetailsBean>() {
            @Override
            public void onSuccess(OrderDetailsBean orderDetailsBean) {
                if (orderDetailsBean != null){
                    Bean = orderDetailsBean;
                    showData();
                }
            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void onFail() {

            }
        });
    }
    /**
     * Renders the current Bean. It assumes Bean is non-null, that its item list is non-null, and
     * that the money fields parse as floats.
     */
    private void showData(){

        if (pageType == CUSTOMER_TYPE || pageType == CUSTOMER_SCAN_TYPE){
            tv_order_state.setText(getStateString(Bean.getStatus()));

            // Delete and review appear only for a completed order (status 10) that has not been
            // reviewed. showBottom runs at the end and recomputes tv_finish_delete, so only the
            // review button's visibility decided here lasts.
            if (Bean.getStatus() == 10 && Bean.getIs_review() == 0) {
                tv_finish_delete.setVisibility(View.VISIBLE);
                tv_pingjia_goods.setVisibility(View.VISIBLE);
            } else {
                tv_finish_delete.setVisibility(View.GONE);
                tv_pingjia_goods.setVisibility(View.GONE);

            }
            // A reviewed order shows "已评价" in place of the status text set just above.
            if (Bean.getIs_review() == 1){
                tv_order_state.setText("已评价");
            }
            if (Bean.getSerial_number() != null ){
                order_id.setVisibility(View.VISIBLE);
                order_id.setText(Bean.getSerial_number());
            }

        }else if (pageType == MERCHANT_TYPE){

             // Merchants see a coarser state. getState folds statuses 1 and 3 into one label and
             // 4, 5 and 10 into another.
             tv_order_state.setText(getState(Bean.getStatus()));

        }

        tv_order_number.setText(String.format("订单编号：%s",Bean.getOrder_no()));
        // The adapter gets the order status and review flag together with the items, and the
        // review lists read back in onClick come from it.
        adapter.setData(Bean.getOrder_detail(),Bean.getStatus(),Bean.getIs_review());//商品列表

         productCount = Bean.getOrder_detail().size();//商品数量

         ll_payment_info.setVisibility(View.VISIBLE);//支付信息
        // Unpaid (0) and refunded (2) show only the goods total; paid (1) also shows the pay
        // method and the amount actually paid. Any other value leaves both rows as they were.
        // Amounts are formatted with two decimals, so "12.5" becomes "¥12.50". Float.parseFloat
        // throws on a null or non-numeric string.
        switch (Bean.getPay_status()){
            case 0://0-未支付
                ll_payment_method.setVisibility(View.GONE);
                tv_goods_amount.setText(String.format("¥%.2f", Float.parseFloat(Bean.getTotal_money())));//商品合计
               ll_real_payment.setVisibility(View.GONE);
                break;
            case 1://1-已支付,部分退款
                ll_payment_method.setVisibility(View.VISIBLE);
                ll_real_payment.setVisibility(View.VISIBLE);
                tv_payment_method.setText(getPayType(Bean.getPay_type()));//支付信息
                tv_goods_amount.setText(String.format("¥%.2f", Float.parseFloat(Bean.getTotal_money())));//商品合计
                tv_real_payment.setText(String.format("¥%.2f", Float.parseFloat(Bean.getPayed())));//实付款
                break;
            case 2://2-已退款
                ll_payment_method.setVisibility(View.GONE);
                tv_goods_amount.setText(String.format("¥%.2f", Float.parseFloat(Bean.getTotal_money())));//商品合计
                ll_real_payment.setVisibility(View.GONE);
                break;
        }


        // Runs last, so its button resets win over any visibility set earlier in this method.
        showBottom(Bean.getStatus(),Bean.getPay_type());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back://返回
                onBackPressed();
                break;
            case R.id.rl_contact_telephone://联系客服
                // The dialog asks for confirmation first. The DIAL intent opens the dialer with
                // Bean's number filled in and does not place the call.
                DialogHelper.show(this, R.string.call_tip, R.string.ok, R.string.cancle, new DialogHelper.DialogHelperCallback() {
                    @Override
                    public void onConfirm() {
                        // The dialog can be confirmed before any fetch has returned, so a null
                        // Bean just closes it.
                        if (Bean == null) {
                            return;
                        }
                        Intent call = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + Bean.getTelephone()));
                        call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(call);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case  R.id.tv_exchange_goods://换货
                // Hands the whole loaded order to FragmentVideoMain for the exchange flow.
                FragmentVideoMain.startFromOrder(this, Bean);
                 break;
            case  R.id.tv_agree_refund://同意退款,
                checkOrder(Bean.getId());
                break;
            case R.id.tv_payment_pay://支付
                // Copies the unpaid amount, not the total, into the shared PayInfo, then fetches
                // the balance so the pay window can show it.
                info.setOrderId(Bean.getId());
                info.setPayed(Bean.getUnpayed());
                info.setOrderNo(Bean.getOrder_no());
                getBalance(info);
                break;
            case R.id.tv_payment_cancel://取消
                // pay_status "2" asks the server to cancel; the order stays on screen and is
                // refetched.
                deleteOrderById(id,"2");//取消
                break;
            case  R.id.tv_delete://完成/删除
                // CUSTOMER_SCAN_TYPE shows the customer's own order, deleted as in CUSTOMER_TYPE.
                if (pageType == CUSTOMER_TYPE || pageType == CUSTOMER_SCAN_TYPE){
                    // pay_status "0" asks the server to delete; on success the screen closes.
                    deleteOrderById(id,"0");//删除
                }
                else if (pageType == MERCHANT_TYPE){
                    deleteOrder(id);
                }
                break;
            case R.id.tv_wait_confirm: //确认收货
                confirmReceipt(Bean.getId());
                break;
            case R.id.tv_confirm_delivery: //确认已发货
               send(id) ;
                break;
            case R.id.tv_request_refund://退款
               refundForm(Bean.getId()) ;
                break;
            case R.id.tv_pingjia_goods: //评价

                 // The adapter tracks which items the user rated as liked, neutral or disliked. At
                 // least one rating in total is needed, so lists of sizes 1, 0 and 0 submit, while
                 // 0, 0 and 0 show a toast.
                 List<String> like_item_ids = adapter.getLike_item_ids();
                 List<String> normal_item_ids =adapter.getNormal_item_ids();
                 List<String> unlike_item_ids =adapter.getUnlike_item_ids();

               if((like_item_ids.size() + normal_item_ids.size() + unlike_item_ids.size()) < 1){
                   ToastUtil.showToast("至少评价一个商品");
               }else {
                   // The order id is taken from the adapter rather than from Bean or the Intent.
                   sendEvaluate(like_item_ids,normal_item_ids,unlike_item_ids,adapter.getOrderId());
               }

                break;
            default:
                break;
        }
    }
    /**
     * Set when the balance request succeeds. paySuccess and payFail do nothing while it is null.
     */
    private PayWindow window;
    /**
     * GETs the wallet balance with userCenterToken. On success it opens a PayWindow priced at
     * Bean's unpaid amount and anchored to the bottom bar. Errors show a toast and no window
     * opens.
     */
    private void getBalance(PayInfo info) {
        String urlString = String.format("%s?token=%s", KdbAPI.GETUSERCURRENCY,
                UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(urlString, new HttpManager.ResponseCallbackWrapper<BalanceBean>() {
            @Override
            public void onSuccess(BalanceBean balanceBean) {
                // The window reports its outcome through PayStatus. onEvent routes the EventBus
                // pay events to the same two handlers, so either path closes the window.
                window= new PayWindow(SCOrderDetailsActivity.this).setPrice(Bean.getUnpayed()).setBalance(balanceBean.getMoney()).setPayInfo(info)
                        .setOnPayStatus(new PayWindow.PayStatus() {
                            @Override
                            public void OnSuccess() {
                              paySuccess();

                            }

                            @Override
                            public void OnFail() {
                                payFail();
                            }
                        }).show(rl_vottom);

            }

            @Override
            public void onError(int code, String msg) {
                ToastUtil.showToast(msg);
            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * Closes the window, confirms, and refetches through the customer endpoint, because only the
     * customer flow offers paying.
     */
    private void paySuccess() {
        if (window != null){
            window.dismiss();
            ToastUtil.showToast("支付成功");
            getData(id);
        }
    }

    /**
     * Closes the window and shows a failure toast without refetching, so the order stays as last
     * loaded.
     */
    private void payFail() {
        if (window != null){
            window.dismiss();
            ToastUtil.showToast("支付失败");
        }
    }

    /**
     * First hides every button the current mode controls, then shows the ones that fit the status.
     * Refetching after an action therefore never leaves a button from the old status visible.
     * PayType uses the same codes as getPayType.
     */
    private void showBottom(int status,int PayType) {
        if (pageType == CUSTOMER_TYPE || pageType == CUSTOMER_SCAN_TYPE){
            //重置
            tv_payment_pay.setVisibility(View.GONE);//支付
            tv_payment_cancel.setVisibility(View.GONE);//取消
            tv_wait_confirm.setVisibility(View.GONE);//确认收货
            tv_finish_delete.setVisibility(View.GONE);//完成/删除
            tv_request_refund.setVisibility(View.GONE);//退款
            tv_exchange_goods.setVisibility(View.GONE);// 换货

            switch (status){
                case 0: //待付款
                    tv_payment_pay.setVisibility(View.VISIBLE);//支付
                    tv_payment_cancel.setVisibility(View.VISIBLE);//取消
                    break;
                case 1: //待发货
                    // Before shipment, an order paid from balance (0) offers refund and exchange.
                    // Any other pay type hides the whole bottom bar.
                    if (PayType == 0){
                        tv_request_refund.setVisibility(View.VISIBLE);//退款
                        tv_exchange_goods.setVisibility(View.VISIBLE);// 换货
                    }else {
                        rl_vottom.setVisibility(View.GONE);//底部
                    }
                    break;
                // A cancelled order can only be deleted.
                case 2: //取消
                    tv_finish_delete.setVisibility(View.VISIBLE);//删除
                    break;
                case 3: //退款中
                    // While a refund is in progress the customer has no actions, so the bar is
                    // hidden.
                    rl_vottom.setVisibility(View.GONE);//底部
                    break;
                case 4: //已退款
                    if(pageType ==MERCHANT_TYPE){
                            tv_finish_delete.setVisibility(View.GONE);//完成/删除
                    }
                    break;
                case 5: // 待收货
                    // An order awaiting receipt shows only the confirm-receipt button.
                    tv_wait_confirm.setVisibility(View.VISIBLE);// 确认收货
                    break;
                case 10: //已完成
                    if(pageType ==MERCHANT_TYPE){
                        tv_finish_delete.setVisibility(View.GONE);//完成/删除
                    }
                    // Completed orders show the finish/delete button whatever the review state is.
                    tv_finish_delete.setVisibility(View.VISIBLE);//完成
                    break;
            }
        }
        else if (pageType == MERCHANT_TYPE){
           //重置
            tv_confirm_delivery.setVisibility(View.GONE);//确认已发货
            tv_finish_delete.setVisibility(View.GONE);//完成/删除
            tv_agree_refund.setVisibility(View.GONE);//同意退款

            // Merchants can ship an order awaiting shipment (1) or approve a pending refund (3).
            // Statuses 4, 5 and 10 leave every merchant button hidden.
            switch (status){
                case 1: //待发货
                    tv_confirm_delivery.setVisibility(View.VISIBLE);
                    break;
                case 3: //退款中
                    tv_agree_refund.setVisibility(View.VISIBLE);//同意退款
                    break;
                case 4: //已退款
                case 5: //待收货
                case 10: // 已完成
                    tv_finish_delete.setVisibility(View.GONE);//完成
                    break;
            }

        }
    }
    /**
     * Shared by cancel ("2") and delete ("0"). Every callback path clears the loading indicator,
     * and a pay_status other than these two only clears it. Cancel refetches through the customer
     * endpoint and keeps the screen; delete broadcasts and closes it.
     */
    private void deleteOrderById(String id, String pay_status) {
        loading(true);
        HttpManager.post().url(KdbAPI.DELETEORDERBYID)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("id", id)
                .addParams("pay_status", pay_status)
                .exec(new HttpManager.ResponseCallbackWrapper<String>() {
                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onSuccess(String result) {
                        loading(false);
                        if (pay_status.equals("2")) {
                            ToastUtil.showToast("成功");
                            getData(id);
                            // The broadcast lets other screens that show this order's state reload
                            // it.
                            EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_SC_ORDER_STATUS_CHANGE));

                        }else if (pay_status.equals("0")) {
                            ToastUtil.showToast("成功");
                            EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_SC_ORDER_STATUS_CHANGE));
                            finish();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        loading(false);
                        ToastUtil.showToast(msg);
                    }
                });
    }
    /**
     * Marks the order as shipped (send_status 1), then refetches through the merchant endpoint so
     * showBottom hides the ship button.
     */
    private void send(String id) {//商家设置待收货接口
        HttpManager.post().url(KdbAPI.SEND)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("id", id)
                .addParams("send_status","1") //(1-已发货)
                .exec(new HttpManager.ResponseCallbackWrapper<String>() {
                    @Override
                    public void onSuccess(String result) {
                      ToastUtil.showToast("设置成功");
                        getMerchantOrderList(id);
                        EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_SC_ORDER_STATUS_CHANGE));

                    }
                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showToast(msg);
                    }

                    @Override
                    public void onFail() {
                    }
                });
    }
    /**
     * Merchant delete sends only the order id. On success the screen closes, then the
     * status-change event is broadcast.
     */
    private void deleteOrder(String id){ //删除(针对商家操作订单删除订单)
        HttpManager.post().url(KdbAPI.DELETE_ORDER)
                .addParams("id",id)
                .exec(new HttpManager.ResponseCallbackWrapper<String>() {

                    @Override
                    public void onSuccess(String result) {
                        ToastUtil.showToast("删除成功");
                        finish();
                        EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_SC_ORDER_STATUS_CHANGE));

                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showToast(msg);
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }
    /**
     * Requests a refund for the order. Success refetches through the customer endpoint so the
     * status moves on and the buttons are recomputed; all three callbacks clear the loading
     * indicator.
     */
    private void refundForm(String id) {
        loading(true);
        HttpManager.getInstance().post().url(KdbAPI.POSTREFUNDSAVE)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("id", id)
                .exec(new HttpManager.ResponseCallbackWrapper<String>() {
                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onSuccess(String result) {
                        loading(false);
                        ToastUtil.showToast("成功");
                        getData(id);
                        EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_SC_ORDER_STATUS_CHANGE));
                    }

                    @Override
                    public void onError(int code, String msg) {
                        loading(false);
                        ToastUtil.showToast(msg);
                    }
                });
    }
    /**
     * Confirms receipt for the order. Like refundForm, success refetches the customer detail and
     * broadcasts the status change.
     */
    private void confirmReceipt(String id) {//确认收货
        loading(true);
        HttpManager.getInstance().post().url(KdbAPI.CONFIRMGOODS)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("id", id)
                .exec(new HttpManager.ResponseCallbackWrapper<String>() {
                    @Override
                    public void onFail() {
                        loading(false);
                    }

                    @Override
                    public void onSuccess(String result) {
                        loading(false);
                        ToastUtil.showToast("成功");
                        getData(id);
                        EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_SC_ORDER_STATUS_CHANGE));
                    }

                    @Override
                    public void onError(int code, String msg) {
                        loading(false);
                        ToastUtil.showToast(msg);
                    }
                });
    }
    /**
     * Approves a pending refund (pass_status 1) and refetches the merchant detail. No loading
     * indicator is shown for this request.
     */
    private void checkOrder(String id) {
        HttpManager.post().url(KdbAPI.CHECKORDER)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("id", id)
                .addParams("pass_status", "1")//同意退款
                .exec(new HttpManager.ResponseCallbackWrapper<String>() {

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showToast(msg);
                    }

                    @Override
                    public void onSuccess(String result) {
                        ToastUtil.showToast("设置成功");
                        getMerchantOrderList(id);
                        EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_SC_ORDER_STATUS_CHANGE));
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }
    /**
     * Returns whatever the base class decides; onEvent below depends on that to receive the pay
     * events.
     */
    @Override
    protected boolean needEventBus() {

        return super.needEventBus();
    }

    @Override
    public void onEvent(EventCenter eventCenter) {
        super.onEvent(eventCenter);
        // The base handler runs first, then only the two pay result events are handled here; every
        // other event type is left to the base class.
        if(eventCenter.type == EventCenter.EVENT_PAYSUCCESS){
            paySuccess();
        }else if(eventCenter.type == EventCenter.EVENT_PAYFAIL){
            payFail();
        }
    }
    /**
     * Both overrides are empty; nothing in this screen reacts to these base-class callbacks.
     */
    @Override
    public void success(Object... msg) {

    }

    @Override
    public void error(Object... msg) {

    }

    /**
     * Joins each id list into a comma-separated string with no trailing comma: ["7", "9"] gives
     * "7,9", and an empty list gives "". Success closes the screen; an error keeps it open with a
     * toast.
     */
    public void sendEvaluate(List<String> likes, List<String> normals, List<String> unlikes,String orderId) {

        StringBuilder stringBuilder = new StringBuilder();
        for(int i = 0;i<likes.size();i++){
            stringBuilder.append(likes.get(i));
            if(i<likes.size()-1){
                stringBuilder.append(",");
            }
        }
        String s_likes = stringBuilder.toString();

        stringBuilder = new StringBuilder();
        for(int i = 0;i<normals.size();i++){
            stringBuilder.append(normals.get(i));
            if(i<normals.size()-1){
                stringBuilder.append(",");
            }
        }
        String s_normals = stringBuilder.toString();

        stringBuilder = new StringBuilder();
        for(int i = 0;i<unlikes.size();i++){
            stringBuilder.append(unlikes.get(i));
            if(i<unlikes.size()-1){
                stringBuilder.append(",");
            }
        }
        String s_unlikes = stringBuilder.toString();

        HttpManager.post().url(KdbAPI.SUBMITVOTEORDERPRODUCT)
                .addParams("order_id",orderId)
                .addParams("like_product_ids",s_likes)
                .addParams("unlike_product_ids",s_unlikes)
                .addParams("normal_product_ids",s_normals)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .exec(new HttpManager.ResponseCallbackWrapper<BaseBean>() {
                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.showToast(msg);
                    }

                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        finish();
                        ToastUtil.showToast("谢谢参与评价");
                    }

                    @Override
                    public void onFail() {

                    }
                });

    }


    /**
     * Maps the pay type code to its label: 0 is balance, 1 Alipay, 2 WeChat. Unknown codes give an
     * empty string, so the pay-method row shows nothing.
     */
    private String getPayType(int status){
        switch (status){
            case 0:
                return "余额支付";
            case  1:
                return "支付宝";
            case  2:
                return "微信";
        }
        return "";
    }

    /**
     * Any status not listed returns null, which TextView.setText shows as empty text.
     */
    private String getState(int status){
        switch (status){
            case  1:  //待发货
            case  3: // 退款中
                return "待发货";
            case  4: //已退款
            case  5: // 待收货
            case  10: // 已完成
                return "已完成";
        }
        return null;
    }

    /**
     * The full customer status label table; any unlisted status shows an empty label.
     */
    private String getStateString(int status){
        switch (status){
            case 0: //待付款
                return  "待付款";
            case 1: //待发货
                return  "待发货";
            case 2: //取消
                return  "已取消";
            case 3: //退款中
                return  "退款中";
            case 4: //已退款
                return  "已退款";
            case 5: // 待收货
                return  "待收货";
            case 10: //已完成
                return  "已完成";
        }
        return "";
    }

    /**
     * The single entry point that sets both extras initViews reads. NEW_TASK lets a non-Activity
     * Context, such as a service, start this screen. type should be one of the three mode
     * constants.
     */
    public static void start(Context c, String id, int type) {
        Intent i = new Intent();
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("id",id);
        i.putExtra("type",type);
        i.setClass(c, SCOrderDetailsActivity.class);
        c.startActivity(i);
    }
}
