/*
 * Opens the Matisse picker for images or a single video and hands the chosen paths to a listener.
 * Each select method stores its listener in the shared singleton and launches the picker with
 * request code 123. The host activity must forward its onActivityResult here, and that method
 * passes the paths to the most recently stored listener. Cancelled results and results with other
 * codes reach no callback.
 */
package com.veldador.kjds.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.veldador.sxyx.Untils.glide.GlideEngine;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.List;
import java.util.Set;

public class ImageSelectHelper {
    /**
     * Only results with this code are handled in onActivityResult.
     */
    private static final int REQUEST_CODE_CHOOSE = 123;
    /**
     * Each select call replaces it, so only the latest caller is told about a result.
     */
    private OnSelectListener mOnSelectListener;

    private ImageSelectHelper() {
    }

    public static ImageSelectHelper getInstance() {
        return Holder.instance;
    }

    /**
     * Allows up to maxCount JPEG or PNG images and shows the order in which they were chosen.
     */
    public void select(Activity activity, int maxCount, OnSelectListener l) {
        mOnSelectListener = l;
        Matisse.from(activity)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(true)
                .maxSelectable(maxCount)
                .showSingleMediaType(true)
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    public void selectVideo(Activity activity, OnSelectListener l) {
        mOnSelectListener = l;
        Matisse.from(activity)
                .choose(MimeType.of(MimeType.MP4, MimeType.AVI))
                .countable(false)
                .maxSelectable(1)
                .showSingleMediaType(true)
                .imageEngine(new GlideEngine())
                .addFilter(new Filter() { //限制视频的大小不得超过500M
                    @Override
                    protected Set<MimeType> constraintTypes() {
                        // The size filter applies to these video types.
                        return MimeType.of(MimeType.MP4, MimeType.MPEG, MimeType.THREEGPP, MimeType.AVI);
                    }

                    @Override
                    public IncapableCause filter(Context context, Item item) {
                        // 500 * 1024 * 1024 is 524,288,000 bytes, which still fits in an int;
                        // larger videos are refused with a message, and all others pass with null.
                        if (item.size > 500 * 1024 * 1024) {
                            return new IncapableCause("视频尺寸过大");
                        }

                        if (!needFiltering(context, item)) {
                        }
                        return null;
                    }
                })
                .forResult(REQUEST_CODE_CHOOSE);
    }

    public void singleSelect(Activity activity, OnSelectListener l) {
        mOnSelectListener = l;
        Matisse.from(activity)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .countable(false)
                .maxSelectable(1)
                .showSingleMediaType(true)
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            List<String> mSelected = Matisse.obtainPathResult(data);
            Log.e("Matisse", "mSelected: " + mSelected);

            if (mOnSelectListener != null) {
                mOnSelectListener.onComplete(mSelected);
            }
        }
    }

    /**
     * The Holder class loads on the first getInstance call, which creates the single instance
     * lazily, with thread safety coming from class initialization.
     */
    private static class Holder {
        private static final ImageSelectHelper instance = new ImageSelectHelper();
    }

    public interface OnSelectListener {
        void onComplete(List<String> list);

        void onError();
    }
}
