/*
 * Preview-page fragment that replaces the base photo fragment's view with its own inflated layout,
 * built against the container without attaching it, while view setup stays with the base class.
 */
package com.lzy.ninegrid;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.previewlibrary.view.BasePhotoFragment;

public class MyPhotoFragemnt extends BasePhotoFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_image_photo_new_layout, group, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }
}
