/*
 * Click handler that plays one chat voice message and lets the user toggle it. One instance exists
 * per voice row, but isPlaying and currentPlayListener are static, so all instances share them. A
 * new tap first stops any other message that is playing. The ChatActivity's playMsgId records
 * which message is playing. The message's playing flag plus adapter refreshes drive the row
 * animation.
 */
package com.veldador.sxyx.Untils;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.veldador.sxyx.Activity.chat.ChatActivity;
import jiguang.chat.database.ChatItemEntry;

import java.util.List;

public class CoollectVoicePlayClickListener implements View.OnClickListener {

    /**
     * Shared by every instance so that at most one message plays at a time.
     */
    public  static boolean                  isPlaying = false;
    public  static CoollectVoicePlayClickListener currentPlayListener = null;
    private        ChatItemEntry message;
    ImageView                voiceIconView;

    AnimationDrawable mAnimationDrawable = null;
    private ChatActivity.ChatAdapter   adapter;
    List<ChatItemEntry> listData = null;
    Activity                 activity;
    MediaPlayer mediaPlayer = null;
    private String voicePath = "";

    public CoollectVoicePlayClickListener(ChatItemEntry message, ImageView v, ChatActivity.ChatAdapter adapter, Activity activity, String voicePath, List<ChatItemEntry>listData) {
        this.message = message;
        this.adapter = adapter;
        this.voiceIconView = v;
        this.activity = activity;
        this.voicePath=voicePath;
        this.listData=listData;
    }
    /**
     * Can be called on a listener whose player has already been released and nulled by completion;
     * the null check skips stop/release in that case. Refreshing every row clears the animation,
     * whichever row it was on.
     */
    public void stopPlayVoice() {
        if (mediaPlayer!=null){
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        isPlaying = false;
        ((ChatActivity)activity).playMsgId=null;
        // stop animation
        message.setPlaying(false);
        adapter.notifyDataSetChanged();
    }
    public void playVoice(String filePath) {
        ((ChatActivity)activity).playMsgId=message.dataPath + "";
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.setDataSource(filePath);
            // prepare() runs synchronously, so the file is read before playback starts. Any
            // exception here is swallowed, leaving isPlaying and the animation unchanged.
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The player is released and nulled here, so the stopPlayVoice call that
                    // follows only resets the shared state and the UI.
                    mediaPlayer.release();
                    mediaPlayer = null;
                    stopPlayVoice(); // stop animation
                }

            });
            isPlaying = true;
            currentPlayListener = this;
            mediaPlayer.start();
            showAnimation();
        } catch (Exception e) {
        }
    }
    private void showAnimation() {
        message.setPlaying(true);
        // Refreshes only this message's row, passing the message as the payload.
        adapter.notifyItemChanged(listData.indexOf(message), message);
    }
    @Override
    public void onClick(View v) {
        if (isPlaying) {
            // Tapping the message that is already playing stops it and returns, so a second tap
            // acts as a toggle.
            if (((ChatActivity)activity).playMsgId!=null&&((ChatActivity)activity).playMsgId.equals(message.dataPath + "")) {
                currentPlayListener.stopPlayVoice();
                return;
            }
            // Another message is playing; it is stopped through its own listener before this one
            // starts.
            currentPlayListener.stopPlayVoice();
        }
        playVoice(voicePath);
    }

}
