/*
 * Shows a bottom popup that summarizes a balance payment. When the pay button is pressed, it walks
 * the user through the server's password settings before submitting an order change. Callers
 * configure it with the chained setters and then call show, which resets the in-progress flags,
 * fills the labels and dims the activity. A click leads through checkPassWord either straight to a
 * password-free addOrder or to an InputPassWordWindow, whose callbacks reach addOrder directly or
 * by way of setPassWord and setNeedPassWord. A submitted order's outcome is reported once through
 * PayStatus.
 */
package com.veldador.sxyx.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldador.kdb.widget.InputPassWordWindow;
import com.veldador.sxyx.Bean.CheckpassWordBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.UIHelper;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.KdbAPI;
import com.veldador.sxyx.widget.store.FoodBean;

import java.util.ArrayList;
import java.util.List;

public class BalancePayWindow {

    private PopupWindow window;
    private View viewAnchor;
    private Activity mActivity;
    private TextView tv_balance;
    private String price;
    private String diffrentPrice;
    private String balance;
    /**
     * The selected foods; addOrder turns each one into a product id and count entry, so this must
     * be set before paying.
     */
    private List<FoodBean> mList;
    /**
     * Sent as the id parameter of the order-change request.
     */
    private String oldOrderId;
    private int sys_cid;
    private InputPassWordWindow inputPassWordWindow;
    /**
     * Blocks repeated pay clicks; only show and the failure branches before submission clear it.
     */
    private boolean paying = false;
    /**
     * Makes addOrder submit at most once between calls to show, even if several password paths
     * reach it.
     */
    private boolean balancePaying = false;
    private String goodsJsonData;

    public BalancePayWindow(Activity activity){
        mActivity = activity;
    }


    public BalancePayWindow setPrice(String price){
        this.price = price;
        return this;
    }

    public BalancePayWindow setDiffrentPrice(String diffrentprice){
        this.diffrentPrice = diffrentprice;
        return this;
    }

    public BalancePayWindow setBalance(String balance){
        this.balance = balance;
        return this;
    }

    public BalancePayWindow setOrderList(List<FoodBean>beans){
        this.mList = beans;
        return this;
    }

    public BalancePayWindow setOldOrderId(String oldid){
        this.oldOrderId = oldid;
        return this;
    }

    public BalancePayWindow setSys_cid(int cid){
        this.sys_cid = cid;
        return this;
    }

    private PayStatus payStatus;
    public BalancePayWindow setOnPayStatus(PayStatus payStatus){
        this.payStatus = payStatus;
        return this;
    }

    /**
     * Each call inflates a new layout and a new PopupWindow, so labels reflect the setter values
     * current at the time of the call.
     */
    public BalancePayWindow show(View view){
        paying = false;
        balancePaying = false;

        View layout = LayoutInflater.from(mActivity).inflate(R.layout.pop_balance_pay_window,null,false);
        window = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_balance = layout.findViewById(R.id.tv_balance);
        TextView tv_total_price = layout.findViewById(R.id.tv_total_price);
        TextView tv_difference_price = layout.findViewById(R.id.tv_difference_price);
        TextView btn_pay = layout.findViewById(R.id.pay);
        viewAnchor  = view;

        if (price != null) {
            tv_total_price.setText(price);
        }

        if(balance != null){
            // For example, a balance of "12.5" shows as "(余额:¥12.50)". The balance must parse as a
            // float, or parseFloat throws NumberFormatException.
            tv_balance.setText(String.format("(余额:¥%.2f)",Float.parseFloat(balance)));
        }

        if (diffrentPrice != null) {
            tv_difference_price.setText(diffrentPrice);
        }

        // The popup is dismissed right away while the settings request is still in flight; any
        // password window opened later anchors to viewAnchor rather than to this popup.
        btn_pay.setOnClickListener(v -> {
            if(UIHelper.isFastDoubleClick()){
                return;
            }

            if(paying){
                return;
            }
            paying = true;
            checkPassWord();
            dismiss();
        });


        // Dims the whole activity behind the popup; the dismiss listener below restores it.
        changeWindowAlfa(0.5f);
        // A background drawable is set so that, together with outside-touchable and focusable,
        // touching outside or pressing back dismisses the popup.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.setTouchable(true);
        window.setAnimationStyle(R.style.animTranslate);
        window.showAtLocation(view, Gravity.BOTTOM,0,0);

        // Restores full opacity however the popup gets dismissed, whether by the button, an
        // outside touch or addOrder's result.
        window.setOnDismissListener(() -> {
            changeWindowAlfa(1.0f);
        });

        return this;
    }

    public void dismiss(){
        window.dismiss();
    }

