/*
 * Binds each balance-history entry to a row showing its date, description and signed amount.
 * Entries whose type is "减少" get a minus sign, black text and the money_v1 icon; every other entry
 * gets a plus sign, red text and the money_v2 icon.
 */
package com.veldador.sxyx.Activity;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.veldador.sxyx.Bean.MyDetailBean;
import com.veldador.sxyx.R;

public class MyDetailAdapter extends BaseQuickAdapter<MyDetailBean.DataBean,BaseViewHolder>{

    public MyDetailAdapter() {
        // Starts with no data; MyDetailActivity fills it through setNewData and addData.
        super(R.layout.item_my_detail_new,null);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyDetailBean.DataBean item) {
        helper.setText(R.id.tv_time,item.getDate());
        // The literal is compared against the type, so a null type does not throw and falls to the
        // increase branch.
        if ("减少".equals(item.getType()))
        {
            helper.setText(R.id.tv_money,"-"+item.getMoney());
            helper.setTextColor(R.id.tv_money, Color.parseColor("#000000"));
            helper.setImageResource(R.id.iv_money_type,R.mipmap.money_v1);
            helper.setText(R.id.tv_name,item.getDetail());
        }
        else
        {
            helper.setText(R.id.tv_money,"+"+item.getMoney());
            helper.setTextColor(R.id.tv_money, Color.parseColor("#FC2818"));
            helper.setImageResource(R.id.iv_money_type,R.mipmap.money_v2);
            helper.setText(R.id.tv_name,item.getDetail());
        }
    }
}
