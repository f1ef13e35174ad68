/*
 * Connects the image picker's ImageLoader callbacks to the app's ImageLoaderImpl. Every path is
 * treated as a local file and loaded at the width and height the picker asks for. Clearing the
 * memory cache goes straight to Glide through the application context.
 */
package com.veldador.sxyx.Untils;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;

import java.io.File;

public class MyWxImagePickerLoader implements ImageLoader {
    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        ImageLoaderImpl.getInstance().display(new File(path),imageView,width,height);
    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        // Previews use the same call as grid thumbnails, so they load at whatever size the picker
        // passes here.
        ImageLoaderImpl.getInstance().display(new File(path),imageView,width,height);
    }

    @Override
    public void clearMemoryCache() {
        //清理内存缓存
        Glide.get(AppApplication.getInstance()).clearMemory();
    }
}
