// Stand-in for Matisse (com.zhihu.matisse, not served): the media types offered by the picker.
package com.zhihu.matisse;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    MPEG("video/mpeg"),
    MP4("video/mp4"),
    THREEGPP("video/3gpp"),
    AVI("video/avi");

    private final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    public String getMimeTypeName() {
        return mimeTypeName;
    }

    public static Set<MimeType> ofImage() {
        // Only JPEG and PNG in this stub; Matisse's ofImage also covers its other image types,
        // such as GIF.
        return EnumSet.of(JPEG, PNG);
    }

    public static Set<MimeType> of(MimeType type, MimeType... rest) {
        Set<MimeType> set = EnumSet.of(type);
        Collections.addAll(set, rest);
        return set;
    }

    /** The type whose MIME name matches, or null. */
    public static MimeType forName(String mimeTypeName) {
        for (MimeType t : values()) {
            if (t.mimeTypeName.equals(mimeTypeName)) {
                return t;
            }
        }
        return null;
    }
}
