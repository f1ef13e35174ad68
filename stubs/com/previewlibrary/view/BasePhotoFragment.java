// Stand-in for ZoomPreviewPicture (com.previewlibrary, not served): base of a preview page; the
// app's subclass supplies its own view.
package com.previewlibrary.view;

import android.support.v4.app.Fragment;

/**
 * Empty here; the library's page shows a zoomable photo.
 */
public class BasePhotoFragment extends Fragment {
}
