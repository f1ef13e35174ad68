// Stand-in for Matisse (com.zhihu.matisse, not served): one media file offered by the picker.
package com.zhihu.matisse.internal.entity;

import android.net.Uri;

public class Item {
    /**
     * No id or duration in this stub, unlike Matisse's Item.
     */
    public final String mimeType;
    public final Uri uri;
    public final long size;

    public Item(String mimeType, Uri uri, long size) {
        this.mimeType = mimeType;
        this.uri = uri;
        this.size = size;
    }
}
