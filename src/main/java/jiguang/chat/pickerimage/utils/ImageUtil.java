/*
 * Reads only the width and height of an image, decoding with inJustDecodeBounds so no pixels are
 * loaded. Paths go straight to BitmapFactory. Uris with the file scheme or no scheme are treated
 * as paths, and other uris are opened through the content resolver of JGApplication.context.
 */
package jiguang.chat.pickerimage.utils;

import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

import jiguang.chat.application.JGApplication;

/**
 * Sizes of picked images, read from the file's header without decoding its pixels.
 */
public class ImageUtil {

    /** {width, height} of the image at the path; {0, 0} when it cannot be read. */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // BitmapFactory leaves -1 in outWidth and outHeight when the file cannot be decoded;
        // taking the max with 0 turns that into 0.
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /** {width, height} of the image the uri names; {0, 0} when it cannot be read. */
    public static int[] getImageSize(Uri uri) {
        if (uri == null) {
            return new int[]{0, 0};
        }
        // A uri with no scheme is read as a plain path.
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return getImageSize(uri.getPath());
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Needs JGApplication.context to be set, that is, the application must have been created.
        // try-with-resources closes the stream.
        try (InputStream in = JGApplication.context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            // A uri that cannot be opened gives {0, 0}.
            return new int[]{0, 0};
        }
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }
}
