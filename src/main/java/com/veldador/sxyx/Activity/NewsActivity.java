/*
 * Headlines screen that places HomeHeadLineFragment in the root_main container and shows an
 * auto-playing banner. Banner items are BannerInfo objects fetched from the banner endpoint with
 * the user token and app version code. The custom image loader casts each item back to BannerInfo
 * and loads its banner_url. Error and failure replies are ignored, which leaves the banner empty.
 */
package com.veldador.sxyx.Activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Bean.BannerResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.AppUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.fragm.HomeHeadLineFragment;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

/**
 * 头条
 * */
public class NewsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back;
    private TextView tv_title;
    private Banner banner;

    public static void start(Context context) {
        Intent starter = new Intent(context, NewsActivity.class);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return R.layout.activity_news;
    }

    @Override
    protected void initViews() {
        $(R.id.iv_back).setOnClickListener(this);
        tv_title=(TextView) $(R.id.tv_title);
        tv_title.setText(getString(R.string.headline));
        // The fragment is added each time initViews runs; commit only schedules the transaction,
        // so the fragment attaches after this method returns.
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.root_main, HomeHeadLineFragment.newInstance());
        transaction.commit();
        banner=(Banner) $(R.id.banner);
        getBanner();
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        banner.isAutoPlay(true);
        //设置图片加载器
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // The banner passes each element of the list given to setImages as path, which is
                // why it can be cast to BannerInfo; a failed cast or a null entry is printed and
                // that page stays blank.
                try {
                    BannerResponse.BannerInfo bannerInfo = (BannerResponse.BannerInfo) path;
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    ImageLoaderImpl.getInstance().displayNoCrop(bannerInfo.banner_url,imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Pages advance every 3000 ms while autoplay is on.
        banner.setDelayTime(3000);
    }

    @Override
    public void success(Object... type) {

    }

    @Override
    public void error(Object... type) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }
    private void getBanner() {
        // The version code is sent as a decimal string, e.g. code 12 gives version=12, together
        // with the user token and a fixed client_type of Android.
        String url = String.format("%s?sxyxUserToken=%s&version=%s&client_type=Android", WebAPI.GETBANNER,
                UserInfoCache.getInstance().getUserInfo().sxyxUserToken, Integer.toString(AppUtil.getVersionCode()));
        HttpManager.getInstance().get(url, new HttpManager.ResponseCallback<BannerResponse>() {
            @Override
            public void onSuccess(BannerResponse response) {
                if (response != null) {
                    try {
                        List<BannerResponse.BannerInfo> data = response.data;
                        // Any running autoplay is stopped before the images are replaced; start()
                        // then restarts the banner with the new list.
                        banner.stopAutoPlay();
                        // The offscreen limit of size minus one keeps every page loaded, e.g. 5
                        // banners give 4; if data is null the exception is caught below and the
                        // banner is left unchanged.
                        banner.setImages(data)
                                .setOffscreenPageLimit(data.size()-1)
                                .start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String message) {

            }

            @Override
            public void onFail() {

            }
        });
    }
}
