/*
 * Shows the details of one customer order, identified by the "id" extra. init binds the views,
 * wires the click handlers and then calls getMessage, which posts to ORDERSUPPLY with type 1 and
 * ordertype 2. On success the response data is kept in supplyDetialInfo, and initData fills the
 * text views and the goods list. The list is flattened so that each supplier object is followed by
 * its own products, which means the adapter receives mixed Object items. Deleting is offered only
 * for finished or voided orders; delMessage posts to ORDERDEL, broadcasts EVENT_DEL_ORDER_CUSTOMER
 * on the default EventBus and then closes the screen.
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
import com.veldador.sxyx.adapter.MyOrderCustomerDetialAdapter;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.bean.OrderCustomerDetailResponse;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.tool.RongCloudHelper;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyOrderCustomerDetailsActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Puts both "id" and "positon" into the intent, but init reads back only "id".
     */
    public static void start(Context context, int id, int positon) {
        Intent starter = new Intent(context, MyOrderCustomerDetailsActivity.class);

        starter.putExtra("id", id);
        starter.putExtra("positon",positon);
        context.startActivity(starter);
    }
    /**
     * Order id taken from the intent, or 0 when the extra is missing; both requests send it as a
     * decimal string.
     */
    private int id;
    private TextView tv_status;
    private TextView tv_more;
    private TextView tv_price_total;
    private TextView tv_delivery_time;
    private TextView tv_pay_time;
    private TextView tv_pay_name;
    private RelativeLayout rl_delete;
    private RecyclerView rv_goods;
    private MyOrderCustomerDetialAdapter adapter;
    /**
     * Stays null until getMessage succeeds with non-null data. Every click handler and initData
     * reads from it.
     */
    private OrderCustomerDetailResponse.OrderSupplyDetialInfo supplyDetialInfo;

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_myorder_customer_details;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ((TextView)$(R.id.tv_title)).setText(R.string.order_detial);
        id = getIntent().getIntExtra("id", 0);
        tv_status = $(R.id.tv_status);
        tv_more = $(R.id.tv_more);
        tv_price_total = $(R.id.tv_price_total);
        tv_delivery_time = $(R.id.tv_delivery_time);
        tv_pay_time = $(R.id.tv_pay_time);
        tv_pay_name = $(R.id.tv_pay_name);
        rl_delete = $(R.id.rl_delete);
        rv_goods = $(R.id.rv_goods);
        // The goods list is laid out vertically; initData replaces its contents after each load.
        rv_goods.setLayoutManager(new LinearLayoutManager(this));
        // Turns off the RecyclerView's own nested scrolling, so it does not take part in
        // nested-scroll dispatch with a scrolling parent.
        rv_goods.setNestedScrollingEnabled(false);
        adapter = new MyOrderCustomerDetialAdapter();
        rv_goods.setAdapter(adapter);
        $(R.id.tv_contact).setOnClickListener(this);
        $(R.id.tv_contact_phone).setOnClickListener(this);
        $(R.id.rl_contract).setOnClickListener(this);
        $(R.id.tv_delete).setOnClickListener(this);
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_more).setOnClickListener(this);
        // The load is started last, so every view and the adapter already exist when onSuccess
        // calls initData.
        getMessage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_contract:
                // Hands over whatever supplyDetialInfo holds at click time, which is null if the
                // load has not finished.
                MyCustomerContractActivity.start(v.getContext(), supplyDetialInfo);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_contact:
                if (supplyDetialInfo != null) {
                    // Opens a chat with the order's salesman_id and u_truename, passing an empty
                    // string as the last argument.
                    RongCloudHelper.startCustomService(this, supplyDetialInfo.salesman_id, supplyDetialInfo.u_truename, "");
                }
                break;
            case R.id.tv_contact_phone:
                // The dial intent is only built after the user confirms. The null check sits
                // inside onConfirm because the data may still be missing when the dialog is
                // answered.
                DialogHelper.show(this, R.string.call_tip, R.string.ok, R.string.cancle, new DialogHelper.DialogHelperCallback() {
                    @Override
                    public void onConfirm() {
                        if (supplyDetialInfo == null) {
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + supplyDetialInfo.u_tel));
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
                        // The loading indicator is shown before the request starts, and each
                        // delMessage callback turns it off again.
                        loading(true);
                        delMessage();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                break;
            case R.id.tv_more:
                // The label text itself holds the expand state, where "更多" means collapsed.
                // Example with 5 suppliers: initData showed suppliers 0 and 1 with their products.
                // Expanding appends suppliers 2, 3 and 4, each followed by its products, and sets
                // the label to "收起". Pressing again calls adapter.packUp and restores "更多".
                if("更多".equals(tv_more.getText().toString())){
                    List<Object> datas = new ArrayList<Object>();
                    for (int i = 2; i <supplyDetialInfo.supplier.size() ; i++) {
                        datas.add(supplyDetialInfo.supplier.get(i));
                        datas.addAll(supplyDetialInfo.supplier.get(i).products);
                    }
                    adapter.addData(datas);
                    tv_more.setText("收起");
                }else{
                    adapter.packUp();
                    tv_more.setText("更多");
                }
                break;
        }
    }



    private void getMessage(){
        // Requests the order detail. Each of the three callbacks clears the loading indicator
        // before doing anything else.
        HttpManager.post()
                .url(WebAPI.ORDERSUPPLY)
                .addParams("type","1")
                .addParams("id",id+"")
                .addParams("ordertype","2")
                .execute(new HttpManager.ResponseCallback<OrderCustomerDetailResponse>() {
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
                    public void onSuccess(OrderCustomerDetailResponse response) {
                        loading(false);
                        // A null response, or a response whose data is null, ends here and leaves
                        // the views untouched.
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

    private void delMessage(){
        HttpManager.post()
                .url(WebAPI.ORDERDEL)
                .addParams("type","1")
                .addParams("ordertype","2")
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
                        // Other EventBus subscribers are told about the deletion before this
                        // screen finishes.
                        EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_DEL_ORDER_CUSTOMER));
                        finish();
                    }

                });
    }

    private void initData() {
        // At most two suppliers are shown at first. With 3 suppliers, suppliers 0 and 1 plus their
        // products are shown and tv_more becomes visible. With 2 or fewer, everything is shown and
        // tv_more is hidden. A null supplier list yields an empty list.
        if(supplyDetialInfo.supplier != null && supplyDetialInfo.supplier.size() > 2){
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < 2; i++) {
                list.add(supplyDetialInfo.supplier.get(i));
                list.addAll(supplyDetialInfo.supplier.get(i).products);
            }
            tv_more.setVisibility(View.VISIBLE);
            adapter.setData(list);
        }else{
            tv_more.setVisibility(View.GONE);
            List<Object> list = new ArrayList<Object>();
            if (supplyDetialInfo.supplier != null) {
                for (OrderCustomerDetailResponse.Supplier s :supplyDetialInfo.supplier) {
                    list.add(s);
                    list.addAll(s.products);
                }
            }
            adapter.setData(list);
        }
        // The full refresh follows whichever setData branch ran.
        adapter.notifyDataSetChanged();
        tv_status.setText(supplyDetialInfo.status);
        // The total is prefixed with "¥" and passed to StringUtil.changTVsize with a factor of
        // 0.857f.
        tv_price_total.setText(StringUtil.changTVsize("¥"+supplyDetialInfo.total_price,0.857f));
        // The delivery, pay-time and pay-name rows show export_code, sign_date and port_e_code, in
        // that order.
        tv_delivery_time.setText(supplyDetialInfo.export_code);
        tv_pay_time.setText(supplyDetialInfo.sign_date);
        tv_pay_name.setText(supplyDetialInfo.port_e_code);

        // The delete row is visible only when ifShowDel accepts the current status.
        if(ifShowDel(supplyDetialInfo.status)){
            rl_delete.setVisibility(View.VISIBLE);
        }else{
            rl_delete.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only for an exact match with "完成" or "作废". Because equals is called on the
     * literal, a null status gives false.
     */
    private boolean ifShowDel(String status ){
        if("完成".equals(status)|| "作废".equals(status)){
            return true;
        }
        return false;
    }


}
