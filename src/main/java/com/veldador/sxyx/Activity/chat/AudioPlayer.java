/*
 * Records microphone audio into timestamped .m4a files in the app cache directory and plays audio
 * files back, all through one shared instance. startRecord and stopRecord bracket a recording,
 * which also stops itself after 60 seconds. startPlay and stopPlay bracket playback. Each side
 * reports its end to a Callback. getPath and getDuration describe whichever file was last recorded
 * or played, and starttorec, getAmplitude and getdB log the loudness of the active recording.
 */
package com.veldador.sxyx.Activity.chat;

import android.Manifest;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.veldador.sxyx.AppApplication;

import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayer {
    private static final String TAG = AudioPlayer.class.getSimpleName();
    public static final int DEFAULT_AUDIO_RECORD_MAX_TIME = 60;
    /**
     * Computed once when the class loads. It ends in "/" so a file name can be appended directly.
     */
    public static String CURRENT_RECORD_FILE = AppApplication.getContext().getCacheDir().getAbsolutePath() + "/";
    public static String[] PERMISSIONS_RECORD = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS
    };
    /**
     * Created eagerly, so the no-argument Handler below binds to the looper of the thread that
     * first loads the class.
     */
    private static AudioPlayer sInstance = new AudioPlayer();
    private MediaRecorder mRecorder;
    private MediaPlayer mPlayer;
    private Callback mPlayCallback;
    private Callback mRecordCallback;
    /**
     * Extra milliseconds that getDuration adds to any file of at least MIN_RECORD_DURATION ms;
     * shorter files count as 0.
     */
    private static int MAGIC_NUMBER = 500;
    private static int MIN_RECORD_DURATION = 1000;
    private String mAudioRecordPath;

    private Handler mHandler = new Handler();  //录音定时器

    private TimerTask task = null;
    private Timer timer = null;
    private int value = 0;
    private AudioPlayer() {
    }

    public static AudioPlayer getInstance() {
        return sInstance;
    }

    public void startRecord(Callback callback) {
        mRecordCallback = callback;
        try {
            mAudioRecordPath = CURRENT_RECORD_FILE + System.currentTimeMillis() + ".m4a";

            mRecorder = new MediaRecorder();
            // MediaRecorder requires the source before the output format, and the format before
            // the output file and encoder. Reordering these calls makes the setters throw.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setOutputFile(mAudioRecordPath);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

            mRecorder.prepare();
            mRecorder.start();

            // Clears any earlier timeout before scheduling this one, so a stale timer cannot cut a
            // new recording short.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Timeout path, after DEFAULT_AUDIO_RECORD_MAX_TIME * 1000 = 60000 ms: release
                    // the recorder, report success, then drop the callback so a later stopRecord
                    // finds no listener.
                    stopInternalRecord();
                    onRecordCompleted(true);
                    mRecordCallback = null;
                    Toast.makeText(AppApplication.getContext(), "已达到最大语音长度", Toast.LENGTH_SHORT).show();
                }
            }, DEFAULT_AUDIO_RECORD_MAX_TIME * 1000);
        } catch (Exception e) {
            // Any setup failure releases whatever was built and reports false to the callback.
            Log.e("audio_record", e.getMessage());
            stopInternalRecord();
            onRecordCompleted(false);
        }
    }



    public  void  starttorec(){
        timer = new Timer();

        /**
         * 添加定时任务
         */
        task = new TimerTask() {
            public void run() {
                Log.e("99999999录音中","振幅值："+getAmplitude()+"分贝："+getdB());
            }
        };

        // Runs the logging task once, 100 ms after it is scheduled; it does not repeat.
        timer.schedule(task, 100);

    }


    private static final double DEFAULT_GAIN = 2700;

    /**
     * Turns the peak since the previous call into a decibel-style value relative to DEFAULT_GAIN.
     * For example, a peak of 27000 gives 20*log10(10) = 20. Dividing by a double keeps the
     * fraction.
     */
    public double getAmplitude() {
        if (mRecorder != null){
            //返回此MediaRecorder开始录制后看到的最大振幅的读数。
            //mRecorder.getMaxAmplitude()介于0和32767之间.
            return (20 * Math.log10(mRecorder.getMaxAmplitude() / DEFAULT_GAIN));
        }else{
            return 0;
        }
    }

    private static double mEMA = 0.0;
    static final private double EMA_FILTER = 0.6;
    public double getdB(){
        // Exponential moving average that gives the new reading a weight of 0.6. Starting from 0
        // with readings of 20 it gives 12, then 16.8. mEMA is static, so the smoothing carries
        // over from one recording to the next.
        mEMA = EMA_FILTER * getAmplitude() + (1.0 - EMA_FILTER) * mEMA;
        return mEMA;
    }



      public void stoptorec(){
          // task is assigned together with timer in starttorec, so checking timer covers both.
          if(timer!=null){
              timer.cancel();
              task.cancel();
          }
      }




    public void stopRecord() {
        stopInternalRecord();
        // Reports success even when nothing was recording. The callback is dropped afterwards so
        // no later event reaches it.
        onRecordCompleted(true);
        mRecordCallback = null;
    }

    private void stopInternalRecord() {
        // Removing the pending timeout first means an early stop never reaches the 60-second path.
        mHandler.removeCallbacksAndMessages(null);

        if (mRecorder == null) {
            return;
        }
        mRecorder.release();
        mRecorder = null;
    }

    public void startPlay(String filePath, Callback callback) {
        // Playback overwrites the path, so getPath and getDuration then describe the played file
        // rather than the last recording.
        mAudioRecordPath = filePath;
        mPlayCallback = callback;
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(filePath);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // A natural end reports true while stopPlay reports false, which lets the
                    // callback tell a finished clip from an interrupted one.
                    stopInternalPlay();
                    onPlayCompleted(true);
                }
            });
            mPlayer.prepare();
            mPlayer.start();
        } catch (Exception e) {
            // A file that cannot be set or prepared ends here with a toast, cleanup and a false
            // result.
            Toast.makeText(AppApplication.getContext(), "语音文件已损坏或不存在", Toast.LENGTH_SHORT).show();
            stopInternalPlay();
            onPlayCompleted(false);
        }
    }

    public void stopPlay() {
        stopInternalPlay();
        onPlayCompleted(false);
        // Cleared after reporting so no later playback event reaches this caller.
        mPlayCallback = null;
    }

    private void stopInternalPlay() {
        if (mPlayer == null) {
            return;
        }
        mPlayer.release();
        mPlayer = null;
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    private void onPlayCompleted(boolean completed) {
        if (mPlayCallback != null) {
            mPlayCallback.onCompletion(completed);
        }
        mPlayer = null;
    }

    private void onRecordCompleted(boolean completed) {
        if (mRecordCallback != null) {
            mRecordCallback.onCompletion(completed);
        }
        mRecorder = null;
    }
    public String getPath() {
        return mAudioRecordPath;
    }
    /**
     * Reads the length by preparing a throwaway MediaPlayer, which the finally block always
     * releases. For example, 1200 ms gives 1700, 800 ms gives 0, and any error gives 0.
     */
    public int getDuration() {
        if (TextUtils.isEmpty(mAudioRecordPath)) {
            return 0;
        }
        int duration = 0;
        MediaPlayer mediaPlayer = null;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(mAudioRecordPath);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
            if (duration >= MIN_RECORD_DURATION) {
                duration += MAGIC_NUMBER;
            } else {
                duration = 0;
            }
        } catch (Exception e) {
            duration = 0;
        } finally {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        }
        return duration >= 0 ? duration : 0;
    }

    public interface Callback {
        void onCompletion(Boolean success);
    }
}
