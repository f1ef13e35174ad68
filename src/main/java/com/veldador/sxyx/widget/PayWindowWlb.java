/*
 * Bottom popup that pays an existing order, offering the select_alipay and select_wechat choices.
 * Chained setters load the price, payInfo and a PayStatus before show(), which builds the view and
 * keeps checkType in step with the two boxes. Only the WeChat choice acts: WPay() posts the order
 * id, the price and the payInfo type, then launches WeChat with the signed reply and closes the
 * popup. Errors and failures report OnFail instead.
 */
package com.veldador.sxyx.widget;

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

import com.veldador.kdb.widget.InputPassWordWindow;
import com.veldador.sxyx.Bean.PayInfo;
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

public class PayWindowWlb {

    private PopupWindow window;
    private List<FoodBean> mList;
    private int sys_cid;

    private Activity mActivity;
    private CheckBox select_alipay, select_wechat;
    /**
     * Starts at 2 (select_alipay). 3 means WeChat and is the only value pay() acts on.
     */
    private int checkType = 2;
    private PayStatus payStatus;
    private View viewAnchor;
    private String price;
    private boolean isAddOrder = false;
    private InputPassWordWindow inputPassWordWindow;

    private static final int SDK_PAY_FLAG = 1;
    private PayInfo payInfo;

    /**
     * OnFail is called on request errors and failures; this class never calls OnSuccess.
     */
    public interface PayStatus {
        void OnSuccess();

        void OnFail();
    }

    public PayWindowWlb(Activity activity) {
        this.mActivity = activity;
    }

    public PayWindowWlb setPrice(String price) {
        this.price = price;
        return this;
    }


    /**
     * Must be set before paying, because WPay() reads its order id and type.
     */
    public PayWindowWlb setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
        return this;
    }


    public PayWindowWlb setAddOrder(boolean isAddOrder, List<FoodBean> mList, int sys_cid) {
        this.isAddOrder = isAddOrder;
        this.mList = mList;
        this.sys_cid = sys_cid;
        return this;
    }

    public PayWindowWlb setOnPayStatus(PayStatus payStatus) {
        this.payStatus = payStatus;
        return this;
    }

    /**
     * view must be non-null, because it goes straight to showAtLocation. Each call builds a new
     * PopupWindow.
     */
    public PayWindowWlb show(View view) {
        View inflate = LayoutInflater.from(mActivity).inflate(R.layout.pop_pay_window_wlb, null, false);
        window = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        select_alipay = inflate.findViewById(R.id.select_alipay);
        select_wechat = inflate.findViewById(R.id.select_wechat);
        LinearLayout ll_alipay = inflate.findViewById(R.id.ll_alipay);
        LinearLayout ll_wechat = inflate.findViewById(R.id.ll_wechat);
        TextView price_ = inflate.findViewById(R.id.price);
        TextView pay = inflate.findViewById(R.id.pay);
        viewAnchor = view;
        if (price != null)
            price_.setText(price);
        ll_alipay.setOnClickListener(v -> select_alipay.setChecked(true));
        ll_wechat.setOnClickListener(v -> select_wechat.setChecked(true));
        // The two listeners form a radio pair: checking one box records its type and unchecks the
        // other. An uncheck event leaves checkType as it was.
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
        // Only the fast double-click check stands between taps; no flag blocks a second request
        // while one is running.
        pay.setOnClickListener(v -> {
            if (UIHelper.isFastDoubleClick())
                return;
            pay();
        });
        // Dims the activity while the popup is open; the dismiss listener restores it to 1.0.
        changeWindowAlfa(0.5F);
        // PopupWindow needs a background set before outside touches dismiss it on older Android
        // releases.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.setTouchable(true);
        window.setAnimationStyle(R.style.animTranslate);
        window.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        window.setOnDismissListener(() -> changeWindowAlfa(1.0F));
        return this;
    }

    /**
     * Valid only after show(), since window is created there.
     */
    public void dismiss() {
        window.dismiss();
    }

    /**
     * Sets the alpha of the whole activity window: 0.5 to dim it and 1.0 to restore it.
     */
    private void changeWindowAlfa(float alfa) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alfa;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * With checkType 2 a tap does nothing.
     */
    private void pay() {
        if (checkType == 3) {
            WPay();
        }
    }

    /**
     * Sends the price string from setPrice() unparsed as money, with pay_type "2" and the type
     * from payInfo.
     */
    private void WPay() {
        HttpManager.post()
                .url(WebAPI.PAYORDER)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().token)
                .addParams("id", payInfo.getOrderId())
                .addParams("money", price)
                .addParams("pay_type", "2")
                .addParams("type", payInfo.getType())
                .exec(new HttpManager.ResponseCallbackWrapper<WechatPayInfo>() {
                    @Override
                    public void onSuccess(WechatPayInfo bean) {
                        // The popup closes even when the reply is null; in that case WeChat is not
                        // opened.
                        if (bean != null)
                            payWchat(bean);
                        dismiss();
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        ToastUtil.showToast(errMsg);
                        // payStatus is optional here, so the failure callback is skipped when it
                        // was never set.
                        if (payStatus != null)
                            payStatus.OnFail();
                    }

                    @Override
                    public void onFail() {
                        if (payStatus != null)
                            payStatus.OnFail();
                    }
                });
    }

    /**
     * Registers the app id with the WeChat SDK and sends a PayReq built from the server's signed
     * fields, with the fixed packageValue "Sign=WXPay".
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
