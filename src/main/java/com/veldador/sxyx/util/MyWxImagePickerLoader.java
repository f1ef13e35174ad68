/*
 * Lets the lzy image picker load its thumbnails and previews through the app's ImageLoaderImpl at
 * the requested size, and sends cache clearing to Glide's memory cache for the application
 * context.
 */
package com.veldador.sxyx.util;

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
        // The path is wrapped as a File, so only local file paths are handled here; the activity
        // argument is not used.
        ImageLoaderImpl.getInstance().display(new File(path), imageView, width, height);
    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {
        ImageLoaderImpl.getInstance().display(new File(path), imageView, width, height);
    }

    @Override
    public void clearMemoryCache() {
        Glide.get(AppApplication.getInstance()).clearMemory();
    }
}
