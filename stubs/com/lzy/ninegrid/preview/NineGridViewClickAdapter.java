// Stand-in for NineGridView (com.lzy.ninegrid), which no registry serves; see the class comment.
package com.lzy.ninegrid.preview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;

import java.util.List;

/**
 * Stand-in for NineGridView's NineGridViewClickAdapter (com.lzy.ninegrid, not served by any
 * registry): the images of a grid; a tap on one shows its big image in a dialog over the
 * activity, loaded through NineGridView's ImageLoader. A tap on the big image closes it.
 */
public class NineGridViewClickAdapter {

    private final Context mContext;
    private final List<ImageInfo> mImageInfo;
    private Activity mActivity;

    public NineGridViewClickAdapter(Context context, List<ImageInfo> imageInfo) {
        mContext = context;
        mImageInfo = imageInfo;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public List<ImageInfo> getImageInfo() {
        return mImageInfo;
    }

    public void onImageItemClick(Context context, NineGridView nineGridView, int index, List<ImageInfo> imageInfo) {
        Context host = mActivity != null ? mActivity : mContext;
        // Shows only the tapped image with no swiping to the others; the library opens its preview
        // activity paging through all of them.
        final Dialog dialog = new Dialog(host, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView bigImage = new ImageView(host);
        bigImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        bigImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        if (NineGridView.getImageLoader() != null) {
            NineGridView.getImageLoader().onDisplayImage(host, bigImage, imageInfo.get(index).getBigImageUrl());
        }
        dialog.setContentView(bigImage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
    }
}
