/*
 * Full-screen camera recording screen built on VideoRecordHelper. Once the SurfaceView's surface
 * exists, `surfaceCreated` starts the preview and sets `ready`, which `startRecord` requires. A
 * single tap on the shot button starts or stops a take. While recording, a CountDownTimer writes
 * elapsed time each second and a ValueAnimator fills a circular ring over the ten-minute limit.
 * After a stop, the user deletes or keeps the take; keeping it returns `recorder.getVideo()` under
 * the "video" extra with RESULT_OK.
 */
package com.veldador.sxyx.activity.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.R;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.util.StatusBarUtil;
import com.veldador.sxyx.util.VideoRecordHelper;
import com.veldador.sxyx.widget.CircleProgressBar;

/**
 * 视频录制页面
 */
public class VideoRecordActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {

    private VideoRecordHelper recorder;
    /**
     * 60 * 10 * 1000 = 600,000 ms, which is ten minutes. This is the same limit the timer,
     * animator and progress bar use as literals.
     */
    private final int max_time = 60 * 10 * 1000;
    /**
     * True only between surfaceCreated and surfaceDestroyed; startRecord silently does nothing
     * while it is false.
     */
    private boolean ready;

    private TextView tv_tip;
    private ImageView btn_shot, btn_ring, btn_state;
    private CircleProgressBar progressBar;
    private TextView tv_shot;
    private View layout_shot, layout_complete, iv_switch;
    private ValueAnimator animator;

    private CountDownTimer countdown;
    /**
     * isRecording is set only after recorder.startRecord returns without throwing. front is the
     * facing passed to recorder.change, and light is the flash state that recorder.setFlashMode
     * last received.
     */
    private boolean isRecording, front, light;
    private SurfaceHolder surfaceHolder;

    /**
     * Started for a result; the caller receives RESULT_OK plus the "video" extra only when the
     * user confirms a take.
     */
    public static void start(Activity context, int reqCode) {
        Intent intent = new Intent(context, VideoRecordActivity.class);
        context.startActivityForResult(intent, reqCode);
    }

