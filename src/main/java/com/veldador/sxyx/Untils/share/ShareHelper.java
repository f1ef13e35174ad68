/*
 * Callers take the single instance, fill a ShareInfo and call share with a ShareType and a
 * ShareCallback. The result arrives synchronously through onError; onComplete and onCancel are
 * never called here, and with a null callback share does nothing at all.
 */
package com.veldador.sxyx.Untils.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * Shares a page, image or file to WeChat, WeChat Moments, QQ, Qzone or Weibo. No share SDK is
 * bundled with this build, so every share ends in onError and nothing leaves the device.
 */
public class ShareHelper {

    public enum ShareType { WECHAT, WECHAT_MOMENTS, QQ, QQ_ZONE, WEIBO }

    public interface ShareCallback {
        void onComplete();

        void onError(String msg);

        void onCancel();
    }

    /** What to share: a web page (url, url2 for the second platform), an image (bmp) or a pdf. */
    public static class ShareInfo implements java.io.Serializable {
        public String title;
        public String description;
        public String url;
        public String url2;
        public String image_url;
        public String pdf_path;
        /** 0 a web page, 1 an image. */
        public int type;
        /**
         * Transient, so the bitmap is dropped whenever a ShareInfo is serialized, for example into
         * an Intent extra; only the text fields and type survive.
         */
        public transient Bitmap bmp;
    }

    private static final ShareHelper INSTANCE = new ShareHelper();

    public static ShareHelper getInstance() {
        return INSTANCE;
    }

    public void share(Activity activity, ShareType type, ShareInfo info, ShareCallback callback) {
        // Example: ShareType.QQ yields the message "QQ sharing is not available in this build".
        if (callback != null) callback.onError(type + " sharing is not available in this build");
    }

    /** Results of a share SDK's own screen; none is opened here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
