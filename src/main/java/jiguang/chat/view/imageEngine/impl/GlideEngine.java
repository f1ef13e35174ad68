/*
 * Loads images through Glide for chat views and the image picker. Static helpers build
 * RequestOptions for centre-crop, rounded-corner, blur or error-fallback display and bind the
 * result to an ImageView using the application context, while the instance methods implement
 * ImageEngine with the caller's context. A few helpers block the calling thread and return a file
 * or Bitmap. downloadImage decodes a chat image, records its size on the ChatItemEntry, saves it
 * under a generated name, persists the new path and then notifies the callback. Only the blur
 * transformation is shared state, held in one lazily created static instance.
 */
package jiguang.chat.view.imageEngine.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.concurrent.ExecutionException;

import jiguang.chat.R;
import jiguang.chat.adapter.holder.ProgressInterceptor;
import jiguang.chat.adapter.holder.V2TIMDownloadCallback;
import jiguang.chat.application.JGApplication;
import jiguang.chat.database.ChatItemEntry;
import jiguang.chat.utils.FileUtils;
import jiguang.chat.view.imageEngine.ImageEngine;

public class GlideEngine implements ImageEngine {

    /**
     * Centre-crops, then blurs through the single instance from getBlur, so repeated calls reuse
     * one RenderScript context instead of creating one per load.
     */
    public static void loadBlurImage(ImageView img, Object uri, RequestListener listener){
        BitmapTransformation blur = getBlur() ;
        RequestOptions requestOptions = new RequestOptions().centerCrop().transform(blur);
        Glide.with(JGApplication.context).load(uri).apply(requestOptions).listener(listener).into(img);
    }

    private static BlurTransformation sBlur;

    /**
     * Builds the blur with radius 1 on first use; synchronized so two threads racing on the first
     * call cannot each create a RenderScript instance.
     */
    private static synchronized BlurTransformation getBlur() {
        if (sBlur == null) {
            sBlur = new BlurTransformation(JGApplication.context, 1);
        }
        return sBlur;
    }

    /**
     * Rounds corners by the given radius after centre-crop, shows default_head while loading, and
     * dontAnimate skips the fade-in.
     */
    public static void loadCornerImage(ImageView img, String uri, RequestListener listener, float radius){
        CornerTransform blur = new CornerTransform(JGApplication.context, radius) ;
        RequestOptions requestOptions = new RequestOptions().dontAnimate().centerCrop().placeholder(R.drawable.default_head).transform(blur);
        Glide.with(JGApplication.context).load(uri).apply(requestOptions).listener(listener).into(img);
    }


    /**
     * Same chain as loadCornerImage, but the loading placeholder is jmui_picture_not_found.
     */
    public static void loadMessageImage(ImageView img, String uri, RequestListener listener, float radius){
        CornerTransform blur = new CornerTransform(JGApplication.context, radius) ;
        RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder(R.drawable.jmui_picture_not_found).dontAnimate().transform(blur);
        Glide.with(JGApplication.context).load(uri).apply(requestOptions).listener(listener).into(img);
    }

    public static void loadImage(ImageView img, String uri, RequestListener listener){
        Glide.with(JGApplication.context).load(uri).listener(listener).into(img);
    }

    public static void loadProfileImage(ImageView img, String uri, RequestListener listener){
        // default_user_icon appears only on error; no placeholder is set while loading.
        Glide.with(JGApplication.context).load(uri).listener(listener).apply(new RequestOptions().error(R.drawable.default_user_icon)).into(img);
    }
   public static void clear(ImageView img){
        Glide.with(JGApplication.context).clear(img);
    }

    public static void loadImage(final ImageView img,Uri uri) {
        // A null Uri returns before Glide is touched, leaving whatever the view already shows.
        if(uri == null){
            return;
        }
        final RequestOptions options = new RequestOptions().error(R.drawable.default_user_icon);
        Glide.with(JGApplication.context).load(uri).apply(options).into(img);
    }

