// Stand-in for ImagePicker (com.lzy.imagepicker, not served): the picker screen, the PictureSelector
// stand-in's list of image files. It answers RESULT_CODE_ITEMS with the picked ImageItems; in single
// mode with crop on, the picked image is cropped first.
package com.lzy.imagepicker.ui;

import android.content.Intent;
import android.os.Bundle;

import com.luck.picture.lib.PictureSelectorActivity;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;

public class ImageGridActivity extends PictureSelectorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ImagePicker picker = ImagePicker.getInstance();
        getIntent().putExtra(EXTRA_MIME_PREFIXES, new String[]{"image/"})
                .putExtra(EXTRA_MAX, picker.isMultiMode() ? picker.getSelectLimit() : 1)
                .putExtra(EXTRA_MIN, 1);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void deliver(ArrayList<File> picked) {
        ImagePicker picker = ImagePicker.getInstance();
        boolean crop = !picker.isMultiMode() && picker.isCrop();
        ArrayList<ImageItem> items = new ArrayList<>();
        picker.clearSelectedImages();
        for (File f : picked) {
            ImageItem item = new ImageItem();
            // Crops inline without showing ImageCropActivity, which the library opens so the user
            // can place the frame.
            item.path = crop ? ImageCropActivity.crop(this, f.getAbsolutePath()) : f.getAbsolutePath();
            picker.addSelectedImageItem(items.size(), item, true);
            items.add(item);
        }
        setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
    }
}
