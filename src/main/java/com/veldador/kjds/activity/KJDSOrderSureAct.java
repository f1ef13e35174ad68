/*
 * Shows an order confirmation screen for cart items passed in the intent, first fetching the
 * user's default delivery address and then a price preview (sum, freight, tax) for that address
 * and those items. In init the items are reduced to a JSON array of id, pid, num and scid, kept in
 * goodsJsonData and reused by both the preview request and the order submission. Picking another
 * address in the address manager comes back through onActivityResult, which replaces addressBean
 * and repeats the preview. Submitting posts the order and, on a non-empty response, posts two cart
 * events and opens the payment screen with the response and the displayed total.
 */
package com.veldador.kjds.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.kjds.R;
import com.veldador.kjds.adapter.KJDSOrderAdapter;
import com.veldador.kjds.bean.AddressBean;
import com.veldador.kjds.bean.OrderPreBean;
import com.veldador.kjds.bean.ShoppingCartBean;
import com.veldador.kjds.http.KjdsAPI;
import com.veldador.kjds.utils.KJDSEventCenter;
import com.veldador.kjds.utils.UIHelper;
import com.veldador.kjds.utils.dialog.RealNameDialogFragment;
import com.veldador.kjds.utils.dialog.TaxDialogFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class KJDSOrderSureAct extends BaseActivity implements View.OnClickListener {
    /**
     * Request code passed to the address manager and matched in onActivityResult to recognise its
     * result.
     */
    private static final int REQUEST_CODE_SELECT = 1;

    private RecyclerView recyclerview;
    private TextView tv_address;
    private RelativeLayout rl_address;
    private KJDSOrderAdapter adapter;
    /**
     * Cart items received from the caller; the same list is the adapter's data and the source for
     * goodsJsonData.
     */
    private List<ShoppingCartBean.DataBean> list;
    private TextView tv_sum_price;
    private TextView tv_freight;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_taxes;

    /**
     * Currently chosen address; it stays null until the default-address request returns a body or
     * a selection comes back, and publish does nothing while it is null.
     */
    private AddressBean addressBean;
    /**
     * Built once in init from list and sent unchanged by both syncOrder and publish, so the priced
     * items and the ordered items are the same.
     */
    private String goodsJsonData;
    private RealNameDialogFragment dialogFragment;
    private TaxDialogFragment taxDialogFragment;

    /**
     * The list is cast to Serializable for the extra, so a list implementation that is not
     * Serializable throws ClassCastException here, before the activity starts.
     */
    public static void start(Context context, List<ShoppingCartBean.DataBean> list) {
        Intent intent = new Intent(context, KJDSOrderSureAct.class);
        intent.putExtra("list", (Serializable) list);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.act_kjds_order_sure;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        TextView tv_title = $(R.id.tv_title);
        tv_title.setText(R.string.kjds_sure_order);
        rl_address = $(R.id.rl_address);
        tv_sum_price = $(R.id.tv_sum_price);
        tv_freight = $(R.id.tv_freight);
        tv_name = $(R.id.tv_name);
        tv_phone = $(R.id.tv_phone);
        tv_address = $(R.id.tv_address);
        tv_taxes = $(R.id.tv_taxes);

        // Reads back the extra written by start under the same "list" key; the cast is unchecked.
        list = (List<ShoppingCartBean.DataBean>) getIntent().getSerializableExtra("list");
        // Finishes the screen when there are no items to confirm.
        if (list == null || list.size() <= 0)
            finish();
        recyclerview = $(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new KJDSOrderAdapter(mContext, list);
        recyclerview.setAdapter(adapter);
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_submit).setOnClickListener(this);
        $(R.id.rl_address).setOnClickListener(this);
        $(R.id.tv_taxes_tip).setOnClickListener(this);

        StringBuffer goodsData = new StringBuffer();
        List<OrderPreBean.Order> orders = new ArrayList<>();
        // Copies only the four fields the order endpoints take into OrderPreBean.Order objects;
        // for example, two cart rows become a JSON array of two objects.
        for (ShoppingCartBean.DataBean data : list) {
            OrderPreBean.Order bean = new OrderPreBean.Order();
            bean.setGid(data.getId());
            bean.setPid(data.getPid());
            bean.setNum(data.getNum());
            bean.setScid(data.getScid());
            orders.add(bean);
        }

        goodsJsonData = new Gson().toJson(orders);

        // Starts the request chain: default address first, then the preview once an address
        // exists.
        syncDefAddress();
    }

    @Override
    public void onClick(View v) {
        // Taps that UIHelper reports as too close to the previous one are dropped, which keeps a
        // quick second tap from repeating an action such as submit.
        if (UIHelper.isFastDoubleClick())
            return;
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.rl_address) {
            // The chosen address returns through onActivityResult tagged with REQUEST_CODE_SELECT.
            KJDSAddressManageAct.startForResult(this, REQUEST_CODE_SELECT);
        } else if (id == R.id.tv_submit) {
            publish();
        } else if (id == R.id.tv_taxes_tip) {
            showTaxTip();
        }
    }

    /**
     * Fetches the default address with the session token held statically in KJDSHomeAct; on
     * success it stores, shows and then prices it through syncOrder. A null body leaves
     * addressBean unset, so no preview is loaded and submit stays inert.
     */
    private void syncDefAddress() {
        loading(true);
        String url = KjdsAPI.ADDRESSDEFAULT + "?token=" + KJDSHomeAct.userToken;
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<AddressBean>() {
            @Override
            public void onError(int errorType, String errorMsg) {
                loading(false);
                ToastUtil.getInstance().show(errorMsg);
            }

            @Override
            public void onFail() {
                loading(false);
                ToastUtil.getInstance().showNetError();
            }

            @Override
            public void onSuccess(AddressBean data) {
                loading(false);
                if (data != null) {
                    addressBean = data;
                    setAddress();
                    syncOrder();
                }
            }
        });
    }

    /**
     * Asks the server to price the current items for the current address and fills the sum,
     * freight and tax views with the returned strings. Requires addressBean to be non-null; both
     * callers check it before calling.
     */
    private void syncOrder() {
        loading(true);
        // goodsJsonData is appended to the query string as it is.
        String url = KjdsAPI.ORDERSCREATE + "?token=" + KJDSHomeAct.userToken + "&address=" + addressBean.getId() + "&data=" + goodsJsonData;
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallbackWrapper<OrderPreBean>() {
            @Override
            public void onError(int errorType, String errorMsg) {
                loading(false);
                ToastUtil.getInstance().show(errorMsg);
            }

            @Override
            public void onFail() {
                loading(false);
                ToastUtil.getInstance().showNetError();
            }

            @Override
            public void onSuccess(OrderPreBean data) {
                loading(false);
                if (data != null) {
                    // publish later reads this text back as the total handed to the payment
                    // screen, so the amount shown there is whatever the last preview set.
                    tv_sum_price.setText(data.getSum());
                    tv_freight.setText(data.getLogistics());
                    tv_taxes.setText(data.getTax());
                }
            }
        });
    }

    private void publish() {
        // No delivery address selected yet
        if (addressBean == null) {
            return;
        }
        loading(true);

        // Sends the same token, address id and item JSON as the preview, this time as form
        // parameters of a POST.
        HttpManager.post(mContext)
                .url(KjdsAPI.ORDERS)
                .addParams("token", KJDSHomeAct.userToken)
                .addParams("address", addressBean.getId())
                .addParams("data", goodsJsonData)
                .exec(new HttpManager.ResponseCallbackWrapper<String>() {
                    @Override
                    public void onError(int errorType, String errorMsg) {
                        loading(false);
                        ToastUtil.getInstance().show(errorMsg);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().showNetError();
                    }

                    @Override
                    public void onSuccess(String data) {
                        loading(false);
                        // An empty response is treated as no order created, and the screen stays
                        // as it is.
                        if (!StringUtil.isEmpty(data)) {
                            // Notifies EventBus subscribers with the two cart events before moving
                            // on to payment.
                            EventBus.getDefault().post(KJDSEventCenter.create(KJDSEventCenter.KJDS_EVENT_ADD_CARD));
                            EventBus.getDefault().post(KJDSEventCenter.create(KJDSEventCenter.KJDS_EVENT_CARD_SIZE));
                            // Passes the server's response string and the displayed total to the
                            // payment screen.
                            KJDSPayAct.start(KJDSOrderSureAct.this, data, tv_sum_price.getText().toString());
                        }
                    }
                });
    }

    /**
     * Creates the real-name dialog once and reuses it; its success callback calls publish again.
     */
    private void showRealNameDialog() {
        if (dialogFragment == null) {
            dialogFragment = RealNameDialogFragment.newInstance();
            dialogFragment.setOnDialogDismissListener(new RealNameDialogFragment.OnDialogDismissListener() {
                @Override
                public void onSuccess() {
                    publish();
                }
            });
        }
        dialogFragment.show(getSupportFragmentManager(), "KJDSOrderSureAct");
    }

    /**
     * Lazily creates the tax explanation dialog and reuses the same instance, shown under its own
     * tag.
     */
    private void showTaxTip() {
        if (taxDialogFragment == null) {
            taxDialogFragment = TaxDialogFragment.newInstance();
        }
        taxDialogFragment.show(getSupportFragmentManager(), "KJDSOrderSureAct_Tip");
    }

    /**
     * The full address is the province, city, town and street strings joined with no separator
     * between them.
     */
    private void setAddress() {
        tv_name.setText(String.format("收货人：%s", addressBean.getConsignee()));
        tv_phone.setText(addressBean.getPhone());
        tv_address.setText(String.format("收货地址：%s%s%s%s", addressBean.getProvince_name(), addressBean.getCity_name(),
                addressBean.getTown_name(), addressBean.getAddress()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the address manager is handled; a cancelled pick keeps the
        // previous address and prices.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SELECT) {
            // If the extra is missing, addressBean becomes null, so the screen is not refreshed
            // and publish does nothing until another address is set.
            addressBean = (AddressBean) data.getSerializableExtra("address");
            if (addressBean != null) {
                setAddress();
                syncOrder();
            }
        }
    }
}
