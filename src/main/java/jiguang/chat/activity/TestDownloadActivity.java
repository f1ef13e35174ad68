/*
 * Downloads one fixed remote image into a file named by a new message entry's UUID under the image
 * download directory, and logs each progress report. On success it sizes the ImageView from the
 * entry's width and height, then loads the entry's data path into it as a cornered image.
 * getImageParams scales the longer side of the image to DEFAULT_MAX_SIZE and keeps the aspect
 * ratio.
 */
package jiguang.chat.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import jiguang.chat.R;
import jiguang.chat.adapter.holder.V2ProgressInfo;
import jiguang.chat.adapter.holder.V2TIMDownloadCallback;
import jiguang.chat.database.ChatItemEntry;
import jiguang.chat.utils.ChatConfigs;
import jiguang.chat.view.imageEngine.impl.GlideEngine;

public class TestDownloadActivity extends BaseActivity {
    private static final String test_url = "https://timgsa.baidu.com/timg?image&quality=" +
            "80&size=b9999_10000&sec=1594634585829&di=364723e5006fce6eed40fcd76b9824f4&imgtype=" +
            "0&src=http%3A%2F%2Fa0.att.hudong.com%2F16%2F12%2F01300535031999137270128786964.jpg";
    private ImageView contentImage;
    private static final int DEFAULT_MAX_SIZE = 540;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_download);
        contentImage = (ImageView)findViewById(R.id.testIv);
        final ChatItemEntry msg = new ChatItemEntry();
        GlideEngine.downloadImage(TestDownloadActivity.this, msg, test_url, ChatConfigs.IMAGE_DOWNLOAD_DIR + msg.getUUID(), new V2TIMDownloadCallback() {
            @Override
            public void onSuccess() {
                contentImage.setLayoutParams(getImageParams(contentImage.getLayoutParams(), msg));
                // The image is loaded from the entry's data path, not from the download target
                // path built in onCreate.
                GlideEngine.loadCornerImage(contentImage, msg.getDataPath(),null, 10f);
            }

            @Override
            public void onProgress(V2ProgressInfo progressInfo) {
                Log.e("progress", progressInfo.getCurrentSize() + "|" + progressInfo.getTotalSize());
            }

            @Override
            public void onError(int code, String desc) {

            }
        });
    }

    /**
     * Rewrites and returns the same params object. For example, 1080x720 becomes 540 by
     * 540*720/1080 = 360, and 720x1080 becomes 360 by 540. Multiplying before dividing keeps
     * precision, and integer division truncates any remainder.
     */
    private ViewGroup.LayoutParams getImageParams(ViewGroup.LayoutParams laParams, ChatItemEntry chatItemEntry) {
        // A zero dimension would divide by zero below, so the params are left as they are.
        if (chatItemEntry.getImgWidth() == 0 || chatItemEntry.getImgHeight() == 0) {
            return laParams;
        }
        // A square image takes the else branch and becomes 540x540.
        if (chatItemEntry.getImgWidth() > chatItemEntry.getImgHeight()) {
            laParams.width = DEFAULT_MAX_SIZE;
            laParams.height = DEFAULT_MAX_SIZE * chatItemEntry.getImgHeight() / chatItemEntry.getImgWidth();
        } else {
            laParams.width = DEFAULT_MAX_SIZE * chatItemEntry.getImgWidth() / chatItemEntry.getImgHeight();
            laParams.height = DEFAULT_MAX_SIZE;
        }
        return laParams;
    }
}
