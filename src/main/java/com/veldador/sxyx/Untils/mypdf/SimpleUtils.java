/*
 * shotScrollView renders a scroll view into a bitmap sized to the summed height of its children.
 * saveBitmapToSdCard writes any bitmap as a PNG into the PdfUtils.ADDRESS folder and reports
 * success or failure through ToastUtil.
 */
package com.veldador.sxyx.Untils.mypdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ScrollView;

import com.veldador.sxyx.Untils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves what a screen shows as an image in the MyPdf folder beside the PDFs PdfUtils lists.
 */
public class SimpleUtils {

    /** The whole content of the scroll view (not only the visible part) drawn into one bitmap. */
    public static Bitmap shotScrollView(ScrollView scrollView) {
        int height = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            height += scrollView.getChildAt(i).getHeight();
        }
        // Each side is at least 1 px, since Bitmap.createBitmap rejects zero; a view not yet laid
        // out thus gives a 1×1 white image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(scrollView.getWidth(), 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White is painted first, so transparent parts of the layout come out white.
        canvas.drawColor(Color.WHITE);
        scrollView.draw(canvas);
        return bitmap;
    }

    /** Writes the bitmap as MyPdf/<name>.png and tells the user where it went. */
    public static void saveBitmapToSdCard(Context context, Bitmap bitmap, String name) {
        File dir = new File(PdfUtils.ADDRESS);
        File file = new File(dir, name + ".png");
        try {
            // A missing folder is created; if that fails, an IOException is raised so the failure
            // reaches the same toast.
            if (!dir.exists() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 100 has no effect; an existing file of
                // the same name is overwritten.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ToastUtil.showToast("已保存到 " + file.getAbsolutePath());
        } catch (IOException e) {
            ToastUtil.showToast("保存失败");
        }
    }
}
