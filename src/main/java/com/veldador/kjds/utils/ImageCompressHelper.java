/*
 * Shrinks an image file and writes it as a JPEG, then reports the result through a listener on the
 * main thread. process queues compress on ExecutorHelper. compress decodes the source with a
 * sample size from getRatioSize and scales it again toward 720x1280 if it is still large. It then
 * hands the bitmap to saveImage, which applies the rotation, lowers JPEG quality until the data is
 * small enough or quality bottoms out, and writes the file. Any exception on this path ends in
 * onFail instead of onSuccess.
 */
package com.veldador.kjds.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.veldador.sxyx.Untils.ExecutorHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCompressHelper {

    /**
     * Same as the four-argument form with a rotation of 0.
     */
    public static void process(final File temp, final File file, final OnCompletionListener listener) {
        process(temp, file, 0, listener);
    }

    /**
     * Returns once the task is queued; temp is read and file is written only when the task runs.
     */
    public static void process(final File temp, final File file, final float rotation, final OnCompletionListener listener) {
        ExecutorHelper.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                ImageCompressHelper.compress(temp, file, rotation, listener);
            }
        });
    }

    private static void compress(File temp, final File file, float rotation, final OnCompletionListener listener) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the dimensions, so no pixel memory is used before the
            // sample size is known.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(temp.getAbsolutePath(), options);
            options.inSampleSize = getRatioSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            // decodeFile returns null for data it cannot decode, which makes the next line throw
            // and ends in onFail.
            Bitmap bitmap = BitmapFactory.decodeFile(temp.getAbsolutePath(), options);

            Log.e("ImageCompressHelper", String.format("compress() inSampleSize: %d width*height: %d*%d size: %.2fk",
                    options.inSampleSize, bitmap.getWidth(), bitmap.getHeight(), bitmap.getByteCount() / 1024.0));

            // Scale down relative to a 720x1280 target
            double widthRate = bitmap.getWidth() / 720.0;
            double heightRate = bitmap.getHeight() / 1280.0;

            // Scales when both sides reach the target or either side is more than twice it; for
            // example, 1000x1000 gives rates 1.39 and 0.78 and is kept as it is.
            if ((widthRate >= 1 && heightRate >= 1) || widthRate > 2 || heightRate > 2) {
                // Divides by the larger rate so both sides fit: 1440x2560 gives rates 2.0 and 2.0,
                // a scale of 0.5, and a result of 720x1280.
                float rate = (float) (widthRate > heightRate ? 1 / widthRate : 1 / heightRate);
                Matrix matrix = new Matrix();
                matrix.setScale(rate, rate);
                Bitmap oldBitmap = bitmap;
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // createBitmap can hand back the same object, which must not be recycled while it
                // is still in use.
                if (oldBitmap != bitmap) {
                    oldBitmap.recycle();
                }
                Log.e("ImageCompressHelper", String.format("compress() scale: %.3f width*height: %d*%d size: %.2fk",
                        rate, bitmap.getWidth(), bitmap.getHeight(), bitmap.getByteCount() / 1024.0));
            }

            saveImage(file, bitmap, rotation);

            // Callbacks go through the main looper, so the listener may touch views.
            if (listener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(file);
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

    private static void saveImage(File file, Bitmap bitmap, float rotation) throws Exception {
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            Bitmap oldBitmap = bitmap;
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (oldBitmap != bitmap) {
                oldBitmap.recycle();
            }
        }

        int quality = 100;
        ByteArrayOutputStream stream = new ByteArrayOutputStream(200 * 1024);

        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        // Any size above 300 whole kilobytes triggers another pass 5 lower; from 100 the steps are
        // 95, 90, 85, 80 and 75, and 75 is the last quality tried because the check then fails.
        while (stream.size() / 1024 > 300 && quality >= 80) {
            Log.e("saveImage()", "ByteArrayOutputStream.size(): " + (stream.size() / 1024) + "k quality:" + quality);
            stream.reset();
            quality -= 5;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }
        // The encoded bytes now live in stream, so the bitmap is freed before the file is written.
        bitmap.recycle();

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            stream.writeTo(fos);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
            try {
                stream.close();
            } catch (IOException e) {
            }
        }
    }

    public static void close() {
    }

    /**
     * Integer ratios against 1080x1920 use the same rule as the scale step: 4000x3000 gives 3 and
     * 1, both at least 1, so 3; 1500x1000 gives 1 and 0, so 1.
     */
    private static int getRatioSize(int outWidth, int outHeight) {
        int widthRatio = outWidth / 1080;
        int heightRate = outHeight / 1920;
        int sampleSize;
        if ((widthRatio >= 1 && heightRate >= 1) || widthRatio > 2 || heightRate > 2) {
            sampleSize = widthRatio > heightRate ? widthRatio : heightRate;
        } else {
            sampleSize = 1;
        }

        return sampleSize;
    }

    public interface OnCompletionListener {
        void onSuccess(File file);

        void onFail();
    }
}
