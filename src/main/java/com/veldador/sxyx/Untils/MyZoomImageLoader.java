/*
 * Glide loader for the zoomable preview library. Still images load as bitmaps and GIFs as animated
 * drawables. Each request reports its outcome to the library's MySimpleTarget so the preview can
 * end its loading state or show the bg_img fallback. Requests are bound to the given Fragment
 * through Glide.with, onStop pauses them, and clearMemory empties Glide's memory cache.
 */
package com.veldador.sxyx.Untils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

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
    public void displayImage(@NonNull Fragment context, @NonNull String path, ImageView imageView, @NonNull final MySimpleTarget simpleTarget) {
        Glide.with(context)
                .asBitmap()
                .load(path)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // On failure the bg_img placeholder is resolved from app resources and
                        // handed to the preview target. Returning false still lets Glide run its
                        // own failure handling on the ImageView.
                        Drawable drawable = AppApplication.getInstance().getResources().getDrawable(R.mipmap.bg_img);
                        simpleTarget.onLoadFailed(drawable);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // The callback only signals readiness. Returning false lets Glide put the
                        // bitmap into imageView itself.
                        simpleTarget.onResourceReady();
                        return false;
                    }
                }).into(imageView);
    }

    @Override
    public void displayGifImage(@NonNull Fragment context, @NonNull String path, ImageView imageView, @NonNull final MySimpleTarget simpleTarget) {
        // RESOURCE puts the decoded result in the disk cache. The error drawable is the same
        // bg_img the listener sends, and dontAnimate turns off the default transition, which would
        // otherwise interfere with GIF playback.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .error(R.mipmap.bg_img)
                .dontAnimate();
        Glide.with(context)
                .asGif()
                .load(path)
                .apply(options)
                .listener(new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {

                        Drawable drawable = AppApplication.getInstance().getResources().getDrawable(R.mipmap.bg_img);
                        // Two things happen on failure: the error option puts bg_img on imageView,
                        // and the same image also reaches the preview target here.
                        simpleTarget.onLoadFailed(drawable);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        simpleTarget.onResourceReady();
                        // Returning false lets Glide start the GifDrawable in imageView, while the
                        // target is only told that loading finished.
                        return false;
                    }
                })
                .into(imageView);
    }

    @Override
    public void onStop(@NonNull Fragment context) {
        // Pauses the requests Glide tracks for this fragment's RequestManager, so loads stop when
        // the preview page stops.
        Glide.with(context).onStop();
    }

    @Override
    public void clearMemory(@NonNull Context context) {
        Glide.get(context).clearMemory();
    }
}
