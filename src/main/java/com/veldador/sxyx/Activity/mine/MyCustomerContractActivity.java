/*
 * Shows the contract details of one order supply item handed over in the launching Intent. start
 * stores the item under the extra key "info". initData runs at the end of init, once every
 * TextView has been looked up, reads the item back and copies nine of its string fields into the
 * views. If the extra is absent, the views keep whatever text the layout gives them.
 */
package com.veldador.sxyx.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldador.sxyx.R;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.bean.OrderCustomerDetailResponse;

public class MyCustomerContractActivity extends BaseActivity {
    private OrderCustomerDetailResponse.OrderSupplyDetialInfo supplyDetialInfo ;
    TextView tv_delivery_time,tv_pay_time,tv_pay_name,tv_bank_number,tv_bank_name,tv_downpayment,tv_buyer,tv_salesman,tv_ballot_name;

    @Override
    protected int getLayout() {
        return R.layout.activity_mycustomer_contract;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        ((TextView)$(R.id.tv_title)).setText(R.string.contract_detial);
        tv_delivery_time = $(R.id.tv_delivery_time) ;
        tv_pay_time = $(R.id.tv_pay_time) ;
        tv_pay_name = $(R.id.tv_pay_name) ;
        tv_bank_number = $(R.id.tv_bank_number) ;
        tv_bank_name = $(R.id.tv_bank_name) ;
        tv_downpayment = $(R.id.tv_downpayment) ;
        tv_buyer = $(R.id.tv_buyer) ;
        tv_salesman = $(R.id.tv_salesman) ;
        tv_ballot_name = $(R.id.tv_ballot_name) ;

        $(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Must stay after the view lookups above, because initData writes into those fields and
        // they are still null before them.
        initData();
    }


    public static void start(Context context,OrderCustomerDetailResponse.OrderSupplyDetialInfo item){
        Intent intent=new Intent(context ,MyCustomerContractActivity.class);
        // Stored under "info" so that initData can read it back with getSerializableExtra using
        // the same key.
        intent.putExtra("info", item);
        context.startActivity(intent);
    }
    public void initData(){
        // The key must match the one used in start, and the cast relies on the extra having been
        // stored as this Serializable type.
        supplyDetialInfo = (OrderCustomerDetailResponse.OrderSupplyDetialInfo) getIntent().getSerializableExtra("info");
        // Without the extra there is nothing to show, so the method stops before touching any
        // view.
        if (supplyDetialInfo == null){
            return ;
        }
        tv_delivery_time.setText(supplyDetialInfo.export_code);
        tv_pay_time.setText(supplyDetialInfo.sign_date);
        tv_pay_name.setText(supplyDetialInfo.port_e_code);
        tv_bank_number.setText(supplyDetialInfo.prepackage_date);
        tv_bank_name.setText(supplyDetialInfo.price_terms);
        tv_downpayment.setText(supplyDetialInfo.currency);
        tv_buyer.setText(supplyDetialInfo.u_truename);
        tv_salesman.setText(supplyDetialInfo.u_tel);
        tv_ballot_name.setText(supplyDetialInfo.u_chat);


    }
}
