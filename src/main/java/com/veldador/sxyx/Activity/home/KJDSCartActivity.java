/*
 * Shows the shopping cart: it loads the cart for the token held in KJDSHomeAct, gives the list to
 * ShoppingCartAdapter, and keeps the total price, the selected count and the select-all box in
 * step with each item's check flag. Normal mode and edit mode share one list. In normal mode the
 * settlement button shows the count and leads to order confirmation or to address creation. In
 * edit mode the same button reads "删除" and deletes the checked items by scid. Check states
 * reported by the adapter are kept per pid so that a reload after a delete in normal mode can
 * restore them. showView picks which of the content, empty and login panels is visible.
 */
package com.veldador.sxyx.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.kjds.activity.KJDSAddAddressAct;
import com.veldador.kjds.activity.KJDSHomeAct;
import com.veldador.kjds.activity.KJDSOrderSureAct;
import com.veldador.kjds.adapter.ShoppingCartAdapter;
import com.veldador.kjds.bean.ShoppingCartBean;
import com.veldador.kjds.http.KjdsAPI;
import com.veldador.kjds.utils.KJDSEventCenter;
import com.veldador.sxyx.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 购物车
 */

public class KJDSCartActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_back;
    private TextView tv_title, tv_right;
    private TextView tv_price;
    private TextView tv_commit_count;
    private RecyclerView rev_goods;
    private ShoppingCartAdapter cartAdapter;
    private CheckBox cb_all_select;
    private RelativeLayout rl_goto_settlement, content_view;
    private LinearLayout empty_view, layout_nologin;
    private Button bt_go_to_home, btn_sign_in_up;
    /**
     * True between changeState(true) and changeState(false). In edit mode the price is hidden, so
     * callbacks only sync the select-all box instead of recomputing totals.
     */
    private boolean isEditType = false;
    /**
     * Maps a pid to the last check state the adapter reported for it. Only getData(true) reads it,
     * to reapply flags to freshly loaded items. Nothing removes entries, so pids of deleted goods
     * stay in the map.
     */
    private LinkedHashMap<String, Boolean> saveStateMap = new LinkedHashMap<>();
    /**
     * The three screen states accepted by showView.
     */
    private final int NORMAL = 1;
    private final int NEEDLOGIN = 2;
    private final int NODATA = 3;
    /**
     * Kept as a field so the address dialog's confirm callback passes on the same checked items
     * that were collected at settlement.
     */
    private List<ShoppingCartBean.DataBean> selList;

    @Override
    protected int getLayout() {
        return R.layout.fragment_kjds_cart;
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Views must be bound before any request, because the callbacks write to them.
        initView();
        // An empty token shows the login panel and sends no request.
        if (!StringUtil.isEmpty(KJDSHomeAct.userToken))
            getData(false);
        else
            showView(NEEDLOGIN);
    }

    private void initView() {

        iv_back = $(R.id.iv_back);
        tv_title = $(R.id.tv_title);
        tv_right = $(R.id.tv_right);
        tv_price = $(R.id.tv_price);
        tv_commit_count = $(R.id.tv_commit_count);
        rev_goods = $(R.id.rev_goods);
        cb_all_select = $(R.id.cb_all_select);
        rl_goto_settlement = $(R.id.rl_goto_settlement);
        empty_view = $(R.id.empty_view);
        content_view = $(R.id.content_view);
        bt_go_to_home = $(R.id.bt_go_to_home);
        layout_nologin = $(R.id.layout_nologin);
        btn_sign_in_up = $(R.id.btn_sign_in_up);

        // Zero placeholders until refreData runs. The count format gets an int and the price
        // format gets a float.
        tv_commit_count.setText(String.format(getResources().getString(R.string.go_to_settlement), 0));
        tv_price.setText(String.format(getResources().getString(R.string.price_total), 0f));
        tv_title.setText(getResources().getString(R.string.bottom_card));
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(getResources().getString(R.string.edit));
        iv_back.setOnClickListener(this);
        cb_all_select.setOnClickListener(this);
        rl_goto_settlement.setOnClickListener(this);
        cb_all_select.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        bt_go_to_home.setOnClickListener(this);
        btn_sign_in_up.setOnClickListener(this);
        bt_go_to_home.setVisibility(View.GONE);
        initAdapter();
    }

    private void initAdapter() {
        cartAdapter = new ShoppingCartAdapter();
        rev_goods.setLayoutManager(new LinearLayoutManager(KJDSCartActivity.this));
        rev_goods.setAdapter(cartAdapter);
        cartAdapter.setOnAdapterListener(new ShoppingCartAdapter.OnAdapterListener() {
            @Override
            public void onDelete(int pos) {
                // Outside edit mode, totals are recomputed at once from the current list, before the
                // server confirms the delete. The list is replaced when the reload in deleteById succeeds.
                deleteById(cartAdapter.getList().get(pos).getScid());
                if (!isEditType)
                    refreData();
            }

            @Override
            public void onChangeRead(String pid, boolean isChecked) {
                // The state is saved before the refresh so that a later getData(true) can restore
                // this choice.
                saveStateMap.put(pid, isChecked);
                if (isEditType) {
                    refreshCheckBox(cartAdapter.getList());
                } else
                    refreData();
            }

            @Override
            public void onAmountChange() {
                if (isEditType) {
                    refreshCheckBox(cartAdapter.getList());
                } else
                    refreData();
            }
        });
    }

    /**
     * With isRefresh true, saved check states are reapplied and the totals are recomputed. With
     * false, the list is shown with whatever flags the server data carries and the totals are left
     * as they were. The token goes into the query unencoded.
     */
    private void getData(final boolean isRefresh) {
        loading(true);
        StringBuilder url = new StringBuilder(KjdsAPI.ADDSHOPCART);
        String url1 = url.append("?").append("token").append("=").append(KJDSHomeAct.userToken).toString();

        HttpManager.getInstance().get(url1, new HttpManager.ResponseCallback<ShoppingCartBean>() {
            @Override
            public void onFail() {
                loading(false);
                showView(NODATA);
            }

            @Override
            public void onError(String message) {
                loading(false);
                showView(NODATA);
            }

            @Override
            public void onSuccess(ShoppingCartBean shoppingCartBean) {
                // Only a 200 code touches the view. Any other code only hides the loading indicator.
                loading(false);
                if (shoppingCartBean.getCode() == 200) {
                    // An empty cart switches to NODATA, which also hides the edit button.
                    if (shoppingCartBean.getData().size() == 0) {
                        showView(NODATA);
                    } else {
                        showView(NORMAL);
                        if (isRefresh) {
                            for (ShoppingCartBean.DataBean productsBeen : shoppingCartBean.getData()) {
                                // Only items whose pid has a saved state are changed; the rest
                                // keep their loaded flag.
                                if (saveStateMap.get(productsBeen.getPid()) != null) {
                                    productsBeen.setCheck(saveStateMap.get(productsBeen.getPid()));
                                }
                            }
                            cartAdapter.setData(shoppingCartBean.getData());
                            refreData();
                        } else
                            cartAdapter.setData(shoppingCartBean.getData());
                    }
                }
            }
        });
    }

    /**
     * scid can be a single id or a comma-joined list built in onClick. On success the cart is
     * reloaded: a plain reload in edit mode, and a reload that restores states in normal mode. The
     * success handler also posts KJDS_EVENT_CARD_SIZE on EventBus.
     */
    private void deleteById(String scid) {
        HttpManager.post(mContext)
                .url(KjdsAPI.REMOVEGOOGS)
                .addParams("token", KJDSHomeAct.userToken)
                .addParams("scids", scid)
                .execDel(new HttpManager.ResponseCallbackWrapper<Object>() {
                    @Override
                    public void onError(int code, String message) {
                        loading(false);
                        ToastUtil.getInstance().show(message);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().showNetError();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        loading(false);
                        ToastUtil.getInstance().show(R.string.remove_goods_success);
                        if (isEditType) {
                            getData(false);
                        } else {
                            getData(true);
                        }
                        EventBus.getDefault().post(KJDSEventCenter.create(KJDSEventCenter.KJDS_EVENT_CARD_SIZE));
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (v.getId() == R.id.rl_goto_settlement) {
            // The mode is read from the button text. Only changeState(true) writes "删除" there, and
            // refreData replaces it with the settlement count.
            if (tv_commit_count.getText().equals("删除")) {
                // The ids are joined with a trailing comma that is cut off below. For example,
                // checked scids "a" and "b" give "a,b,", which becomes "a,b".
                StringBuilder ids = new StringBuilder();
                for (ShoppingCartBean.DataBean productsBeen : cartAdapter.getList()) {
                    if (productsBeen.isCheck()) {
                        ids.append(productsBeen.getScid()).append(",");
                    }
                }
                // nothing selected: no ids to delete
                if (ids.length() > 0) {
                    String id = ids.toString().substring(0, ids.toString().length() - 1);
                    deleteById(id);
                }
            } else {
                // The list is rebuilt on every click from the adapter's current check flags.
                selList = new ArrayList<>();
                for (ShoppingCartBean.DataBean productsBeen : cartAdapter.getList()) {
                    if (productsBeen.isCheck()) {
                        selList.add(productsBeen);
                    }
                }
                if (selList != null && selList.size() > 0) {
                    // With a default address the order confirmation opens directly. Otherwise the
                    // dialog offers to create an address and then carries selList on to the order.
                    if (KJDSHomeAct.haveDefAddress)
                        KJDSOrderSureAct.start(KJDSCartActivity.this, selList);
                    else
                        DialogHelper.show(KJDSCartActivity.this, "暂无收货地址,创建默认地址?", "确定", "取消", new DialogHelper.DialogHelperCallback() {
                            @Override
                            public void onConfirm() {
                                KJDSAddAddressAct.startToOrder(KJDSCartActivity.this, selList);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                } else {
                    // 请选择商品
                    ToastUtil.getInstance().show(R.string.kjds_please_sel_goods);
                }
            }
        } else if (v.getId() == R.id.cb_all_select) {
            // onClick runs after the box has toggled itself, so isChecked() is already the new
            // state, and every item is set to match. The edit branch skips refreData because the
            // price is hidden there.
            if (isEditType) {
                if (cb_all_select.isChecked()) {
                    cb_all_select.setChecked(true);
                    for (ShoppingCartBean.DataBean productsBeen : cartAdapter.getList()) {
                        productsBeen.setCheck(true);
                    }
                    cartAdapter.notifyDataSetChanged();
                } else {
                    cb_all_select.setChecked(false);
                    for (ShoppingCartBean.DataBean productsBeen : cartAdapter.getList()) {
                        productsBeen.setCheck(false);
                    }
                    cartAdapter.notifyDataSetChanged();
                }

            } else {
                if (cb_all_select.isChecked()) {
                    cb_all_select.setChecked(true);
                    for (ShoppingCartBean.DataBean productsBeen : cartAdapter.getList()) {
                        productsBeen.setCheck(true);
                    }
                    cartAdapter.notifyDataSetChanged();
                    refreData();
                } else {
                    cb_all_select.setChecked(false);
                    for (ShoppingCartBean.DataBean productsBeen : cartAdapter.getList()) {
                        productsBeen.setCheck(false);
                    }
                    cartAdapter.notifyDataSetChanged();
                    refreData();
                }
            }
        } else if (v.getId() == R.id.tv_right) {
            // The label is compared against the literals that changeState writes, so the two
            // places must use the same text.
            if (tv_right.getText().toString().equals("编辑")) {
                changeState(true);
            } else if (tv_right.getText().toString().equals("完成")) {
                changeState(false);
            }
        } else if (v.getId() == R.id.bt_go_to_home) {
            Intent intent = new Intent(KJDSCartActivity.this, KJDSHomeAct.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("position", 0);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_sign_in_up) {
            KJDSHomeAct.toLogin(KJDSCartActivity.this);
        }
    }

    /**
     * 改变状态，编辑，完成
     *
     * @param isOpen
     */
    private void changeState(boolean isOpen) {
        // Entering edit mode turns the settlement button into the delete button and hides the
        // price. Leaving it calls refreData, which writes the count label back and recomputes the
        // price.
        if (isOpen) {
            cartAdapter.setEditType(true);
            isEditType = true;
            tv_right.setText("完成");
            tv_commit_count.setText("删除");
            tv_price.setVisibility(View.GONE);
        } else {
            isEditType = false;
            cartAdapter.setEditType(false);
            tv_right.setText("编辑");
            tv_price.setVisibility(View.VISIBLE);
            refreData();
        }
    }

    /**
     * 刷新数据
     */
    private void refreData() {
        // getCount also sets the select-all box as a side effect, so each refresh keeps the box in
        // step with the list.
        tv_price.setText(String.format(getResources().getString(R.string.price_total), getPrice(cartAdapter.getList())));
        tv_commit_count.setText(String.format(getResources().getString(R.string.go_to_settlement), getCount(cartAdapter.getList())));

    }

    /**
     * Sums price × num over the checked items, parsing both from strings. For example, price
     * "12.5" with num "2" adds 25.0. A string that is not numeric makes parseDouble throw
     * NumberFormatException.
     */
    private Double getPrice(List<ShoppingCartBean.DataBean> productsBeen) {
        double price = 0;
        for (ShoppingCartBean.DataBean productsBeen1 : productsBeen) {
            if (productsBeen1.isCheck()) {
                price += Double.parseDouble(productsBeen1.getPrice()) * Double.parseDouble(productsBeen1.getNum());
            }
        }
        return price;
    }

    private int getCount(List<ShoppingCartBean.DataBean> productsBeen) {
        int count = 0;
        for (ShoppingCartBean.DataBean productsBeen1 : productsBeen) {
            if (productsBeen1.isCheck()) {
                count += 1;
            }
        }
        // The box is checked only when every item is checked. With an empty list, 0 equals 0 and
        // the box ends up checked.
        if (count == productsBeen.size()) {
            cb_all_select.setChecked(true);
        } else {
            cb_all_select.setChecked(false);
        }
        return count;
    }

    /**
     * Uses the same all-checked rule as getCount, without touching the totals. Edit mode uses it
     * because no price is shown there.
     */
    private void refreshCheckBox(List<ShoppingCartBean.DataBean> productsBeen) {
        int count = 0;
        for (ShoppingCartBean.DataBean productsBeen1 : productsBeen) {
            if (productsBeen1.isCheck()) {
                count += 1;
            }
        }
        if (count == productsBeen.size()) {
            cb_all_select.setChecked(true);
        } else {
            cb_all_select.setChecked(false);
        }
    }

    /**
     * A value other than the three constants leaves every panel as it is.
     */
    private void showView(int i) {
        if (i == NORMAL) {
            layout_nologin.setVisibility(View.GONE);
            empty_view.setVisibility(View.GONE);
            content_view.setVisibility(View.VISIBLE);
            tv_right.setVisibility(View.VISIBLE);
        } else if (i == NODATA) {
            layout_nologin.setVisibility(View.GONE);
            empty_view.setVisibility(View.VISIBLE);
            content_view.setVisibility(View.GONE);
            tv_right.setVisibility(View.GONE);
        } else if (i == NEEDLOGIN) {
            layout_nologin.setVisibility(View.VISIBLE);
            tv_right.setVisibility(View.GONE);
            empty_view.setVisibility(View.GONE);
            content_view.setVisibility(View.GONE);
        }
    }

    /**
     * Receiving this depends on needEventBus returning true. Events of type 40 or 41 show the
     * content panel and reload without restoring saved check states.
     */
    @Override
    public void onEvent(EventCenter eventCenter) {
        super.onEvent(eventCenter);
        if (eventCenter.type == 41 || eventCenter.type == 40) {
            showView(NORMAL);
            getData(false);
        }
    }
}
