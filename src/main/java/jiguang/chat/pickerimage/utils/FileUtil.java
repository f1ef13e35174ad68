/*
 * Two helpers for chat files: building a file Uri from a path, and copying a file into
 * ChatConfigs.IMAGE_BASE_DIR under a new name.
 */
package jiguang.chat.pickerimage.utils;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import jiguang.chat.utils.ChatConfigs;

/**
 * Chat files: the Uri of a local path, and keeping a copy of a file in the chat image folder.
 */
public class FileUtil {

    public static Uri getUriFromPath(String path) {
        return Uri.fromFile(new File(path));
    }

    /** Copies the file into the chat image folder; returns the copy's path, or null. */
    public static String saveFile(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        // A millisecond prefix sets the copy's name apart from its source; for example, a.jpg
        // becomes <millis>_a.jpg.
        File target = new File(ChatConfigs.IMAGE_BASE_DIR, System.currentTimeMillis() + "_" + file.getName());
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the file, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return target.getAbsolutePath();
        } catch (Exception e) {
            // Any read or write error gives null, as does a missing source file above.
            return null;
        }
    }
}
