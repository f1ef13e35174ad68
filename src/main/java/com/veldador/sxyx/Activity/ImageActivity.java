/*
 * Shows one image full width under a title bar, picked from either a URL or a drawable resource id
 * that a static start method puts in the launching Intent. initViews reads those extras and sets
 * the title. It loads a URL if one is non-empty, otherwise the resource id if it is non-zero,
 * otherwise a bundled placeholder image. The back arrow closes the screen, and so does tapping the
 * image when it came from a resource id.
 */
package com.veldador.sxyx.Activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;

public class ImageActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_image;
    private String title;

    public static void start(Context context, String title, String  url) {
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }
    /**
     * The id goes into the "image" extra, which initViews reads with a default of 0, so passing 0
     * here behaves as if no image were given.
     */
    public static void start(Context context, String title, int  image) {
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("image", image);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white),true);
        return R.layout.activity_image;
    }

    @Override
    protected void initViews() {
        iv_image=findViewById(R.id.iv_image);
        TextView tv_title=findViewById(R.id.tv_title);
        findViewById(R.id.iv_back).setOnClickListener(this);
        // An empty or missing title falls back to a fixed placeholder label.
        title= StringUtil.isEmpty(getIntent().getStringExtra("title"))?"开发中":getIntent().getStringExtra("title");
        tv_title.setText(title);
        String url=getIntent().getStringExtra("url");
        int image=getIntent().getIntExtra("image",0);
        // The URL takes precedence: if both extras were set, the resource id is ignored.
        if (url!=null&&url.length()!=0){
            // The load is posted so that it runs after layout, when getWidth returns the measured
            // width instead of 0.
            iv_image.post(new Runnable() {
                @Override
                public void run() {
                    ImageLoaderImpl.getInstance().displayNoCrop(url,iv_image,iv_image.getWidth(),0);
                }
            });


        }else if (image!=0){
            iv_image.post(new Runnable() {
                @Override
                public void run() {
                    ImageLoaderImpl.getInstance().displayNoCrop(image,iv_image,iv_image.getWidth(),0);
                }
            });
            // Only this branch makes the image itself clickable.
            iv_image.setOnClickListener(this);
        }else {
            iv_image.post(new Runnable() {
                @Override
                public void run() {
                    ImageLoaderImpl.getInstance().displayNoCrop(R.mipmap.iv_develop,iv_image,iv_image.getWidth(),0);

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Shared by the back arrow and the image, so either one leaves the screen.
        onBackPressed();
    }

    @Override
    public void success(Object... objects) {

    }

    @Override
    public void error(Object... objects) {

    }
}
