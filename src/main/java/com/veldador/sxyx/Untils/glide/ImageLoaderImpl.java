/*
 * Wraps Glide behind one shared instance so screens can load images into ImageViews, fetch
 * Bitmaps, or save downloaded images to shared storage with a fixed set of request options. Most
 * display overloads follow one path: choose a RequestOptions (the shared field, or a fresh one
 * that adds a size, shape or error image), substitute a bundled drawable when the url is null or
 * empty, then call Glide.with(...).load(...).apply(...).into(...). Overloads without a Context
 * bind their request to AppApplication's instance, and those with one bind to the given Context.
 * getBitmap and saveImage load into SimpleTarget callbacks instead of a view, and saveImage hands
 * the bitmap to ExecutorHelper to write a JPEG and report the result through CallBack.
 */
package com.veldador.sxyx.Untils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.ExecutorHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Singleton with no mutable state after construction. Every call starts an independent Glide
 * request, so callers may invoke any overload repeatedly on the same ImageView and Glide replaces
 * the earlier request for that view.
 */
public final class ImageLoaderImpl {

    /**
     * Built once in the constructor and reused by every overload that does not need a size, shape
     * or custom error image. Methods that declare a local named options shadow this field only
     * inside their own branch, so an empty-url branch in the same method still uses this field.
     */
    private final RequestOptions options;

    private ImageLoaderImpl() {
          // PREFER_RGB_565 asks Glide to decode with two bytes per pixel instead of four, halving
          // bitmap memory at the cost of alpha and colour depth. centerCrop scales the image to
          // fill the view and trims the overflow.
          options = new RequestOptions()
                  .placeholder(R.drawable.shape_default_bg)
                  .error(R.mipmap.bg_img)
                  .dontAnimate()
                  .priority(Priority.HIGH)
                  .centerCrop()
                  .format(DecodeFormat.PREFER_RGB_565);

    }


    /**
     * The JVM initializes Holder, and so builds the instance, only on the first call to
     * getInstance, and class initialization runs once even when several threads call at the same
     * time.
     */
    private static final class Holder {
        private final static ImageLoaderImpl instance = new ImageLoaderImpl();
    }

    public static ImageLoaderImpl getInstance() {
        return Holder.instance;
    }



    public void pause() {

    }

    public void resume() {

    }

    public void release() {

    }


