/*
 * Lists the goods of one shop by reusing MyGoodsActivity's list setup and GoodsCallback. The
 * "name" extra becomes the title, and the "supplier_id" extra filters the server query. One
 * request fetches the first page of up to 50 entries.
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
 * The goods entries of one shop.
 */
public class ShopGoodsActivity extends BaseActivity {

    /**
     * Argument order is supplier_id then name, the reverse of MyShopActivity's call to
     * ShopDetailActivity, so check callers when changing it.
     */
    public static void start(Context context, String supplier_id, String name) {
        Intent intent = new Intent(context, ShopGoodsActivity.class);
        intent.putExtra("supplier_id", supplier_id);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.act_cgb_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        MyGoodsActivity.GoodsAdapter adapter = MyGoodsActivity.initList(this, getIntent().getStringExtra("name"));
        loading(true);
        // The supplier id from the intent is sent under the parameter name "supId".
        HttpManager.post().url(WebAPI.GETPRODUCTS)
                .addParams("supId", getIntent().getStringExtra("supplier_id"))
                .addParams("mess", "")
                .addParams("page", "1")
                .addParams("pageSize", "50")
                .addParams("userCenterToken", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .execute(new MyGoodsActivity.GoodsCallback(this, adapter));
    }
}
