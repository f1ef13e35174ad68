/*
 * Shows a bottom payment popup that offers only Alipay and WeChat, set up with the chained setters
 * and then shown with show(). The Pay button is filtered by the fast-double-click check and calls
 * pay(). Only the WeChat choice sends a request, using the order id and type from PayInfo and the
 * price field as the amount, and then passes the signed reply to the WeChat SDK. Request failures
 * are reported through PayStatus.OnFail when a callback is set.
 */
package com.veldador.kdb.widget;

import android.app.Activity;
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

import com.veldador.kdb.bean.PayInfo;
import com.veldador.sxyx.Bean.WechatPayInfo;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.UIHelper;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.store.FoodBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

/**
 * 支付方式对话框
 */
public class PayWindowWlb {

    private PayInfo payInfo;
    private PopupWindow window;
    private Activity mActivity;
    /**
     * Written only by the checkbox listeners; the default of 2 matches Alipay.
     */
    private int checkType = 2;                // 支付类型，2 支付宝, 3 微信支付
    /**
     * Used both as the displayed text and as the money parameter in WPay(), so the text shown is
     * the amount sent.
     */
    private String price;                     // 支付金额
    private PayStatus payStatus;              // 支付状态回调

    private View viewAnchor;                  // 支付窗口停靠的根布局
    private InputPassWordWindow inputPassWordWindow;
    private List<FoodBean> mList;             // 商品列表
    private int sys_cid;                      // 商家 id
    private boolean isAddOrder = false;       // 是否先创建订单

    private CheckBox select_alipay;
    private CheckBox select_wechat;


    public PayWindowWlb(Activity activity) {
        this.mActivity = activity;
    }


    public PayWindowWlb setPrice(String price) {
        this.price = price;
        return this;
    }

    public PayWindowWlb setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
        return this;
    }

    public PayWindowWlb setAddOrder(boolean isAddOrder, List<FoodBean> goodsList, int sys_cid) {
        this.isAddOrder = isAddOrder;
        this.mList = goodsList;
        this.sys_cid = sys_cid;
        return this;
    }

    public PayWindowWlb setOnPayStatus(PayStatus payStatus) {
        this.payStatus = payStatus;
        return this;
    }

    /**
     * Each call inflates a new popup. showAtLocation is called without a null check, so parent
     * must be non-null.
     */
    public PayWindowWlb show(View parent) {

        View pwView = LayoutInflater.from(mActivity).inflate(R.layout.pop_pay_window_wlb, null, false);
        window = new PopupWindow(pwView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        select_alipay = (CheckBox) pwView.findViewById(R.id.select_alipay);
        select_wechat = (CheckBox) pwView.findViewById(R.id.select_wechat);
        LinearLayout ll_alipay = (LinearLayout) pwView.findViewById(R.id.ll_alipay);
        LinearLayout ll_wechat = (LinearLayout) pwView.findViewById(R.id.ll_wechat);
        TextView price = (TextView) pwView.findViewById(R.id.price);
        TextView pay = (TextView) pwView.findViewById(R.id.pay);

        viewAnchor = parent;
        if (this.price != null) {
            price.setText(this.price);
        }

        // Tapping a row checks its box, and the listeners below keep exactly one of the pair
        // checked and record its checkType. An uncheck event leaves checkType unchanged.
        ll_alipay.setOnClickListener(v -> select_alipay.setChecked(true));
        ll_wechat.setOnClickListener(v -> select_wechat.setChecked(true));

        select_alipay.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                checkType = 2;
                select_wechat.setChecked(false);
            }
        });
        select_wechat.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                checkType = 3;
                select_alipay.setChecked(false);
            }
        });

        // No in-progress flag is kept here, so taps outside the double-click window can each start
        // another request.
        pay.setOnClickListener(v -> {
            if (UIHelper.isFastDoubleClick()) {
                return;
            }

            pay();
        });

        // Dims the host activity while the popup shows; the dismiss listener restores full alpha.
        changeWindowAlfa(0.5f);
        window.setBackgroundDrawable(new ColorDrawable());
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.setTouchable(true);
        window.setAnimationStyle(R.style.animTranslate);
        window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        window.setOnDismissListener(() -> changeWindowAlfa(1f));

        return this;
    }

    /**
     * window is only assigned in show(), so this must be called after show().
     */
    public void dismiss() {
        window.dismiss();
    }

    private void changeWindowAlfa(float bgAlpha) {

        WindowManager.LayoutParams attributes = mActivity.getWindow().getAttributes();
        attributes.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(attributes);
    }

    /**
     * Only checkType 3 sends a request.
     */
    private void pay() {

        switch (checkType) {
            case 2: {
                break;
            }
            case 3: {
                WPay();
                break;
            }
        }
    }

    /**
     * 第三方微信支付接口
     */
    private void WPay() {

        HttpManager.post()
                .url(WebAPI.PAYORDER)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("id", payInfo.getOrderId())
                .addParams("money", price)
                .addParams("pay_type", "2")
                .addParams("type", payInfo.getType())
                .exec(new HttpManager.ResponseCallbackWrapper<WechatPayInfo>() {

                    @Override
                    public void onSuccess(WechatPayInfo response) {
                        if (response != null) {
                            payWchat(response);
                        }
                        dismiss();
                    }

                    @Override
                    public void onFail() {
                        if (payStatus != null) {
                            payStatus.OnFail();
                        }
                    }

                    @Override
                    public void onError(int code, String errMsg) {
                        ToastUtil.showToast(errMsg);
                        if (payStatus != null) {
                            payStatus.OnFail();
                        }
                    }
                });
    }

    /**
     * Fills a PayReq from the server-signed fields, with the fixed "Sign=WXPay" package value the
     * WeChat SDK expects, and hands it to the WeChat app.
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
     * This class calls only OnFail, from the WeChat request's failure and error callbacks.
     */
    public interface PayStatus {
        void OnSuccess();

        void OnFail();
    }

}
