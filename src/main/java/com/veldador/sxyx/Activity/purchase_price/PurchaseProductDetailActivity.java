/*
 * Shows the detail page of one purchasing product. init reads the product id from the launching
 * intent, binds every view, then calls getData, which fetches the product over HTTP using the
 * cached user's token. The success callback parses the JSON with Gson, fills the text fields and
 * the supplier avatar, stores the picture URLs in img, and starts the banner carousel through
 * lunbo. Tapping a banner page opens ImagePreviewFragment on those same URLs at the tapped
 * position. Activity results are passed on to ShareHelper.
 */
package com.veldador.sxyx.activity.purchase_price;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.share.ShareHelper;
import com.veldador.sxyx.Untils.share.SharePopupWindow;
import com.veldador.sxyx.R;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.bean.PurchasingProductDetailBean;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.fragment.ImagePreviewFragment;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.Untils.OKHttpUitls;
import com.veldador.sxyx.util.StatusBarUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;

public class PurchaseProductDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_goods_name;
    private TextView tv_price;
    private Banner banner;
    private SharePopupWindow sharePopupWindow;
    private String id;
    private TextView tv_description;
    private TextView tv_goods_type;
    private TextView tv_deadline;
    private TextView tv_shop;
    private ImageView iv_head;
    private TextView tv_box;
    private TextView tv_unit;
    private TextView tv_volume;
    private TextView tv_weight;
    private TextView tv_material;
    private TextView tv_color;
    private TextView tv_size;
    private TextView tv_phone;
    private TextView tv_call;
    private TextView tv_publish_time;
   /**
    * Picture URLs of the product; null until the response arrives, then passed to the banner and
    * to the preview on click.
    */
   private ArrayList<String> img;
    @Override
    protected int getLayout() {
        return R.layout.activity_purchaseproduct_detail;
    }

    @Override
    protected void init(Bundle saveInstanceState) {
        //设置沉浸式状态栏
        StatusBarUtil.setColor(this, 0);
        // If the "id" extra is absent this is null, and String.format later writes it into the URL
        // as the text "null".
        id = getIntent().getStringExtra("id");
        ((TextView) $(R.id.tv_title)).setText(R.string.provide_goods);
        $(R.id.iv_back).setOnClickListener(this);
        // The share button is hidden but still gets the listener; onClick has no case for its id,
        // so a tap on it does nothing.
        $(R.id.tv_share).setVisibility(View.GONE);
        $(R.id.tv_share).setOnClickListener(this);

        banner = (Banner) $(R.id.banner);
        tv_goods_name = $(R.id.tv_goods_name);
        tv_price = $(R.id.tv_price);
        tv_description = $(R.id.tv_description);
        tv_goods_type = $(R.id.tv_goods_type);
        tv_deadline = $(R.id.tv_deadline);
        tv_shop = $(R.id.tv_shop);
        iv_head = $(R.id.iv_head);
        tv_box = $(R.id.tv_box);
        tv_unit = $(R.id.tv_unit);
        tv_volume = $(R.id.tv_volume);
        tv_weight = $(R.id.tv_weight);
        tv_material = $(R.id.tv_material);
        tv_color = $(R.id.tv_color);
        tv_size = $(R.id.tv_size);
        tv_phone = $(R.id.tv_phone);
        tv_call = $(R.id.tv_call);
        tv_publish_time = $(R.id.tv_publish_time);
// Hidden like the share button, and likewise ignored by onClick.
tv_call.setVisibility(View.GONE);
        tv_call.setOnClickListener(this);

        banner.setOnBannerListener(new OnBannerListener() {
             @Override
             public void OnBannerClick(int position) {
                 // Guards taps that come before getData's success has set img.
                 if (img!=null){
                     ImagePreviewFragment.newInstance(img, position).show(getSupportFragmentManager(), "view");
                     }
             }
         });
      // Runs after every view field is assigned, because the success callback writes to those
      // fields.
      getData();

    }

    /**
     * Must run only after img is set; the banner reads the list when start() is called, which has
     * to come after all the setters.
     */
    public void  lunbo() {
        //设置样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(img);
        //设置轮播的动画效果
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
     * Adapter for the banner library: each path it gets is one entry of img, loaded into the
     * page's ImageView with Glide.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void getData() {
        OKHttpUitls http = new OKHttpUitls();
        // For id "42" this gives the PURCHASINGPRODUCT base, then "/42?token=" followed by the
        // cached userCenterToken; the token is read at the moment of the call.
        String url = String.format("%s/%s?token=%s", WebAPI.PURCHASINGPRODUCT,id, UserInfoCache.getInstance().getUserInfo().userCenterToken);
        http.get(url);
        http.setOnOKHttpGetListener(new OKHttpUitls.OKHttpGetListener() {
            @Override
            public void error(String error) {
                // Failures only show a toast; the views keep their layout defaults and the banner
                // is never started.
                ToastUtil.getInstance().show(error);
            }

            @Override
            public void success(String response) {
              // Assumes the body parses and that getData() is non-null; every line below
              // dereferences it.
              PurchasingProductDetailBean detailBean = new Gson().fromJson(response, PurchasingProductDetailBean.class);
               tv_goods_name.setText(detailBean.getData().getName());
               // The price is prefixed with the yuan sign, so a price of 12.5 shows as "￥12.5".
               tv_price.setText("￥"+detailBean.getData().getPrice());
               // The description view shows the product name as well.
               tv_description.setText(detailBean.getData().getName());
               tv_goods_type.setText(detailBean.getData().getClass_name());
               tv_box.setText(detailBean.getData().getBox_quantity());
               tv_unit.setText(detailBean.getData().getUnit());
               tv_weight.setText(detailBean.getData().getWeight());
               tv_material.setText(detailBean.getData().getMaterial());
               tv_color.setText(detailBean.getData().getColor());
               tv_size.setText(detailBean.getData().getSize());
               tv_publish_time.setText(detailBean.getData().getCreate_time());
               // The deadline view is filled from the modify time.
               tv_deadline.setText(detailBean.getData().getModify_time());
               tv_shop.setText(detailBean.getData().getCreate_name());
                ImageLoaderImpl.getInstance().display(detailBean.getData().getSupplier_head(),iv_head);
                 // The cast relies on the bean's list being an ArrayList, which Gson uses by
                 // default for List fields.
                 img =  (ArrayList<String>)detailBean.getData().getTrue_pic();
                PurchaseProductDetailActivity.this.lunbo();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on so the share helper can finish flows it started from this activity.
        ShareHelper.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
