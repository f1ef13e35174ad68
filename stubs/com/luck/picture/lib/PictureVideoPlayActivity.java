// Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served): plays the video (or audio)
// file named by the "video_path" extra.
package com.luck.picture.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

public class PictureVideoPlayActivity extends Activity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        setContentView(videoView);
        String path = getIntent().getStringExtra("video_path");
        if (path != null) {
            videoView.setVideoPath(path);
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }
}
