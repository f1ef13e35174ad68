/*
 * Drives the legacy Camera API and MediaRecorder to preview, switch cameras, toggle the torch,
 * record an MP4 into a "video" folder on external storage, then index or delete that file.
 * setFlashMode, stopPreview, change and startRecord use mCamera unchecked, so startPreview or
 * change must run first. After stopRecord, save decides the file's fate and getVideo returns it;
 * release frees whatever is still held.
 */
package com.veldador.sxyx.util;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;

import com.veldador.sxyx.Untils.ExecutorHelper;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.AppApplication;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VideoRecordHelper {

    private Camera mCamera;
    private MediaRecorder mMediaRecorder;
    private File target;
    /**
     * Set only after start succeeds and cleared only when stop succeeds.
     */
    private boolean isRecording;

    public void startPreview(SurfaceHolder holder) throws Exception {
        // Only a newly opened camera is configured; an open one just gets its orientation reset
        // and preview restarted. Camera.open() with no argument opens the first back-facing
        // camera.
        if (mCamera == null) {
            mCamera = Camera.open();
            mCamera.setPreviewDisplay(holder);
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null) {
                // Continuous video focus is used when any supported mode name contains
                // "continuous-video"; otherwise the default mode stays.
                for (String focusMode : focusModes) {
                    if (focusMode.contains("continuous-video")) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    }
                }
            }

            // 设置拍摄画面的旋转角度
            parameters.setRotation(90);

            mCamera.setParameters(parameters);
        }
        mCamera.setDisplayOrientation(90);
        mCamera.startPreview();
    }

    public void setFlashMode(boolean isSwitchFlashOn) {
        Camera.Parameters parameter = mCamera.getParameters();
        parameter.setFlashMode(isSwitchFlashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(parameter);
    }

    public void change(boolean isFrontCamera, SurfaceHolder holder) throws Exception {
        // Releases the current camera before opening another, since a camera has one client at a
        // time; a camera must therefore already be open.
        stopPreview();
        mCamera = Camera.open(isFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
        mCamera.setPreviewDisplay(holder);
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null) {
            for (String focusMode : focusModes) {
                if (focusMode.contains("continuous-video")) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
            }
        }
        // Image rotation is set only for the back camera, while the preview display is rotated 90
        // degrees for both.
        if (!isFrontCamera) {
            parameters.setRotation(90);
        }
        mCamera.setParameters(parameters);
        mCamera.setDisplayOrientation(90);
        mCamera.startPreview();
    }

    /**
     * mCamera is cleared after release, so startPreview reopens it. change() reassigns it
     * immediately afterwards.
     */
    public void stopPreview() {
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    public void startRecord(SurfaceHolder holder) throws IOException {
        // Anything but a mounted state shows a toast and returns before recorder or camera is
        // touched.
        boolean sdCardExist = Environment.getExternalStorageState()
                .equalsIgnoreCase(Environment.MEDIA_MOUNTED);   //判断存储卡是否可用
        if (!sdCardExist) {
            ToastUtil.getInstance().show("\u5b58\u50a8\u5361\u4e0d\u53ef\u7528");
            return;
        }

        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        } else {
            mMediaRecorder.reset();  //重置
        }
        // MediaRecorder needs this order: unlock the camera so the recorder can take it, set
        // sources before the output format, and sizes, rates and encoders after it; out of order
        // it throws IllegalStateException.
        mCamera.unlock();
        mMediaRecorder.setPreviewDisplay(holder.getSurface());
        mMediaRecorder.setCamera(mCamera);
        //视频源
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        //音频源
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        //录制完成后视频的封装格式
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

        // Later checks override earlier ones, so 720p wins, then 1080p, then 480p; a device with
        // only 480p and 1080p records at 1080p.
        CamcorderProfile profile = null;
        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)) {
            profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
        }
        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_1080P)) {
            profile = CamcorderProfile.get(CamcorderProfile.QUALITY_1080P);
        }
        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)) {
            profile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
        }
        if (profile != null) {
            Log.e("VideoRecordHelper", "CamcorderProfile videoFrameRate:" + profile.videoFrameRate + " videoBitRate:" + profile.videoBitRate + " videoFrameWidth:" + profile.videoFrameWidth + " videoFrameHeight:" + profile.videoFrameHeight);
            mMediaRecorder.setVideoFrameRate(profile.videoFrameRate);
            mMediaRecorder.setVideoEncodingBitRate(profile.videoBitRate);
            mMediaRecorder.setVideoSize(profile.videoFrameWidth, profile.videoFrameHeight);
        } else {
            // Without those profiles, 30 fps and 5242880 bits per second are used, with the size
            // from getOptimalVideoSize; if that returns null, no size is set.
            mMediaRecorder.setVideoFrameRate(30);
            mMediaRecorder.setVideoEncodingBitRate(5 * 1024 * 1024);

            Camera.Parameters parameters = mCamera.getParameters();
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            List<Camera.Size> videoSizes = parameters.getSupportedVideoSizes();
            Camera.Size previewSize = getOptimalVideoSize(videoSizes, sizes);
            if (previewSize != null) {
                Log.e("VideoRecordHelper", "startRecord() \u9009\u62e9\u4e86 width: "
                        + previewSize.width + " height: " + previewSize.height);
                mMediaRecorder.setVideoSize(previewSize.width, previewSize.height);
            }
        }
        //视频编码
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        //音频编码
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mMediaRecorder.setOrientationHint(90);

        //创建文件
        File dir = new File(Environment.getExternalStorageDirectory(), "video");
        if (!dir.exists()) dir.mkdir();
        target = File.createTempFile("video", ".mp4", dir);
        mMediaRecorder.setOutputFile(target.getAbsolutePath());
        //不设置错误回调
        mMediaRecorder.setOnErrorListener(null);
        // prepare must follow all configuration and precede start; if either throws, isRecording
        // stays false.
        mMediaRecorder.prepare();
        mMediaRecorder.start();
        isRecording = true;
    }

    /**
     * Falls back to preview sizes when no separate video sizes are reported, and sorts that list
     * in place by ascending height.
     */
    private Camera.Size getOptimalVideoSize(List<Camera.Size> videoSizes, List<Camera.Size> previewSizes) {
        Camera.Size result = null;
        if (videoSizes == null) {
            videoSizes = previewSizes;
        }
        Collections.sort(videoSizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size o1, Camera.Size o2) {
                int height = o1.height - o2.height;
                if (height == 0) {
                    return 0;
                }
                return height;
            }
        });
        // An exact 1280x720 always replaces the result; otherwise the first size, in height order,
        // at least 480x320 is kept, since any size passing a larger threshold also passes that
        // one. For 320x240, 640x480, 1280x720 the pick is 1280x720; without the last, 640x480.
        for (Camera.Size size : videoSizes) {
            Log.e("VideoRecordHelper", "getOptimalVideoSize() support width: " + size.width + " height: " + size.height);
            int width = size.width;
            int height = size.height;
            if (width == 1280 && height == 720) {
                result = size;
            }
            if (result == null && width == 1920 && height == 1080) {
                result = size;
            }
            if (result == null) {
                if (width >= 480 && height >= 320) {
                    result = size;
                }
                if (width >= 640 && height >= 480) {
                    result = size;
                }
                if (width >= 1280 && height >= 720) {
                    result = size;
                }
                if (width >= 1920 && height >= 1080) {
                    result = size;
                }
            }
        }
        return result;
    }

    public void stopRecord() {
        try {
            // If stop throws, as MediaRecorder does when no data was recorded, the exception is
            // only logged and isRecording stays true.
            if (mMediaRecorder != null && isRecording) {
                mMediaRecorder.stop();
                isRecording = false;
            }
        } catch (Exception e) {
            // 停止录制失败时仅打印异常
            e.printStackTrace();
        }
    }

    public void save(boolean show) {
        if (target != null) {
            if (show) {
                // Scanning runs on the shared executor, off the calling thread; with show false
                // the file is deleted instead, and target still refers to it.
                ExecutorHelper.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        // add metadata information into media store
                        MediaScannerConnection.scanFile(AppApplication.getInstance(),
                                new String[]{target.getAbsolutePath()},
                                new String[]{"video/*"}, null);
                    }
                });
            } else {
                target.delete();
            }
        }
    }

    public File getVideo() {
        return target;
    }

    public void release() {
        // The recorder is released before the camera it was given; references are cleared, so
        // repeated calls do nothing.
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }
}
