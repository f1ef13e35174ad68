/*
 * Shows one ordered goods item handed in by the caller and lets the user choose how to handle an
 * after-sale request for it. start() packs the item into the intent under "data", and init() reads
 * it back. Views and click listeners are bound only when the item is present. Each of the three
 * option rows passes the same item on: plain refund and refund-with-goods both open
 * KJDSRefundAndReturnActivity, told apart by mode 0 or 1, while exchange opens
 * KJDSExchangeGoodsActivity.
 */
package com.veldador.kjds.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.kjds.R;
import com.veldador.kjds.bean.OrderDetailsBean;

public class KJDSChooseRefundTypeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Item read from the launching intent; it is null when the "data" extra is missing.
     */
    private OrderDetailsBean.DataBean.GoodsBean bean;
    private ImageView iv_goods_pic;
    private TextView tv_content;
    private LinearLayout ll_refund_money;
    private LinearLayout ll_exchange_goods;
    private LinearLayout ll_refund_money_and_goods;

    public static void start(Context context, OrderDetailsBean.DataBean.GoodsBean goodsBean){
        Intent intent = new Intent();
        intent.putExtra("data",goodsBean);
        // NEW_TASK lets a context that is not an activity start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context,KJDSChooseRefundTypeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_kjds_chooserefundtype;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        bean = (OrderDetailsBean.DataBean.GoodsBean) getIntent().getSerializableExtra("data");
        // With no item, initView is skipped, so no row gets a click listener and the layout keeps
        // its default texts.
        if (bean != null)
            initView();
    }

    private void initView() {
        ((TextView)$(R.id.tv_title)).setText("选择退款类型");
        $(R.id.iv_back).setOnClickListener(this);
        iv_goods_pic = $(R.id.iv_goods_pic);
        tv_content = $(R.id.tv_content);
        ll_refund_money = $(R.id.ll_refund_money);
        ll_exchange_goods = $(R.id.ll_exchange_goods);
        ll_refund_money_and_goods = $(R.id.ll_refund_money_and_goods);

        ll_refund_money.setOnClickListener(this);
        ll_refund_money_and_goods.setOnClickListener(this);
        ll_exchange_goods.setOnClickListener(this);

        ImageLoaderImpl.getInstance().displayRound(mContext,bean.getPic(),iv_goods_pic,6);
        tv_content.setText(bean.getTitle());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.ll_refund_money) {
            // Mode 0 is sent from the refund-money row and mode 1 from the refund-money-and-goods
            // row; the receiving screen gets only that number to tell them apart.
            KJDSRefundAndReturnActivity.start(mContext,bean,0);
        } else if (id == R.id.ll_refund_money_and_goods) {
            KJDSRefundAndReturnActivity.start(mContext,bean,1);
        } else if (id == R.id.ll_exchange_goods) {
            KJDSExchangeGoodsActivity.start(mContext,bean);
        }
    }
}
