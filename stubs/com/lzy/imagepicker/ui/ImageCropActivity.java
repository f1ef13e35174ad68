// Stand-in for ImagePicker (com.lzy.imagepicker, not served): crops the first selected image to
// the focus aspect ratio (centred), scales it to outPutX x outPutY, saves it as a JPEG in the
// cache dir and answers RESULT_CODE_ITEMS with the cropped ImageItem. An image that cannot be
// decoded is handed back as it is.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImageCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<ImageItem> selected = ImagePicker.getInstance().getSelectedImages();
        if (selected.isEmpty()) {
            finish();
            return;
        }
        ImageItem item = new ImageItem();
        item.path = crop(this, selected.get(0).path);
        ArrayList<ImageItem> items = new ArrayList<>();
        items.add(item);
        setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        finish();
    }

    /** Path of the cropped copy of the image at path, or path itself when it cannot be cropped. */
    static String crop(Context context, String path) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            return path;
        }
        ImagePicker picker = ImagePicker.getInstance();
        int w = source.getWidth();
        int h = source.getHeight();
        // the largest centred rectangle with the focus frame's aspect ratio
        int cropW = w;
        int cropH = (int) ((long) w * picker.getFocusHeight() / picker.getFocusWidth());
        if (cropH > h) {
            cropH = h;
            cropW = (int) ((long) h * picker.getFocusWidth() / picker.getFocusHeight());
        }
        Bitmap cropped = Bitmap.createBitmap(source, (w - cropW) / 2, (h - cropH) / 2, Math.max(cropW, 1), Math.max(cropH, 1));
        // saveRectangle and the crop style are not read: the output is always a rectangle scaled
        // to outPutX by outPutY, with no frame for the user to move.
        Bitmap scaled = Bitmap.createScaledBitmap(cropped, picker.getOutPutX(), picker.getOutPutY(), true);
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File out = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream os = new FileOutputStream(out)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, os);
            return out.getAbsolutePath();
        } catch (IOException e) {
            return path;
        }
    }
}
