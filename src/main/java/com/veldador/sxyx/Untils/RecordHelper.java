/*
 * Each instance drives at most one MediaRecorder. start stops any running piece, then prepares and
 * starts a new one that writes to filePath(name). stop ends it and always releases the recorder,
 * and delete stops and removes the file of the last start. filePath is static, so other code can
 * name note files without a recorder; it falls back to a fixed path under external storage when
 * the app-specific folder is unavailable.
 */
package com.veldador.sxyx.Untils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * Voice notes: records one piece at a time into the app's "record" folder as AAC in an MP4
 * container (the form Mp4Util merges), and names every note file there through filePath.
 */
public class RecordHelper {
    private static final String TAG = "RecordHelper";

    private final Context context;
    private MediaRecorder recorder;
    private String current;

    private RecordHelper(Context context) {
        // Keeps the application context, so a helper held longer than an activity does not hold
        // that activity.
        this.context = context.getApplicationContext();
    }

    public static RecordHelper newInstance(Context context) {
        return new RecordHelper(context);
    }

    /** The full path of a note file of this name in the record folder (the folder is made if absent). */
    public static String filePath(Context context, String name) {
        // getExternalFilesDir returns null when shared storage is unavailable, hence the fallback
        // below.
        File dir = context.getApplicationContext().getExternalFilesDir("record");
        if (dir == null) {
            dir = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.veldador.sxyx/files/record");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir + File.separator + name;
    }

    /** Starts recording into the named file; false when the recorder cannot start. */
    public boolean start(String name) {
        // Ends and releases any recorder still running, so calling start twice never leaves two
        // recorders on the microphone.
        stop();
        current = filePath(context, name);
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(current);
            // prepare must follow the source, format, encoder and output file set in this order,
            // or MediaRecorder throws.
            recorder.prepare();
            recorder.start();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "start: " + e.getMessage());
            // Releases the half-set-up recorder so the next start begins clean; current still
            // names the file.
            release();
            return false;
        }
    }

    /** Ends the piece being recorded; false when nothing was recording or stopping failed. */
    public boolean stop() {
        if (recorder == null) {
            return false;
        }
        try {
            // MediaRecorder.stop throws when it is called too soon after start, before any data is
            // recorded. This method then returns false, and the finally block still releases the
            // recorder.
            recorder.stop();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "stop: " + e.getMessage());
            return false;
        } finally {
            release();
        }
    }

    /** Stops and removes the piece this helper last recorded. */
    public void delete() {
        stop();
        // current keeps the last path even after stop, so delete also works once a piece has
        // finished.
        if (current != null) {
            new File(current).delete();
        }
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
