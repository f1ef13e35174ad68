// Stand-in for Matisse (com.zhihu.matisse, not served): the picker screen, the PictureSelector
// stand-in's list of media files, with the app's filters applied to each file picked.
package com.zhihu.matisse.ui;

import android.net.Uri;

import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureMimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MatisseActivity extends PictureSelectorActivity {
    /** Filters of the latest forResult call. */
    public static List<Filter> filters = new ArrayList<>();

    @Override
    protected String refuse(File file) {
        // The MIME type is guessed from the file name in this stub; Matisse reads it from the
        // media store.
        Item item = new Item(PictureMimeType.fromFileName(file.getName()), Uri.fromFile(file), file.length());
        for (Filter filter : filters) {
            IncapableCause cause = filter.filter(this, item);
            if (cause != null) {
                return cause.getMessage();
            }
        }
        return null;
    }
}
