/*
 * Composes a group avatar off the main thread. compose loads each member image through Glide
 * synchronously, draws it into a grid on a 240 px square, and writes a JPEG to a path fixed when
 * the object is made. load starts the worker thread and posts the outcome, with the caller's tag
 * and that path, back to the main looper. Every load on one instance writes the same path.
 */
package jiguang.chat.view.gatherimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.UUID;

import jiguang.chat.utils.ChatConfigs;

/**
 * Makes a group's head picture: up to nine member avatars in a grid (a grey tile for one that
 * cannot be loaded), saved as a JPEG file. The callback gets the file on the main thread.
 */
public class TeamHeadSynthesizer {

    public interface Callback {
        void onCall(Object tag, String filePath, boolean success);
    }

    private static final int SIZE = 240;
    private final Context context;
    private final String filePath;

    public TeamHeadSynthesizer(Context context) {
        this.context = context.getApplicationContext();
        // The time plus a random UUID keep apart the files of instances made in the same
        // millisecond.
        this.filePath = ChatConfigs.IMAGE_BASE_DIR + "group_head_" + System.currentTimeMillis() + "_" + UUID.randomUUID() + ".jpg";
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * The callback always runs on the main thread after compose returns. success is false when
     * there were no urls or the file could not be written.
     */
    public void load(final List<Object> urls, final Object tag, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = compose(urls);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCall(tag, filePath, ok);
                        }
                    }
                });
            }
        }).start();
    }

    private boolean compose(List<Object> urls) {
        int count = Math.min(urls.size(), 9);
        if (count == 0) {
            return false;
        }
        // One column for one image, two columns for two to four, three for five to nine. For
        // example, 5 avatars give 3 columns of 80 px cells, and the second row holds two of them.
        int columns = count <= 1 ? 1 : count <= 4 ? 2 : 3;
        int cell = SIZE / columns;
        Bitmap result = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.parseColor("#EDEDED"));
        for (int i = 0; i < count; i++) {
            // Cell i sits at column i % columns and row i / columns, inset 2 px on each side. For
            // example, i = 4 with 3 columns gives the rectangle (82, 82, 158, 158).
            Rect rect = new Rect((i % columns) * cell + 2, (i / columns) * cell + 2, (i % columns + 1) * cell - 2, (i / columns + 1) * cell - 2);
            Bitmap avatar = null;
            try {
                if (urls.get(i) != null && urls.get(i).toString().length() > 0) {
                    // get() blocks until Glide delivers a bitmap sized to the cell, which is why
                    // compose runs on its own thread. A failed load throws and leaves avatar null.
                    avatar = Glide.with(context).asBitmap().load(urls.get(i)).submit(cell, cell).get();
                }
            } catch (Exception ignored) {
            }
            // A null, empty or failed url gets a grey tile, so the grid keeps its shape.
            if (avatar != null) {
                canvas.drawBitmap(avatar, null, rect, null);
            } else {
                android.graphics.Paint grey = new android.graphics.Paint();
                grey.setColor(Color.parseColor("#BBBBBB"));
                canvas.drawRect(rect, grey);
            }
        }
        try (FileOutputStream out = new FileOutputStream(new File(filePath))) {
            // compress returns false when encoding fails. An exception while opening or writing
            // the file also ends as false.
            return result.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return false;
        }
    }
}
