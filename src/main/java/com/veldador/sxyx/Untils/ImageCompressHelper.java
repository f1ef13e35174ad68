/*
 * Shrinks a photo file into a JPEG at dest, optionally rotated, and reports the outcome on the
 * main thread. process hands compress to ExecutorHelper. compress decodes the file at a reduced
 * sample size from getRatioSize, then scales the bitmap down toward 720x1280. saveImage then
 * rotates, lowers JPEG quality until the output is at most 300 KB or quality reaches 75, and
 * writes the file. Any exception along the way reports onFail instead of onSuccess.
 */
package com.veldador.sxyx.Untils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressHelper {
    /**
     * Same as the four-argument form with rotation 0, which skips the rotate step in saveImage.
     */
    public static void process(final File source, final File dest, @Nullable final OnCompletionListener listener) {
        process(source, dest, 0,listener);
    }

    public static void process(final File source, final File dest, final float rotation, @Nullable final OnCompletionListener listener) {
        ExecutorHelper.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                compress(source, dest, rotation, listener);
            }
        });
    }

    public static void close() {
    }

    private static void compress(final File source, final File dest, float rotation, @Nullable final OnCompletionListener listener) {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A bounds-only decode reads just the pixel size, so the sample size can be chosen
            // before any pixels are loaded.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getAbsolutePath(), opts);
            opts.inSampleSize = getRatioSize(opts.outWidth, opts.outHeight);
            opts.inJustDecodeBounds = false;
            Bitmap image = BitmapFactory.decodeFile(source.getAbsolutePath(), opts);
            // If the file can't be decoded, image is null and this call throws, so control goes to
            // the catch and onFail.
            Log.e("ImageCompressHelper",String.format("compress() inSampleSize: %d width*height: %d*%d size: %.2fk",
                    opts.inSampleSize, image.getWidth(), image.getHeight(), image.getByteCount() / 1024.0));
            double targetWidth = 720;
            double targetHeight = 1280;
            double imageWidth = image.getWidth();
            double imageHeight = image.getHeight();
            double widthScale = imageWidth / targetWidth;
            double heightScale = imageHeight / targetHeight;
            // 按比例缩放图片
            if (widthScale >= 1 && heightScale >= 1 || widthScale > 2 || heightScale > 2) {
                float scale;
                // The larger ratio wins, so the side furthest over its target ends at the target
                // and the other side stays within its own.
                if (widthScale > heightScale) {
                    scale = (float) (1.0 / widthScale);
                } else {
                    scale = (float) (1.0 / heightScale);
                }

                Bitmap scaleImage;
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                scaleImage = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
                // createBitmap may return the same object; only a new bitmap frees the original.
                if (image != scaleImage) {
                    image.recycle();
                    image = scaleImage;
                }
                Log.e("ImageCompressHelper",String.format("compress() scale: %.3f width*height: %d*%d size: %.2fk",
                        scale, image.getWidth(), image.getHeight(), image.getByteCount() / 1024.0));
            }

            saveImage(dest, image, rotation);

            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(dest);
                    }
                });
            }
        } catch (Exception e) {
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFail();
                    }
                });
            }
            e.printStackTrace();
        }
    }

    private static void saveImage(File dest, Bitmap image, float rotation) throws Exception {

        Bitmap bitmap;
        if (rotation != 0f) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
            if (image != bitmap) {
                image.recycle();
            }
        } else {
            bitmap = image;
        }
        int quality = 100;
        ByteArrayOutputStream baos;
        baos = new ByteArrayOutputStream(200 * 1024);
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);

        // Sizes are in whole KB, so the loop stops once the output is 300 KB or less. Quality runs
        // 100, 95, 90, 85, 80, 75 at most, and whatever size is left at 75 is written.
        while (baos.size() / 1024 > 300 && quality >= 80) {
            Log.e("saveImage()","ByteArrayOutputStream.size(): " + baos.size() / 1024 + "k quality:"+quality);
            baos.reset();
            quality -= 5;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }

        // On normal completion, the bitmap passed in is recycled here or above, so callers must
        // not use it afterwards.
        bitmap.recycle();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(dest);
            baos.writeTo(fos);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            try {
                baos.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Integer ratios against 1080x1920 pick the decode sample size. For example, 4000x3000 gives
     * ratios 3 and 1, both at least 1, so 3 is returned. 2160x1000 gives 2 and 0, so the result
     * stays at 1.
     */
    private static int getRatioSize(int bitWidth, int bitHeight) {
        // 图片最大分辨率
        int imageWidth = 1080;
        int imageHeight = 1920;
        // 缩放比
        int ratio = 1;
        int widthRatio = bitWidth / imageWidth;
        int heightRatio = bitHeight / imageHeight;
        if (widthRatio >= 1 && heightRatio >= 1 || widthRatio > 2 || heightRatio > 2) {
            if (widthRatio > heightRatio) {
                ratio = widthRatio;
            } else {
                ratio = heightRatio;
            }
        }
        return ratio;
    }

    public interface OnCompletionListener {
        void onSuccess(File outFile);

        void onFail();
    }
}
