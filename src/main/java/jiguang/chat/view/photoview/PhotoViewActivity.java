/*
 * Builds a black full-screen image view in code, loads the path or address from the intent with
 * Glide, and finishes on a tap.
 */
package jiguang.chat.view.photoview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows one chat image full screen ("image_data": its local path or address); a tap closes it.
 */
public class PhotoViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        // The transition name lets a shared-element transition from a starting view with the same
        // name animate into this view.
        imageView.setTransitionName("preview_image");
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setBackgroundColor(0xff000000);
        setContentView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String image = getIntent().getStringExtra("image_data");
        // With no image extra, or an empty one, the screen stays black and only closes on a tap.
        if (image != null && image.length() > 0) {
            Glide.with(this).load(image).into(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
