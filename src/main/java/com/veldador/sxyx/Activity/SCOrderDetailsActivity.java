/*
 * Shows one shop order's details and lets either the customer or the merchant act on it, depending
 * on the page type passed to start. initViews reads the order id and type, binds the views and the
 * goods adapter, then fetches the customer or the merchant detail. Each successful fetch stores
 * the result in the shared Bean field and calls showData, which fills the text, goods list and
 * payment rows and, through showBottom, the action buttons. Button clicks go through onClick to
 * POST requests that, on success, either refetch the detail or close the page, and post an
 * order-status-change event on EventBus. Payment runs through getBalance and a PayWindow, and its
 * result ends in paySuccess or payFail, whether it comes from the window callback or from an
 * event.
 */
package com.veldador.sxyx.Activity;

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
import com.google.gson.Gson;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Adapter.OrderGoodsAdapter;
import com.veldador.sxyx.Bean.BalanceBean;
import com.veldador.sxyx.Bean.BaseBean;
import com.veldador.sxyx.Bean.CommentGoodsData;
import com.veldador.sxyx.Bean.OrderDetailsBean;
import com.veldador.sxyx.Bean.PayInfo;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.fragm.FragmentVideoMain;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.KdbAPI;
import com.veldador.sxyx.widget.PayWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the click listener for every button wired in initView, so all user actions on this
 * page pass through onClick.
 */
