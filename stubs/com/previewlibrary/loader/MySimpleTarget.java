// Stand-in for ZoomPreviewPicture (com.previewlibrary, not served): told how an image load ended.
package com.previewlibrary.loader;

import android.graphics.drawable.Drawable;

public interface MySimpleTarget {
    void onResourceReady();

    void onLoadFailed(Drawable errorDrawable);
}
