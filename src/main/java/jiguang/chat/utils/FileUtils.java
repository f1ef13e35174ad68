/*
 * Resolves a picked Uri to a file path and writes bitmaps to disk. getPathFromUri tries the file
 * scheme first, then the media store's DATA column through JGApplication.context, then the uri's
 * own path.
 */
package jiguang.chat.utils;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

import jiguang.chat.application.JGApplication;

/**
 * Files of the chat: the path behind a picked Uri, and writing a bitmap to a folder.
 */
public class FileUtils {

    public static String getPathFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Only the DATA column is queried, so cursor column 0 is that column.
        try (Cursor cursor = JGApplication.context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
        }
        // Reached when the query fails or finds no row; the uri's own path is returned in that
        // case.
        return uri.getPath();
    }

    /** Writes the bitmap to dir/name (PNG for a .png name, else JPEG); true when written. */
    public static boolean saveBitmap(Bitmap bitmap, String dir, String name) {
        File folder = new File(dir);
        // Creates any missing parent folders and leaves an existing folder as it is.
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The format is chosen by a case-sensitive check, so a name ending in .PNG is written
            // as JPEG. Quality 90 applies to JPEG; PNG ignores it.
            return bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return false;
        }
    }
}