    /**
     * Same settings as the shared options except the error image is ic_launcher. A null or empty
     * url is passed straight to Glide here, with no substitute drawable, so Glide's own failure
     * handling decides what shows.
     */
    public void displayUserIcon(String url, ImageView iv){
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.shape_default_bg)
                .error(R.mipmap.ic_launcher)
                .dontAnimate()
                .priority(Priority.HIGH)
                .centerCrop()
                .format(DecodeFormat.PREFER_RGB_565);
        // Binding to the application instance means the request is not paused or cleared with any
        // Activity or Fragment lifecycle; it runs until it finishes or the view gets a new
        // request.
        Glide.with(AppApplication.getInstance()).load(url).apply(options).into(iv);
    }

    /**
     * Loads a bundled resource at a fixed pixel size with no crop transform, so Glide falls back
     * to the transform implied by the ImageView's scaleType.
     */
    public void displayNoCrop(int resId,ImageView imageView,int width, int height){
        // Only the pair (0, 0) switches to the view's measured size; for example (0, 0) on a
        // laid-out 300x200 view gives override(300, 200), while (0, 120) is passed through
        // unchanged. A view that has not been laid out yet reports 0 for both.
        if (width == 0 && height == 0) {
            width = imageView.getWidth();
            height = imageView.getHeight();
        }
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.shape_default_bg)
                .error(R.drawable.shape_default_bg)
                .dontAnimate()
                .priority(Priority.HIGH)
                .format(DecodeFormat.PREFER_RGB_565)
                .override(width,height);
        Glide.with(AppApplication.getInstance()).load(resId).apply(options).into(imageView);

    }

    /**
     * Like the resource overload above, but a null or empty url falls back to shape_default_bg
     * through the shared options, which do centerCrop, instead of the sized no-crop options.
     */
    public void displayNoCrop(String url,ImageView imageView,int width, int height) {
        if (url == null || url.length() == 0) {
            // The width and height arguments are ignored on this branch.
            Glide.with(AppApplication.getInstance()).load(R.drawable.shape_default_bg).apply(options).into(imageView);
        } else {
            if (width == 0 && height == 0) {
                width = imageView.getWidth();
                height = imageView.getHeight();
            }
            // Local options shadow the field for this branch only: sized, no crop, and
            // shape_default_bg as both placeholder and error image.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.shape_default_bg)
                    .error(R.drawable.shape_default_bg)
                    .dontAnimate()
                    .priority(Priority.HIGH)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .override(width,height);
            Glide.with(AppApplication.getInstance()).load(url).apply(options).into(imageView);
        }
    }

    /**
     * Unsized and uncropped; unlike most overloads it leaves out dontAnimate. An empty url loads
     * bg_img directly rather than shape_default_bg.
     */
    public void displayNoCrop(String url,ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.shape_default_bg)
                .error(R.mipmap.bg_img)
                .priority(Priority.HIGH)
                .format(DecodeFormat.PREFER_RGB_565);
        // The same options apply on both branches, so the fallback image is also loaded without a
        // crop transform.
        if (url == null || url.length() == 0) {
            Glide.with(AppApplication.getInstance()).load(R.mipmap.bg_img).apply(options).into(imageView);
        } else {
            Glide.with(AppApplication.getInstance()).load(url).apply(options).into(imageView);
        }
    }

    /**
     * @param resId 图片id
     * @param imageView
     */
    public void display(int resId,ImageView imageView){
        // Uses the shared options unchanged, so the resource is center-cropped at the view's size.
        Glide.with(AppApplication.getInstance()).load(resId).apply(options).into(imageView);
    }

    /**
     * Same size handling as displayNoCrop(String, ImageView, int, int) but named display; the
     * sized branch also has no crop, and only the empty-url branch center-crops through the shared
     * options.
     */
    public void display(String url,ImageView imageView,int width, int height){
        if (url == null || url.length() == 0) {
            Glide.with(AppApplication.getInstance()).load(R.drawable.shape_default_bg).apply(options).into(imageView);
        } else {
            if (width == 0 && height == 0) {
                width = imageView.getWidth();
                height = imageView.getHeight();
            }
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.shape_default_bg)
                    .error(R.drawable.shape_default_bg)
                    .dontAnimate()
                    .priority(Priority.HIGH)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .override(width,height);
            Glide.with(AppApplication.getInstance()).load(url).apply(options).into(imageView);
        }
    }

    /**
     * resId serves three roles: the image when url is null or empty, and the placeholder and error
     * image when a url is given.
     */
    public void display(String url, ImageView imageView,int resId) {
        if(url == null || url.length() == 0) {
            // With no url the caller's resource is loaded directly through the shared options, so
            // its placeholder is still shape_default_bg while the load runs.
            Glide.with(AppApplication.getInstance()).load(resId).apply(options).into(imageView);
        } else {
            RequestOptions options = new RequestOptions()
                    .placeholder(resId)
                    .error(resId)
                    .dontAnimate()
                    .centerCrop()
                    .priority(Priority.HIGH)
                    .format(DecodeFormat.PREFER_RGB_565);
            Glide.with(AppApplication.getInstance()).load(url).apply(options).into(imageView);
        }
    }

    /**
     * Loads a local file with the shared options; a null file goes straight to Glide with no
     * substitute.
     */
    public void display(File file, ImageView imageView){
        Glide.with(AppApplication.getInstance()).load(file).apply(options).into(imageView);
    }



    /**
     * The plain entry point most screens can use: a null or empty url shows shape_default_bg,
     * anything else loads center-cropped through the shared options.
     */
    public void display(String url,ImageView imageView) {
        if (url == null || url.length() == 0) {
            Glide.with(AppApplication.getInstance()).load(R.drawable.shape_default_bg).apply(options).into(imageView);
        } else {
            Glide.with(AppApplication.getInstance()).load(url).apply(options).into(imageView);
        }
    }

    /**
     * Same as display(String, ImageView) but the request follows the given Context's lifecycle, so
     * it can be paused and cleared with that Activity or Fragment.
     */
    public void display(Context context,String url, ImageView imageView) {
        if (url == null || url.length() == 0) {
            Glide.with(context).load(R.drawable.shape_default_bg).apply(options).into(imageView);
        } else {
            Glide.with(context).load(url).apply(options).into(imageView);
        }
    }
    /**
     * Context-bound twin of display(String, ImageView, int, int): same (0, 0) size fallback, same
     * uncropped sized options, same center-cropped fallback on an empty url.
     */
    public void display(Context context,String url, ImageView imageView,int width, int height) {
        if (url == null || url.length() == 0) {
            Glide.with(context).load(R.drawable.shape_default_bg).apply(options).into(imageView);
        } else {
            if (width == 0 && height == 0) {
                width = imageView.getWidth();
                height = imageView.getHeight();
            }
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.shape_default_bg)
                    .error(R.drawable.shape_default_bg)
                    .dontAnimate()
                    .priority(Priority.HIGH)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .override(width,height);
            Glide.with(context).load(url).apply(options).into(imageView);
        }
    }

    /**
     * Context-bound twin of displayNoCrop(String, ImageView): uncropped, with bg_img both as the
     * error image and as the image loaded for an empty url.
     */
    public void displayNoCrop(Context context,String url, ImageView imageView){
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.shape_default_bg)
                .error(R.mipmap.bg_img)
                .priority(Priority.HIGH)
                .format(DecodeFormat.PREFER_RGB_565);

        if (url == null || url.length() == 0) {
            Glide.with(context).load(R.mipmap.bg_img).apply(options).into(imageView);
        } else {
            Glide.with(context).load(url).apply(options).into(imageView);
        }
    }

    /**
     * Treats resId 0 as absent and loads bg_img instead, since 0 is never a valid Android resource
     * id.
     */
    public void displayNoCrop(Context context,int resId, ImageView imageView){
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.shape_default_bg)
                .error(R.mipmap.bg_img)
                .priority(Priority.HIGH)
                .format(DecodeFormat.PREFER_RGB_565);

        if(resId == 0){
            Glide.with(context).load(R.mipmap.bg_img).apply(options).into(imageView);
        }else{
            Glide.with(context).load(resId).apply(options).into(imageView);
        }
    }

    /**
     * Applies GlideRoundTransform, built from the context and dp, as the only transform, so no
     * centerCrop runs before it. The same options, transform included, are applied to the bg_img
     * fallback.
     */
    public void displayRound(Context context,String url, ImageView imageView,int dp){
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.shape_default_bg)
                .error(R.mipmap.bg_img).priority(Priority.HIGH)
                .transform(new GlideRoundTransform(context,dp))
                .format(DecodeFormat.PREFER_RGB_565);
        if (url == null || url.length() == 0) {
            Glide.with(context).load(R.mipmap.bg_img).apply(options).into(imageView);
        } else {
            Glide.with(context).load(url).apply(options).into(imageView);
        }
    }

    /**
     * Context-bound twin of displayNoCrop(String, ImageView, int, int), with the same (0, 0) size
     * fallback and empty-url behaviour.
     */
    public void displayNoCrop(Context context,String url, ImageView imageView,int width, int height) {
        if (url == null || url.length() == 0) {
            Glide.with(context).load(R.drawable.shape_default_bg).apply(options).into(imageView);
        } else {
            if (width == 0 && height == 0) {
                width = imageView.getWidth();
                height = imageView.getHeight();
            }
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.shape_default_bg)
                    .error(R.drawable.shape_default_bg)
                    .dontAnimate()
                    .priority(Priority.HIGH)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .override(width,height);
            Glide.with(context).load(url).apply(options).into(imageView);
        }
    }

    /**
     * Context-bound twin of displayNoCrop(int, ImageView, int, int); the resource is loaded
     * without a null or zero check.
     */
    public void displayNoCrop(Context context,int resId, ImageView imageView,int width, int height) {
        if (width == 0 && height == 0) {
            width = imageView.getWidth();
            height = imageView.getHeight();
        }
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.shape_default_bg)
                .error(R.drawable.shape_default_bg)
                .dontAnimate()
                .priority(Priority.HIGH)
                .format(DecodeFormat.PREFER_RGB_565)
                .override(width,height);
        Glide.with(context).load(resId).apply(options).into(imageView);
    }

    /**
     * Applies RotateTransformation with the given angle. These options set no placeholder, so the
     * view keeps its previous content until the load completes, and the empty-url fallback is
     * rotated as well.
     */
    public void displayRotation(Context context,String url, ImageView imageView,float rotate) {
        RequestOptions options = new RequestOptions()
                .error(R.drawable.shape_default_bg)
                .dontAnimate()
                .priority(Priority.HIGH)
                .transform(new RotateTransformation(context,rotate))
                .format(DecodeFormat.PREFER_RGB_565);
        // The fallback goes through the same rotating options, so shape_default_bg is rotated by
        // the same angle.
        if (url == null || url.length() == 0) {
            Glide.with(context).load(R.drawable.shape_default_bg).apply(options).into(imageView);
        } else {
            Glide.with(context).load(url).apply(options).into(imageView);
        }
    }

    /**
     * File variant of displayRotation. It adds a shape_default_bg placeholder, which the url
     * variant lacks.
     */
    public void displayRotation(Context context,File file, ImageView imageView,float rotate) {
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.shape_default_bg)
                .error(R.drawable.shape_default_bg)
                .dontAnimate()
                .priority(Priority.HIGH)
                .transform(new RotateTransformation(context,rotate))
                .format(DecodeFormat.PREFER_RGB_565);
        // File.length() returns 0 both for an empty file and for a path that does not exist, so
        // both cases show the fallback instead of a failed load.
        if (file == null || file.length() == 0) {
            Glide.with(context).load(R.drawable.shape_default_bg).apply(options).into(imageView);
        } else {
            Glide.with(context).load(file).apply(options).into(imageView);
        }
    }

    /**
     * 用来加载本地图片,启动页等需要宽高的刚刚好的,避免放大或者缩小问题
     */

    public void display(File file, ImageView imageView,int width, int height){
        // A null file or view returns without starting any request and without touching the view.
        if (file == null || imageView == null) {
            return ;
        } else {
            if (width == 0 && height == 0) {
                width = imageView.getWidth();
                height = imageView.getHeight();
            }
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.shape_default_bg)
                    .error(R.drawable.shape_default_bg)
                    .dontAnimate()
                    .priority(Priority.HIGH)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .override(width,height);
            Glide.with(AppApplication.getInstance()).load(file).apply(options).into(imageView);
        }
    }

    /**
     * Context-bound twin of display(String, ImageView, int): resId is the no-url image, the
     * placeholder and the error image.
     */
    public void display(Context context,String url, ImageView imageView, final int resId) {
        if(url == null || url.length() == 0) {
            Glide.with(context).load(resId).apply(options).into(imageView);
        } else {
            RequestOptions options = new RequestOptions()
                    .placeholder(resId)
                    .error(resId)
                    .dontAnimate()
                    .centerCrop()
                    .priority(Priority.HIGH)
                    .format(DecodeFormat.PREFER_RGB_565);
            Glide.with(context).load(url).apply(options).into(imageView);
        }
    }

    /**
     * circleCrop is the only transform, and these options set no placeholder or error image, so a
     * failed load leaves whatever Glide shows by default.
     */
    public void displayCircle(File file, ImageView imageView){
        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .circleCrop()
                .priority(Priority.HIGH)
                .format(DecodeFormat.PREFER_RGB_565);
        Glide.with(AppApplication.getInstance()).load(file).apply(options).into(imageView);
    }

    /**
     * resId is the placeholder and error image for a real url, but a null or empty url loads
     * iv_head rather than resId.
     */
    public void displayCircle(String url, ImageView imageView, final int resId) {
        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .circleCrop()
                .priority(Priority.HIGH)
                .error(resId)
                .placeholder(resId)
                .format(DecodeFormat.PREFER_RGB_565);
        // resId still shows as the placeholder while iv_head loads.
        if (url == null || url.length() == 0) {
            Glide.with(AppApplication.getInstance()).load(R.mipmap.iv_head).apply(options).into(imageView);
        } else {
            Glide.with(AppApplication.getInstance()).load(url).apply(options).into(imageView);
        }
    }


    /**
     * Circle-cropped resource with no placeholder or error image.
     */
    public void displayCircle(int resId, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .circleCrop()
                .priority(Priority.HIGH)
                .format(DecodeFormat.PREFER_RGB_565);
        Glide.with(AppApplication.getInstance()).load(resId).apply(options).into(imageView);

    }

    /**
     * iv_head is the placeholder, the error image and the image used for an empty url.
     */
    public void displayCircle(String url, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .circleCrop()
                .priority(Priority.HIGH)
                .error(R.mipmap.iv_head)
                .placeholder(R.mipmap.iv_head)
                .format(DecodeFormat.PREFER_RGB_565);
        if (url == null || url.length() == 0) {
            Glide.with(AppApplication.getInstance()).load(R.mipmap.iv_head).apply(options).into(imageView);
        } else {
            Glide.with(AppApplication.getInstance()).load(url).apply(options).into(imageView);
        }
    }

    /**
     * Context-bound twin of displayCircle(String, ImageView).
     */
    public void displayCircle(Context context,String url, ImageView imageView) {
        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .circleCrop()
                .priority(Priority.HIGH)
                .error(R.mipmap.iv_head)
                .placeholder(R.mipmap.iv_head)
                .format(DecodeFormat.PREFER_RGB_565);
        if (url == null || url.length() == 0) {
            Glide.with(context).load(R.mipmap.iv_head).apply(options).into(imageView);
        } else {
            Glide.with(context).load(url).apply(options).into(imageView);
        }
    }

    /**
     * Context-bound twin of displayCircle(String, ImageView, int): resId covers the placeholder
     * and error image, and an empty url loads iv_head.
     */
    public void displayCircle(Context context,String url, ImageView imageView, final int resId) {
        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .circleCrop()
                .priority(Priority.HIGH)
                .error(resId)
                .placeholder(resId)
                .format(DecodeFormat.PREFER_RGB_565);
        if (url == null || url.length() == 0) {
            Glide.with(context).load(R.mipmap.iv_head).apply(options).into(imageView);
        } else {
            Glide.with(context).load(url).apply(options).into(imageView);
        }
    }

    /**
     * Context-bound twin of displayCircle(int, ImageView).
     */
    public void displayCircle(Context context,int resId, ImageView imageView) {

        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .circleCrop()
                .priority(Priority.HIGH)
                .format(DecodeFormat.PREFER_RGB_565);
        Glide.with(context).load(resId).apply(options).into(imageView);
    }

    /**
     * Context-bound twin of displayCircle(File, ImageView).
     */
    public void displayCircle(Context context,File file, ImageView imageView) {

        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .circleCrop()
                .priority(Priority.HIGH)
                .format(DecodeFormat.PREFER_RGB_565);
        Glide.with(context).load(file).apply(options).into(imageView);

    }


    /**
     * @param resId 图片id
     * @param imageView
     */
    public void display(Context context,int resId, ImageView imageView){
        // Context-bound twin of display(int, ImageView), using the shared center-cropping options.
        Glide.with(context).load(resId).apply(options).into(imageView);
    }

    /**
     * Context-bound twin of display(File, ImageView).
     */
    public void display(Context context,File file, ImageView imageView){
        Glide.with(context).load(file).apply(options).into(imageView);
    }

    /**
     * Delivers a Bitmap instead of filling a view. The shared options add centerCrop, and the
     * target asks for 150x150, so the result is a center-cropped 150x150 bitmap. A null or empty
     * url is not checked here; a failed load calls onBitmapFailed.
     */
    public void getBitmap(Context context, final String url, final IBitmapCallback callBack) {
        Glide.with(context).asBitmap().load(url).apply(options).into(new SimpleTarget<Bitmap>(150,150) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                callBack.onBitmapLoaded(resource);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                // The super call comes first so SimpleTarget's default failure handling still runs
                // before the caller is told.
                super.onLoadFailed(errorDrawable);
                callBack.onBitmapFailed();
            }
        });
    }
    /**
     * w and h are given through override on the request options, while the target is still created
     * with 150x150. Results are center-cropped, and the placeholder and error image are
     * shape_default_bg.
     */
    public void getBitmap(Context context, final String url, int w, int h, final IBitmapCallback callBack) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.shape_default_bg)
                        .error(R.drawable.shape_default_bg)
                        .dontAnimate()
                        .priority(Priority.HIGH)
                        .format(DecodeFormat.PREFER_RGB_565)
                        .centerCrop()
                        .override(w,h);
                Glide.with(context).asBitmap().load(url).apply(options).into(new SimpleTarget<Bitmap>(150,150) {
                    @Override
                    public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                                callBack.onBitmapLoaded(resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        callBack.onBitmapFailed();
                    }
                });

    }


    /**
     *
     保存网络图片
     * */

    public void saveImage(Context context,String url, final CallBack callBack) {

        // A missing url reports failure at once, before any request starts. callBack may be null,
        // in which case the save still runs and its result is ignored.
        if (url == null || url.length() == 0) {
            if (callBack != null) {
                callBack.onSave(false);
            }
            return ;
        }

        // A SimpleTarget with no size loads at the original size, so the saved file keeps the
        // source resolution. If the load fails, onLoadFailed reports onSave(false).
        Glide.with(context).asBitmap().load(url).apply(options).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                // Writing the file is done in the submitted task rather than in the Glide
                // callback, so onSave is called from inside that task.
                ExecutorHelper.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        boolean rs = false;
                        FileOutputStream fos = null;
                        try{
                            String suffix = ".jpg";
                            // The name comes from the current time in milliseconds, for example
                            // image_1000.jpg for time 1000; two saves in the same millisecond get
                            // the same name, and the later write replaces the earlier file.
                            String name = "image_"+System.currentTimeMillis()+suffix;
                            // The file goes into the Pictures directory at the root of external
                            // storage. If that directory cannot be opened for writing,
                            // FileOutputStream throws IOException and rs stays false.
                            final File imgFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+Environment.DIRECTORY_PICTURES+ "/" +name);
                            fos = new FileOutputStream(imgFile);
                            // Quality 100 keeps the highest JPEG quality; any transparency in the
                            // bitmap is lost, since JPEG has no alpha.
                            resource.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                            // The media scan has its own catch so that a scan error does not turn
                            // a written file into a failed save; rs is set to true once flush has
                            // succeeded.
                            try {
                                MediaScannerConnection.scanFile(context, new String[]{ imgFile.getAbsolutePath() },new String[]{ "image/*" },null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            rs = true;
                        }catch(IOException e){
                            e.printStackTrace();
                        }finally {
                            // Close runs on both success and failure, and a close error is ignored
                            // because rs has already been decided by that point.
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                }
                            }
                        }

                        // Called exactly once per load that reaches onResourceReady and finishes
                        // without an uncaught exception, with true only if the write and flush
                        // both succeeded.
                        if (callBack != null) {
                            callBack.onSave(rs);
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (callBack != null) {
                    callBack.onSave(false);
                }
            }
        });

    }

    /**
     *
     保存网络图片
     * */

    public void saveImage(String url, final CallBack callBack) {

        // Same as the Context overload, but the request and the media scan both use
        // AppApplication's instance, so the save is not bound to any screen and continues after it
        // closes.
        if (url == null || url.length() == 0) {
            if (callBack != null) {
                callBack.onSave(false);
            }
            return ;
        }

        // A SimpleTarget with no size loads at the original size. A failed load reports
        // onSave(false).
        Glide.with(AppApplication.getInstance()).asBitmap().load(url).apply(options).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                // Same write sequence as the Context overload: timestamped JPEG in the Pictures
                // directory, media scan, then onSave with the result.
                ExecutorHelper.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        boolean rs = false;
                        FileOutputStream fos = null;
                        try{
                            String suffix = ".jpg";
                            String name = "image_"+System.currentTimeMillis()+suffix;
                            final File imgFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+Environment.DIRECTORY_PICTURES+ "/" +name);
                            fos = new FileOutputStream(imgFile);
                            resource.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                            try {
                                // Uses the application instance for the scan, since no Context is
                                // passed in.
                                MediaScannerConnection.scanFile(AppApplication.getInstance(), new String[]{ imgFile.getAbsolutePath() },new String[]{ "image/*" },null);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            rs = true;
                        }catch(IOException e){
                            e.printStackTrace();
                        }finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                }
                            }
                        }

                        if (callBack != null) {
                            callBack.onSave(rs);
                        }
                    }
                });
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (callBack != null) {
                    callBack.onSave(false);
                }
            }
        });

    }

    /**
     * Result callback for getBitmap: exactly one of the two methods is called per request,
     * depending on whether Glide delivers a bitmap or reports a failed load.
     */
    public interface IBitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
        void onBitmapFailed();
    }

    /**
     * Result callback for saveImage: saveSuc is false for an empty url, a failed load, or an
     * IOException while writing, and true once the JPEG has been written and flushed.
     */
    public interface CallBack {
        void onSave(boolean saveSuc);
    }

}
