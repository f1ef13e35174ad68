/*
 * startRecorder releases any earlier recorder, picks a fresh random .amr path in the cache folder
 * and starts AMR narrow-band recording. stopRecord measures the time since start, stops and
 * releases the recorder, and reports through the listener. getPath and getDuration then describe
 * the last clip. destroy releases without stopping and does nothing when no recorder is held.
 */
package com.veldador.sxyx.Untils;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.util.UUID;

/**
 * Voice clips of the local chat screen: records from the microphone into an .amr file in the
 * cache folder. The listener hears whether starting, or stopping, worked.
 */
public class RecordUtils {

    public interface OnRecordListener {
        void onRecordSuccess();

        void onRecordFail();
    }

    private final Context mContext;
    private MediaRecorder mRecorder;
    private String mPath;
    private long mStartTime;
    private long mDuration;

    public RecordUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    /** Starts a new clip; onRecordFail when the microphone cannot be had. */
    public void startRecorder(OnRecordListener listener) {
        destroy();
        // A UUID name for each clip, so earlier clips in the cache folder are never overwritten.
        mPath = new File(mContext.getCacheDir(), UUID.randomUUID().toString() + ".amr").getAbsolutePath();
        // Reset so that a failed start leaves getDuration at 0 rather than the previous clip's
        // length.
        mDuration = 0;
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mPath);
            mRecorder.prepare();
            mRecorder.start();
            // Taken after start succeeds, so the measured length excludes prepare time.
            mStartTime = System.currentTimeMillis();
        } catch (Exception e) {
            // Only failure reaches the listener from here; a successful start reports nothing.
            destroy();
            if (listener != null) {
                listener.onRecordFail();
            }
        }
    }

    /** Ends the clip and keeps its length; onRecordFail when nothing was being recorded. */
    public void stopRecord(OnRecordListener listener) {
        if (mRecorder == null) {
            if (listener != null) {
                listener.onRecordFail();
            }
            return;
        }
        // A wall-clock difference: a start at 1000 ms and a stop at 4500 ms gives 3500 ms.
        mDuration = System.currentTimeMillis() - mStartTime;
        boolean ok = true;
        try {
            mRecorder.stop();
        } catch (Exception e) {
            // stop throws when almost nothing was recorded. The duration is still kept, and the
            // listener hears onRecordFail.
            ok = false;
        }
        destroy();
        if (listener != null) {
            if (ok) {
                listener.onRecordSuccess();
            } else {
                listener.onRecordFail();
            }
        }
    }

    /** Length of the last clip in milliseconds. */
    public long getDuration() {
        return mDuration;
    }

    public String getPath() {
        return mPath;
    }

    public void destroy() {
        if (mRecorder != null) {
            try {
                mRecorder.release();
            } catch (Exception ignored) {
            }
            mRecorder = null;
        }
    }
}
