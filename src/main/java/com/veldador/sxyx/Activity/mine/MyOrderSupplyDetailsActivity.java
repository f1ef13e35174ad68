/*
 * Shows the details of one supply (purchase) order, identified by the "id" extra. init binds the
 * views and calls getMessage, which posts to ORDERSUPPLY with type 2. On success the data is
 * stored in supplyDetialInfo, and initData renders the status, contract number, price, dates, bank
 * account and the pur_product list. Only the first two products are shown at first, and tv_more
 * toggles between appending the rest and collapsing. For completed or voided orders a delete row
 * is shown; delMessage posts to ORDERDEL with type 2, broadcasts EVENT_DEL_ORDER_SUPPLY and
 * finishes the screen.
 */
package com.veldador.sxyx.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.R;
import com.veldador.sxyx.adapter.MyOrderDetialAdapter;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.bean.OrderSupplyDetailResponse;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.tool.RongCloudHelper;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyOrderSupplyDetailsActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Only the order id is passed; init reads it back with a default of 0.
     */
    public static void start(Context context,int id) {
        Intent starter = new Intent(context, MyOrderSupplyDetailsActivity.class);

        starter.putExtra("id",id);
        context.startActivity(starter);
    }
    private int id;
    private TextView tv_status;
    private TextView tv_contract;
    private TextView tv_more;
    private TextView tv_price_total;
    private TextView tv_delivery_time;
    private TextView tv_pay_time;
    private TextView tv_pay_name;
    private RelativeLayout rl_delete;
    private RecyclerView rv_goods;
    private MyOrderDetialAdapter adapter;
    /**
     * Null until a successful load returns non-null data. Every click handler and initData read
     * from it.
     */
    private OrderSupplyDetailResponse.OrderSupplyDetialInfo supplyDetialInfo;
    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_myorder_details;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ((TextView)$(R.id.tv_title)).setText(R.string.order_detial);
        id = getIntent().getIntExtra("id",0);
        tv_status = $(R.id.tv_status);
        tv_contract = $(R.id.tv_contract);
        tv_more = $(R.id.tv_more);
        tv_price_total = $(R.id.tv_price_total);
        tv_delivery_time = $(R.id.tv_delivery_time);
        tv_pay_time = $(R.id.tv_pay_time);
        tv_pay_name = $(R.id.tv_pay_name);
        rl_delete = $(R.id.rl_delete);
        rv_goods = $(R.id.rv_goods);
        rv_goods.setLayoutManager(new LinearLayoutManager(this));
        // Turns off the RecyclerView's own nested scrolling, so it does not take part in
        // nested-scroll dispatch with a scrolling parent.
        rv_goods.setNestedScrollingEnabled(false);
        adapter = new MyOrderDetialAdapter();
        rv_goods.setAdapter(adapter);
        $(R.id.tv_contact).setOnClickListener(this);
        $(R.id.tv_contact_phone).setOnClickListener(this);
        $(R.id.rl_contract).setOnClickListener(this);
        $(R.id.tv_delete).setOnClickListener(this);
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_more).setOnClickListener(this);
        // The load starts only after the adapter and all views are bound, because onSuccess writes
        // into them.
        getMessage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_contract:
                // Hands the current detail object to the contract screen, which is null if the
                // load has not completed.
                MySupplyContractActivity.start(v.getContext(), supplyDetialInfo);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_contact:
                if (supplyDetialInfo != null) {
                    // The chat partner comes from the nested salesmaninfo object, not from
                    // top-level fields.
                    RongCloudHelper.startCustomService(this, supplyDetialInfo.salesmaninfo.u_id, supplyDetialInfo.salesmaninfo.u_truename, "");
                }
                break;
            case R.id.tv_contact_phone:
                // The dial intent is built only on confirm. The null check guards against the data
                // not having loaded yet.
                DialogHelper.show(this, R.string.call_tip, R.string.ok, R.string.cancle, new DialogHelper.DialogHelperCallback() {
                    @Override
                    public void onConfirm() {
                        if (supplyDetialInfo == null) {
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + supplyDetialInfo.salesmaninfo.u_tel));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                });

                break;
            case R.id.tv_delete:
                DialogHelper.show(this, R.string.quit_del_tip, R.string.ok, R.string.cancle, new DialogHelper.DialogHelperCallback() {
                    @Override
                    public void onConfirm() {
                        // The loading indicator shown here is cleared in every delMessage
                        // callback.
                        loading(true);
                        delMessage();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.tv_more:
                // The label text decides the action, where "更多" means collapsed. Example with 5
                // products: initData showed items 0 and 1. Expanding copies items 2 to 4 into a
                // new list, appends them and sets the label to "收起". Pressing again calls packUp
                // and restores "更多".
                if("更多".equals(tv_more.getText().toString())){
                    List<OrderSupplyDetailResponse.OrderSupplyInfo> list = new ArrayList<OrderSupplyDetailResponse.OrderSupplyInfo>();
                    // The tail sublist is copied into a new ArrayList before it is handed to the
                    // adapter.
                    list.addAll(supplyDetialInfo.pur_product.subList(2,supplyDetialInfo.pur_product.size()));
                    adapter.addData(list);
                    tv_more.setText("收起");
                }else{
                    adapter.packUp();
                    tv_more.setText("更多");
                }
                break;
        }
    }

    private void delMessage(){
        // The delete request sends type 2 and the id, with no ordertype parameter.
        HttpManager.post()
                .url(WebAPI.ORDERDEL)
                .addParams("type","2")
                .addParams("id",id+"")
                .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().showNetError();
                    }

                    @Override
                    public void onError(String message) {
                        loading(false);
                        ToastUtil.getInstance().show(message);
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        loading(false);
                        ToastUtil.getInstance().show(R.string.delete_success);
                        // Subscribers are notified of the deletion, and then the screen closes.
                        EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_DEL_ORDER_SUPPLY));
                        finish();
                    }

                });
    }

    private void getMessage(){
        HttpManager.post()
                .url(WebAPI.ORDERSUPPLY)
                .addParams("type","2")
                .addParams("id",id+"")
                .execute(new HttpManager.ResponseCallback<OrderSupplyDetailResponse>() {
                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().showNetError();
                    }

                    @Override
                    public void onError(String message) {
                        loading(false);
                        ToastUtil.getInstance().show(message);
                    }

                    @Override
                    public void onSuccess(OrderSupplyDetailResponse response) {
                        loading(false);
                        if(response == null){
                            return;
                        }
                        supplyDetialInfo = response.data;
                        if(supplyDetialInfo != null){
                            initData();
                        }
                    }

                });
    }

    private void initData() {
        // With 3 or more products, only subList(0,2) is passed to the adapter; subList returns a
        // view backed by pur_product. With 2 or fewer, the whole list is passed and tv_more is
        // hidden.
        if(supplyDetialInfo.pur_product.size() > 2){
            tv_more.setVisibility(View.VISIBLE);
            List<OrderSupplyDetailResponse.OrderSupplyInfo> list = supplyDetialInfo.pur_product.subList(0,2);
            adapter.setData(list);
        }else{
            tv_more.setVisibility(View.GONE);
            adapter.setData(supplyDetialInfo.pur_product);
        }
        adapter.notifyDataSetChanged();
        tv_status.setText(supplyDetialInfo.status);
        // The purchase code is formatted into the order_contract_number string resource.
        tv_contract.setText(getString(R.string.order_contract_number,supplyDetialInfo.purchase_code));
        // The payable amount is prefixed with "¥" and passed to StringUtil.changTVsize with a
        // factor of 0.857f.
        tv_price_total.setText(StringUtil.changTVsize("¥"+supplyDetialInfo.pur_price,0.857f));
        tv_delivery_time.setText(supplyDetialInfo.delivery_date);
        tv_pay_time.setText(supplyDetialInfo.payable_day);
        tv_pay_name.setText(supplyDetialInfo.bank_account);
        // The delete row is shown only for statuses that ifShowDel accepts.
        if(ifShowDel(supplyDetialInfo.status)){
            rl_delete.setVisibility(View.VISIBLE);
        }else{
            rl_delete.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only for exact matches of "完成" or "作废"; a null status gives false.
     */
    private boolean ifShowDel(String status ){
        if("完成".equals(status)|| "作废".equals(status)){
            return true;
        }
        return false;
    }


}
