// Stand-in for Matisse (com.zhihu.matisse, not served): the option chain after choose(). The types,
// the selection limit and the filters shape the pick; display options have no effect here.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.PictureSelectorActivity;
import com.zhihu.matisse.engine.ImageEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class SelectionCreator {
    private final Activity activity;
    private final Set<MimeType> mimeTypes;
    private final List<Filter> filters = new ArrayList<>();
    private int maxSelectable = 1;

    SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
        this.activity = activity;
        this.mimeTypes = mimeTypes;
    }

    /**
     * Ignored in this stub, like countable, showSingleMediaType, imageEngine, originalEnable and
     * maxOriginalSize; in Matisse these set the theme, numbered checks, single-type display,
     * thumbnail loading and the original-image option.
     */
    public SelectionCreator theme(int themeId) {
        return this;
    }

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator showSingleMediaType(boolean single) {
        return this;
    }

    public SelectionCreator imageEngine(ImageEngine engine) {
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        filters.add(filter);
        return this;
    }

    public SelectionCreator originalEnable(boolean enable) {
        return this;
    }

    public SelectionCreator maxOriginalSize(int size) {
        return this;
    }

    public void forResult(int requestCode) {
        MatisseActivity.filters = new ArrayList<>(filters);
        ArrayList<String> prefixes = new ArrayList<>();
        for (MimeType t : mimeTypes) {
            prefixes.add(t.getMimeTypeName());
        }
        Intent intent = new Intent(activity, MatisseActivity.class)
                .putExtra(PictureSelectorActivity.EXTRA_MIME_PREFIXES, prefixes.toArray(new String[0]))
                .putExtra(PictureSelectorActivity.EXTRA_MAX, maxSelectable)
                .putExtra(PictureSelectorActivity.EXTRA_MIN, 1);
        activity.startActivityForResult(intent, requestCode);
    }
}
