package jiguang.chat.view.imageEngine.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Blurs a mutable ARGB_8888 copy of the incoming bitmap with the RenderScript intrinsic blur, so
 * the source bitmap itself is never written.
 */
public class  BlurTransformation extends BitmapTransformation {
    private RenderScript rs;
    private int radius;
    public BlurTransformation(Context context,int radius) {
        super();
        // Each instance creates its own RenderScript context once, here, and reuses it for every
        // transform call.
        rs = RenderScript.create(context);
        this.radius = radius;
    }


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The copy must be mutable because output.copyTo writes the blurred pixels back into it.
        // outWidth and outHeight are not applied.
        Bitmap blurredBitmap = toTransform.copy(Bitmap.Config.ARGB_8888, true);

        // Allocate memory for Renderscript to work with
        //分配用于渲染脚本的内存
        Allocation input = Allocation.createFromBitmap(
                rs,
                blurredBitmap,
                Allocation.MipmapControl.MIPMAP_FULL,
                Allocation.USAGE_SHARED
        );
        Allocation output = Allocation.createTyped(rs, input.getType());

        // Load up an instance of the specific script that we want to use.
        //加载用于处理高斯等特殊效果的渲染器
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        script.setInput(input);

        // Set the blur radius
        //设置模糊半径，范围0f<radius<=25f
        script.setRadius(radius);

        // Start the ScriptIntrinisicBlur
        //开始操作
        script.forEach(output);

        // Copy the output to the blurred bitmap
        //将输出复制到模糊位图
        output.copyTo(blurredBitmap);


        return blurredBitmap;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key is a constant string and does not include the radius.
        messageDigest.update("blur transformation".getBytes());
    }
}
