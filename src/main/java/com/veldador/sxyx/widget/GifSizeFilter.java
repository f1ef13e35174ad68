/*
 * A Matisse picker filter: for image MIME types it compares item.size with a byte limit. It
 * returns an IncapableCause, which blocks the item, or null, which allows it.
 */
package com.veldador.sxyx.widget;

import android.content.Context;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.util.Set;

/**
 * Picker rule of the chat background: refuses an image larger than maxSize bytes. The picker
 * offers no pixel sizes, so minWidth/minHeight are not checked.
 */
public class GifSizeFilter extends Filter {

    private final int mMaxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        mMaxSize = maxSizeInBytes;
    }

    @Override
    protected Set<MimeType> constraintTypes() {
        return MimeType.ofImage();
    }

    @Override
    public IncapableCause filter(Context context, Item item) {
        // Items outside constraintTypes pass without a size check.
        if (!needFiltering(context, item)) {
            return null;
        }
        if (item.size > mMaxSize) {
            // The limit is shown in whole MB by integer division: a limit of 5 × 1024 × 1024 shows
            // 5, while 1.5 MB shows 1.
            return new IncapableCause("图片不能超过" + (mMaxSize / (1024 * 1024)) + "M");
        }
        return null;
    }
}
