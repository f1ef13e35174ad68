/*
 * Rotates the whole source bitmap with a Matrix and lets Bitmap.createBitmap size the result to
 * the rotated bounds; the requested output size is not used.
 */
package com.veldador.sxyx.Untils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Turns the image by the given angle in degrees.
 */
public class RotateTransformation extends BitmapTransformation {
    private final float rotate;

    public RotateTransformation(Context context, float rotate) {
        super();
        this.rotate = rotate;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        // Filtering is on for smoother edges; for example, a 90 degree turn of a 200×100 image
        // returns 100×200.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The angle is part of the key, so each angle gets its own cache entry.
        messageDigest.update(("rotate transformation " + rotate).getBytes());
    }
}
