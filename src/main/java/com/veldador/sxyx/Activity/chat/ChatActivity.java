/*
 * Runs a one-to-one chat screen whose messages are kept only on the device. Text, camera photos,
 * picked images or videos and held-to-record voice clips are each wrapped in a ChatItemEntry,
 * appended to ChatAdapter, and the whole list is written back to a cache keyed by the partner's
 * uid. On open, initViews reads the partner's uid, name and photo from the Intent, reloads that
 * cached list, wires the input bar and adds the partner to the user's cached recent-chat list.
 * Voice input goes from a touch listener through clickRecorder, a one-second Timer and clickStop
 * or clickCancel, all of which end in recordComplete. The adapter draws each row from the entry's
 * type string, so those strings must match the ones the sending code sets.
 */
package com.veldador.sxyx.Activity.chat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.githang.statusbar.StatusBarCompat;
import com.luck.picture.lib.PictureVideoPlayActivity;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Activity.ImageShowActivity;
import com.veldador.sxyx.Activity.ProfilePageActivity;
import com.veldador.sxyx.Bean.BaseResponse;
import jiguang.chat.database.ChatItemEntry;
import com.veldador.sxyx.Bean.RecentChats;
import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.CoollectVoicePlayClickListener;
import com.veldador.sxyx.Untils.DataCacheUtils;
import com.veldador.sxyx.Untils.PermissionsUntils;
import com.veldador.sxyx.Untils.RecordUtils;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.veldador.sxyx.Untils.pictools.Activity.PictoolsMainAcitivty;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class ChatActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        // Sets the status bar to white with the light-bar flag, so its icons draw dark on the
        // white background.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        return com.veldador.sxyx.R.layout.activity_chat;
    }

    /**
     * Entry point for other screens. The three extras are put under uid, photo and name, the keys
     * initViews reads back; renaming a key on one side only leaves that field null.
     */
    public static void startChat(String uid, String name, String photo, Context mactivity) {
        Intent intent = new Intent(mactivity,
                ChatActivity.class).putExtra("uid", uid).putExtra("photo", photo)
                .putExtra("name", name);
        mactivity.startActivity(intent);
    }

    RoundedImageView userIv;
    TextView username;
    ImageView moreFunction, noice;
    ChatAdapter mAdapter;
    EditText message;
    LinearLayout send, llBottomFunction;

    /**
     * Callback contract for recording states: the constants are the values passed to
     * onRecordStatusChanged. The touch listener only reports RECORD_START, and only when
     * mChatInputHandler is set.
     */
    public interface ChatInputHandler {
        int RECORD_START = 1;
        int RECORD_STOP = 2;
        int RECORD_CANCEL = 3;
        int RECORD_TOO_SHORT = 4;
        int RECORD_FAILED = 5;

        void onRecordStatusChanged(int status);

        void onInputAreaClick();
    }

    TextView tv_voice;
    TextView recordingTips;
    TextView recordingTimes;
    LinearLayout voiceRecordingView;

    /**
     * Order matters here. The adapter is created and attached before getSaveData fills it, and
     * recordUtils exists before any touch on tv_voice can start a recording.
     */
    @Override
    protected void initViews() {
        uid = getIntent().getStringExtra("uid");
        photo = getIntent().getStringExtra("photo");
        name = getIntent().getStringExtra("name");

        send = findViewById(R.id.send);
        userIv = (RoundedImageView) $(R.id.userIv);

        username = (TextView) $(R.id.username);
        moreFunction = findViewById(R.id.more_function);
        message = findViewById(R.id.message);
        noice = findViewById(R.id.iv_noice);

        llBottomFunction = findViewById(R.id.ll_bottom_function);

        tv_voice = (TextView) findViewById(R.id.tv_voice);
        recordingTips = (TextView) findViewById(R.id.recording_tips);
        recordingTimes = (TextView) findViewById(R.id.recording_times);
        voiceRecordingView = (LinearLayout) findViewById(R.id.voice_recording_view);

        recordUtils = new RecordUtils(this);
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        mAdapter = new ChatAdapter(R.layout.item_home_chat1111, this);
        RecyclerView recyclerView = (RecyclerView) $(R.id.list_chat);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Loads the cached history for this uid into the adapter; it must come after the adapter
        // is created because it calls setNewData on it.
        getSaveData();

        // 相册
        $(R.id.photo_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens only when the permission helper reports storage and camera
                // access. The two max extras allow one photo and one video, and the result comes
                // back in onActivityResult under qingqiu_code.
                if (PermissionsUntils.REQUEST_EXTERNAL_STORAGE_AND_CAMERA_PERMISSION(ChatActivity.this)) {
                    Intent mIntent = new Intent();
                    mIntent.putExtra("CAMERA_SELECTSUMMAX", 1);
                    mIntent.putExtra("VIDEO_SELECTSUMMAX", 1);
                    mIntent.putExtra("Type", "All");
                    mIntent.setClass(ChatActivity.this, PictoolsMainAcitivty.class);
                    startActivityForResult(mIntent, PictoolsMainAcitivty.qingqiu_code);
                }
            }
        });
        $(R.id.tousu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a dialog with a free-text field; confirming reads the text and shows a
                // toast, and cancelling dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(ChatActivity.this);
                builder.setTitle("投诉举报"); //设置标题
                builder.setMessage("请输入投诉内容"); //设置内容
                final EditText input = new EditText(ChatActivity.this);
                builder.setView(input);

                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String name = input.getText().toString();
                        ToastUtil.showToast("投诉成功！");
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                });

                builder.create().show();
            }
        });
        // 摄像
        $(R.id.video_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Capture starts only after the camera permission helper returns true; the photo's
                // path is kept in files for onActivityResult.
                if (PermissionsUntils.REQUEST_CAMERA_PERMISSION(ChatActivity.this)) {

                    camera();
                }
            }
        });


        moreFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The parity of clickCount makes this button a toggle. On even counts the bottom
                // panel opens, switching from voice mode back to the text box if needed, and the
                // keyboard hides; on odd counts the panel closes. Tapping the text box resets the
                // count to 0. For example: open (0 to 1), tap the text box (back to 0), and the
                // next tap here opens the panel rather than closing it.
                if (clickCount % 2 == 0) {
                    if (message.getVisibility() == View.VISIBLE) {
                        llBottomFunction.setVisibility(View.VISIBLE);
                        noice.setImageResource(R.mipmap.voice_icon);
                    } else {
                        message.setVisibility(View.VISIBLE);
                        tv_voice.setVisibility(View.GONE);
                        llBottomFunction.setVisibility(View.VISIBLE);
                        noice.setImageResource(R.mipmap.ic_input_keyboard_normal);
                    }
                    imm.hideSoftInputFromWindow(message.getWindowToken(), 0);
                } else {
                    llBottomFunction.setVisibility(View.GONE);
                }
                clickCount++;
            }
        });

        message.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Swaps the more-functions button for the send button whenever the box holds any
                // character, so send can only be reached with non-empty raw text.
                if (s.length() > 0) {
                    moreFunction.setVisibility(View.GONE);
                    send.setVisibility(View.VISIBLE);
                } else {
                    moreFunction.setVisibility(View.VISIBLE);
                    send.setVisibility(View.GONE);
                }

            }
        });


        noice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                llBottomFunction.setVisibility(View.GONE);
                // Switches between typing and hold-to-talk. Voice mode needs
                // REQUEST_AUDIO_PERMISSION to return true; when permissions are missing it shows a
                // dialog and returns false, so the user taps again after granting. Going back to
                // text needs no check.
                if (message.getVisibility() == View.VISIBLE) {
                    if (REQUEST_AUDIO_PERMISSION(ChatActivity.this)) {
                        message.setVisibility(View.GONE);
                        tv_voice.setVisibility(View.VISIBLE);
                        noice.setImageResource(R.mipmap.ic_input_keyboard_normal);
                    }
                } else {
                    message.setVisibility(View.VISIBLE);
                    tv_voice.setVisibility(View.GONE);
                    noice.setImageResource(R.mipmap.voice_icon);
                }
            }
        });


        message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imm.showSoftInput(message, 0);
                llBottomFunction.setVisibility(View.GONE);
                // Resetting clickCount keeps the more-functions toggle in step, because the panel
                // is hidden here without going through that button.
                clickCount = 0;
            }
        });


        message.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus closes the bottom panel, so the panel and the keyboard are not
                // shown together; losing focus hides the keyboard.
                if (hasFocus) {
                    llBottomFunction.setVisibility(View.GONE);
                    imm.showSoftInput(message, 0);


                } else {
                    imm.hideSoftInputFromWindow(message.getWindowToken(), 0);
                }

            }
        });
        username.setText(name);

        $(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ImageLoaderImpl.getInstance().display(photo, userIv);
        userIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfilePageActivity.startIntent(uid, name, "", photo, ChatActivity.this);
            }
        });
        username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfilePageActivity.startIntent(uid, name, "", photo, ChatActivity.this);
            }
        });
        tv_voice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hold-to-talk gesture. Pressing starts the countdown timer and the recorder.
                // Lifting picks send or discard by how far the finger moved up from the press
                // point, measured in the view's y coordinates.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mAudioCancel = true;
                        mStartRecordY = event.getY();
                        if (null != mChatInputHandler)
                            mChatInputHandler.onRecordStatusChanged(ChatInputHandler.RECORD_START);
                        TimmerStar();
                        Log.e("999", "开始录音");

                        clickRecorder();

                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        float offY = event.getY();
                        // A lift more than 100 pixels above the press point cancels. For example,
                        // pressed at y=500 and lifted at y=380 gives -120 < -100, so clickCancel
                        // discards the clip; lifting at y=420 gives -80, so clickStop sends it.
                        mAudioCancel = offY - mStartRecordY < -100;
                        try {
                            if (mAudioCancel) {
                                clickCancel();
                            }
                            if (!mAudioCancel) {
                                clickStop();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Log.e("999", "按住 说话");
                        // TimmerClose runs again after clickStop or clickCancel has already closed
                        // the timer; cancelling a Timer a second time has no effect.
                        TimmerClose();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float offY1 = event.getY();
                        // The warning shows only once the finger is more than 140 pixels above the
                        // press point; the cancel decision on lift uses 100 pixels.
                        if (offY1 - mStartRecordY < -140) {
                            recordingTips.setText("松开手指，取消发送");
                            Log.e("999", "取消");
                            return false;
                        } else {
                            recordingTips.setTextColor(0xFFFFFFFF);
                            recordingTips.setText("录音中...");
                        }
                        break;
                }
                return false;
            }
        });


        //模拟发送
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Appends the trimmed text as a text-type entry and saves the full list before
                // clearing the box. Clearing fires the TextWatcher, which sets the same two button
                // visibilities as the lines below.
                ChatItemEntry entry = new ChatItemEntry();
                entry.setType("文本");
                entry.setContent(message.getText().toString().trim());
                mAdapter.addData(entry);
                saveData();
                message.setText("");
                send.setVisibility(View.GONE);
                moreFunction.setVisibility(View.VISIBLE);
            }
        });
        try {
            // Reports this conversation to the server with the current user's id and the partner's
            // id, and every callback ignores the outcome. The try/catch stops any exception here
            // from skipping setListChatLIEBIAO below.
            HttpManager.post().url(WebAPI.UPDATE_MAIL_USER)
                    .addParams("userId", UserInfoCache.getInstance().getUserInfo().userid)
                    .addParams("friendId", uid)
                    .addParams("type", "1")
                    .execute(new HttpManager.ResponseCallback<BaseResponse>() {
                        @Override
                        public void onError(String errorMsg) {

                        }

                        @Override
                        public void onFail() {

                        }

                        @Override
                        public void onSuccess(BaseResponse response) {

                        }
                    });
        } catch (Exception e) {
        }
        setListChatLIEBIAO();
    }


    /**
     * Number of taps on the more-functions button since the last reset; only its parity is used.
     */
    int clickCount;


    @Override
    public void success(Object... msg) {

    }

    @Override
    public void error(Object... msg) {

    }

    /**
     * Partner details copied from the Intent in initViews. The uid also forms the cache key for
     * the chat history.
     */
    String uid = "";
    String photo = "";
    String name = "";

    /**
     * Target file of the latest camera capture, read back in onActivityResult. Each capture gets a
     * new UUID name, so earlier photos are not overwritten.
     */
    File files = null;

    private void camera() {

        files = new File(getExternalCacheDir(),
                UUID.randomUUID().toString() + ".png");

        Uri imageUri = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(this,
                    getPackageName() + ".fileprovider", files);
        } else {
            imageUri = Uri.fromFile(files);
        }
        //启动相机程序
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, CODE_CAMERA);

    }

    /**
     * Request code for camera capture. It must differ from the picker's qingqiu_code so
     * onActivityResult can tell the two results apart.
     */
    private static final int CODE_CAMERA = 6;
    /**
     * Holds the builder of the last permission dialog created by REQUEST_AUDIO_PERMISSION.
     */
    AlertDialog.Builder mdialog = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera results need RESULT_OK. The picker result is checked separately below against its
        // own fanhui_code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CODE_CAMERA:
                    try {
                        String ss = files.getAbsolutePath().toString();

                        ChatItemEntry entry = new ChatItemEntry();
                        entry.setType("图片");
                        entry.setDataPath(ss);
                        mAdapter.addData(entry);
                        saveData();

                    } catch (Exception e) {
                    }


                    break;

            }
        }


        if (requestCode == PictoolsMainAcitivty.qingqiu_code && resultCode == PictoolsMainAcitivty.fanhui_code
        ) {
            //下面是PS的获取的图片的数据集合；
            Bundle bundle = data.getExtras();
            ArrayList<String> list;//这里实际上返回的是字符串数组形式；
            list = bundle.getStringArrayList("PhotoData");


            String PHOTO_TYPE = "";
            // Only the first returned path is used. A path ending in .mp4 becomes a video entry;
            // any other path, including other video formats, becomes an image entry.
            if (list.size() > 0 && list.get(0).endsWith(".mp4")) {
                PHOTO_TYPE = "video";
            } else {
                PHOTO_TYPE = "photo";
            }

            if (PHOTO_TYPE.equals("video")) {
                String ss = list.get(0).toString();
                ChatItemEntry entry = new ChatItemEntry();
                entry.setType("视频");
                entry.setDataPath(ss);
                mAdapter.addData(entry);
                saveData();

            } else {
                String ss = list.get(0).toString();
                ChatItemEntry entry = new ChatItemEntry();
                entry.setType("图片");
                entry.setDataPath(ss);
                mAdapter.addData(entry);
                saveData();
            }
        }

    }

    /**
     * Renders every entry in the same row layout and shows only the view that fits the entry's
     * type. Every row shows the current user's avatar from UserInfoCache.
     */
    public class ChatAdapter extends BaseQuickAdapter<ChatItemEntry, BaseViewHolder> {

        Activity mActivity;

        public ChatAdapter(int viewResourceId, Activity mactivity) {
            super(viewResourceId);
            mActivity = mactivity;

        }

        @Override
        protected void convert(BaseViewHolder helper, final ChatItemEntry mlist) {
            // Holders are marked non-recyclable, and every optional view is hidden first, so a row
            // never keeps views from another type. An entry whose type matches no case shows only
            // the avatar on a white background.
            helper.setIsRecyclable(false);
            helper.getView(R.id.ll1).setBackgroundResource(R.color.white);
            RoundedImageView renyuan_iv = (RoundedImageView) helper.getView(R.id.avatar_iv);
            ImageLoaderImpl.getInstance().display(UserInfoCache.getInstance().getUserInfo().userheadPictureurl,
                    renyuan_iv);

            ImageView play_iv = helper.getView(R.id.voice_icon);
            play_iv.setVisibility(View.GONE);
            helper.getView(R.id.text).setVisibility(View.GONE);
            helper.getView(R.id.image).setVisibility(View.GONE);
            helper.getView(R.id.rl1).setVisibility(View.GONE);

            switch (mlist.getType()) {
                case "图片":
                    helper.getView(R.id.image).setVisibility(View.VISIBLE);
                    ImageView renyuan_iv1 = (ImageView) helper.getView(R.id.image);
                    ImageLoaderImpl.getInstance().display(mlist.dataPath,
                            renyuan_iv1);

                    helper.getView(R.id.image).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ArrayList<String> list = new ArrayList<>();
                            list.add(mlist.dataPath);
                            ImageShowActivity.newInstance(list, 0, ChatActivity.this);
                        }
                    });

                    break;
                case "视频":
                    helper.getView(R.id.rl1).setVisibility(View.VISIBLE);
                    ImageView video = (ImageView) helper.getView(R.id.video);

                    ImageLoaderImpl.getInstance().display(mlist.dataPath,
                            video);

                    helper.getView(R.id.rl1).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(ChatActivity.this,
                                    PictureVideoPlayActivity.class);
                            intent.putExtra("video_path", mlist.dataPath);
                            ChatActivity.this.startActivity(intent);
                        }
                    });
                    break;


                case "文本":
                    helper.getView(R.id.ll1).setBackgroundResource(R.drawable.shape_bg_blue);
                    helper.getView(R.id.text).setVisibility(View.VISIBLE);
                    TextView mTextView = (TextView) helper.getView(R.id.text);
                    mTextView.setText(mlist.content);
                    break;

                case "录音":
                    helper.getView(R.id.ll1).setBackgroundResource(R.drawable.shape_bg_blue);
                    play_iv.setVisibility(View.VISIBLE);
                    play_iv.setColorFilter(ChatActivity.this.getResources().getColor(R.color.white));
                    play_iv.setImageResource(R.drawable.collect_voice_anim);
                    // The entry's playing flag decides whether the frame animation runs, so the
                    // icon's state comes from the data each time the row is drawn. The click
                    // listener receives the entry, the icon, this adapter, the activity, the clip
                    // path and the full data list.
                    if (mlist.getPlaying()) {
                        AnimationDrawable drawable = (AnimationDrawable) play_iv.getDrawable();
                        drawable.start();
                    } else {
                        play_iv.clearAnimation();
                    }
                    play_iv.setOnClickListener(new CoollectVoicePlayClickListener(mlist, play_iv, this, ChatActivity.this, mlist.dataPath, getData()));
                    break;
            }
        }


    }


    /**
     * Finishes a recording inside runOnUiThread, so the adapter is changed on the main thread
     * whichever thread calls this. Clips shorter than 1000 ms return before destroy and are never
     * added. Longer clips destroy the recorder, and only when isUpload1 is true is the clip path
     * appended as a voice entry and the list saved. For example, a 600 ms press adds nothing,
     * while a 3 s clip stopped successfully adds one entry.
     */
    private void recordComplete(boolean isUpload1) {


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("录音", isUpload1 + "");


                // 录音不足 1 秒时不处理
                if (recordUtils.getDuration() < 1000) {
                    return;
                }


                recordUtils.destroy();

                if (isUpload1) {
                    final String path = recordUtils.getPath();
                    ChatItemEntry entry = new ChatItemEntry();
                    entry.setType("录音");
                    entry.setDataPath(path);
                    mAdapter.addData(entry);
                    saveData();

                }

            }
        });
    }

    /**
     * Makes sure the user's cached recent-chat list, keyed by the user's id, contains this
     * partner. The loop sets the flag for any entry whose chat uid matches. A new entry with uid,
     * name and photo is appended only when none matched, so opening the same chat again adds no
     * duplicate. The list is saved back in both cases.
     */
    void setListChatLIEBIAO() {
        ArrayList<RecentChats.RecentChatsDataBean> sss = DataCacheUtils.loadListCache(this,
                "setListChatLIEBIAO"
                        + UserInfoCache.getInstance().getUserInfo().userid);

        Boolean ss = false;
        for (int i = 0; i < sss.size(); i++) {
            if (sss.get(i).getChat_uid().equals(uid)) {
                ss = true;
            }
        }

        if (ss == false) {
            RecentChats.RecentChatsDataBean ddd = new RecentChats.RecentChatsDataBean();
            ddd.setChat_uid(uid);
            ddd.setChat_group_name(name);
            ddd.setChat_group_avatar(photo);
            sss.add(ddd);
        }
        DataCacheUtils.saveListCache(this, sss,
                "setListChatLIEBIAO"
                        + UserInfoCache.getInstance().getUserInfo().userid);
    }

    /**
     * Writes the adapter's entire current list under the chat-content key plus the partner uid,
     * the same key getSaveData reads. It must follow each addData for the new entry to be kept.
     */
    private void saveData() {
        final ArrayList dd = (ArrayList) mAdapter.getData();
        DataCacheUtils.saveListCache(this, dd,
                "聊天内容"
                        + uid);
    }

    /**
     * Replaces the adapter's data with the list cached for this partner's uid.
     */
    private void getSaveData() {
        ArrayList<ChatItemEntry> sss = DataCacheUtils.loadListCache(this,
                "聊天内容"
                        + uid);
        mAdapter.setNewData(sss);


    }

    /**
     * On API 23 and later, returns true only when read storage, write storage and record audio are
     * all granted; the negated OR makes any one missing permission give false. Below 23,
     * permissions are granted at install, so it returns true.
     */
    public boolean HAS_AUDIO_PERMISSION(Activity acti) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (!(acti.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    acti.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    acti.checkSelfPermission(android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * When any permission is missing, it shows an explanation dialog and returns false at once,
     * without waiting for the user. Only the confirm button requests the three permissions, with
     * request code 100; cancel just closes the dialog.
     */
    public boolean REQUEST_AUDIO_PERMISSION(Activity acti) {
        if (!HAS_AUDIO_PERMISSION(acti)) {//如果没有权限
            mdialog = new AlertDialog.Builder(acti);
            mdialog.setTitle("提示");
            mdialog.setMessage("你需要申请录音和存储权限进行录音");
            mdialog.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            if (Build.VERSION.SDK_INT >= 23) {
                                acti.requestPermissions(
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO},
                                        100);
                            }
                        }
                    });
            mdialog.setNegativeButton("取消",
                    null);
            mdialog.show();
            return false;
        }
        return true;
    }


    private RecordUtils recordUtils;
    private ChatInputHandler mChatInputHandler;
    public String playMsgId = "";
    private float mStartRecordY;
    /**
     * Seconds elapsed in the current recording; TimmerStar resets it and its timer task increases
     * it.
     */
    int times = 0;
    int sumsss = 8;
    private boolean mAudioCancel = false;

    /**
     * Shows the recording overlay with its tip reset to the recording text, then starts the
     * recorder. The recorder's success and failure callbacks call recordComplete with true and
     * false.
     */
    private void clickRecorder() {

        voiceRecordingView.setVisibility(View.VISIBLE);
        voiceRecordingView.setVisibility(View.VISIBLE);
        recordingTips.setTextColor(0xFFFFFFFF);
        recordingTips.setText("录音中...");


        recordUtils.startRecorder(new RecordUtils.OnRecordListener() {
            @Override
            public void onRecordSuccess() {
                recordComplete(true);
            }

            @Override
            public void onRecordFail() {
                recordComplete(false);
                Log.i("recorder0001", "录音失败请重新录音:");
            }
        });
    }


    /**
     * Discards a clip. Every outcome of stopping calls recordComplete(false), so nothing is added
     * even when the clip is long enough.
     */
    private void clickCancel() {
        voiceRecordingView.setVisibility(View.GONE);
        TimmerClose();
        recordUtils.stopRecord(new RecordUtils.OnRecordListener() {
            @Override
            public void onRecordSuccess() {
                recordComplete(false);
            }

            @Override
            public void onRecordFail() {
                recordComplete(false);
                ToastUtil.showToast("录音失败请重新录音:");
                Log.i("recorder0001", "");
            }
        });
    }


    /**
     * Keeps a clip. A successful stop calls recordComplete(true), which still drops clips under
     * one second; a failed stop shows a toast and adds nothing. The timer also calls this at the
     * 60-second limit.
     */
    private void clickStop() {
        voiceRecordingView.setVisibility(View.GONE);
        TimmerClose();
        recordUtils.stopRecord(new RecordUtils.OnRecordListener() {
            @Override
            public void onRecordSuccess() {
                recordComplete(true);

            }

            @Override
            public void onRecordFail() {
                recordComplete(false);
                Log.i("recorder0001", "录音失败请重新录音:");
                ToastUtil.showToast("录音失败请重新录音:");

            }
        });
    }


    TimerTask mTimerTask;
    Timer mTimer;

    /**
     * A cancelled Timer cannot be reused, so each recording gets a new Timer and a new task. The
     * task first fires after 1 s and then every second. It posts to the UI thread because it runs
     * on the Timer's own thread and changes views.
     */
    private void TimmerStar() {

        times = 0;
        recordingTimes.setText(String.valueOf(times) + " s");
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        times++;
                        // From 53 s on (60 - 53 = 7 < 8), the label counts down: 53 shows 7
                        // seconds left, while 52 still shows the elapsed 52 s. At 61 the recording
                        // stops as if the finger had been lifted.
                        if ((60 - times) < 8) {
                            if (times == 61) {
                                clickStop();
                            }
                            recordingTimes.setText(String.valueOf(60 - times) + " s 后将结束");
                        } else {
                            recordingTimes.setText(String.valueOf(times) + " s");
                        }
                    }
                });
            }
        };
        mTimer.schedule(mTimerTask, 1000, 1000);
    }

    private void TimmerClose() {

        // The null check covers a close before any recording has started; TimmerStar always sets
        // mTimer and mTimerTask together.
        if (mTimer != null) {
            mTimer.cancel();          //定时器关闭
            mTimerTask.cancel();      //定时器里面Task任务必须关闭
        }
    }


    /**
     * Checks RECORD_AUDIO alone, unlike HAS_AUDIO_PERMISSION, which also checks storage; below API
     * 23 it returns true.
     */
    protected boolean checkPermissionForVoice() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

}