    /**
     * Blocks until Glide has fetched url into its cache file, then moves that file to path;
     * interruption or load failure is printed and dropped, and path is then never written.
     */
    public static void loadImage(String path,String url) {
        try {
            // 使用同步的方式进行加载图片
            final File file = Glide.with(JGApplication.context).asFile().load(url).submit().get();
            file.renameTo(new File(path));
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }


    /**
     * Unlike the Uri overload, this one centre-crops, rounds corners with radius 8 and falls back
     * to default_head on error.
     */
    public static void loadImage(final ImageView img,Object uri){
        if(uri == null){
            return;
        }
        CornerTransform blur = new CornerTransform(JGApplication.context, 8) ;
        RequestOptions options = new RequestOptions().centerCrop().dontAnimate().error(R.drawable.default_head).transform(blur);
        Glide.with(JGApplication.context).load(uri).apply(options).into(img);
    }

    /**
     * Same options as the Object loadImage plus DiskCacheStrategy.ALL, so source and transformed
     * data are both cached; decoded as a Bitmap and bound through MyTarget rather than Glide's
     * default view target.
     */
    public static void getDrawableloadImage(final ImageView img, Object uri){
        if(uri == null){
            return;
        }
        CornerTransform blur = new CornerTransform(JGApplication.context, 8) ;
        RequestOptions options = new RequestOptions().centerCrop().dontAnimate().error(R.drawable.default_head).transform(blur).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(JGApplication.context).asBitmap().load(uri).apply(options).into(new MyTarget(img));
    }

    /**
     * A null source returns null at once; otherwise get waits for a size-by-size decode, so this
     * belongs off the main thread, and a load failure surfaces as ExecutionException.
     */
    public static Bitmap loadBitmap(Object uri,int size) throws InterruptedException, ExecutionException {
        if(uri == null){
            return null;
        }
        final RequestOptions options = new RequestOptions().error(R.drawable.default_head);
       return Glide.with(JGApplication.context).asBitmap().load(uri).apply(options).into(size,size).get();
    }


    /**
     * override plus centreCrop fills a square, e.g. resize 200 gives a 200 by 200 tile.
     */
    @Override
    public void loadThumbnail(
        Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.with(context)
            .asBitmap()
            .load(uri)
            .apply(new RequestOptions()
                .override(resize, resize)
                .placeholder(placeholder)
                .centerCrop())
            .into(imageView);
    }

    /**
     * asBitmap decodes a single still frame, so GIF thumbnails do not animate.
     */
    @Override
    public void loadGifThumbnail(
        Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.with(context)
            .asBitmap()
            .load(uri)
            .apply(new RequestOptions()
                .override(resize, resize)
                .placeholder(placeholder)
                .centerCrop())
            .into(imageView);
    }

    /**
     * fitCenter keeps the whole image inside resizeX by resizeY without cropping; HIGH priority
     * moves it ahead of normal-priority loads such as thumbnails.
     */
    @Override
    public void loadImage(
        Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        Glide.with(context)
            .load(uri)
            .apply(new RequestOptions()
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
                .fitCenter())
            .into(imageView);
    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView,
                             Uri uri) {
        // asGif decodes an animated GifDrawable, and a source that is not a GIF fails to load.
        Glide.with(context)
            .asGif()
            .load(uri)
            .apply(new RequestOptions()
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
                .fitCenter())
            .into(imageView);
    }


    public static void downloadImage(Context context, ChatItemEntry msg, String url, String path, V2TIMDownloadCallback callback){
        // Registers the progress callback under url before the load starts; both outcomes below
        // remove it so the listener does not outlive the request.
        ProgressInterceptor.addListener(url, callback);
        Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                ProgressInterceptor.removeListener(url);
                if (callback != null){
                    // Failure reports code 0 with an empty message.
                    callback.onError(0,"");
                }
            }

            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                ProgressInterceptor.removeListener(url);
                // The decoded width and height are stored on the message before the file is saved.
                final int imgWidth = resource.getWidth();
                final int imgHeight = resource.getHeight();
                msg.setImgHeight(imgHeight);
                msg.setImgWidth(imgWidth);
                String chatId;
                // With no chat id, a name is built from the sender, the other party and the
                // current time, e.g. sendId "a" equal to userId, anotherId "b" and time 1000 give
                // "sxim_a_b_1000"; when userId differs from sendId, userId takes the place of
                // anotherId.
                if (TextUtils.isEmpty(msg.getChatId())){
                    if (TextUtils.equals(msg.getUserId(), msg.getSendId())){
                        chatId = "sxim_"+msg.getSendId()+"_"+msg.getAnotherId()+"_"+System.currentTimeMillis();
                    }else {
                        chatId = "sxim_"+msg.getSendId()+"_"+msg.getUserId()+"_"+System.currentTimeMillis();
                    }
                }else {
                    chatId = msg.getChatId();
                }
                // The extension is the first match found in url, checked as png, webp, then jpeg,
                // defaulting to .jpg; e.g. ".../pic.jpeg" gives ".jpeg" and ".../pic" gives
                // ".jpg".
                String fileName = ".png";
                if (url.contains(".png")){
                    fileName = ".png";
                }else if (url.contains(".webp")){
                    fileName = ".webp";
                }else if (url.contains(".jpeg")){
                    fileName = ".jpeg";
                }else {
                    fileName = ".jpg";
                }
                fileName = chatId + fileName;
                // On a successful save the entry's data path becomes path/fileName and is
                // persisted with updateToLocal before onSuccess runs; a failed save reaches
                // neither callback method.
                boolean saveBitmap = FileUtils.saveBitmap(resource, path,
                        fileName);
                if (saveBitmap){
                    msg.setDataPath(path+"/"+fileName);
                    msg.updateToLocal();
                    if (callback != null){
                        callback.onSuccess();
                    }
                }
            }
        });
    }

    /**
     * View target that writes bitmaps straight into the ImageView; the constructor keeps the view
     * in img for the three callbacks.
     */
    public static class MyTarget extends CustomViewTarget<ImageView, Bitmap>{

        private ImageView img;

        public MyTarget(ImageView view) {
            super(view);
            this.img = view;
        }

        @Override
        protected void onResourceCleared(Drawable placeholder) {
            // Putting the placeholder back when Glide clears the request keeps the view from
            // holding a bitmap Glide may reuse.
            img.setImageDrawable(placeholder);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            img.setImageDrawable(errorDrawable);
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            img.setImageBitmap(resource);
        }
    }

    @Override
    public boolean supportAnimatedGif() {
        // True tells callers that loadGifImage plays GIFs as animations.
        return true;
    }
}
