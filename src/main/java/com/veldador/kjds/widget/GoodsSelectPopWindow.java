/*
 * show stores the goods and click type, then inflates a fresh sheet with the price, the stock and
 * an AmountView capped at the stock, and shows it at the bottom. The buttons use the stored bean,
 * chooseView and mPopWindow, so show must come before any click. Adding to the cart sends the
 * count to the cart endpoint; on success it posts two cart events and closes the sheet. Buying now
 * wraps the goods in a one-line cart list. It then opens the order screen or hands the list to
 * onNoDefAddress, depending on KJDSHomeAct.haveDefAddress.
 */
package com.veldador.kjds.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldador.kjds.R;
import com.veldador.kjds.activity.KJDSHomeAct;
import com.veldador.kjds.activity.KJDSOrderSureAct;
import com.veldador.kjds.bean.GoodsDetailBean;
import com.veldador.kjds.bean.ShoppingCartBean;
import com.veldador.kjds.http.KjdsAPI;
import com.veldador.kjds.utils.KJDSEventCenter;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.net.HttpManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Bottom sheet for choosing how many to buy, then buying now (status 2), adding to the cart
 * (status 3) or either (status 1). The shop's goods carry no specs, so the spec id is "0".
 */
public class GoodsSelectPopWindow implements View.OnClickListener {
    /**
     * Values for isClickType in show: BUY_TYPE_BUYNOW hides add-to-cart, BUY_TYPE_ADDSHOPCART
     * hides buy-now, and any other value shows both.
     */
    public static final int CHOOSE_TYPE = 1;
    public static final int BUY_TYPE_BUYNOW = 2;
    public static final int BUY_TYPE_ADDSHOPCART = 3;

    private final Activity context;
    private PopupWindow mPopWindow;
    private OnDialogClickListener onDialogClickListener;
    private GoodsDetailBean bean;
    private AmountView chooseView;
    private int clickType;

    public interface OnDialogClickListener {
        void getType(LinkedHashMap<Integer, String> type, int quantity);

        void onNoDefAddress(List<ShoppingCartBean.DataBean> shopList);
    }

    public GoodsSelectPopWindow(Activity context) {
        this.context = context;
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
    }

    public GoodsSelectPopWindow show(View view, int isClickType, GoodsDetailBean goods, String type) {
        this.bean = goods;
        this.clickType = isClickType;
        View mView = LayoutInflater.from(context).inflate(R.layout.popwindow_kjds_goods_select, null, false);
        ((TextView) mView.findViewById(R.id.tv_goods_price)).setText(goods.getPrice());
        ((TextView) mView.findViewById(R.id.tv_inventory)).setText(String.format(context.getString(R.string.kjds_inventory), goods.getStock()));
        chooseView = mView.findViewById(R.id.at_goods_count);
        // Reset to 1 on every show, so a count from an earlier sheet isn't carried over.
        chooseView.setAmount(1);
        // Stock arrives as text; if it doesn't parse, the exception is printed and the cap keeps
        // AmountView's default of 1, so only one item can be chosen.
        try {
            chooseView.setGoods_storage(Integer.parseInt(goods.getStock()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        View bt_immediately_buy = mView.findViewById(R.id.bt_immediately_buy);
        View bt_add_shopcart = mView.findViewById(R.id.bt_add_shopcart);
        bt_immediately_buy.setVisibility(isClickType == BUY_TYPE_ADDSHOPCART ? View.GONE : View.VISIBLE);
        bt_add_shopcart.setVisibility(isClickType == BUY_TYPE_BUYNOW ? View.GONE : View.VISIBLE);
        bt_immediately_buy.setOnClickListener(this);
        bt_add_shopcart.setOnClickListener(this);
        mView.findViewById(R.id.iv_del_window).setOnClickListener(this);
        // A new window replaces mPopWindow on every show, and the click handlers below dismiss
        // whichever was created last.
        mPopWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The background lets a touch outside or the back key dismiss the focusable sheet.
        mPopWindow.setBackgroundDrawable(new ColorDrawable());
        mPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        return this;
    }

    public boolean isShowing() {
        // False before the first show, since mPopWindow is null until then.
        return mPopWindow != null && mPopWindow.isShowing();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_immediately_buy) {
            immediatelyToBuy();
        } else if (id == R.id.bt_add_shopcart) {
            addToShopCart();
        } else if (id == R.id.iv_del_window) {
            mPopWindow.dismiss();
        }
    }

    private void addToShopCart() {
        // pid "0" stands for the spec id, since the goods have no specs; the count goes as text,
        // and the token comes from the static field of KJDSHomeAct.
        HttpManager.post(context).url(KjdsAPI.ADDSHOPCART)
                .addParams("token", KJDSHomeAct.userToken)
                .addParams("pid", "0")
                .addParams("gid", bean.getId())
                .addParams("num", String.valueOf(chooseView.getAmount()))
                .exec(new HttpManager.ResponseCallbackWrapper<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        ToastUtil.getInstance().show("加入购物车成功");
                        // Both events are posted before the sheet closes, so listeners of either
                        // can refresh the cart.
                        EventBus.getDefault().post(KJDSEventCenter.create(KJDSEventCenter.KJDS_EVENT_ADD_CARD));
                        EventBus.getDefault().post(KJDSEventCenter.create(KJDSEventCenter.KJDS_EVENT_CARD_SIZE));
                        // On error or network failure the sheet stays open with only a toast, so
                        // the user can try again.
                        mPopWindow.dismiss();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtil.getInstance().show(msg);
                    }

                    @Override
                    public void onFail() {
                        ToastUtil.getInstance().showNetError();
                    }
                });
    }

    /**
     * With a default address the order screen opens; otherwise the sheet closes and the one-line
     * order goes to the listener.
     */
    private void immediatelyToBuy() {
        List<ShoppingCartBean.DataBean> shopList = new ArrayList<>();
        ShoppingCartBean.DataBean dataBean = new ShoppingCartBean.DataBean();
        // The line takes id, title, pics and price from the goods and the count from the chooser,
        // with scid empty and pid "0".
        dataBean.setScid("");
        dataBean.setId(bean.getId());
        dataBean.setTitle(bean.getTitle());
        dataBean.setPics(bean.getPics());
        dataBean.setPrice(bean.getPrice());
        dataBean.setNum(String.valueOf(chooseView.getAmount()));
        dataBean.setPid("0");
        shopList.add(dataBean);
        // haveDefAddress is read at tap time; the sheet closes in both branches before moving on.
        if (KJDSHomeAct.haveDefAddress) {
            mPopWindow.dismiss();
            KJDSOrderSureAct.start(context, shopList);
        } else {
            mPopWindow.dismiss();
            // With no listener and no default address, the tap only closes the sheet.
            if (onDialogClickListener != null) {
                onDialogClickListener.onNoDefAddress(shopList);
            }
        }
    }
}
