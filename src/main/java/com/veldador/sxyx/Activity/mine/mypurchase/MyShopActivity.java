/*
 * Shows the signed-in user's shops from the server and supplies the list pieces that other screens
 * in this package reuse: initList, show and ShopAdapter. init builds the list with initList, then
 * posts one request for the first page of up to 50 shops. Every callback ends the loading state.
 * On success the data goes to show, which fills the adapter and shows or hides the empty view. The
 * isSelect flag is fixed when the adapter is built, and it decides whether tapping a row returns
 * the shop to the caller or opens its details.
 */
package com.veldador.sxyx.activity.mine.mypurchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.sxyx.Bean.MyShopResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.base.VH;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;

import java.util.List;

/**
 * The user's shops. In select mode a tapped shop goes back to the caller as "ShopInfo"; otherwise
 * it opens the shop's details.
 */
public class MyShopActivity extends BaseActivity {

    /**
     * Launches with startActivityForResult so that, in select mode, the caller gets the tapped
     * shop back under this requestCode.
     */
    public static void start(Activity activity, int requestCode, boolean isSelect) {
        Intent intent = new Intent(activity, MyShopActivity.class);
        intent.putExtra("isSelect", isSelect);
        activity.startActivityForResult(intent, requestCode);
    }

    private ShopAdapter adapter;

    @Override
    protected int getLayout() {
        return R.layout.act_cgb_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // A missing extra reads as false, so a plain launch opens shop details instead of
        // returning a result.
        adapter = initList(this, "我的店铺", getIntent().getBooleanExtra("isSelect", false));
        loading(true);
        // Only page 1 with pageSize 50 is requested, and nothing asks for more pages, so at most
        // 50 shops are listed.
        HttpManager.post().url(WebAPI.GETMYSHOPS)
                .addParams("mess", "")
                .addParams("page", "1")
                .addParams("pageSize", "50")
                .addParams("userCenterToken", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .execute(new HttpManager.ResponseCallback<MyShopResponse>() {
                    @Override
                    public void onSuccess(MyShopResponse response) {
                        // loading(false) is called first in all three callbacks so the indicator
                        // clears on success, server error and network failure alike.
                        loading(false);
                        show(MyShopActivity.this, adapter, response.data);
                    }

                    @Override
                    public void onError(String msg) {
                        loading(false);
                        ToastUtil.getInstance().show(msg);
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.getInstance().showNetError();
                    }
                });
    }

    /**
     * Requires the activity's content view to contain tv_title, iv_back and rv_list, which
     * act_cgb_list does, so it must run after the layout is set. The adapter it returns stays
     * empty until show is called.
     */
    static ShopAdapter initList(final BaseActivity activity, String title, boolean isSelect) {
        ((TextView) activity.findViewById(R.id.tv_title)).setText(title);
        activity.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        RecyclerView rv_list = activity.findViewById(R.id.rv_list);
        rv_list.setLayoutManager(new LinearLayoutManager(activity));
        ShopAdapter adapter = new ShopAdapter(activity, isSelect);
        rv_list.setAdapter(adapter);
        return adapter;
    }

    /**
     * A null list is passed straight to the adapter, whose count treats null as 0. Null and empty
     * both show layout_empty.
     */
    static void show(Activity activity, ShopAdapter adapter, List<MyShopResponse.MyShopInfo> list) {
        adapter.setData(list);
        activity.findViewById(R.id.layout_empty).setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    static class ShopAdapter extends RecyclerView.Adapter<VH> {
        private final Activity activity;
        private final boolean isSelect;
        /**
         * Null until setData is called. getItemCount turns null into 0, so onBindViewHolder never
         * runs on a null list.
         */
        private List<MyShopResponse.MyShopInfo> list;

        ShopAdapter(Activity activity, boolean isSelect) {
            this.activity = activity;
            this.isSelect = isSelect;
        }

        void setData(List<MyShopResponse.MyShopInfo> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cgb_row, parent, false));
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            holder.bindData(list.get(position));
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        private class ViewHolder extends VH implements View.OnClickListener {
            ImageView iv_image = $(R.id.iv_image);
            TextView tv_title = $(R.id.tv_title);
            TextView tv_desc = $(R.id.tv_desc);

            ViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void bindData(Object obj) {
                // The tag stores the shop currently bound to this recycled holder, so onClick acts
                // on the row the user sees.
                itemView.setTag(obj);
                MyShopResponse.MyShopInfo info = (MyShopResponse.MyShopInfo) obj;
                tv_title.setText(info.cus_full_name);
                tv_desc.setText(info.cus_addr);
                // Only values starting with "http" are loaded as images. A null or any other value
                // shows the iv_empty placeholder. Both branches set the image, so a recycled row
                // never keeps the previous shop's picture.
                if (info.cus_cards != null && info.cus_cards.startsWith("http")) {
                    ImageLoaderImpl.getInstance().display(info.cus_cards, iv_image, R.mipmap.iv_empty);
                } else {
                    iv_image.setImageResource(R.mipmap.iv_empty);
                }
            }

            @Override
            public void onClick(View v) {
                MyShopResponse.MyShopInfo info = (MyShopResponse.MyShopInfo) itemView.getTag();
                if (isSelect) {
                    // The shop is sent back whole as the "ShopInfo" extra. For putExtra to accept
                    // it, MyShopInfo must be Serializable or Parcelable.
                    activity.setResult(RESULT_OK, new Intent().putExtra("ShopInfo", info));
                    activity.finish();
                } else {
                    ShopDetailActivity.start(activity, info.cus_full_name, info.supplier_id);
                }
            }
        }
    }
}
