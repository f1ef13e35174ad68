/*
 * Lists goods entries added today or this month by reusing MyGoodsActivity's list setup, adapter
 * and GoodsCallback. The "type" extra picks both the title and the server's type parameter. One
 * request fetches the first page of 50, and the callback fills the adapter.
 */
package com.veldador.sxyx.activity.mine.mypurchase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.veldador.sxyx.R;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

/**
 * The goods entries added today (type 1) or this month (type 2).
 */
public class NewAddGoodsActivity extends BaseActivity {

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, NewAddGoodsActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.act_cgb_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // A missing extra defaults to 1 (today). Any value other than 1 gets the month title but
        // is still sent as is, so 3 shows "本月新增商品" and sends "3".
        int type = getIntent().getIntExtra("type", 1);
        MyGoodsActivity.GoodsAdapter adapter = MyGoodsActivity.initList(this, type == 1 ? "今日新增商品" : "本月新增商品");
        loading(true);
        // Only one page of up to 50 entries is requested, and nothing loads later pages.
        HttpManager.post().url(WebAPI.GETTODAYORMONTHGOODS)
                .addParams("type", String.valueOf(type))
                .addParams("page", "1")
                .addParams("pageSize", "50")
                .addParams("userCenterToken", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .execute(new MyGoodsActivity.GoodsCallback(this, adapter));
    }
}
