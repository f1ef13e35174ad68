/*
 * Shows a bottom popup for paying an order from the account balance, then runs a chain of network
 * calls to finish the payment. Callers configure it with chained setters before show(), which
 * fills the price and balance labels. The pay button asks the server for the pay-password setting.
 * Depending on the reply, it submits the order directly, opens an InputPassWordWindow to enter a
 * password, or opens one to create a password followed by a dialog choosing password-free payment.
 * All order submissions go through addOrder, which reports to the PayStatus listener, and the
 * paying and balancePaying flags block duplicate requests while a chain is in flight.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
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

    private Activity mActivity;
    private PopupWindow window;
    private String price;
    private String diffrentPrice;
    private int sys_cid;
    private String balance;
    private TextView tv_balance;
    private View viewAnchor;
    /**
     * Set when the pay button starts a request chain; cleared by an error, a failure or an
     * unusable password-setting reply so the button works again.
     */
    private boolean paying = false;
    /**
     * Makes addOrder submit the order at most once per show(); only show() clears it.
     */
    private boolean balancePaying = false;
    /**
     * Items whose id and selected count become the order_detail JSON; it must be set before a
     * payment reaches addOrder, which iterates it directly.
     */
    private List<FoodBean> mList;
    /**
     * Sent as the id parameter of the order-change request.
     */
    private String oldOrderId;
    private String goodsJsonData;
    //支付状态监听
    private PayStatus payStatus;
    /**
     * Created anew each time a password step is needed; setListener must run after creation to
     * wire its callbacks.
     */
    private InputPassWordWindow inputPassWordWindow;

    public BalancePayWindow(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Each setter stores its value and returns this so calls can be chained before show(); price
     * and diffrentPrice are shown as given, while balance must parse as a float.
     */
    public BalancePayWindow setPrice(String price) {
        this.price = price;
        return this;
    }

    public BalancePayWindow setDiffrentPrice(String price) {
        this.diffrentPrice = price;
        return this;
    }

    public BalancePayWindow setBalance(String balance) {
        this.balance = balance;
        return this;
    }

    public BalancePayWindow setOrderList(List<FoodBean> list) {
        this.mList = list;
        return this;
    }

    public BalancePayWindow setOldOrderId(String id) {
        this.oldOrderId = id;
        return this;
    }

    public BalancePayWindow setSys_cid(int id) {
        this.sys_cid = id;
        return this;
    }

    public BalancePayWindow setOnPayStatus(PayStatus payStatus) {
        this.payStatus = payStatus;
        return this;
    }

    /**
     * Resets both guard flags and inflates a fresh popup on every call, pinned to the bottom of
     * the anchor's window; the anchor is kept so the password popup can later be shown against it.
     */
    public BalancePayWindow show(View anchor) {
        paying = false;
        balancePaying = false;
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_balance_pay_window, null, false);
        window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        tv_balance = contentView.findViewById(R.id.tv_balance);
        TextView tv_price = contentView.findViewById(R.id.tv_total_price);
        TextView tv_difference_price = contentView.findViewById(R.id.tv_difference_price);
        TextView btn_pay = contentView.findViewById(R.id.pay);

        viewAnchor = anchor;

        // A label whose value was never set keeps its layout default text.
        if (price != null) {
            tv_price.setText(price);
        }
        if (balance != null) {
            // The balance is parsed and printed with two decimals, e.g. "12.5" shows as
            // (余额:¥12.50); a non-numeric string makes parseFloat throw NumberFormatException.
            tv_balance.setText(String.format("(余额:¥%.2f)", Float.parseFloat(balance)));
        }
        if (diffrentPrice != null) {
            tv_difference_price.setText(diffrentPrice);
        }
        btn_pay.setOnClickListener(v -> {
            // Fast repeated taps and taps during an active chain are ignored; the popup closes
            // right after the password check is sent, and the chain continues in the network
            // callbacks.
            if (UIHelper.isFastDoubleClick()) {
                return;
            }
            if (paying) {
                return;
            }
            paying = true;
            checkPassWord();
            dismiss();
        });

        // Dims the activity to half opacity while the popup is up; the dismiss listener restores
        // full opacity however the popup closes.
        changeWindowAlfa(0.5f);
        // A background drawable is set so that touches outside the popup can dismiss it.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.setTouchable(true);
        window.setAnimationStyle(R.style.animTranslate);
        window.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        window.setOnDismissListener(() -> changeWindowAlfa(1));
        return this;
    }

    public void dismiss() {
        window.dismiss();
    }

    /**
     * 改变主窗体透明度
     *
     * @param alfa 透明度值
     */
    private void changeWindowAlfa(float alfa) {
        // Changes the alpha in the activity window's attributes, so everything behind the popup is
        // dimmed.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alfa;
        mActivity.getWindow().setAttributes(lp);
    }

    //检查是否设置支付密码
    private void checkPassWord() {
        // Builds the query URL by appending the user-center token from the cached user info, which
        // is read without a null check.
        String url = String.format("%s?token=%s", KdbAPI.GETPAYSETTING, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<CheckpassWordBean>() {
            @Override
            public void onError(int errorCode, String errorInfo) {
                ToastUtil.showToast(errorInfo);
                paying = false;
            }

            @Override
            public void onFail() {
                paying = false;
            }

            @Override
            public void onSuccess(CheckpassWordBean result) {
                if (result != null) {
                    //设置支付密码
                    if (result.getHas_password().equals("0")) {
                        inputPassWordWindow = new InputPassWordWindow(mActivity, "1");
                        inputPassWordWindow.show(viewAnchor);
                        setListener();
                        return;
                    }
                    if (result.getHas_password().equals("1")) {
                        if ("1".equals(result.getHas_status())) {//不需要输入密码
                            addOrder(null);
                            return;
                        } else if ("0".equals(result.getHas_status())) {//需要输入密码
                            inputPassWordWindow = new InputPassWordWindow(mActivity, "0");
                            inputPassWordWindow.show(viewAnchor);
                            setListener();
                            return;
                        }
                    }
                }
                paying = false;
            }
        });
    }

    /**
     * Routes the password popup's two outcomes: an entered password goes straight to addOrder, a
     * newly created one to setPassWord.
     */
    private void setListener() {
        inputPassWordWindow.setOnInputPassWordComplete(new InputPassWordWindow.inputPassWordComplete() {
            @Override
            public void OnComplete(String password) {
                //密码输入完成后进行订单生成操作
                addOrder(password);
            }

            @Override
            public void OnPassWordSet(String password) {
                //设置密码
                setPassWord(password);
            }
        });
    }

    /**
     * Saves the new password on the server, then asks whether to enable password-free payment;
     * confirming sends is_need_password "0" and declining sends "1", and setNeedPassWord then
     * submits the order either way.
     */
    private void setPassWord(final String password) {
        HttpManager.getInstance()
                .post()
                .url(KdbAPI.SETPASSWORD)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("password", password)
                .execute(new HttpManager.SimpleResponseCallback<Object>() {
                    @Override
                    public void onFail() {
                        paying = false;
                    }

                    @Override
                    public void onError(String errorInfo) {
                        super.onError(errorInfo);
                        ToastUtil.showToast(errorInfo);
                        paying = false;
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // The dialog appears after the password popup has closed; either button
                        // also calls dismiss() on the balance popup.
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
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
                });
    }

    /**
     * Stores the password-free choice, sending the password again; on success the same password is
     * used to submit the order.
     */
    private void setNeedPassWord(String parame, final String password) {
        HttpManager.getInstance().post().url(KdbAPI.SETNEEDPASSWORD).addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken).addParams("is_need_password", parame).addParams("password", password).execute(new HttpManager.SimpleResponseCallback<Object>() {
            @Override
            public void onFail() {
                paying = false;
            }

            @Override
            public void onError(String errorInfo) {
                super.onError(errorInfo);
                ToastUtil.showToast(errorInfo);
                paying = false;
            }

            @Override
            public void onSuccess(Object result) {
                ToastUtil.showToast("设置成功");
                addOrder(password);
            }
        });
    }

    /**
     * password is null when the server reported that no password is needed.
     */
    private void addOrder(String password) {
        if (balancePaying) {
            return;
        }
        balancePaying = true;
        // Turns mList into a JSON array of product_id and product_num pairs, e.g. items 7 and 9
        // with counts 1 and 3 give
        // [{"product_id":7,"product_num":1},{"product_id":9,"product_num":3}], sent as
        // order_detail with the token, sys_cid and old order id.
        List<Order> list = new ArrayList<>();
        for (FoodBean food : mList) {
            Order bean = new Order();
            bean.setProduct_id(food.getId());
            bean.setProduct_num(food.getSelectCount());
            list.add(bean);
        }
        Gson gson = new Gson();
        goodsJsonData = gson.toJson(list);

        HttpManager.getInstance()
                .post()
                .url(KdbAPI.CUSTOMERORDERCHANGESAVE)
                .addParams("token", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("sys_cid", String.valueOf(sys_cid))
                .addParams("order_detail", goodsJsonData)
                .addParams("id", oldOrderId)
                .addParams("password", password)
                .exec(new HttpManager.ResponseCallbackWrapper<String>() {
                    // Each outcome notifies the optional PayStatus listener, an error also shows
                    // its message, and then the balance popup is dismissed.
                    @Override
                    public void onSuccess(String result) {
                        if (payStatus != null) {
                            payStatus.OnSuccess();
                        }
                        window.dismiss();
                    }

                    @Override
                    public void onError(int errorCode, String errorInfo) {
                        ToastUtil.showToast(errorInfo);
                        if (payStatus != null) {
                            payStatus.OnFail();
                        }
                        window.dismiss();
                    }

                    @Override
                    public void onFail() {
                        if (payStatus != null) {
                            payStatus.OnFail();
                        }
                        window.dismiss();
                    }
                });
    }

    /**
     * Shape of one order_detail entry as serialized by Gson.
     */
    private class Order {
        private int product_id;
        private int product_num;

        public int getProduct_num() {
            return product_num;
        }

        public void setProduct_num(int product_num) {
            this.product_num = product_num;
        }

        public int getProduct_id() {
            return product_id;
        }

        public void setProduct_id(int product_id) {
            this.product_id = product_id;
        }
    }

    private class OrderBean {

        private String id;
        private String order_no;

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
     * Receives only the result of the order request; a chain that stops earlier at the
     * password-setting check or the password steps calls neither method.
     */
    public interface PayStatus {
        void OnSuccess();

        void OnFail();
    }
}
