/*
 * Opens the Matisse picker for a single image or a single video and passes the chosen file paths
 * to a listener. A select call stores the listener on the shared singleton and starts the picker
 * with request code 123. The host activity must forward its onActivityResult here. onComplete is
 * called only for that code with RESULT_OK, so a cancel calls nothing.
 */
package com.veldador.sxyx.Untils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.glide.GlideEngine;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.List;
import java.util.Set;

public class ImageSelectHelper {
    private OnSelectListener mOnSelectListener;
    private static final int REQUEST_CODE_CHOOSE = 123;
    
    private ImageSelectHelper(){}

    private static class Holder{
        private static final ImageSelectHelper instance = new ImageSelectHelper();
    }
    
    public static ImageSelectHelper getInstance(){
        return Holder.instance;
    }

    public void selectVideo(final Activity activity, OnSelectListener listener){
        // The singleton keeps one listener, so a later select call replaces one that is still
        // pending.
        mOnSelectListener = listener;
        Matisse.from(activity)
                .choose(MimeType.of(MimeType.MP4,MimeType.AVI))//选择视频
                .countable(false)
                .maxSelectable(1)
                .showSingleMediaType(true)
                .imageEngine(new GlideEngine())
                .addFilter(new Filter() {
                    @Override
                    protected Set<MimeType> constraintTypes() {
                        return MimeType.of(MimeType.MP4,MimeType.MPEG,MimeType.THREEGPP,MimeType.AVI);
                    }

                    @Override
                    public IncapableCause filter(Context context, Item item) {
                        // 500*1024*1024 is 524,288,000 bytes, still within int range; larger
                        // videos are shown as not selectable, with the size message.
                        if (item.size > 500*1024*1024){//限制视频大小
                            return new IncapableCause(activity.getString(R.string.video_size_too_big));
                        }
                        if (!needFiltering(context,item)){

                        }
                        // Returning null accepts the item.
                        return null;
                    }
                })
                .forResult(REQUEST_CODE_CHOOSE);
    }

    public void singleSelect(final Activity activity, OnSelectListener listener){
        mOnSelectListener = listener;
        Matisse.from(activity)
                .choose(MimeType.of(MimeType.JPEG,MimeType.PNG))//选择图片
                .countable(false)
                .maxSelectable(1)
                .showSingleMediaType(true)
                .imageEngine(new GlideEngine())
                .forResult(REQUEST_CODE_CHOOSE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK){
            // Paths are read from the result intent; with maxSelectable(1), the list holds at most
            // one path.
            List<String> mSelected = Matisse.obtainPathResult(data);
            Log.e("Matisse", "mSelected: " + mSelected);
            if (mOnSelectListener!=null) mOnSelectListener.onComplete(mSelected);
        }
    }

    public interface OnSelectListener{
        void onComplete(List<String> paths);
        void onError();
    }
}
