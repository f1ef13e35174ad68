/*
 * Lists shops added today or this month. It reuses MyShopActivity's initList, ShopAdapter and show
 * with select mode off, so a tap opens the shop's details. The server answers with a list of
 * SbShopListResponse, and only the shop list inside the first element is shown. Each callback ends
 * the loading state.
 */
package com.veldador.sxyx.activity.mine.mypurchase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.bean.SbShopListResponse;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.util.List;

/**
 * The shops added today (type 1) or this month (type 2).
 */
public class NewAddShopActivity extends BaseActivity {

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, NewAddShopActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.act_cgb_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        int type = getIntent().getIntExtra("type", 1);
        // Passing false means taps open ShopDetailActivity instead of returning a result.
        final MyShopActivity.ShopAdapter adapter = MyShopActivity.initList(this, type == 1 ? "今日新增店铺" : "本月新增店铺", false);
        loading(true);
        HttpManager.post().url(WebAPI.GETTODAYORMONTHSHOP)
                .addParams("mess", "")
                .addParams("type", String.valueOf(type))
                .addParams("page", "1")
                .addParams("pageSize", "50")
                .addParams("userCenterToken", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .exec(new HttpManager.ResponseCallbackWrapper<List<SbShopListResponse>>() {
                    @Override
                    public void onSuccess(List<SbShopListResponse> responses) {
                        loading(false);
                        // Treats a null list, an empty list and a null first element alike. For
                        // example, [] gives none = true, show gets null, and the empty view
                        // appears. Any elements after index 0 are ignored.
                        boolean none = responses == null || responses.isEmpty() || responses.get(0) == null;
                        // show takes a List of MyShopInfo, so the list field of SbShopListResponse
                        // must hold that type.
                        MyShopActivity.show(NewAddShopActivity.this, adapter, none ? null : responses.get(0).list);
                    }

                    @Override
                    public void onError(int code, String message) {
                        loading(false);
                        // The error code passed to onError is not used. Only the server's message
                        // is shown.
                        ToastUtil.getInstance().show(message);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().showNetError();
                    }
                });
    }
}
