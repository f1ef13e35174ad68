// Stand-in for Matisse (com.zhihu.matisse, not served): starts the picker and reads what was
// picked from the result Intent.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.PictureSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
    private final Activity activity;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(activity, mimeTypes);
    }

    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = data == null ? null : data.getStringArrayListExtra(PictureSelectorActivity.EXTRA_RESULT_PATHS);
        return paths != null ? paths : new ArrayList<String>();
    }

    public static List<Uri> obtainResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        for (String path : obtainPathResult(data)) {
            // File Uris are built from the picked paths in this stub; Matisse returns the items'
            // media-store content Uris instead.
            uris.add(Uri.fromFile(new File(path)));
        }
        return uris;
    }
}
