/*
 * Shows the detail page of one purchasing product whose id arrives as the "id" intent extra.
 * initViews binds the views and the banner tap handler, then calls getData, which sends a GET
 * carrying the id and the cached user-center token. On success the JSON is parsed with Gson, the
 * text views and supplier avatar are filled, and the picture list is stored in img before lunbo
 * starts the banner. The img field is shared by the fetch callback and the banner tap listener, so
 * taps open the viewer only once a response has filled it.
 */
package com.veldador.sxyx.Activity.mine;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Activity.ImageShowActivity;
import com.veldador.sxyx.bean.PurchasingProductDetailBean;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.OKHttpUitls;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.Untils.share.ShareHelper;
import com.veldador.sxyx.Untils.share.SharePopupWindow;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.WebAPI;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;

public class PurchaseProductDetailActivity extends BaseActivity implements View.OnClickListener{

    private TextView tv_goods_name ,tv_price,tv_goods_type,tv_box,tv_unit,tv_weight,
                    tv_material,tv_color,tv_size,tv_phone,tv_call,tv_publish_time,tv_deadline,
                    tv_shop,tv_volume;

    private TextView tv_description;
    private ImageView iv_head;
    private String id;
    private ArrayList<String> img;
    private Banner banner;

    @Override
    public int getLayoutId() {
        // Sets a white status bar with dark icons (the true flag) before handing back the layout
        // to inflate.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_purchaseproduct_detail;
    }

    @Override
    protected void initViews() {
        // Read once and later placed in the request path; with no extra it is null and
        // String.format writes "null" into the path.
        id = getIntent().getStringExtra("id");
        ((TextView)$(R.id.tv_title)).setText(R.string.provide_goods);
        $(R.id.iv_back).setOnClickListener(this);
        $(R.id.tv_share).setVisibility(View.GONE);
        $(R.id.tv_share).setOnClickListener(this);
        banner 					= (Banner) $(R.id.banner);
        tv_goods_name           = (TextView) $(R.id.tv_goods_name);
        tv_price                = (TextView) $(R.id.tv_price);
        tv_description          = (TextView) $(R.id.tv_description);
        tv_goods_type           = (TextView) $(R.id.tv_goods_type);
        tv_deadline             = (TextView) $(R.id.tv_deadline);
        tv_shop                 = (TextView) $(R.id.tv_shop);
        iv_head                 = (ImageView) $(R.id.iv_head);
        tv_box                  = (TextView) $(R.id.tv_box);
        tv_unit                 = (TextView) $(R.id.tv_unit);
        tv_volume               = (TextView) $(R.id.tv_volume);
        tv_weight               = (TextView) $(R.id.tv_weight);
        tv_material             = (TextView) $(R.id.tv_material);
        tv_color                = (TextView) $(R.id.tv_color);
        tv_size                 = (TextView) $(R.id.tv_size);
        tv_phone                = (TextView) $(R.id.tv_phone);
        tv_call                 = (TextView) $(R.id.tv_call);
        tv_publish_time         = (TextView) $(R.id.tv_publish_time);
        tv_call.setVisibility(View.GONE);
        tv_call.setOnClickListener(this);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // img stays null until the detail request succeeds, so taps before then do
                // nothing; position is the tapped page index, so the viewer opens on that same
                // picture.
                if(img != null){
                    ImageShowActivity.newInstance(img,position,PurchaseProductDetailActivity.this);
                }
            }
        });
        // Started last, after every view field is bound, because the success callback writes
        // straight into those fields.
        getData();
    }

    /**
     * Must run only after img is assigned, since setImages takes the list as it is at this call;
     * pages then turn automatically every 5000 ms.
     */
    public void lunbo() {
        banner.setBannerStyle(1);
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(img);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.CubeOut);
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(5000);
        //设置指示器位置
        banner.setIndicatorGravity(6);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    /**
     * Adapter that lets the banner load each page through Glide; path is one element of the list
     * given to setImages.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    }

    /**
     * Left empty; this screen gets its data through the OKHttpUitls listener in getData instead.
     */
    @Override
    public void success(Object... args) {

    }

    @Override
    public void error(Object... args) {

    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; any other clicked id falls through with no action.
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
        }
    }
    private void getData(){
        OKHttpUitls okHttpUitls = new OKHttpUitls();
        // Builds "<PURCHASINGPRODUCT>/<id>?token=<token>", so id 42 with token abc gives
        // ".../42?token=abc"; get is called before the listener below is attached.
        okHttpUitls.get(String.format("%s/%s?token=%s",WebAPI.PURCHASINGPRODUCT,id,UserInfoCache.getInstance().getUserInfo().userCenterToken));
        okHttpUitls.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void success(String json) {

                Gson gson = new Gson();
                // Every field below is read from bean.getData(), the single product record in the
                // response.
                PurchasingProductDetailBean bean = gson.fromJson(json,PurchasingProductDetailBean.class);
                tv_goods_name.setText(bean.getData().getName());
                // The price is shown with a fixed character placed in front of the value.
                tv_price.setText("\uffe5"+bean.getData().getPrice());
                tv_description.setText(bean.getData().getName());
                tv_goods_type.setText(bean.getData().getClass_name());
                tv_box.setText(bean.getData().getBox_quantity());
                tv_unit.setText(bean.getData().getUnit());
                tv_weight.setText(bean.getData().getWeight());
                tv_material.setText(bean.getData().getMaterial());
                tv_color.setText(bean.getData().getColor());
                tv_size.setText(bean.getData().getSize());
                tv_publish_time.setText(bean.getData().getCreate_time());
                tv_deadline.setText(bean.getData().getModify_time());
                tv_shop.setText(bean.getData().getCreate_name());
                ImageLoaderImpl.getInstance().display(bean.getData().getSupplier_head(),iv_head);

                // The cast expects the picture list to be an ArrayList, the type
                // ImageShowActivity.newInstance receives on banner taps.
                img = (ArrayList<String>) bean.getData().getTrue_pic();
                lunbo();


            }

            @Override
            public void error(String json) {
                // The error text from the request helper is shown to the user unchanged.
                ToastUtil.showToast(json);
            }
        });
    }

    private SharePopupWindow sharePopupWindow;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the base handling, every activity result is passed to the shared ShareHelper
        // instance so that sharing flows can receive their result.
        ShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
