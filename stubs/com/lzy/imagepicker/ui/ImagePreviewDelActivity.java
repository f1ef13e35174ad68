// Stand-in for ImagePicker (com.lzy.imagepicker, not served): shows the images of EXTRA_IMAGE_ITEMS
// one at a time from EXTRA_SELECTED_IMAGE_POSITION; 删除 removes the shown one, and going back
// answers RESULT_CODE_BACK with the images that are left.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public class ImagePreviewDelActivity extends Activity {
    private ArrayList<ImageItem> items;
    private int position;
    private TextView shown;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = (ArrayList<ImageItem>) getIntent().getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
        if (items == null) {
            items = new ArrayList<>();
        }
        position = getIntent().getIntExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, 0);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Shows the position and path as text, not the image, where the library pages through the
        // pictures themselves.
        shown = new TextView(this);
        root.addView(shown);
        Button next = new Button(this);
        next.setText("下一张");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!items.isEmpty()) {
                    position = (position + 1) % items.size();
                }
                show();
            }
        });
        root.addView(next);
        Button delete = new Button(this);
        delete.setText("删除");
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes at once, where the library first asks for confirmation in a dialog.
                if (position < items.size()) {
                    items.remove(position);
                }
                if (items.isEmpty()) {
                    onBackPressed();
                    return;
                }
                position = Math.min(position, items.size() - 1);
                show();
            }
        });
        root.addView(delete);
        setContentView(root);
        show();
    }

    private void show() {
        shown.setText(items.isEmpty() ? "" : (position + 1) + "/" + items.size() + " " + items.get(position).path);
    }

    @Override
    public void onBackPressed() {
        setResult(ImagePicker.RESULT_CODE_BACK, new Intent().putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, items));
        finish();
    }
}
