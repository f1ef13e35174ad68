/*
 * Loads one product by the id passed in the launching Intent and shows its details and an image
 * carousel. initViews wires the views, the banner's image loader and its click handler, then calls
 * getDetail, which fetches the product over HTTP with the cached user token. On success the result
 * is kept in mGoodsInfo and show() fills each row, hiding rows whose value is empty or "0". The
 * edit button opens AddGoodsActivity with the loaded product, and an EVENT_ADD_EDIT_GOODS event
 * reloads the details.
 */
package com.veldador.kdb.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.Bean.GoodsInfo;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Activity.ImageShowActivity;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.KdbAPI;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {

    private Banner banner;
    private TextView tv_goods_name;
    private TextView tv_state;
    private TextView tv_sale_price;
    private TextView tv_price;
    private TextView tv_goods_no;
    private TextView tv_goods_spec;
    private TextView tv_goods_box_count;
    private TextView tv_material;
    private TextView tv_color;
    private TextView tv_wrap;
    private TextView tv_volumn;
    private TextView tv_weight;
    private TextView tv_describle;
    private TextView tv_goods_sum;
    private ImageView iv_empty;


    public static void start(Context context, String id) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("id", id);

        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.kdb_activity_goods_detail;
    }

    @Override
    protected void initViews() {
        banner = (Banner) $(R.id.banner);
        tv_goods_name = (TextView) $(R.id.tv_goods_name);
        tv_state = (TextView) $(R.id.tv_state);
        tv_sale_price = (TextView) $(R.id.tv_sale_price);
        tv_price = (TextView) $(R.id.tv_price);
        tv_goods_no = (TextView) $(R.id.tv_goods_no);
        tv_goods_spec = (TextView) $(R.id.tv_goods_spec);
        tv_goods_box_count = (TextView) $(R.id.tv_goods_box_count);
        tv_material = (TextView) $(R.id.tv_material);
        tv_color = (TextView) $(R.id.tv_color);
        tv_wrap = (TextView) $(R.id.tv_wrap);
        tv_volumn = (TextView) $(R.id.tv_volumn);
        tv_weight = (TextView) $(R.id.tv_weight);
        tv_describle = (TextView) $(R.id.tv_describle);
        tv_goods_sum = (TextView) $(R.id.tv_goods_sum);
        iv_empty = (ImageView) $(R.id.iv_empty);

        // Autoplay is off, so pages change only when the user swipes.
        banner.setBannerStyle(1).isAutoPlay(false).setDelayTime(3000);
        //轮播图片类
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Banner items are the GoodsImage objects that show() passes to setImages; an
                // image with no url leaves the view untouched.
                GoodsInfo.GoodsImage url = (GoodsInfo.GoodsImage) path;
                if (url != null && !GoodsDetailActivity.this.isEmpty(url.img)) {
                    ImageLoaderImpl.getInstance().display(url.img, imageView);
                }
            }
        });
        // Opens ImageShowActivity with every image url in banner order, so position points at the
        // tapped picture.
        banner.setOnBannerListener((position) -> {
            List<GoodsInfo.GoodsImage> list = mGoodsInfo.product_imgs;
            ArrayList<String> imgs = new ArrayList<>(list.size());
            if (list != null && list.size() > 0) {
                for (GoodsInfo.GoodsImage img : list) {
                        imgs.add(img.img);
                }
            }
            ImageShowActivity.newInstance(imgs, position, this);
        });

        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.iv_edit).setOnClickListener(this);

        getDetail();
    }

    private GoodsInfo mGoodsInfo;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_edit:
                // Passes the currently loaded product, which stays null until getDetail succeeds.
                AddGoodsActivity.start(this, mGoodsInfo,0);
                break;
        }
    }

    private void getDetail() {
        // Every outcome of the request below turns the loading indicator off again.
        loading(true);

        String id = getIntent().getStringExtra("id");

        // Builds e.g. PRODUCT_DETAIL?id=42&token=… from the launch id and the cached user's token.
        String link = String.format("%s?id=%s&token=%s", KdbAPI.PRODUCT_DETAIL,
                id, UserInfoCache.getInstance().getUserInfo().userCenterToken);

        HttpManager.getInstance().get(link, new HttpManager.ResponseCallbackWrapper<GoodsInfo>() {

            @Override
            public void onError(int code, String msg) {
                loading(false);
            }

            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onSuccess(GoodsInfo data) {
                loading(false);
                mGoodsInfo = data;
                show();
            }
        });
    }

    private void show() {
        // banner is null after onDestroy, so a response that arrives after the screen closed is
        // dropped here.
        if (mGoodsInfo == null || banner == null) {
            return;
        }

        // Maps the status code to its label; any other status gives null, which setText treats as
        // empty, so the row is hidden.
        Map<String, String> map = new HashMap<>();
        map.put("0", "下架");
        map.put("1", "已上架");

        setText(tv_goods_name, mGoodsInfo.name);
        setText(tv_state, map.get(mGoodsInfo.status));
        // The ¥ prefix means these strings are never empty or "0", so the price rows stay visible
        // even for a zero price.
        setText(tv_sale_price, "¥" + mGoodsInfo.untax_price);
        setText(tv_price, "¥" + mGoodsInfo.cost_price);
        setText(tv_goods_no, mGoodsInfo.product_no);
        setText(tv_goods_spec, mGoodsInfo.size);
        // Concatenation turns a zero box count into "0", which hides the row.
        setText(tv_goods_box_count, "" + mGoodsInfo.box_amount);
        setText(tv_material, mGoodsInfo.texture);
        setText(tv_color, mGoodsInfo.colour);
        setText(tv_wrap, mGoodsInfo.pack);
        setText(tv_volumn, mGoodsInfo.volume + "(m³)");
        setText(tv_weight, mGoodsInfo.weight + "(kg)");
        setText(tv_describle, mGoodsInfo.remark);
        setText(tv_goods_sum, "" + mGoodsInfo.storage_cur_num);

        List<GoodsInfo.GoodsImage> images = mGoodsInfo.product_imgs;
        if (images != null && images.size() > 0) {
            iv_empty.setVisibility(View.GONE);
            banner.setVisibility(View.VISIBLE);
            // Keeps the other pages loaded, e.g. 4 images give a limit of 3.
            banner.setImages(images).setOffscreenPageLimit(images.size() - 1).start();

        } else {
            // Without images, the banner is hidden and a placeholder picture is shown instead.
            banner.setVisibility(View.GONE);
            iv_empty.setVisibility(View.VISIBLE);
            iv_empty.setImageResource(R.mipmap.bg_img);
        }



    }

    /**
     * Toggles the value's parent ViewGroup, so the row around the value appears or disappears with
     * it.
     */
    private void setText(TextView textView, String value) {
        if (empty(value)) {
            ((ViewGroup) textView.getParent()).setVisibility(View.GONE);
        } else {
            textView.setText(value);
            ((ViewGroup) textView.getParent()).setVisibility(View.VISIBLE);
        }
    }

    private boolean empty(CharSequence value) {
        // "0" counts as empty, so zero numbers are hidden too, e.g. a storage_cur_num of 0 becomes
        // "0".
        return value == null || value.length() == 0 || "0".contentEquals(value);
    }

    @Override
    public void success(Object... objects) {

    }

    @Override
    public void error(Object... objects) {

    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    public void onEvent(EventCenter event) {
        super.onEvent(event);
        switch (event.type){
            case EventCenter.EVENT_ADD_EDIT_GOODS:
                // After a product is added or edited, the details are fetched again so the screen
                // shows the change.
                getDetail();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // banner is set to null before super so that show() ignores late network responses.
        banner.releaseBanner();
        banner = null;
        super.onDestroy();
    }
}
