/*
 * Each folder path is worked out once, when the class is first used, and the folder is created on
 * disk at that point.
 */
package jiguang.chat.utils;

import java.io.File;

import jiguang.chat.application.JGApplication;

/**
 * Folders of the chat module: images made for sending (compressed copies) and downloaded images.
 * Both lie in the app's cache folder and end with a separator.
 */
public class ChatConfigs {

    public static final String IMAGE_BASE_DIR = dir("chat_image");
    public static final String IMAGE_DOWNLOAD_DIR = dir("chat_download");

    private static String dir(String name) {
        // If the class is first used before JGApplication.onCreate sets the context, the JVM's
        // temp folder is used for the rest of the process.
        File root = JGApplication.context != null ? JGApplication.context.getCacheDir()
                : new File(System.getProperty("java.io.tmpdir"));
        File folder = new File(root, name);
        folder.mkdirs();
        // The trailing separator lets callers append a file name directly.
        return folder.getAbsolutePath() + File.separator;
    }
}