public class SCOrderDetailsActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Page types sent as the "type" extra. They pick which detail request runs, which status
     * wording is shown and which buttons showBottom can reveal. The customer and scan types share
     * the same display, and scan only adds is_scan=1 to the request.
     */
    public static final int CUSTOMER_TYPE = 1;
    public static final int MERCHANT_TYPE = 2;
    public static final int CUSTOMER_SCAN_TYPE = 3;
    private TextView tv_order_state,tv_order_number,tv_goods_amount,tv_real_payment,tv_payment_method;
    private RecyclerView rv_orders;
    private TextView tv_payment_pay,tv_payment_cancel,tv_request_refund,tv_exchange_goods,tv_finish_delete;
    private TextView tv_pingjia_goods;
    private TextView tv_wait_confirm;
    private LinearLayout ll_payment_info,ll_payment_method,ll_real_payment;
    private RelativeLayout rl_vottom;

    /**
     * The last order detail received from either fetch. It is null until the first response
     * arrives. The pay, confirm, refund, exchange and agree-refund handlers read it directly, so
     * they expect a detail to have loaded first.
     */
    private OrderDetailsBean Bean;
    /**
     * Shows the goods rows. It also collects the review choices and text comments that the review
     * button submits.
     */
    private OrderGoodsAdapter adapter;

    /**
     * The order id from the intent. It never changes while the page is open and is reused to
     * refetch after actions and as the id for the cancel, delete and delivery requests.
     */
    private String id;

    /**
     * Is -1 when the extra is missing. In that case none of the switch branches match, so no fetch
     * runs and showData is never reached.
     */
    private int pageType;
    private TextView order_id;

    /**
     * Set only when the balance request succeeds. paySuccess and payFail act only while it is
     * non-null, so a pay event that arrives before any window was shown does nothing.
     */
    private PayWindow window;
    /**
     * Reused across pay attempts. The pay button overwrites its order id, amount and order number
     * each time before the balance request.
     */
    private PayInfo info = new PayInfo();
    private TextView tv_agree_refund;
    private TextView tv_confirm_delivery;
    /**
     * The number of goods rows in the detail most recently shown, set in showData.
     */
    private int productCount;

    /**
     * Builds an explicit intent carrying the "id" and "type" extras that initViews reads.
     * FLAG_ACTIVITY_NEW_TASK allows callers to start it from a context that is not an activity.
     */
    public static void start(Context mContext,String id,int pageType)
    {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("id",id);
        intent.putExtra("type",pageType);
        intent.setClass(mContext,SCOrderDetailsActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public int getLayoutId()
    {
        // Sets a white status bar with dark icons as a side effect before returning the layout
        // resource.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white),true);
        return R.layout.activity_sc_order_details;
    }

    @Override
    protected void initViews()
    {
        id = getIntent().getStringExtra("id");
        pageType = getIntent().getIntExtra("type",-1);
        // Without an id the page closes at once. A type that matches none of the three constants
        // still binds the views but starts no request, so the page stays empty.
        if(id != null)
        {
            initView();
            initAdapter();
            switch (pageType)
            {
                case CUSTOMER_TYPE: //从用户订单列表过来,获取用户订单详情
                    getData(id);
                    break;
                case CUSTOMER_SCAN_TYPE:    //扫码进入,获取用户订单详情
                    getData(id);
                    break;
                case MERCHANT_TYPE: //从商家订单列表过来,获取商家订单详情
                    getMerchantOrderList(id);
                    break;
            }
        }
        else
        {
            finish();
        }
    }

    private void initView()
    {
        // The same layout serves both sides. Here only the dial row is removed, and only for
        // merchants; showBottom decides the action buttons once data arrives.
        ImageView iv_back = (ImageView) $(R.id.iv_back);
        TextView tv_title = (TextView) $(R.id.tv_title);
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
        ll_payment_method = (LinearLayout) $(R.id.ll_payment_method);
        ll_real_payment = (LinearLayout) $(R.id.ll_real_payment);
        order_id = (TextView) $(R.id.order_id);
        rl_vottom = (RelativeLayout) $(R.id.rl_vottom);
        tv_confirm_delivery = (TextView) $(R.id.tv_confirm_delivery);

        if(pageType == MERCHANT_TYPE)
        {
            rl_contact_telephone.setVisibility(View.GONE); // 商家端隐藏拨打电话按钮
        }
        tv_title.setText("订单详情");

        iv_back.setOnClickListener(this);
        tv_payment_pay.setOnClickListener(this);
        tv_payment_cancel.setOnClickListener(this);
        tv_finish_delete.setOnClickListener(this);
        tv_confirm_delivery.setOnClickListener(this);
        tv_wait_confirm.setOnClickListener(this);
        tv_request_refund.setOnClickListener(this);
        tv_agree_refund.setOnClickListener(this);
        tv_exchange_goods.setOnClickListener(this);
        rl_contact_telephone.setOnClickListener(this);
        tv_pingjia_goods.setOnClickListener(this);
    }

    private void initAdapter()
    {
        adapter = new OrderGoodsAdapter();
        rv_orders.setLayoutManager(new LinearLayoutManager(this));
        // Nested scrolling is turned off so the list moves with its scrolling parent instead of
        // scrolling on its own.
        rv_orders.setNestedScrollingEnabled(false);
        rv_orders.setAdapter(adapter);
    }

    // 获取用户订单详情
    private void getData(String id)
    {
        String token = UserInfoCache.getInstance().getUserInfo().userCenterToken;
        if(TextUtils.isEmpty(token))
        {
            token = UserInfoCache.getInstance().getUserInfo().userCenterToken;
        }
        // Builds a GET URL with token and id as query parameters, for example
        // base?token=abc&id=42. For the scan type, &is_scan=1 is appended after that.
        String url = String.format("%s?token=%s&id=%s",KdbAPI.GETORDERDETAILS,token,id);
        if(pageType == CUSTOMER_SCAN_TYPE)  //扫码进入时追加is_scan参数
        {
            url = url + "&is_scan=1";
        }
        // A non-null response replaces Bean and redraws the whole page. A null body, onFail or
        // onError leaves the current display unchanged, and onError only shows the server message
        // as a toast.
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<OrderDetailsBean>()
        {
            @Override
            public void onSuccess(OrderDetailsBean data)
            {
                if(data != null)
                {
                    Bean = data;
                    showData();
                }
            }

            @Override
            public void onFail() {

            }

            @Override
            public void onError(int code,String msg) {
                ToastUtil.showToast(msg);
            }
        });
    }

    // 获取商户订单详情
    private void getMerchantOrderList(String id)
    {
        // Same query shape as getData, but sent to the merchant endpoint and never with is_scan.
        // Merchant actions use it to refetch after they succeed.
        String url = String.format("%s?token=%s&id=%s",KdbAPI.GETMERCHANTORDERDETAIL,
                UserInfoCache.getInstance().getUserInfo().userCenterToken,id);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<OrderDetailsBean>()
        {
            @Override
            public void onSuccess(OrderDetailsBean data)
            {
                if(data != null)
                {
                    Bean = data;
                    showData();
                }
            }

            @Override
            public void onFail() {

            }

            @Override
            public void onError(int code,String msg) {
                ToastUtil.showToast(msg);
            }
        });
    }
    //根据详情上的参数来设置UI显示
    private void showData()
    {
        // Requires Bean to be set. Customers get the full status wording plus a review state.
        // Merchants get getState, which returns null for statuses it does not map, such as 0 or 2.
        switch (pageType)
        {
            case CUSTOMER_TYPE: //用户
            case CUSTOMER_SCAN_TYPE:    //扫描
                tv_order_state.setText(getStateString(Bean.getStatus()));
                // For example, status 10 with is_review 0 shows both delete and review. showBottom
                // runs at the end of this method and hides and then re-sets the delete button, so
                // its rules decide that button's final visibility.
                if(Bean.getStatus() == 10 && Bean.getIs_review() == 0)  //已完成但未评价
                {
                    tv_finish_delete.setVisibility(View.VISIBLE);   //可删除订单
                    tv_pingjia_goods.setVisibility(View.VISIBLE);   //可评价商品
                }
                else
                {
                    tv_finish_delete.setVisibility(View.GONE);
                    tv_pingjia_goods.setVisibility(View.GONE);
                }
                // is_review 1 replaces the status text set just above, whatever the status is.
                if(Bean.getIs_review() == 1)
                {
                    tv_order_state.setText("已评价");
                }
                // order_id is only ever made visible here. With a null serial number it keeps the
                // visibility it has in the layout.
                if(Bean.getSerial_number() != null)
                {
                    order_id.setVisibility(View.VISIBLE);
                    order_id.setText(Bean.getSerial_number());
                }
                break;
            case MERCHANT_TYPE:
                tv_order_state.setText(getState(Bean.getStatus()));
                break;
        }
        tv_order_number.setText(String.format("订单编号：%s",Bean.getOrder_no()));

        //显示订单商品
        adapter.setData(Bean.getOrder_detail(),Bean.getStatus(),Bean.getIs_review());
        // Expects getOrder_detail to be non-null. The adapter receives the status and review flag
        // along with the rows, and later supplies the selections that the review button reads.
        productCount = Bean.getOrder_detail().size();

        //显示支付信息
        ll_payment_info.setVisibility(View.VISIBLE);
        // Money fields arrive as strings and go through Float.parseFloat, so null or non-numeric
        // text throws. For example, "12.5" is shown as "¥12.50". pay_status 0 and 2 hide the
        // method and real-payment rows, 1 shows them and fills all three, and any other value leaves the rows as
        // laid out.
        switch (Bean.getPay_status())
        {
            case 0:
                ll_payment_method.setVisibility(View.GONE);
                tv_goods_amount.setText(String.format("¥%.2f",Float.parseFloat(Bean.getTotal_money())));
                ll_real_payment.setVisibility(View.GONE);;
                break;
            case 1: //已支付
                ll_payment_method.setVisibility(View.VISIBLE);
                ll_real_payment.setVisibility(View.VISIBLE);
                // The label comes from getPayType. The real-payment row shows the payed amount,
                // while the goods row shows the total.
                tv_payment_method.setText(getPayType(Bean.getPay_type()));
                tv_goods_amount.setText(String.format("¥%.2f",Float.parseFloat(Bean.getTotal_money())));
                tv_real_payment.setText(String.format("¥%.2f",Float.parseFloat(Bean.getPayed())));
                break;
            case 2:
                ll_payment_method.setVisibility(View.GONE);
                tv_goods_amount.setText(String.format("¥%.2f",Float.parseFloat(Bean.getTotal_money())));
                ll_real_payment.setVisibility(View.GONE);
                break;
        }

        //设置按钮
        showBottom(Bean.getStatus(),Bean.getPay_type());
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches by view id. Apart from back and the dial dialog, every branch reads Bean, the
        // id field or the adapter state filled by showData.
        switch (v.getId())
        {
            case R.id.iv_back:      //左箭头返回
                onBackPressed();
                break;

            case R.id.rl_contact_telephone: //拨打电话
                //显示一个对话框，然后去拨打电话
                DialogHelper.show(this, "确定要拨打电话吗?", "确定", "取消", new DialogHelper.DialogHelperCallback() {
                    @Override
                    public void onConfirm() {
                        // Bean is checked because the dialog can be confirmed before any detail
                        // has loaded. ACTION_DIAL only opens the dialer with the number filled in;
                        // it does not place the call.
                        if(Bean == null)
                        {
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Bean.getTelephone()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;

            /* 待付款状态，用户界面使用*/
            case R.id.tv_payment_pay:     //去付款,拉起付款界面
                // The amount charged is the unpaid part, not the total. No window appears until
                // the balance request succeeds.
                info.setOrderId(Bean.getId());
                info.setPayed(Bean.getUnpayed());
                info.setOrderNo(Bean.getOrder_no());
                getBalance(info);
                break;
            case R.id.tv_payment_cancel:  //取消订单
                // Cancel uses the same endpoint as customer delete, with pay_status "2" instead of
                // "0". The success callback branches on that value.
                deleteOrderById(id,"2");
                break;

            case R.id.tv_delete:  //删除订单
                //1-用户
                if(pageType == CUSTOMER_TYPE || pageType == CUSTOMER_SCAN_TYPE)
                {
                    deleteOrderById(id,"0");
                }
                else if(pageType == MERCHANT_TYPE)
                {
                    deleteOrder(id);   //删除订单
                }

                break;

            /* 待收货状态，用户界面使用 */
            case R.id.tv_wait_confirm: //确认收货
                // Both calls post the detail's own id rather than the intent id. On success they
                // reload the customer detail.
                confirmReceipt(Bean.getId());
                break;
            case R.id.tv_request_refund:    //申请退货
                refundForm(Bean.getId());
                break;
            case R.id.tv_exchange_goods:    //去兑换商品
                // Hands the whole detail bean to the starter in FragmentVideoMain.
                FragmentVideoMain.startFromOrder(this,Bean);
                break;


            /* 商户界面使用*/
            case R.id.tv_agree_refund:    //同意退货
                checkOrder(Bean.getId());
                break;
            case R.id.tv_confirm_delivery:    //确认发货
                // Delivery uses the intent id and reloads the merchant detail on success.
                send(id);
                break;

            // 评价订单中的商品
            case R.id.tv_pingjia_goods:
                // The three id lists hold the like, normal and unlike choices. Text comments are
                // gathered separately from rows whose getPing_ed is non-empty.
                List<String> like_item_ids = adapter.getLike_item_ids();
                List<String> normal_item_ids = adapter.getNormal_item_ids();
                List<String> unlike_item_ids = adapter.getUnlike_item_ids();
                List<CommentGoodsData> data_list = new ArrayList<>();
                for(int i=0;i<adapter.getData().size();i++)
                {
                    if(!TextUtils.isEmpty(adapter.getData().get(i).getPing_ed()))
                    {
                        CommentGoodsData commentGoodsBean = new CommentGoodsData();
                        commentGoodsBean.setProduct_id(String.valueOf(adapter.getData().get(i).getProduct_id()));
                        commentGoodsBean.setComment(adapter.getData().get(i).getPing_ed());
                        data_list.add(commentGoodsBean);
                    }

                }
                // Only the three rating lists count toward the minimum. For example, two items
                // with text but no rating give the toast and send no request.
                if(like_item_ids.size()+normal_item_ids.size()+unlike_item_ids.size() < 1)
                {
                    ToastUtil.showToast("至少评价一个商品");
                }
                else
                {
                    sendEvaluate(like_item_ids,normal_item_ids,unlike_item_ids,data_list,adapter.getOrderId());
                }

                break;
        }
    }
    //获取余额后弹出支付窗口
    private void getBalance(PayInfo info) {
        // Fetches the wallet balance first so that PayWindow can show it next to the unpaid
        // amount. The window is anchored to the bottom bar and reports back through PayStatus. If
        // the balance request fails, no window is shown.
        String url = String.format("%s?token=%s",
                KdbAPI.GETUSERCURRENCY, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<BalanceBean>() {

            @Override
            public void onSuccess(BalanceBean data) {
                window = new PayWindow(SCOrderDetailsActivity.this).setPrice(Bean.getUnpayed())
                        .setBalance(data.getMoney()).setPayInfo(info).setOnPayStatus(new PayWindow.PayStatus() {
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
            public void onFail() {

            }

            @Override
            public void onError(int code,String msg) {
                ToastUtil.showToast(msg);
            }
        });
    }
    //支付成功
    private void paySuccess() {
        // Dismisses the window, shows a toast and reloads the customer detail so the new status
        // and buttons appear. It is reached from the window callback or from an EVENT_PAYSUCCESS
        // event.
        if(window!=null){
            window.dismiss();
            ToastUtil.showToast("支付成功");
            getData(id);
        }
    }
    //支付失败
    private void payFail() {
        // Dismisses the window and shows a toast. The detail is not reloaded, so the page keeps
        // its unpaid state and the pay button.
        if(window!=null){
            window.dismiss();
            ToastUtil.showToast("支付失败");
        }
    }
    //根据不同的订单状态显示不同的按钮
    private void showBottom(int status,int pay_type)
    {
        // Each side first hides its own action buttons and then shows only those that fit the
        // status. The bottom bar itself is only ever hidden here, never shown again, so once
        // hidden it stays hidden for later redraws on this page.
        switch (pageType)
        {
            case CUSTOMER_TYPE: //用户订单详情操作按钮
            case CUSTOMER_SCAN_TYPE:
                tv_payment_pay.setVisibility(View.GONE);
                tv_payment_cancel.setVisibility(View.GONE);
                tv_wait_confirm.setVisibility(View.GONE);
                tv_finish_delete.setVisibility(View.GONE);
                tv_request_refund.setVisibility(View.GONE);
                tv_exchange_goods.setVisibility(View.GONE);
                switch (status)
                {
                    case 0: //待付款
                        // A customer order awaiting payment (status 0) shows pay and cancel
                        // together.
                        tv_payment_pay.setVisibility(View.VISIBLE);
                        tv_payment_cancel.setVisibility(View.VISIBLE);
                        break;
                    case 1: //待发货

                        // Return and exchange are offered only for balance-paid orders (pay_type
                        // 0) that await delivery. Any other pay type hides the whole bottom bar
                        // instead.
                        if(pay_type==0){//待发货状态下余额支付才显示申请退货兑换商品
                            tv_request_refund.setVisibility(View.VISIBLE);
                            tv_exchange_goods.setVisibility(View.VISIBLE);
                        }else {
                            rl_vottom.setVisibility(View.GONE);
                        }

                        break;
                    case 3: //退货中
                        rl_vottom.setVisibility(View.GONE);
                        break;
                    case 5: //待收货
                        tv_wait_confirm.setVisibility(View.VISIBLE);
                        break;
                    case 10:    //已完成
                        if(pageType == MERCHANT_TYPE) {
                            tv_finish_delete.setVisibility(View.GONE);
                        }

                        // Completed orders end with delete shown, the same as cancelled orders
                        // below.
                        tv_finish_delete.setVisibility(View.VISIBLE);

                        break;
                    case 2: //取消订单后显示删除按钮
                        tv_finish_delete.setVisibility(View.VISIBLE);
                        break;
                    // A refunded order keeps every customer button hidden from the reset above.
                    case 4: //已退货
                        if(pageType == MERCHANT_TYPE) {
                            tv_finish_delete.setVisibility(View.GONE);
                        }
                        break;
                }
                break;
            case MERCHANT_TYPE: //商户订单详情操作按钮
                // Merchants get confirm delivery only at status 1 and agree refund only at status
                // 3. The delete button stays hidden for every status on this side.
                tv_confirm_delivery.setVisibility(View.GONE);
                tv_finish_delete.setVisibility(View.GONE);
                tv_agree_refund.setVisibility(View.GONE);
                if(status==1)
                {
                    tv_confirm_delivery.setVisibility(View.VISIBLE);
                }
                else if(status==3)
                {
                    tv_agree_refund.setVisibility(View.VISIBLE);
                }
                else if(status==4)  //已退货
                {
                    if(pageType == MERCHANT_TYPE) {
                        tv_finish_delete.setVisibility(View.GONE);
                    }
                }
                else if(status==5)
                {
                    if(pageType == MERCHANT_TYPE) {
                        tv_finish_delete.setVisibility(View.GONE);
                    }
                }
                else if(status==10) //已完成
                {
                    if(pageType == MERCHANT_TYPE) {
                        tv_finish_delete.setVisibility(View.GONE);
                    }

                    //已完成订单商户端不能删除
                    tv_finish_delete.setVisibility(View.GONE);
                }
                break;
        }
    }

    /*付款结果回调*/
    @Override
    protected boolean needEventBus() {
        // Defers entirely to the base class; the pay result events are handled in onEvent below.
        return super.needEventBus();
    }

    @Override
    public void onEvent(EventCenter eventCenter) {
        // Routes EVENT_PAYSUCCESS and EVENT_PAYFAIL to the same handlers the pay window uses.
        // Other event types only reach the base handler.
        super.onEvent(eventCenter);
        if(eventCenter.type==EventCenter.EVENT_PAYSUCCESS){
            paySuccess();
        }else if(eventCenter.type==EventCenter.EVENT_PAYFAIL){
            payFail();
        }
    }

    //删除订单:用户删除订单、取消订单
    private void deleteOrderById(String id,final String pay_status)
    {
        // With "2" (cancel) the page stays and reloads the customer detail. With "0" (delete) the
        // page closes. Both post EVENT_SC_ORDER_STATUS_CHANGE on EventBus, and any other value
        // does nothing on success.
        HttpManager.post().url(KdbAPI.DELETEORDERBYID)
                .addParams("token",UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("id",id)
                .addParams("pay_status",pay_status).exec(new HttpManager.ResponseCallbackWrapper<String>()
        {
            @Override
            public void onSuccess(String data) {
                if(pay_status.equals("2"))   //2取消订单
                {
                    ToastUtil.showToast("成功");
                    getData(id);
                    EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_SC_ORDER_STATUS_CHANGE));
                }
                else  if(pay_status.equals("0"))     //0删除订单
                {
                    ToastUtil.showToast("成功");
                    EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_SC_ORDER_STATUS_CHANGE));
                    finish();
                }
            }

            @Override
            public void onFail() {

            }

            @Override
            public void onError(int code,String msg) {
                ToastUtil.showToast(msg);
            }
        });
    }

    //商户确认发货
    private void send(final String id)
    {
        // send_status "1" marks the order as shipped. Success reloads the merchant detail, so the
        // buttons follow the status the server now reports.
        HttpManager.post()
                .url(KdbAPI.SEND).addParams("token",UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("id",id).addParams("send_status","1")
                .exec(new HttpManager.ResponseCallbackWrapper<String>() {
                    @Override
                    public void onSuccess(String data)
                    {
                        ToastUtil.showToast("设置成功");
                        getMerchantOrderList(id);   //获取商家订单详情
                        EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_SC_ORDER_STATUS_CHANGE));
                    }

                    @Override
                    public void onFail()
                    {

                    }

                    @Override
                    public void onError(int code,String msg) {
                        ToastUtil.showToast(msg);
                    }
                });
    }

    //删除订单
    private void deleteOrder(String id)
    {
        // Posts only the order id to the merchant delete endpoint. On success the page is finished
        // first and the change event is posted after that.
        HttpManager.post().url(KdbAPI.DELETE_ORDER)
                .addParams("id",id)
                .exec(new HttpManager.ResponseCallbackWrapper<String>() {
                    @Override
                    public void onSuccess(String data) {
                        ToastUtil.showToast("删除成功");
                        finish();

                        EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_SC_ORDER_STATUS_CHANGE));
                    }

                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onError(int code,String msg) {
                        ToastUtil.showToast(msg);
                    }
                });
    }

    //用户申请退货
    private void refundForm(String id)
    {
        // Requests a return for the order. Success reloads the customer detail, which then shows
        // whatever status the server reports.
        HttpManager.getInstance().post()
                .url(KdbAPI.POSTREFUNDSAVE).addParams("token",UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("id",id).exec(new HttpManager.ResponseCallbackWrapper<String>() {
                    @Override
                    public void onSuccess(String data)
                    {
                        ToastUtil.showToast("成功");
                        getData(id);
                        EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_SC_ORDER_STATUS_CHANGE));
                    }

                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onError(int code,String msg) {
                        ToastUtil.showToast(msg);
                    }
                });
    }

    //用户确认收货
    private void confirmReceipt(String id)
    {
        // Confirms that the goods were received. Success reloads the customer detail and posts the
        // change event.
        HttpManager.getInstance().post()
                .url(KdbAPI.CONFIRMGOODS)
                .addParams("token",UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("id",id).exec(new HttpManager.ResponseCallbackWrapper<String>() {
            @Override
            public void onSuccess(String data)
            {
                ToastUtil.showToast("成功");
                getData(id);
                EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_SC_ORDER_STATUS_CHANGE));
            }

            @Override
            public void onFail() {

            }

            @Override
            public void onError(int code,String msg) {
                ToastUtil.showToast(msg);
            }
        });
    }

    //商家确认退货
    private void checkOrder(String id)
    {
        // pass_status "1" approves the customer's return. Success reloads the merchant detail.
        HttpManager.post().url(KdbAPI.CHECKORDER)
                .addParams("token",UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("id",id).addParams("pass_status","1")
                .exec(new HttpManager.ResponseCallbackWrapper<String>() {
                    @Override
                    public void onSuccess(String data)
                    {
                        ToastUtil.showToast("设置成功");
                        getMerchantOrderList(id);
                        EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_SC_ORDER_STATUS_CHANGE));
                    }

                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onError(int code,String msg) {
                        ToastUtil.showToast(msg);
                    }
                });
    }

    /* 用户评价商品 */
    // 提交订单中商品评价
    public void sendEvaluate(List<String> like_item_ids_list,List<String> normal_item_ids_list,List<String> unlike_item_ids_list,List<CommentGoodsData> goodsData,String order_id)
    {
        // like_product_ids
        String like_item_ids = "";
        // Joins the ids with commas and adds no trailing comma, for example ["3","7","9"] becomes
        // "3,7,9". An empty list gives "".
        StringBuilder stringBuilder = new StringBuilder();
        for(int i=0;i<like_item_ids_list.size();i++)
        {
            stringBuilder.append(like_item_ids_list.get(i));
            if(i<like_item_ids_list.size()-1)
            {
                stringBuilder.append(",");
            }
        }
        like_item_ids = stringBuilder.toString();

        // normal_product_ids
        String normal_item_ids = "";
        // Same join for the normal list.
        StringBuilder stringBuilder1 = new StringBuilder();
        for(int i=0;i<normal_item_ids_list.size();i++)
        {
            stringBuilder1.append(normal_item_ids_list.get(i));
            if(i<normal_item_ids_list.size()-1)
            {
                stringBuilder1.append(",");
            }
        }
        normal_item_ids = stringBuilder1.toString();

        // unlike_product_ids
        String unlike_item_ids = "";
        // Same join for the unlike list.
        StringBuilder stringBuilder2 = new StringBuilder();
        for(int i=0;i<unlike_item_ids_list.size();i++)
        {
            stringBuilder2.append(unlike_item_ids_list.get(i));
            if(i<unlike_item_ids_list.size()-1)
            {
                stringBuilder2.append(",");
            }
        }
        unlike_item_ids = stringBuilder2.toString();

        String comment_data = "";
        // Text comments go as a JSON array that Gson builds from the CommentGoodsData objects.
        // With no comments, an empty string is sent rather than "[]".
        if(goodsData.size()>0)
        {
            comment_data = new Gson().toJson(goodsData);
        }
        else
        {
            comment_data = "";
        }

        final String token = UserInfoCache.getInstance().getUserInfo().userCenterToken;
        // The order id comes from the adapter, not from Bean. Success closes the page before
        // showing the thank-you toast.
        HttpManager.post().url(KdbAPI.SUBMITVOTEORDERPRODUCT)
                .addParams("order_id",order_id)
                .addParams("like_product_ids", like_item_ids)
                .addParams("unlike_product_ids",unlike_item_ids)
                .addParams("normal_product_ids",normal_item_ids)
                .addParams("comment_data",comment_data)
                .addParams("token", token)
                .exec(new HttpManager.ResponseCallbackWrapper<BaseBean>(){

                    @Override
                    public void onSuccess(BaseBean data) {
                        finish();
                        ToastUtil.showToast("谢谢参与评价");
                    }

                    @Override
                    public void onFail() {

                    }

                    @Override
                    public void onError(int code,String msg) {
                        ToastUtil.showToast(msg);
                    }
                });
    }
    //根据支付方式设置支付类型
    private String getPayType(int type)
    {
        // Maps 0 to balance payment, 1 to Alipay and 2 to WeChat. Any other value gives an empty
        // label.
        switch (type)
        {
            case 0:
                return "余额支付";
            case 1:
                return "支付宝";
            case 2:
                return "微信";
        }
        return "";
    }

    //商户端订单状态
    private String getState(int type)
    {
        // The merchant wording folds statuses together: 1 and 3 read as awaiting shipment, and 4,
        // 5 and 10 as completed. Any other status, such as 0 or 2, returns null.
        switch (type)
        {
            case 1:
            case 3:
                return "待发货";
            case 4:
            case 5:
            case 10:
                return "已完成";
        }
        return null;
    }
    //用户端订单状态
    private String getStateString(int type)
    {
        // The customer wording covers statuses 0 to 5 and 10. Unknown codes give an empty string,
        // unlike getState, which returns null.
        switch (type)
        {
            case 0:
                return "待付款";
            case 1:
                return "待发货";
            case 2:
                return "已取消";
            case 3:
                return "退货中";
            case 4:
                return "已退款";
            case 5:
                return "待收货";
            case 10:
                return "已完成";
        }
        return "";
    }

    @Override
    public void success(Object... args) {

    }

    @Override
    public void error(Object... args) {

    }
}
