/*
 * Bottom-sheet checkout popup that pays an order from the user's balance or through WeChat, and
 * creates the order first when there is none yet. Chained setters load the price, the balance, an
 * existing PayInfo or a cart, and then show() builds the view and keeps checkType in step with
 * three checkboxes. The pay button either pays the given payInfo or calls addOrder(), whose reply
 * becomes payInfo before pay() runs. The balance route checks the password settings, may collect
 * or set a password, and ends in balancePay(). The paying and balancePaying flags block repeat
 * requests while calls are in flight.
 */
package com.veldador.sxyx.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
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
import com.veldador.kdb.widget.InputPassWordWindow;
import com.veldador.sxyx.Bean.CheckpassWordBean;
import com.veldador.sxyx.Bean.PayInfo;
import com.veldador.sxyx.Bean.WechatPayInfo;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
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

    private PopupWindow window;
    private List<FoodBean> mList;
    private int sys_cid;

    private Activity mActivity;
    private TextView tv_balance;
    private CheckBox select_balance, select_alipay, select_wechat;
    /**
     * Selected payment method: 1 is balance, 2 is the select_alipay box and 3 is WeChat. It starts
     * at 1 and show() does not reset it, so a reopened window keeps the last choice.
     */
    private int checkType = 1;
    private PayStatus payStatus;
    /**
     * Kept from show() so the password window can still be anchored after this popup has been
     * dismissed.
     */
    private View viewAnchor;
    private String price;
    private boolean isAddOrder = false;
    private String goodsJsonData;
    private InputPassWordWindow inputPassWordWindow;

    /**
     * Set when the pay button starts a request, so any tap before it is cleared is ignored. It is
     * cleared on most failure paths, after the WeChat parameters arrive, and by show().
     */
    private boolean paying = false;
    /**
     * Guards balancePay() against a second submission. It is cleared only when that payment
     * succeeds, or by show().
     */
    private boolean balancePaying = false;
    private PayInfo payInfo;
    private String balance;

    /**
     * OnSuccess is called after a balance payment succeeds; this class never calls OnFail.
     */
    public interface PayStatus {
        void OnSuccess();

        void OnFail();
    }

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


    /**
     * mList must be non-null when isAddOrder is true, because addOrder() iterates it directly.
     */
    public PayWindow setAddOrder(boolean isAddOrder, List<FoodBean> mList, int sys_cid) {
        this.isAddOrder = isAddOrder;
        this.mList = mList;
        this.sys_cid = sys_cid;
        return this;
    }

    public PayWindow setOnPayStatus(PayStatus payStatus) {
        this.payStatus = payStatus;
        return this;
    }

    public PayWindow show(View view) {
        // Both guards are reset because each show() builds a new PopupWindow and starts a new
        // attempt.
        paying = false;
        balancePaying = false;
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.pop_pay_window, null, false);
        window = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        select_balance = inflate.findViewById(R.id.select_balance);
        select_alipay = inflate.findViewById(R.id.select_alipay);
        select_wechat = inflate.findViewById(R.id.select_wechat);
        tv_balance = inflate.findViewById(R.id.tv_balance);
        LinearLayout ll_balance = inflate.findViewById(R.id.ll_balance);
        LinearLayout ll_alipay = inflate.findViewById(R.id.ll_alipay);
        LinearLayout ll_wechat = inflate.findViewById(R.id.ll_wechat);
        TextView price_ = inflate.findViewById(R.id.price);
        TextView pay = inflate.findViewById(R.id.pay);
        viewAnchor = view;
        if (price != null)
            price_.setText(price);
        if (balance != null)
            tv_balance.setText(String.format("(余额:¥%.2f)", Float.parseFloat(balance)));
        // Tapping a row checks its box, which triggers the listeners below.
        ll_balance.setOnClickListener(v -> select_balance.setChecked(true));
        ll_alipay.setOnClickListener(v -> select_alipay.setChecked(true));
        ll_wechat.setOnClickListener(v -> select_wechat.setChecked(true));
        // The three listeners act as a radio group: checking one box records its type and unchecks
        // the other two. An uncheck event does nothing, so checkType keeps the last box that was
        // checked.
        select_balance.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                checkType = 1;
                select_alipay.setChecked(false);
                select_wechat.setChecked(false);
            }
        });
        select_alipay.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                checkType = 2;
                select_balance.setChecked(false);
                select_wechat.setChecked(false);
            }
        });
        select_wechat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                checkType = 3;
                select_balance.setChecked(false);
                select_alipay.setChecked(false);
            }
        });
        pay.setOnClickListener(v -> {
            // The double-click check drops rapid taps, and the paying check drops taps while an
            // earlier request is still running.
            if (UIHelper.isFastDoubleClick())
                return;
            if (paying) {
                return;
            }
            paying = true;
            // An existing order is paid directly; otherwise a new order is created first and then
            // paid.
            if (payInfo != null) {
                pay();
            } else {
                if (isAddOrder)
                    addOrder();
            }
        });
        // Dims the activity behind the popup; the dismiss listener below restores full opacity.
        changeWindowAlfa(0.5F);
        // PopupWindow needs a background set before outside touches dismiss it on older Android
        // releases.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.setTouchable(true);
        window.setAnimationStyle(R.style.animTranslate);
        // With a null view the popup is built but never shown.
        if (view != null) {
            window.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
        window.setOnDismissListener(() -> changeWindowAlfa(1.0F));
        return this;
    }

    public void dismiss() {
        if (window != null) {
            window.dismiss();
        }
    }

    /**
     * Sets the alpha of the whole activity window: 0.5 dims it behind the popup and 1.0 restores
     * it.
     */
    private void changeWindowAlfa(float alfa) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alfa;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Chooses the route from checkType, using payInfo. For balance (1) it starts the asynchronous
     * password check and closes this popup at once. For WeChat (3) it requests signed parameters.
     * Any other value only releases the paying guard.
     */
    private void pay() {
        switch (checkType) {
            case 1:
                balancePaying = false;
                checkPassWord();
                this.dismiss();
                break;
            case 3:
                WPay(payInfo.getOrderNo());
                break;
            default:
                paying = false;
                break;
        }
    }

    /**
     * Must run after each new inputPassWordWindow is made. OnComplete pays with the typed
     * password, and OnPassWordSet stores a new password before paying.
     */
    private void setListener() {
        inputPassWordWindow.setOnInputPassWordComplete(new InputPassWordWindow.inputPassWordComplete() {
            @Override
            public void OnComplete(String s) {
                balancePay(s);
            }

            @Override
            public void OnPassWordSet(String s) {
                setPassWord(s);
            }
        });
    }

    /**
     * Reads the user's pay settings and takes one of three routes. If has_password is "0", the
     * window opens in mode "1" so the user can create a password. If has_password is "1" and
     * has_status is "1", it pays at once with a null password. If has_password is "1" and
     * has_status is "0", the window opens in mode "0" so the user types the password.
     */
    private void checkPassWord() {
        String url = String.format("%s?token=%s", KdbAPI.GETPAYSETTING, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<CheckpassWordBean>() {
            @Override
            public void onSuccess(CheckpassWordBean bean) {
                if (bean != null) {
                    if (bean.getHas_password().equals("0")) {

                        inputPassWordWindow = new InputPassWordWindow(mActivity, "1");
                        inputPassWordWindow.show(viewAnchor);
                        setListener();
                        return;
                    } else if (bean.getHas_password().equals("1")) {
                        if ("1".equals(bean.getHas_status())) {
                            // 支付密码，无需每次弹框输入
                            balancePay(null);
                            return;
                        } else if ("0".equals(bean.getHas_status())) {
                            // 支付密码，需要每次弹框输入
                            inputPassWordWindow = new InputPassWordWindow(mActivity, "0");
                            inputPassWordWindow.show(viewAnchor);
                            setListener();
                            return;
                        }
                    }

                }
                // Reached when no route matched, for example a null bean or an unexpected
                // has_status.
                paying = false;
            }

            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtil.showToast(errMsg);
                paying = false;
            }

            @Override
            public void onFail() {
                paying = false;
            }
        });
    }

    /**
     * After the server stores the password, asks whether to turn on password-free payment. Confirm
     * sends is_need_password "0" and cancel sends "1", and either choice dismisses this popup.
     */
    private void setPassWord(String password) {
        HttpManager.getInstance().post()
                .url(KdbAPI.SETPASSWORD)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("password", password)
                .execute(new HttpManager.SimpleResponseCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setMessage("是否开启免密支付功能？");
                        builder.setPositiveButton("确定", (dialog, which) -> {
                            setNeedPassWord("0", password);
                            dismiss();
                        });
                        builder.setNegativeButton("取消", (dialog, which) -> {
                            setNeedPassWord("1", password);
                            dismiss();
                        });
                        builder.show();
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        ToastUtil.showToast(msg);
                    }

                    @Override
                    public void onFail() {
                    }
                });
    }

    /**
     * Saves the password-required flag, and on success pays the order from the balance with the
     * password just set.
     */
    private void setNeedPassWord(String isNeedPassWord, String password) {
        HttpManager.getInstance().post()
                .url(KdbAPI.SETNEEDPASSWORD)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("is_need_password", isNeedPassWord)
                .addParams("password", password)
                .execute(new HttpManager.SimpleResponseCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        ToastUtil.showToast("设置成功");
                        balancePay(password);

                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        ToastUtil.showToast(msg);
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    /**
     * Serialises the cart as a JSON array of Order; for example, two of product 5 becomes
     * [{"product_id":5,"product_num":2}]. It posts this with sys_cid, then pays the new order with
     * the current checkType.
     */
    private void addOrder() {
        List<Order> orders = new ArrayList<>();
        for (FoodBean foodBean : mList) {
            Order order = new Order();
            order.setProduct_id(foodBean.getId());
            order.setProduct_num(foodBean.getSelectCount());
            orders.add(order);
        }
        goodsJsonData = new Gson().toJson(orders);
        HttpManager.getInstance().post()
                .url(KdbAPI.ADDORDER)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("sys_cid", String.valueOf(sys_cid))
                .addParams("order_detail", goodsJsonData)
                .exec(new HttpManager.ResponseCallbackWrapper<OrderBean>() {
                    @Override
                    public void onSuccess(OrderBean bean) {
                        // Both values are needed: balancePay() sends the id and WPay() sends the
                        // order number.
                        if (bean != null && !TextUtils.isEmpty(bean.getId()) && !TextUtils.isEmpty(bean.getOrder_no())) {
                            // Clears the shopping cart through EventBus once the order exists.
                            EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_CLEAR_BUY_CARD));
                            // Because payInfo is now stored, a later tap pays this order instead
                            // of creating another one.
                            payInfo = new PayInfo();
                            payInfo.setOrderId(bean.getId());
                            payInfo.setOrderNo(bean.getOrder_no());
                            payInfo.setPayed(String.valueOf(price));
                            pay();
                        } else {
                            paying = false;
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        ToastUtil.showToast(errMsg);
                        paying = false;
                    }

                    @Override
                    public void onFail() {
                        paying = false;
                    }
                });
    }

    /**
     * pwd is null when password-free payment is on. On success it resets balancePaying and
     * notifies payStatus, which must be set by then. Errors and failures only close the popup.
     */
    private void balancePay(String pwd) {
        if (balancePaying) {
            ToastUtil.showToast("支付中，请耐心等待!");
            return;
        }
        balancePaying = true;
        HttpManager.getInstance().post()
                .url(KdbAPI.BALANCEPAY)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("id", payInfo.getOrderId())
                .addParams("password", pwd)
                .exec(new HttpManager.ResponseCallbackWrapper<Object>() {
                    @Override
                    public void onSuccess(Object bean) {
                        balancePaying = false;
                        payStatus.OnSuccess();
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        ToastUtil.showToast(errMsg);
                        window.dismiss();
                    }

                    @Override
                    public void onFail() {
                        window.dismiss();
                    }
                });
    }

    /**
     * Asks the server for WeChat app-pay parameters for orderNo with pay_type "2", sending the
     * token field rather than userCenterToken. paying is cleared on every outcome, and a non-null
     * reply launches WeChat and closes the popup.
     */
    private void WPay(String orderNo) {
        HttpManager.getInstance().post()
                .url(KdbAPI.PAY)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().token)
                .addParams("pay_type", "2")
                .addParams("order_no", orderNo)
                .exec(new HttpManager.ResponseCallbackWrapper<WechatPayInfo>() {
                    @Override
                    public void onSuccess(WechatPayInfo bean) {
                        paying = false;
                        if (bean != null) {
                            payWchat(bean);
                            dismiss();
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        ToastUtil.showToast(errMsg);
                        paying = false;
                    }

                    @Override
                    public void onFail() {
                        paying = false;
                    }
                });
    }

    /**
     * Registers the app id with the WeChat SDK and sends a PayReq built from the server's signed
     * fields. packageValue is the fixed "Sign=WXPay" that SDK app payment expects, and no result
     * handler is attached here.
     */
    private void payWchat(WechatPayInfo info) {
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, info.getAppid());
        api.registerApp(info.getAppid());
        PayReq request = new PayReq();
        request.appId = info.getAppid();
        request.partnerId = info.getMch_id();
        request.prepayId = info.getPrepay_id();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = info.getNonce_str();
        request.timeStamp = info.getTimestamp();
        request.sign = info.getSign();
        api.sendReq(request);
    }

    /**
     * One cart line; Gson writes its field names as the JSON keys in order_detail.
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
     * Reply from ADDORDER holding the new order's number and id; both are checked before use.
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
}
