// Stand-in for ZoomPreviewPicture (com.previewlibrary, not served): the app's image loader for the
// preview screens (support Fragments, as the app's MyZoomImageLoader in sxyx.util uses).
package com.previewlibrary.loader;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

public interface IZoomMediaLoader {
    void displayImage(Fragment context, String path, ImageView imageView, MySimpleTarget simpleTarget);

    void displayGifImage(Fragment context, String path, ImageView imageView, MySimpleTarget simpleTarget);

    void onStop(Fragment context);

    void clearMemory(Context c);
}
