// Stand-in for PhotoView (com.github.chrisbanes), which no registry serves; see the class comment.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/** Stand-in for PhotoView (com.github.chrisbanes.photoview, not served by any registry): an ImageView that reports single taps to its OnPhotoTapListener. It does not zoom. */
public class PhotoView extends ImageView {

    private OnPhotoTapListener mPhotoTapListener;
    private final GestureDetector mGestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mPhotoTapListener == null || getWidth() == 0 || getHeight() == 0) {
                    return false;
                }
                // The fractions are of the whole view here; the library measures them against the
                // drawn image's bounds and does not call this listener for taps outside it.
                mPhotoTapListener.onPhotoTap(PhotoView.this, e.getX() / getWidth(), e.getY() / getHeight());
                return true;
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event) || handled;
    }
}
