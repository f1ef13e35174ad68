/*
 * Shows a composed group avatar. Each setIconUrls makes a fresh synthesizer with its own file, and
 * only the latest one's result reaches the image and the outer callback.
 */
package jiguang.chat.view.gatherimage;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.List;

/**
 * Shows a group head made from its members' avatars; the picture is also kept as a file
 * (getPhotoFilePath) for uploading.
 */
public class UserIconView extends ImageView {

    private TeamHeadSynthesizer synthesizer;
    private TeamHeadSynthesizer.Callback callback;

    public UserIconView(Context context) {
        this(context, null);
    }

    public UserIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        synthesizer = new TeamHeadSynthesizer(context);
    }

    public void setCallback(TeamHeadSynthesizer.Callback callback) {
        this.callback = callback;
    }

    public void setIconUrls(List<Object> urls) {
        final TeamHeadSynthesizer current = new TeamHeadSynthesizer(getContext());
        synthesizer = current;
        current.load(urls, this, new TeamHeadSynthesizer.Callback() {
            @Override
            public void onCall(Object tag, String filePath, boolean success) {
                // A result from an earlier call is dropped, so a slow old load cannot replace a
                // newer picture. The callback runs on the main thread, where the synthesizer field
                // is also read.
                if (current != synthesizer) {
                    return;
                }
                if (success) {
                    setImageBitmap(BitmapFactory.decodeFile(filePath));
                }
                if (callback != null) {
                    callback.onCall(tag, filePath, success);
                }
            }
        });
    }

    /**
     * The path of the latest synthesizer. It may hold no file yet while that load is still
     * running, or if the load failed.
     */
    public String getPhotoFilePath() {
        return synthesizer.getFilePath();
    }
}