    @Override
    protected int getLayout() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_video_record;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, Color.TRANSPARENT);

        surfaceHolder = ((SurfaceView) $(R.id.surfaceview)).getHolder();
        // Registering here routes the surface lifecycle to this activity, and that lifecycle
        // drives preview start, the ready flag and release.
        surfaceHolder.addCallback(this);

        tv_tip = $(R.id.tv_tip);
        btn_shot = $(R.id.btn_shot);
        btn_ring = $(R.id.btn_ring);
        progressBar = $(R.id.progressBar);
        tv_shot = $(R.id.tv_shot);
        layout_shot = $(R.id.layout_shot);
        layout_complete = $(R.id.layout_complete);
        btn_state = $(R.id.btn_state);
        iv_switch = $(R.id.iv_switch);

        recorder = new VideoRecordHelper();

        iv_switch.setOnClickListener(this);
        $(R.id.iv_close).setOnClickListener(this);
        $(R.id.iv_light).setOnClickListener(this);
        $(R.id.iv_delete).setOnClickListener(this);
        $(R.id.iv_ok).setOnClickListener(this);

        // The ring's maximum is in milliseconds (600,000), so the animator's values are scaled by
        // ten to reach it.
        progressBar.setMax(600000L);
        progressBar.setRoundWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));

        // A single tap toggles between recording and stopped, based on isRecording.
        final GestureDetector detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (isRecording)
                    stopRecord();
                else
                    startRecord();
                return true;
            }
        });

        btn_shot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                detector.onTouchEvent(event);
                // Returning true consumes the whole touch sequence, so the detector also receives
                // the up event that completes a tap.
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                onBackPressed();
                break;

            case R.id.iv_switch:
                // Camera switching is ignored during a take. light resets to false, so the next
                // flash tap sends true to the new camera.
                if (isRecording) return;
                light = false;
                try {
                    // front is flipped before the call, so it stays flipped even if change throws.
                    recorder.change(front = !front, surfaceHolder);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.iv_light:
                recorder.setFlashMode(light = !light);
                break;

            // Discarding hides the confirm bar, restores the shot controls and tip, and tells the
            // recorder not to keep the take.
            case R.id.iv_delete:
                layout_complete.setVisibility(View.GONE);
                layout_shot.setVisibility(View.VISIBLE);
                tv_tip.setText(R.string.long_press_record);
                tv_shot.setVisibility(View.VISIBLE);
                recorder.save(false);
                break;

            case R.id.iv_ok:
                layout_complete.setVisibility(View.GONE);
                layout_shot.setVisibility(View.VISIBLE);
                tv_tip.setText(R.string.long_press_record);
                tv_shot.setVisibility(View.VISIBLE);
                // save(true) runs before getVideo() so the returned extra refers to the kept take.
                recorder.save(true);
                setResult(RESULT_OK, new Intent().putExtra("video", recorder.getVideo()));
                finish();
                break;
        }
    }

    private void startRecord() {
        // The timer is created once and reused; for later takes the previous run is cancelled
        // before it restarts.
        if (countdown == null) {
            countdown = new CountDownTimer(600000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {//毫秒辄数
                    Log.e("onTick()", "left: " + millisUntilFinished);
                    // Elapsed whole seconds: with 575,300 ms left, (600000 − 575300) / 1000 =
                    // 24.7, which floors to 24 and is shown as "00:24".
                    int seconds = (int) Math.floor((600000 - (float) millisUntilFinished) / 1000);//秒
                    tv_tip.setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
                }

                @Override
                public void onFinish() {
                    Log.e("onFinish()", "咦");
                    // At the limit, the ring is stopped and filled, the final time is shown, and
                    // the take is stopped as if the user had tapped.
                    animator.cancel();
                    progressBar.setProgress(600000);
                    tv_tip.setText("10:00s");
                    stopRecord();
                }
            };
        } else
            countdown.cancel();

        if (animator == null) {
            // Values run linearly from 0 to 60,000 over 600,000 ms and are multiplied by 10 for
            // the ring. For example, at 300,000 ms the value is 30,000, giving progress 300,000,
            // which is half of the maximum.
            animator = ValueAnimator.ofInt(0, 60000);
            animator.setDuration(600000);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    progressBar.setProgress(value * 10);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // A cancel in stopRecord or before a new take also ends the animator; only a
                    // take still recording fills the ring.
                    if (!isRecording) {
                        return;
                    }
                    progressBar.setProgress(60 * 10 * 1000);
                    tv_tip.setText("60s");
                }
            });
        } else
            animator.cancel();

        try {
            // Without a surface, nothing starts and isRecording stays false, so the next tap tries
            // to start again.
            if (ready) {
                recorder.startRecord(surfaceHolder);
                isRecording = true;
                btn_state.setBackgroundResource(R.mipmap.iv_stop_record);
                iv_switch.setEnabled(false);
                tv_shot.setVisibility(View.INVISIBLE);
                // Timers and UI change only after the recorder has started. An exception skips
                // them all and shows a toast.
                animator.start();
                countdown.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.getInstance().show("error occurred");
        }
    }

    private void stopRecord() {
        // Cleared before animator.cancel(), because cancelling triggers onAnimationEnd, which must
        // see false so it does not fill the ring.
        isRecording = false;
        // Relies on countdown and animator having been created by an earlier startRecord.
        countdown.cancel();
        recorder.stopRecord();
        animator.cancel();
        iv_switch.setEnabled(true);
        layout_complete.setVisibility(View.VISIBLE);
        btn_state.setBackgroundResource(R.mipmap.iv_start_record);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.e("surfaceCreated()", "SurfaceHolder: " + holder);
        // The holder is kept because startRecord and camera switching pass surfaceHolder to the
        // recorder.
        ready = true;
        surfaceHolder = holder;
        try {
            recorder.startPreview(holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e("surfaceChanged()", String.format("SurfaceHolder: %s format: %d width: %d height: %d", holder, format, width, height));
        surfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e("surfaceDestroyed()", "SurfaceHolder: " + holder);
        ready = false;
        // The preview is stopped first. An active take goes through stopRecord so timers and UI
        // reset; otherwise only the recorder is told to stop. Then the recorder is released.
        recorder.stopPreview();
        if (isRecording)
            stopRecord();
        else
            recorder.stopRecord();
        recorder.release();
    }

    @Override
    protected void onDestroy() {
        // Timers are cancelled and nulled so no callback touches views after destruction. The
        // recorder is released again here and dropped.
        if (countdown != null) {
            countdown.cancel();
            countdown = null;
        }
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        recorder.release();
        recorder = null;
        super.onDestroy();
    }

}
