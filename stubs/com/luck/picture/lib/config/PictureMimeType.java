// Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served): media kinds and MIME helpers.
package com.luck.picture.lib.config;

import java.util.Locale;

public final class PictureMimeType {
    /** Kind returned by pictureToVideo: 1 image, 2 video, 3 audio. */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;

    private PictureMimeType() {
    }

    public static int ofImage() {
        return TYPE_IMAGE;
    }

    /** Kind of a MIME type such as "image/jpeg" or "video/mp4". */
    public static int pictureToVideo(String pictureType) {
        if (pictureType == null) {
            return TYPE_IMAGE;
        }
        if (pictureType.startsWith("video")) {
            return TYPE_VIDEO;
        }
        if (pictureType.startsWith("audio")) {
            return TYPE_AUDIO;
        }
        return TYPE_IMAGE;
    }

    /** MIME type of a file, from its extension; null when it is no image, video or audio. */
    public static String fromFileName(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        int dot = lower.lastIndexOf('.');
        String ext = dot < 0 ? "" : lower.substring(dot + 1);
        switch (ext) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
            case "gif":
            case "webp":
            case "bmp":
                return "image/" + ext;
            case "mp4":
            case "avi":
                return "video/" + ext;
            case "3gp":
                return "video/3gpp";
            case "mpg":
            case "mpeg":
                return "video/mpeg";
            case "mp3":
                return "audio/mpeg";
            case "amr":
            case "aac":
            case "wav":
                return "audio/" + ext;
            default:
                return null;
        }
    }
}
