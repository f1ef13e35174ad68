/*
 * Each key maps to one file in the app's files folder. saveListCache replaces that file with a
 * serialized ArrayList copy, and loadListCache reads it back, so both calls must use the same key
 * and element type. Failures are silent: a failed save raises no error, and a failed read returns
 * an empty list.
 */
package com.veldador.sxyx.Untils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists kept on the device under a key (recent chats, a conversation's messages): written with
 * Java serialization into the app's files folder.
 */
public class DataCacheUtils {

    private static File file(Context context, String key) {
        // The key's hashCode in hex names the file, so any key string, including one with slashes,
        // gives a plain file name.
        return new File(context.getFilesDir(), "cache_" + Integer.toHexString(key.hashCode()) + ".ser");
    }

    public static <T extends Serializable> void saveListCache(Context context, List<T> list, String key) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(context, key)))) {
            // Copying into an ArrayList fixes the stored type, whatever List the caller passed, so
            // the cast in loadListCache matches.
            out.writeObject(new ArrayList<>(list));
        } catch (Exception ignored) {
        }
    }

    /** The list saved under key; an empty list when there is none. */
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> ArrayList<T> loadListCache(Context context, String key) {
        File file = file(context, key);
        if (!file.exists()) {
            return new ArrayList<>();
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (ArrayList<T>) in.readObject();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
