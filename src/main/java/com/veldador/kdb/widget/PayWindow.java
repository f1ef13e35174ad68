/*
 * Shows a payment popup at the bottom of an Activity and runs the server calls for the chosen
 * method: account balance, Alipay or WeChat. Callers set it up with the chained setters and then
 * call show(). The Pay button either pays an existing PayInfo or first posts the basket through
 * addOrder(), which builds a PayInfo and then calls pay(). Balance payment goes through
 * checkPassWord(), which, based on the server's password settings, opens an InputPassWordWindow,
 * pays at once, or sets a password and the password-free choice before paying. The paying and
 * balancePaying flags are shared by all these callbacks so that a second payment cannot start
 * while one is running.
 */
package com.veldador.kdb.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldador.sxyx.Bean.CheckpassWordBean;
import com.veldador.kdb.bean.PayInfo;
import com.veldador.sxyx.Bean.WechatPayInfo;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.UIHelper;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.KdbAPI;
import com.veldador.sxyx.widget.store.FoodBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PayWindow {

    private PayInfo payInfo;
    private PopupWindow window;
    private Activity mActivity;
    /**
     * Written only by the checkbox listeners in show(); the default of 1 matches balance, so pay()
     * takes the balance path if the user never touches a box.
     */
    private int checkType = 1;                // 支付类型，1 余额, 2 支付宝, 3 微信
    private String price;                     // 支付金额
    /**
     * Parsed with Float.parseFloat in show(), so it must be a numeric string; a non-numeric value
     * throws NumberFormatException.
     */
    private String balance;                   // 账户余额
    private String goodsJsonData;             // 商品 json 数据
    private PayStatus payStatus;              // 支付状态回调

    private View viewAnchor;                  // 支付窗口停靠的根布局
    private InputPassWordWindow inputPassWordWindow;
    /**
     * Read only by addOrder(); it must be non-null whenever isAddOrder is true and no PayInfo was
     * set.
     */
    private List<FoodBean> mList;             // 商品列表
    private int sys_cid;                      // 商家 id
    private boolean isAddOrder = false;       // 是否先创建订单

    private TextView tv_balance;
    private CheckBox select_balance;
    private CheckBox select_alipay;
    private CheckBox select_wechat;

    /**
     * Set on each accepted Pay click and cleared by the failure callbacks, by the Alipay branch of
     * pay() and by the WeChat request's callbacks. It stays true while a password window is
     * waiting for input.
     */
    private boolean paying = false;           // 添加订单 | 余额支付 | 第三方支付 | 每次只能支付一笔
    /**
     * A separate guard for balancePay(), because the password, password-setting and password-free
     * paths can each reach it.
     */
    private boolean balancePaying = false;    // 余额支付 只能有一个


    public PayWindow(Activity activity) {
        this.mActivity = activity;
    }


    public PayWindow setPrice(String price) {
        this.price = price;
        return this;
    }

    public PayWindow setBalance(String balance) {
        this.balance = balance;
        return this;
    }

    public PayWindow setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
        return this;
    }

    public PayWindow setAddOrder(boolean isAddOrder, List<FoodBean> goodsList, int sys_cid) {
        this.isAddOrder = isAddOrder;
        this.mList = goodsList;
        this.sys_cid = sys_cid;
        return this;
    }

    public PayWindow setOnPayStatus(PayStatus payStatus) {
        this.payStatus = payStatus;
        return this;
    }

    /**
     * Both flags are reset so that a window shown again starts idle. Each call inflates a new
     * popup and binds its views again.
     */
    public PayWindow show(View parent) {
        paying = balancePaying = false;

        final View pwView = LayoutInflater.from(mActivity).inflate(R.layout.pop_pay_window, null, false);
        window = new PopupWindow(pwView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        select_balance = (CheckBox) pwView.findViewById(R.id.select_balance);
        select_alipay = (CheckBox) pwView.findViewById(R.id.select_alipay);
        select_wechat = (CheckBox) pwView.findViewById(R.id.select_wechat);
        tv_balance = (TextView) pwView.findViewById(R.id.tv_balance);
        LinearLayout ll_balance = (LinearLayout) pwView.findViewById(R.id.ll_balance);
        LinearLayout ll_alipay = (LinearLayout) pwView.findViewById(R.id.ll_alipay);
        LinearLayout ll_wechat = (LinearLayout) pwView.findViewById(R.id.ll_wechat);
        TextView price = (TextView) pwView.findViewById(R.id.price);
        TextView pay = (TextView) pwView.findViewById(R.id.pay);

        viewAnchor = parent;
        if (this.price != null) {
            price.setText(this.price);
        }
        if (balance != null) {
            // Example: a balance of "12.5" is shown as (余额:¥12.50).
            tv_balance.setText(String.format("(余额:¥%.2f)", Float.parseFloat(balance)));
        }

        // Tapping anywhere on a row checks its box, and the checked-change listeners below do the
        // rest.
        ll_balance.setOnClickListener( v -> select_balance.setChecked(true));
        ll_alipay.setOnClickListener(v -> select_alipay.setChecked(true));
        ll_wechat.setOnClickListener(v -> select_wechat.setChecked(true));

        // The three listeners make the boxes act as a radio group: checking one records its
        // checkType and unchecks the other two. An uncheck event leaves checkType unchanged.
        select_balance.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                checkType = 1;
                select_alipay.setChecked(false);
                select_wechat.setChecked(false);
            }
        });
        select_alipay.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                checkType = 2;
                select_balance.setChecked(false);
                select_wechat.setChecked(false);
            }
        });
        select_wechat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                checkType = 3;
                select_balance.setChecked(false);
                select_alipay.setChecked(false);
            }
        });

        // The fast-double-click filter drops rapid repeat taps, and the paying flag rejects taps
        // while a payment is in progress.
        pay.setOnClickListener(v -> {
            if (UIHelper.isFastDoubleClick()){
                return;
            }
            if (paying){
                return;
            }
            paying = true;

            // An existing order is paid directly. Otherwise the order is created first, and
            // addOrder() calls pay() once it has an id.
            if (payInfo != null) {
                pay();
            } else if (isAddOrder) {
                addOrder();
            }
        });

        // Dims the whole activity to half alpha while the popup is up; the dismiss listener below
        // restores full alpha.
        changeWindowAlfa(0.5f);
        // A background drawable, together with outside-touchable and focusable, lets a touch
        // outside the popup dismiss it.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.setTouchable(true);
        window.setAnimationStyle(R.style.animTranslate);
        // With a null parent the popup is built but never shown.
        if (parent != null) {
            window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
        window.setOnDismissListener( () -> changeWindowAlfa(1f));

        return this;
    }

    /**
     * The null check allows this to be called before show().
     */
    public void dismiss() {
        if (window != null) {
            window.dismiss();
        }
    }

    /**
     * Changes the alpha of the host activity's window, not of the popup; 1f is fully opaque.
     */
    private void changeWindowAlfa(float bgAlpha) {

        WindowManager.LayoutParams attributes = mActivity.getWindow().getAttributes();
        attributes.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(attributes);
    }

    /**
     * Dispatches on checkType. The balance branch clears balancePaying, starts the asynchronous
     * password check and closes this popup at once; later password windows anchor to viewAnchor.
     * The Alipay branch only clears paying. The WeChat branch requests payment parameters for the
     * order number.
     */
    private void pay() {

        switch (checkType) {
            case 1: {
                balancePaying = false;
                checkPassWord();
                dismiss();
                break;
            }
            case 2: {
                paying = false;
                break;
            }
            case 3: {
                WPay(payInfo.getOrderNo());
                break;
            }
        }
    }

    /**
     * Must run after inputPassWordWindow is assigned. A completed password goes to balancePay(),
     * and a newly chosen password goes to setPassWord().
     */
    private void setListener() {

        inputPassWordWindow.setOnInputPassWordComplete(new InputPassWordWindow.inputPassWordComplete() {

            @Override
            public void OnComplete(String pwd) {
                balancePay(pwd);
            }

            @Override
            public void OnPassWordSet(String pwd) {
                setPassWord(pwd);
            }
        });

    }

    /**
     * 检查是否设置密码以及是否开启免密支付
     */
    private void checkPassWord() {

        // The token comes from the cached user info and is sent as a query parameter.
        String url = String.format("%s?token=%s", KdbAPI.GETPAYSETTING, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<CheckpassWordBean>() {

            @Override
            public void onSuccess(CheckpassWordBean response) {
                if (response != null) {
                    // has_password "0" opens the window in mode "1" to set a password. Then
                    // has_status "1" pays with no password (balancePay(null)), and has_status "0"
                    // opens mode "0" to enter a password. These branches return with paying still
                    // set; any other response falls through and clears it.
                    if (response.getHas_password().equals("0")) {                   // 未设置支付密码

                        inputPassWordWindow = new InputPassWordWindow(mActivity, "1");
                        inputPassWordWindow.show(viewAnchor);
                        setListener();
                        return;
                    } else if (response.getHas_password().equals("1")) {            // 已设置支付密码

                        if ("1".equals(response.getHas_status())) {                 // 免密状态1，直接支付
                            balancePay(null);
                            return;
                        } else if ("0".equals(response.getHas_status())) {          // 0 需输入密码

                            inputPassWordWindow = new InputPassWordWindow(mActivity, "0");
                            inputPassWordWindow.show(viewAnchor);
                            setListener();
                            return;
                        }
                    }
                }
                paying = false;
            }

            @Override
            public void onFail() {
                paying = false;
            }

            @Override
            public void onError(int code, String errMsg) {
                ToastUtil.showToast(errMsg);
                paying = false;
            }
        });
    }

    /**
     * 接收从 inputPassWdWindow 返回的密码, 需要设置支付密码时调用此接口
     */
    private void setPassWord(String pwd) {
        HttpManager.getInstance();
        HttpManager.post()
                .url(KdbAPI.SETPASSWORD)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("password", pwd)
                .execute(new HttpManager.SimpleResponseCallback<Object>() {

                    @Override
                    public void onError(String errorMsg) {
                        super.onError(errorMsg);
                        ToastUtil.showToast(errorMsg);
                    }

                    @Override
                    public void onSuccess(Object response) {

                        // Once the password is saved, the user picks password-free mode. Confirm
                        // sends is_need_password "0", cancel sends "1", and both then pay with the
                        // new password.
                        AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);
                        alert.setMessage("是否开启免密支付功能？");
                        alert.setPositiveButton("确定", (dialog, which) -> {
                            setNeedPassWord("0", pwd);
                            dismiss();
                        });
                        alert.setNegativeButton("取消", (dialog, which) -> {
                            setNeedPassWord("1", pwd);
                            dismiss();
                        });
                        alert.show();
                    }

                    @Override
                    public void onFail() { }
                });
    }

    /**
     * 设置是否免密操作接口
     */
    private void setNeedPassWord(String isNeedPwd, String pwd) {

        HttpManager.getInstance();
        HttpManager.post()
                .url(KdbAPI.SETNEEDPASSWORD)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("is_need_password", isNeedPwd)
                .addParams("password", pwd)
                .execute(new HttpManager.SimpleResponseCallback<Object>() {

                    @Override
                    public void onError(String errorMsg) {
                        super.onError(errorMsg);
                        ToastUtil.showToast(errorMsg);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        ToastUtil.showToast("设置成功");
                        balancePay(pwd);
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    /**
     * 生成订单
     */
    private void addOrder() {
        // 构建商品 json 列表
        ArrayList<Order> goodsList = new ArrayList<>();
        for (FoodBean foodBean : mList) {
            Order order = new Order();
            order.setProduct_id(foodBean.getId());
            order.setProduct_num(foodBean.getSelectCount());
            goodsList.add(order);
        }
        goodsJsonData = new Gson().toJson(goodsList);

        HttpManager.getInstance();
        HttpManager.post()
                .url(KdbAPI.ADDORDER)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("sys_cid", String.valueOf(sys_cid))
                .addParams("order_detail", goodsJsonData)
                .exec(new HttpManager.ResponseCallbackWrapper<OrderBean>() {

                    @Override
                    public void onSuccess(OrderBean response) {
                        // The order cannot be paid without both an id and an order number, so
                        // paying is cleared and nothing else runs.
                        if (response == null
                                || StringUtil.isEmpty(response.getId())
                                || StringUtil.isEmpty(response.getOrder_no())) {
                            paying = false;
                            return;
                        }

                        // The clear-cart event is posted only after the server returns an order.
                        // The new PayInfo then carries the id, order number and display price into
                        // pay().
                        EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_CLEAR_BUY_CARD));
                        payInfo = new PayInfo();
                        payInfo.setOrderId(response.getId());
                        payInfo.setOrderNo(response.getOrder_no());
                        payInfo.setPayed(String.valueOf(price));
                        pay();
                    }

                    @Override
                    public void onFail() {
                        paying = false;
                    }

                    @Override
                    public void onError(int code, String errMsg) {
                        ToastUtil.showToast(errMsg);
                        paying = false;
                    }
                });
    }

    /**
     * 余额支付
     */
    private void balancePay(String pwd) {
        if (balancePaying) {
            ToastUtil.showToast("支付中，请耐心等待!");
            return;
        }
        balancePaying = true;

        HttpManager.getInstance();
        HttpManager.post()
                .url(KdbAPI.BALANCEPAY)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("id", payInfo.getOrderId())
                .addParams("password", pwd)
                .exec(new HttpManager.ResponseCallbackWrapper<Object>() {

                    @Override
                    public void onSuccess(Object response) {
                        balancePaying = false;
                        payStatus.OnSuccess();
                    }

                    @Override
                    public void onFail() {
                        window.dismiss();
                    }

                    @Override
                    public void onError(int code, String errMsg) {
                        ToastUtil.showToast(errMsg);
                        window.dismiss();
                    }
                });
    }

    /**
     * 第三方微信支付接口
     */
    private void WPay(String orderNo) {

        HttpManager.getInstance();
        HttpManager.post()
                .url(KdbAPI.PAY)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("pay_type", "2")
                .addParams("order_no", orderNo)
                .exec(new HttpManager.ResponseCallbackWrapper<WechatPayInfo>() {

                    @Override
                    public void onSuccess(WechatPayInfo response) {
                        paying = false;
                        if (response != null) {
                            payWchat(response);
                            dismiss();
                        }
                    }

                    @Override
                    public void onFail() {
                        paying = false;
                    }

                    @Override
                    public void onError(int code, String errMsg) {
                        ToastUtil.showToast(errMsg);
                        paying = false;
                    }
                });
    }

    /**
     * Copies the server-signed fields into a PayReq. "Sign=WXPay" is the fixed package value the
     * WeChat SDK uses for app payments. sendReq hands the request to the WeChat app, and the
     * result is not delivered back to this class.
     */
    private void payWchat(WechatPayInfo data) {

        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, data.getAppid());
        api.registerApp(data.getAppid());
        PayReq request = new PayReq();
        request.appId = data.getAppid();
        request.partnerId = data.getMch_id();
        request.prepayId = data.getPrepay_id();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = data.getNonce_str();
        request.timeStamp = data.getTimestamp();
        request.sign = data.getSign();
        api.sendReq(request);
    }

    /**
     * Gson target for the add-order response; only id and order_no are read.
     */
    private class OrderBean {

        private String order_no;
        private String id;

        public String getOrder_no() {
            return order_no;
        }

        public void setOrder_no(String order_no) {
            this.order_no = order_no;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    /**
     * One line item in the order_detail JSON; its field names become the JSON keys.
     */
    private class Order {

        private int product_id;
        private int product_num;

        public int getProduct_id() {
            return product_id;
        }

        public void setProduct_id(int product_id) {
            this.product_id = product_id;
        }

        public int getProduct_num() {
            return product_num;
        }

        public void setProduct_num(int product_num) {
            this.product_num = product_num;
        }
    }

    /**
     * Within this class, only OnSuccess is called, from balancePay().
     */
    public interface PayStatus {
        void OnSuccess();

        void OnFail();
    }

}
