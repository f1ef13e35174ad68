/*
 * Glide-backed loader for the preview library. Still images load as bitmaps and GIFs as animated
 * drawables, both into the given ImageView. Each load reports its outcome to the MySimpleTarget:
 * on failure it passes the bg_img drawable, and on success it sends a ready signal with no image.
 * onStop and clearMemory pass straight through to Glide.
 */
package com.veldador.sxyx.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.R;

public class MyZoomImageLoader implements IZoomMediaLoader {

    @Override
    public void displayImage(Fragment fragment, String path, ImageView imageView, final MySimpleTarget simpleTarget) {
        // Binding to the fragment ties the request to that fragment's lifecycle, so it pauses and
        // clears along with the fragment.
        Glide.with(fragment)
                .asBitmap()
                .load(path)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object o, Target<Bitmap> target, boolean b) {
                        Drawable defDrawable = AppApplication.getInstance().getResources().getDrawable(R.mipmap.bg_img);
                        simpleTarget.onLoadFailed(defDrawable);
                        // Returning false tells Glide the listener did not handle the target
                        // itself, so Glide goes on with its normal failure handling.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Object o, Target<Bitmap> target, DataSource dataSource, boolean b) {
                        simpleTarget.onResourceReady();
                        // Returning false lets Glide still set the bitmap into the ImageView; the
                        // target only gets the ready signal.
                        return false;
                    }
                })
                .into(imageView);
    }

    @Override
    public void displayGifImage(Fragment fragment, String path, ImageView imageView, final MySimpleTarget simpleTarget) {
        // RESOURCE caches the decoded resource rather than the source data; dontAnimate turns off
        // the load transition, not the GIF playback. The error image is shown in the view while
        // the listener also hands the same drawable to the target.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .error(R.mipmap.bg_img)
                .dontAnimate();
        Glide.with(fragment)
                .asGif()
                .load(path)
                .apply(options)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object o, Target<GifDrawable> target, boolean b) {
                        Drawable defDrawable = AppApplication.getInstance().getResources().getDrawable(R.mipmap.bg_img);
                        simpleTarget.onLoadFailed(defDrawable);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable drawable, Object o, Target<GifDrawable> target, DataSource dataSource, boolean b) {
                        simpleTarget.onResourceReady();
                        return false;
                    }
                })
                .into(imageView);
    }

    @Override
    public void onStop(Fragment fragment) {
        // Pauses this fragment's Glide requests.
        Glide.with(fragment).onStop();
    }

    @Override
    public void clearMemory(Context c) {
        Glide.get(c).clearMemory();
    }
}
