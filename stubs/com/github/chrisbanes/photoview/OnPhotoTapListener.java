// Stand-in for PhotoView (com.github.chrisbanes), which no registry serves; see the class comment.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/** Stand-in for PhotoView (com.github.chrisbanes.photoview, not served by any registry): told where the photo was tapped, as fractions of the view's width and height. */
public interface OnPhotoTapListener {

    void onPhotoTap(ImageView view, float x, float y);
}