    private void changeWindowAlfa(float alfa) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		lp.alpha = alfa;
        mActivity.getWindow().setAttributes(lp);
	}

    /**
     * Fetches the user's payment settings and branches on them. If has_password is "0", an input
     * window opens with "1". If has_password is "1" and has_status is "1", the order goes straight
     * to addOrder with no password. If has_status is "0", an input window opens with "0". A null
     * bean or any other value clears paying so the button works again.
     */
    private void checkPassWord(){
        String url = String.format("%s?token=%s",
                KdbAPI.GETPAYSETTING,
                UserInfoCache.getInstance().getUserInfo().userCenterToken
        );

        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<CheckpassWordBean>() {
            @Override
            public void onSuccess(CheckpassWordBean bean) {
                if (bean != null){
                    if (bean.getHas_password().equals("0")) {
                        inputPassWordWindow = new InputPassWordWindow(mActivity,"1");
                        inputPassWordWindow.show(viewAnchor);
                        setListener();
                    }else if(bean.getHas_password().equals("1")){
                        if("1".equals(bean.getHas_status())) {
                            // 免密支付
                            addOrder(null);
                        }else if("0".equals(bean.getHas_status())){
                            inputPassWordWindow = new InputPassWordWindow(mActivity, "0");
                            inputPassWordWindow.show(viewAnchor);
                            setListener();
                        } else {
                            paying = false;
                        }
                    } else {
                        paying = false;
                    }
                }else{
                    paying = false;
                }
            }

            @Override
            public void onError(int code, String error) {
                ToastUtil.showToast(error);
                paying = false;
            }

            @Override
            public void onFail() {
                paying = false;
            }
        });
    }

    /**
     * Entering an existing password submits the order with it; setting a new password goes through
     * setPassWord first.
     */
    private void setListener(){
        inputPassWordWindow.setOnInputPassWordComplete(new InputPassWordWindow.inputPassWordComplete() {
            //完成输入密码
            @Override
            public void OnComplete(String passWord) {
                addOrder(passWord);
            }

            @Override
            public void OnPassWordSet(String passWord) {
                setPassWord(passWord);
            }
        });
    }

    /**
     * Saves the new password, then asks whether to turn on password-free payment. Confirming sends
     * is_need_password "0", cancelling sends "1", and either way setNeedPassWord then submits the
     * order with the new password.
     */
    private void setPassWord(final String passWord) {
        HttpManager.getInstance().post()
                .url(KdbAPI.SETPASSWORD)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("password",passWord)
                .execute(new HttpManager.SimpleResponseCallback<Object>() {
                    @Override
                    public void onFail() {
                        paying = false;
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);

                        ToastUtil.showToast(error);
                        paying = false;
                    }

                    @Override
                    public void onSuccess(Object o) {


                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mActivity);
                        alertBuilder.setMessage("是否开启免密支付功能？");
                        //设置确定按钮
                        alertBuilder.setPositiveButton("确定", (dialogInterface, i) -> {
                            setNeedPassWord("0",passWord);
                            dismiss();
                        });
                        //设置取消按钮
                        alertBuilder.setNegativeButton("取消", (dialogInterface, i) -> {
                            setNeedPassWord("1",passWord);
                            dismiss();
                        });
                        alertBuilder.show();
                    }
                });
    }

    /**
     * Only success continues to addOrder; an error shows a toast and clears paying, and the choice
     * is not retried.
     */
    private void setNeedPassWord(final String need, final String pwd) {
        HttpManager.getInstance().post()
                .url(KdbAPI.SETNEEDPASSWORD)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("is_need_password",need)
                .addParams("password",pwd)
                .execute(new HttpManager.SimpleResponseCallback<Object>() {
                    @Override
                    public void onFail() {
                        paying = false;
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);

                        ToastUtil.showToast(error);
                        paying = false;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        ToastUtil.showToast("设置成功");
                        addOrder(pwd);
                    }
                });
    }

    /**
     * Serializes the selected items and posts them as a change to order oldOrderId. pwd is null on
     * the password-free path, so the password parameter then carries null.
     */
    private void addOrder(String pwd){
        if (balancePaying){
            return;
        }
        balancePaying = true;

        List<Order> orderList = new ArrayList<>();

        for (FoodBean foodBean : mList) {
            Order order = new Order();
            order.setProduct_id(foodBean.getId());
            order.setProduct_num(foodBean.getSelectCount());
            orderList.add(order);
        }
        Gson gson = new Gson();
        // The JSON keys come from Order's field names; for example, two foods give
        // [{"product_id":5,"product_num":2},{"product_id":8,"product_num":1}].
        goodsJsonData = gson.toJson(orderList);

        HttpManager.getInstance().post()
                .url(KdbAPI.CUSTOMERORDERCHANGESAVE)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("sys_cid",String.valueOf(sys_cid))
                .addParams("order_detail", goodsJsonData)
                .addParams("id",oldOrderId)
                .addParams("password",pwd)
                .exec(new HttpManager.ResponseCallbackWrapper<String>() {
                    // Every outcome notifies payStatus, if set, and dismisses the popup. paying
                    // and balancePaying stay set, so another attempt needs a new call to show.
                    @Override
                    public void onError(int code,String error) {
                        ToastUtil.showToast(error);
                        if (payStatus != null){
                            payStatus.OnFail();
                        }
                        window.dismiss();
                    }

                    @Override
                    public void onFail() {
                        if (payStatus != null){
                            payStatus.OnFail();
                        }
                        window.dismiss();
                    }

                    @Override
                    public void onSuccess(String bean) {
                        if (payStatus != null){
                            payStatus.OnSuccess();
                        }
                        window.dismiss();
                    }
                });
    }

    /**
     * Only the shape of the order_detail JSON: one entry per selected food.
     */
    private class Order{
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

    private class OrderBean{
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
     * Called at most once per show, and only after addOrder has sent its request; failures earlier
     * in the password steps only clear paying and don't call it.
     */
    public interface PayStatus{
        void OnSuccess();
        void OnFail();
    }
}
