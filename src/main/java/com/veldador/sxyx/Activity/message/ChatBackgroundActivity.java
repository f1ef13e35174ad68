/*
 * Lets the user pick a chat background for one conversation, either from the gallery through
 * Matisse or from the camera screen. Both sources store the image in mFile and show it through
 * loadPreview, which also reveals the publish button. Publishing copies the file with
 * FileUtil.saveFile, writes the stored path to the entry and its database row, broadcasts a
 * refresh event and closes. The conversation arrives as the ChatActivity.CHAT_INFO extra.
 */
package com.veldador.sxyx.activity.message;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hjq.toast.ToastUtils;
import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.R;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.glide.GlideEngine;
import com.veldador.sxyx.widget.GifSizeFilter;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.util.List;

import jiguang.chat.activity.CameraActivity;
import jiguang.chat.database.MessageItemEntry;
import jiguang.chat.pickerimage.utils.FileUtil;
import jiguang.chat.utils.FileUtils;
import jiguang.chat.utils.PermissionUtils;
import jiguang.chat.view.LineControllerView;
import jiguang.chat.view.input.IUIKitCallBack;

import org.greenrobot.eventbus.EventBus;

/**
 * 聊天背景
 */
public class ChatBackgroundActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mPageTitleLeftIcon;
    private LineControllerView mSelectPhotoLcv;
    private LineControllerView mTakePhotoLcv;
    private TextView mTitleTv;
    private ImageView mIvPreview;
    private Button mBtnPublish;
    private MessageItemEntry mChatInfo;
    /**
     * The last picked or captured image; while it is null, publish does nothing.
     */
    private File mFile;

    public static void startIntent(Context context, MessageItemEntry entry) {
        if (context == null || entry == null) {
            return;
        }
        Intent intent = new Intent(context, ChatBackgroundActivity.class);
        intent.putExtra(ChatActivity.CHAT_INFO, entry);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_chat_background;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.page_title_left_icon) {
            finish();
        } else if (id == R.id.lcv_select_photo) {
            selectPhoto();
        } else if (id == R.id.lcv_take_photo) {
            takePhoto();
        } else if (id == R.id.btn_publish) {
            saveChatBackground(mFile);
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // finish() only schedules closing, so the view setup below still runs when the extras or
        // the entry are missing.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
        }
        if (bundle != null) {
            mChatInfo = (MessageItemEntry) bundle.getSerializable(ChatActivity.CHAT_INFO);
            if (mChatInfo == null) {
                finish();
            }
        }
        mTitleTv = $(R.id.page_title_tv);
        mTitleTv.setText(getString(R.string.chat_background_title));
        mPageTitleLeftIcon = $(R.id.page_title_left_icon);
        mPageTitleLeftIcon.setOnClickListener(this);
        mSelectPhotoLcv = $(R.id.lcv_select_photo);
        mSelectPhotoLcv.setCanNav(true);
        mSelectPhotoLcv.setOnClickListener(this);
        mTakePhotoLcv = $(R.id.lcv_take_photo);
        mTakePhotoLcv.setCanNav(true);
        mTakePhotoLcv.setOnClickListener(this);
        mBtnPublish = $(R.id.btn_publish);
        mIvPreview = $(R.id.iv_preview);
        mBtnPublish.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1012 is the request code given to forResult in selectPhoto. Only an OK result is used,
        // and only its first uri, since the picker allows one image.
        if (requestCode == 1012 && resultCode == RESULT_OK) {
            if (requestCode == 1012) {
                List<Uri> mSelected = Matisse.obtainResult(data);
                if (mSelected.size() > 0) {
                    // Converts the uri to a file path so saveChatBackground can copy it later.
                    mFile = new File(FileUtils.getPathFromUri(mSelected.get(0)));
                    loadPreview(mSelected.get(0));
                }
            }
        }
    }

    private void selectPhoto() {
        // Without read permission the picker is not opened.
        if (!PermissionUtils.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return;
        }
        Matisse.from(ChatBackgroundActivity.this)
                .choose(MimeType.ofImage())
                .theme(R.style.MyPickImageTheme)
                .countable(true)
                .addFilter(new GifSizeFilter(320, 320, 5 * 1024 * 1024))
                .maxSelectable(1)
                .originalEnable(false)
                .maxOriginalSize(10)
                .imageEngine(new GlideEngine())
                .forResult(1012);
    }

    private void takePhoto() {
        if (!PermissionUtils.checkPermission(this, Manifest.permission.CAMERA)) {
            return;
        }
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("camera_type", 257);
        // The camera returns its result through a static callback. An empty path shows a toast and
        // keeps the previous choice.
        CameraActivity.mCallBack = new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                if (data == null || TextUtils.isEmpty(data.toString())) {
                    ToastUtils.show("照片获取失败！");
                    return;
                }
                mFile = new File(data.toString());
                loadPreview(FileUtil.getUriFromPath(data.toString()));
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {

            }
        };
        startActivity(intent);
    }

    private void loadPreview(final Uri localPath){
        // Runs the view updates on the UI thread, whichever callback calls it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears the title and shows the preview and the publish button, which appear only
                // once an image is chosen.
                mTitleTv.setText("");
                mIvPreview.setVisibility(View.VISIBLE);
                mBtnPublish.setVisibility(View.VISIBLE);
                RequestOptions options = new RequestOptions().centerCrop();
                Glide.with(AppApplication.getInstance().getApplicationContext())
                        .load(localPath).apply(options)
                        .into(mIvPreview);
            }
        });
    }

    /**
     * 保存聊天背景
     */
    private void saveChatBackground(File file){
        // Both the conversation and a chosen file are required; otherwise publish is a no-op.
        if (mChatInfo == null){
            return;
        }
        if (file == null){
            return;
        }
        // An empty returned path leaves the entry unchanged and keeps the screen open.
        String path = FileUtil.saveFile(file);
        if (!TextUtils.isEmpty(path)){
            mChatInfo.setChatBackground(path);
            // The row is keyed by user id and another id, and the event carries the updated entry
            // so open chats can apply the new background.
            MessageItemEntry.updateColumn(mChatInfo.getUserId(),mChatInfo.getAnotherId(),new String[]{"chatBackground"},new String[]{path});
            EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_CHAT_BACKGROUND_REFRESH,mChatInfo));
            finish();
        }
    }

}
