/*
 * Drives a form screen for creating or editing a purchased goods entry. The entry holds up to
 * three pictures, text and picker fields, and an optional voice note that is recorded, played and
 * timed through a popup and a MediaPlayer. initViews fills the form from an optional "info" extra,
 * and the "force_submit" extra decides whether saving posts to the server or only hands the edited
 * object to EventBus subscribers. On the server path, check starts a picture branch and a voice
 * branch side by side; each calls submit once when it is done, and the shared countDown lets the
 * request go out only on the second call. Picture URLs are kept in SparseArrays keyed by grid
 * position, so the joined list keeps the grid order.
 */
package com.veldador.sxyx.Activity.mine.mypurchase;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.veldador.sxyx.APP.BaseActivity;
import com.veldador.sxyx.Activity.GoodsClassificationActivity;
import com.veldador.sxyx.Activity.ImageShowActivity;
import com.veldador.sxyx.Adapter.AddImageAdapter;
import com.veldador.sxyx.Bean.BaseResponse;
import com.veldador.sxyx.Bean.MyGoodsDetailResponse;
import com.veldador.sxyx.Bean.MyShopResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.EventCenter;
import com.veldador.sxyx.Untils.ExecutorHelper;
import com.veldador.sxyx.Untils.ImageCompressHelper;
import com.veldador.sxyx.Untils.ImageSelectHelper;
import com.veldador.sxyx.Untils.PermissionsUntils;
import com.veldador.sxyx.Untils.PictureUtil;
import com.veldador.sxyx.Untils.RecordHelper;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.dialog.RecordPopupWindow;
import com.veldador.sxyx.dialog.SelectPopupWindow;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.widget.SwitchButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Acts as the click listener for the form and for the record popup, which is built with this
 * activity as its listener. Popup ids such as iv_pop_main_bt therefore arrive in the same onClick
 * switch as the form's own views.
 */
public class AddGoodsActivity extends BaseActivity implements View.OnClickListener{
    private final static String TAG = "AddGoodsActivity";

    private final static int REQUEST_CODE_SELECT = 1;
    /**
     * Request code passed with the camera intent; onActivityResult matches it to compress the
     * captured file and add it to the grid.
     */
    private final static int REQUEST_CODE_CAMERA = 6;
    /**
     * Matched in onActivityResult for both RESULT_OK and RESULT_CANCELED; either way the loading
     * indicator is hidden.
     */
    private final static int REQUEST_CODE_CROP = 8;
    /**
     * Matched in onActivityResult to read a "ShopInfo" parcelable and take its supplier id and
     * full name.
     */
    private final static int REQUESTCODE_SHOP = 9;
    private static final int REQUEST_CODE_RECORD = 10;
    private List<String> unit_list;
    private ImageView ivPlay;
    private SwitchButton switchButton;
    private View layout_sync;
    /**
     * Packing options offered by the iv_wrap_next picker; the picked text is written into et_wrap
     * as free text.
     */
    private List<String> wrap_list;
    private EditText et_wrap;
    private EditText et_min_order;
    private EditText et_unit;



    /**
     * Created lazily on the first record tap and reused afterwards. Several click cases call it
     * without a null check, so they rely on the popup having been opened once.
     */
    private RecordPopupWindow recordPopupWindow;

    /**
     * Single player shared by the saved-recording row and the popup's audition button. initPlayer
     * resets and reloads it whenever the source changes.
     */
    private MediaPlayer mediaPlayer;

    /**
     * Worker that pushes playback position to the UI. Any new playback or stop interrupts the
     * previous one first, so at most one updater is meant to run at a time.
     */
    private Thread updateSeekBarThread;

    /**
     * Name of the saved recording. RecordHelper.filePath turns it into a path, it is sent as the
     * audio title, and a null or empty value makes uploadRecord skip the audio upload.
     */
    private String fileName;
    private LinearLayout llRecordPlay;
    private SeekBar sbRecord;
    /**
     * Kept in a field so onDestroy can remove exactly the listener that initViews added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private View layout_root, space;
    /**
     * Classification codes set from the edited info in initViews or from extras in onNewIntent,
     * and sent unchanged with both save and submit.
     */
    private String serial_no,label_sys_id;
    /**
     * Supplier chosen by extra, by edited info or by shop result. save sends "0" when it is empty,
     * while submit sends it as it is.
     */
    private String supplier_id;
    private View vLineRecord;
    private View rlItemMsg;
    private View smlItemRecord;
    private  TextView tvTotalTime0;
    private TextView tvTotalTime,tvTime,tvVoiceTitle,tvDate;
    private EditText et_supply_price,et_price,et_box_number,et_goods_no,et_size,et_color,et_material,et_weight,et_volume,et_note;
    private TextView et_goods_name,tv_shop;
    private TextView tv_goods_type;
    /**
     * Whole seconds of the loaded recording, truncated by showRecordMsg; sent as audio_time.
     */
    private int recordLen;//录音长度 秒


    /**
     * Central dispatcher. Recording, playback, deletion, saving, classification and packing
     * choices all start here by view id.
     */
    public void onClick(final View v){
        switch (v.getId()){
            case R.id.tv_record:
            case R.id.iv_record_float:
                // A visible recording row means a recording already exists, so the user is asked
                // before replacing it. Confirming only stops playback, and the popup below is
                // shown right after the dialog is raised, whatever the answer.
                if (smlItemRecord.isShown()) {
                    DialogHelper.show(this, "是否覆盖上一段录音？", "是", "否", new DialogHelper.DialogHelperCallback() {
                        @Override
                        public void onConfirm() {
                            stopPlayRecord();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    if (recordPopupWindow == null) {
                        recordPopupWindow = new RecordPopupWindow(this, this);
                    }
                }
                if (recordPopupWindow == null) {
                    recordPopupWindow = new RecordPopupWindow(this, this);
                }
                // Shown from the decor view so the popup anchors at the bottom of the whole window
                // rather than inside a scrolling child.
                recordPopupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM,
                        0, 0);
                break;

            case R.id.tv_record_back:
                recordPopupWindow.back();
                break;
            // Playback is stopped before the tag is read, so the player is free to be reset by
            // initPlayer.
            case R.id.tv_record_save:
                stopPlayRecord();
                // The clicked view's tag is read as an array: element 0 is the save result as a
                // boolean and element 1 the saved file name. A different tag shape would throw a
                // ClassCastException here.
                Object[] objects = (Object[]) v.getTag();
                boolean saveSuccess = (boolean) objects[0];
                ToastUtil.showToast("保存"+(saveSuccess?"成功":"失败"));
                if (saveSuccess) {
                    // Order matters: initPlayer must load the new file before showRecordMsg reads
                    // its duration for the time labels and recordLen.
                    fileName = (String) objects[1];
                    // 重置MediaPlayer
                    initPlayer(false);
                    // 显示录音信息
                    showRecordMsg();
                }
                break;
            // Tapping the recording row collapses or expands the inline player panel without
            // touching playback.
            case R.id.rl_item_msg:
                if (llRecordPlay.isShown())
                    llRecordPlay.setVisibility(View.GONE);
                else
                    llRecordPlay.setVisibility(View.VISIBLE);
                break;
            // Plays or pauses the saved recording, with progress shown on the inline seek bar.
            case R.id.iv_play:
                playRecord(false);
                break;
            case R.id.iv_pop_voice:
                recordPopupWindow.dismiss();
                break;
            // Audition inside the popup: initPlayer(true) reloads the player from the popup's
            // merged file, then playback starts with output to the popup's time label.
            case R.id.iv_pop_l:
                initPlayer(true);
                playRecord(true);
                break;
            // Maps the popup state to an action: 0 starts, 1 pauses and 2 resumes recording. In
            // state 3 any playback is stopped first and then recording is paused.
            case R.id.iv_pop_main_bt:
                switch (recordPopupWindow.getState()) {
                    case 0:
                        recordPopupWindow.startRecording();
                        break;
                    case 1:
                        recordPopupWindow.pauseRecording();
                        break;
                    case 2:
                        recordPopupWindow.resumeRecording();
                        break;
                    case 3:
                        stopPlayRecord();
                        recordPopupWindow.pauseRecording();
                        break;
                }

                break;
            case R.id.iv_pop_r:
                recordPopupWindow.saveAndRename();
                break;

            // Hides the recording row and its divider. Clearing fileName makes uploadRecord skip
            // the audio upload and call submit directly.
            case R.id.tv_delete:
                smlItemRecord.setVisibility(View.GONE);
                vLineRecord.setVisibility(View.GONE);
                File deleteFile = new File(RecordHelper.filePath(getApplicationContext(), fileName));
                // deleteOnExit only schedules removal for when the virtual machine ends, so the
                // file stays on disk while the app process lives.
                deleteFile.deleteOnExit();
                fileName=null;
                break;
            case R.id.tv_save:
                check();
                break;
            // Opens the classification picker; onNewIntent later reads the "classification",
            // "serial_no" and "label_sys_id" extras into the type field and the two code fields.
            case R.id.layout_type:
                GoodsClassificationActivity.start(this,2, 0, null);
                break;
            // Picker result options1 is an index into wrap_list, the same list passed to select.
            case R.id.iv_wrap_next:
                select(wrap_list, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        et_wrap.setText(wrap_list.get(options1));
                    }
                });
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Toggles the shared player. audition picks the popup's button and time label, otherwise the
     * inline play icon, seek bar and time label. The mediaPlayer must already be prepared by
     * initPlayer, since isPlaying is called on it directly.
     */
    private void playRecord(boolean audition) {
        // Stops the previous progress updater before deciding, so a pause leaves no thread still
        // writing times.
        if (updateSeekBarThread != null)
            updateSeekBarThread.interrupt();
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (audition)
                recordPopupWindow.getIvLeftBt().setImageResource(R.mipmap.temployed_stop);
            else{
                ivPlay.setImageResource(R.mipmap.newly_build_stop);
            }
        } else {
            if (audition)
                recordPopupWindow.getIvLeftBt().setImageResource(R.mipmap.temployed_play);
            else{
                ivPlay.setImageResource(R.mipmap.newly_build_play);
            }
            // A new completion listener is set on each start so it captures the current audition
            // flag and updates the matching views.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (updateSeekBarThread != null)
                        updateSeekBarThread.interrupt();
                    if (audition)
                        recordPopupWindow.getIvLeftBt().setImageResource(R.mipmap.temployed_stop);
                    else{
                        ivPlay.setImageResource(R.mipmap.newly_build_stop);

                            sbRecord.setProgress(100);
                            // Total time shown at completion comes from the duration. For example,
                            // 75500 ms gives 75 s, so m = 1 and s = 15, formatted as "01:15".
                            int m = mediaPlayer.getDuration() / 1000 / 60;
                            int s = mediaPlayer.getDuration() / 1000 % 60;
                            String timeStr = "" + (m < 10 ? ("0" + m) : m) + ":" + (s < 10 ? ("0" + s) : s);
                            tvTime.setText(timeStr);
                    }
                    Log.d(TAG, "onCompletion() called");
                }
            });
            // Starting continues from the paused position; stopPlayRecord and initPlayer are what
            // bring it back to zero.
            mediaPlayer.start();

            // A fresh updater is started for every start; the interrupt at the top of this method
            // stopped the previous one.
            updateSeekBar(audition);
        }
    }

    /**
     * Pauses a playing player and rewinds it to the start. It keeps its data source, so the next
     * playback starts over from the beginning. A paused player is left as it is.
     */
    private void stopPlayRecord() {
        // Interrupting wakes the updater from its sleep, and its catch block performs the final
        // time update.
        if (updateSeekBarThread != null)
            updateSeekBarThread.interrupt();
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
        }
    }

    /**
     * Leaving the screen stops playback and the updater, so no audio continues behind another
     * activity.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopPlayRecord();
    }

    /**
     * Polls the player from a background thread and posts each reading to the UI thread, because
     * views and the player position are read there. The loop sleeps 100 ms, posts, then sleeps 900
     * ms, which gives about one update per second.
     */
    private void updateSeekBar(boolean audition) {
        updateSeekBarThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        Thread.sleep(100);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Position is read inside the UI runnable, so it reflects the
                                // moment the runnable runs rather than when it was posted.
                                int currentPosition = mediaPlayer.getCurrentPosition();
                                Log.d(TAG, "run: ====" + currentPosition + "-" + mediaPlayer.getDuration());
                                int minute = currentPosition / 1000 / 60;
                                int sec = currentPosition / 1000 % 60;
                                final String tempStr = "" + (minute < 10 ? ("0" + minute) : minute) + ":" + (sec < 10 ? ("0" + sec) : sec);
                                if (audition)
                                    recordPopupWindow.getTvTime().setText(tempStr);
                                else {
                                    // Percent of playback, where 30000 ms played out of 120000 ms
                                    // gives 30000 * 100 / 120000 = 25. Integer math truncates, and
                                    // the multiply happens first so small positions don't round to
                                    // 0.
                                    int progress = currentPosition * 100 / mediaPlayer.getDuration();
                                    Log.d(TAG, "run: progress "+progress);
                                    sbRecord.setProgress(progress);
                                    tvTime.setText(tempStr);
                                }
                            }
                        });
                        Thread.sleep(900);
                    } catch (InterruptedException e) {
                        // An interrupt arrives here from either sleep. The runnable snaps the
                        // display to the full duration only when the player sits at its end, so a
                        // mid-track pause keeps the last shown time.
                        Log.d(TAG, "run() called end");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition() <= 0) {
                                    sbRecord.setProgress(100);
                                    int m = mediaPlayer.getDuration() / 1000 / 60;
                                    int s = mediaPlayer.getDuration() / 1000 % 60;
                                    final String tempStr = "" + (m < 10 ? ("0" + m) : m) + ":" + (s < 10 ? ("0" + s) : s);
                                    if (audition)
                                        recordPopupWindow.getTvTime().setText(tempStr);
                                    else
                                        tvTime.setText(tempStr);
                                }
                            }
                        });

                        // Leaves the loop after the interrupt; if the interrupt lands between the
                        // second sleep and the loop check, the while condition ends the thread
                        // instead and skips this final update.
                        break;
                    }
                }

            }
        });
        updateSeekBarThread.setName("更新播放器进度条");
        updateSeekBarThread.start();
    }

    /**
     * Loads the file to play: the popup's merged file for audition, otherwise the saved fileName.
     * Errors are only printed, so a failure leaves the player reset and unprepared.
     */
    private void initPlayer(boolean audition) {
        // 加载录音文件
        String name = audition ? RecordPopupWindow.mergedFileName : fileName;
        String file = RecordHelper.filePath(getApplicationContext(), name);
        Log.d(TAG, "initPlayer: file >> " + file);
        try {
            // Recording is paused before the player takes the file, so the recorder is not writing
            // while playback starts.
            if (recordPopupWindow != null)
                recordPopupWindow.pauseRecording();
            // reset returns an existing player to the idle state that setDataSource requires; only
            // the first call creates one.
            if (mediaPlayer == null)
                mediaPlayer = new MediaPlayer();
            else
                mediaPlayer.reset();

            mediaPlayer.setDataSource(file);
            // prepare is synchronous, so the duration is available to showRecordMsg as soon as
            // this returns.
            mediaPlayer.prepare();

            recordPopupWindow.getIvLeftBt().setImageResource(R.mipmap.temployed_play);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the recording row from the prepared player and makes it visible. It returns early when
     * no player exists yet.
     */
    private void showRecordMsg() {
        if (mediaPlayer == null)
            return;
        Log.e(TAG, "getDuration >> " + mediaPlayer.getDuration());
        // Duration is truncated to whole seconds: 125300 ms gives recordLen 125, shown as m = 2, s
        // = 5, i.e. "02:05".
        recordLen = mediaPlayer.getDuration() / 1000;
        int m = recordLen / 60;
        int s = recordLen % 60;
        String tempStr = "" + (m < 10 ? ("0" + m) : m) + ":" + (s < 10 ? ("0" + s) : s);
        tvTotalTime.setText(tempStr);
        tvTotalTime0.setText(tempStr);
        tvTotalTime0.setVisibility(View.VISIBLE);
        tvTime.setText("00:00");
        tvVoiceTitle.setText(fileName);
        smlItemRecord.setVisibility(View.VISIBLE);
        vLineRecord.setVisibility(View.VISIBLE);
        // The date shown, and later sent as audio_addtime, is the moment this runs, not the file's
        // own time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
        tvDate.setText(dateFormat.format(new Date()));
    }

    /**
     * Number of local pictures still waiting for compression; each compression success lowers it,
     * and at 0 the uploads begin.
     */
    private int count;
    /**
     * Grid position to remote picture URL. Remote pictures are entered at the start, and uploaded
     * ones are added or replaced as uploads finish; when its size equals the grid size, the
     * picture branch is complete.
     */
    private SparseArray<String> iamge_url;
    /**
     * Grid position to local file, first the original and then the compressed copy that replaces
     * it at the same key.
     */
    private SparseArray<File> image_upload;
    private AddImageAdapter adapter;
    /**
     * From the "force_submit" extra: true sends to the server through uploads and submit, false
     * only posts the edited object through save.
     */
    private boolean force_submit;

    /**
     * Validates required fields in screen order and stops at the first empty one with a toast.
     * Then it either starts the upload flow or saves locally.
     */
    private void check(){

        // At least one picture is required; the adapter's image list holds both remote URLs and
        // local paths.
        if (adapter.images.size() == 0) {
            ToastUtil.showToast("请至少添加一张图片");
            return;
        }
        if(this.isEmpty(et_goods_name.getText())){
            ToastUtil.showToast("请填写商品名字");
            return;
        }
        if(this.isEmpty(tv_goods_type.getText())){
            ToastUtil.showToast("请选择商品分类");
            return;
        }



        if(this.isEmpty(et_price.getText())){
            ToastUtil.showToast("请填写市场价");
            return;
        }
        if(this.isEmpty(et_supply_price.getText())){
            ToastUtil.showToast("请填写采购价");
            return;
        }
        if(this.isEmpty(et_box_number.getText())){
            ToastUtil.showToast("请填写装箱数");
            return;
        }
        if(this.isEmpty(et_unit.getText())){
            ToastUtil.showToast("请选择单位");
            return;
        }
        if(this.isEmpty(et_wechat.getText())){
            ToastUtil.showToast(R.string.please_input_wechat);
            return;
        }

        if(force_submit){
            // countDown is reset before the two branches start, so submit counts fresh arrivals
            // for this attempt.
            if(this.countDown==null){
                countDown = new AtomicInteger(0);
            }else{
                countDown.set(0);
            }
            // The switch also sets publishType; when it is on, uploadImage2 re-uploads remote
            // pictures as well, instead of keeping their existing URLs.
            if (switchButton.isChecked()) {
                uploadImage2();
            } else {
                uploadImage();
            }
            // Runs alongside the picture branch. Each branch ends by calling submit once, and
            // submit sends only when the second call arrives.
            uploadRecord();
        }else{
            save();
        }
    }
    /**
     * Uploads the recording when one exists and records the returned URL. Success calls submit as
     * one of its two arrivals. Without a recording it calls submit straight away, which counts as
     * that arrival.
     */
    private void uploadRecord() {
        if (!isEmpty(fileName))
            HttpManager.getInstance().uploadFile2(WebAPI.UPLOAD_AUDIO,"file", new File(RecordHelper.filePath(getApplicationContext(), fileName)), new HttpManager.ResponseCallback() {
                public void onSuccess(Object o) {
                    boolean result = false;
                    Log.d(TAG, "onSuccess() called with: o = [" + o + "]");
                    if( o!=null){
                        try {
                            JSONObject json = new JSONObject(o.toString());
                            int code = json.optInt("code");
                            // Only a JSON body with code 200 counts as success; any other code or
                            // a parse error leaves result false and shows the upload failure
                            // toast.
                            if(code==200){
                                result = true;
                                // Stored in a field because submit runs later and reads it as the
                                // audio_path parameter.
                                uploadRecordFileUrl = json.optString("fileurl");
                            }else{
                                uploadRecordFileUrl=null;
                            }
                        }catch (Exception ignored){
                            ignored.printStackTrace();
                        }
                    }
                    // On failure submit is not called, so countDown stays below 2 and the picture
                    // branch alone cannot send the request.
                    if(result){
                        submit();
                    }else{
                        loading(false);
                        ToastUtil.showToast(R.string.upload_fail);
                    }

                }

                @Override
                public void onFail() {
                    loading(false);
                    ToastUtil.showToast(R.string.upload_fail);
                    Log.d(TAG, "onFail() called");

                }

                @Override
                public void onError(String msg) {
                    loading(false);
                    ToastUtil.showToast(R.string.upload_fail);
                    Log.d(TAG, "onError() called with: msg = [" + msg + "]");
                }
            });
        else
            submit();
    }

    /**
     * Local save without any network request. It copies the form into a fresh info object, posts
     * it as an edit event and closes the screen. The loading indicator is shown and hidden within
     * this same call.
     */
    private void save()  {
        loading(true);


        MyGoodsDetailResponse.MyGoodsDetailInfo info = new MyGoodsDetailResponse.MyGoodsDetailInfo();
        ArrayList<String> images = new ArrayList<>();
        // Copies the adapter list, so later changes to the grid do not alter the posted object.
        images.addAll(adapter.images);
        // Keeps the ids of the edited entry so subscribers can match the posted object to the
        // existing one.
        if(this.info!=null){
            info.product_id=this.info.product_id;
            info.provide_id=this.info.provide_id;
        }
        info.pic = images;
        info.name = et_goods_name.getText().toString();
        info.supply_price = et_supply_price.getText().toString();
        info.price = et_price.getText().toString();
        info.unit = et_unit.getText().toString();
        info.wechat = et_wechat.getText().toString();
        info.box_quantity = et_box_number.getText().toString();
        // An empty supplier is stored as "0" in the posted object.
        if(isEmpty(supplier_id)){
            info.supplier_id="0";
        }else{
            info.supplier_id=supplier_id;
        }
        info.shop = new MyGoodsDetailResponse.Shop();
        info.shop.cus_full_name = tv_shop.getText().toString();
        info.supplier_code = et_goods_no.getText().toString();
        info.size = et_size.getText().toString();
        info.color = et_color.getText().toString();
        info.material = et_material.getText().toString();
        info.weight = et_weight.getText().toString();
        info.volume = et_volume.getText().toString();
        info.remark = et_note.getText().toString();
        info.publishType = this.switchButton.isChecked()?"1":"0";
        info.classify = tv_goods_type.getText().toString();
        info.serial_no=serial_no;
        info.label_sys_id=label_sys_id;
        info.pack=et_wrap.getText().toString();
        info.min_order=et_min_order.getText().toString();
        // Here audio_path is the local file path, unlike submit, which sends the uploaded URL.
        info.audio_path=RecordHelper.filePath(getApplicationContext(), fileName);
        info.audio_title=fileName;
        info.audio_time=Integer.toString(recordLen);
        info.audio_addtime = tvDate.getText().toString();
        String userId = UserInfoCache.getInstance().getUserInfo().userid;

        Gson gson = new Gson();
        String json = gson.toJson(info);
        EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_MYPURCHASE_EDIT_GOODS, info));

        loading(false);
        ToastUtil.showToast("保存成功!");
        finish();
    }

    /**
     * Rendezvous counter for submit, reset to 0 by check before each upload attempt.
     */
    private AtomicInteger countDown;
    /**
     * URL returned by the audio upload, or null when there is no recording or the server returned
     * a non-200 code.
     */
    private String uploadRecordFileUrl;
    /**
     * Joins the picture and voice branches: each branch calls this once, and only the call that
     * brings countDown to 2 builds and sends the request. For example, if pictures finish first
     * the count is 1 and it returns; the audio result then makes it 2 and the post goes out.
     */
    private void submit(){
        countDown.incrementAndGet();
        Log.d(TAG, "submit() called whit countDown = "+countDown.get());
        if(countDown.get()<2)return;
        loading(true);


        // SparseArray iterates in ascending key order, so the joined string follows grid order,
        // e.g. keys 0, 1, 2 give "u0,u1,u2" with no trailing comma.
        StringBuilder img_str = new StringBuilder();
        for (int i = 0; i < iamge_url.size(); i++) {
            String img = iamge_url.valueAt(i);
            img_str.append(img);
            if (i < iamge_url.size() - 1)
                img_str.append(',');
        }
        // Picks the add endpoint when there is no edited entry or it has no product id, otherwise
        // the update endpoint, and sends "id" as null for new entries.
        HttpManager.Builder builder = HttpManager.post()
                .url((info==null||isEmpty(info.product_id))?WebAPI.ADDPRODUCT : WebAPI.UPDATEPRODUCT)
                .addParams("id", info==null?null:info.product_id)
                .addParams("userCenterToken", UserInfoCache.getInstance().getUserInfo().userCenterToken)
                .addParams("ucenterid", UserInfoCache.getInstance().getUserInfo().ucenterid)
                .addParams("pic", img_str.toString())
                .addParams("audio_path", uploadRecordFileUrl)
                .addParams("audio_title", fileName)
                .addParams("audio_time", Integer.toString(recordLen))
                .addParams("audio_addtime", tvDate.getText().toString())
                .addParams("name", et_goods_name.getText().toString())
                .addParams("classify", tv_goods_type.getText().toString())
                .addParams("serial_no", serial_no)
                .addParams("label_sys_id", label_sys_id)
                .addParams("price", et_price.getText().toString())
                .addParams("supply_price", et_supply_price.getText().toString())
                .addParams("box_quantity", et_box_number.getText().toString())
                .addParams("unit", et_unit.getText().toString())
                .addParams("wechat",et_wechat.getText().toString())
                .addParams("supplier_id",supplier_id)
                .addParams("supplier_code", et_goods_no.getText().toString())
                .addParams("size", et_size.getText().toString())
                .addParams("color", et_color.getText().toString())
                .addParams("material", et_material.getText().toString())
                .addParams("weight", et_weight.getText().toString())
                .addParams("volume", et_volume.getText().toString())
                .addParams("remark", et_note.getText().toString())
                .addParams("min_order", et_min_order.getText().toString())
                .addParams("package", et_wrap.getText().toString())
                .addParams("publishType", this.switchButton.isChecked()?"1":"0");

        // provide_id is added only when an edited entry with a product id exists, matching the
        // update case.
        if(info!=null && info.product_id!=null)
            builder.addParams("provide_id", this.info.provide_id);
        builder.execute(new HttpManager.ResponseCallback<BaseResponse>() {
            public void onSuccess(BaseResponse response) {
                loading(false);

                ToastUtil.showToast(R.string.save_success);
                // Subscribers get the product id for edits or a plain add event for new goods, and
                // the screen then closes.
                if(info!=null && !isEmpty(info.product_id)){
                    EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_MYPURCHASE_EDIT_GOODS, info.product_id));
                }else{
                    EventBus.getDefault().post(EventCenter.create(EventCenter.EVENT_MYPURCHASE_ADD_GOODS));
                }
                finish();
            }

            @Override
            public void onFail() {
                loading(false);
            }

            @Override
            public void onError(String msg) {
                loading(false);
                ToastUtil.showToast(msg);
            }
        });
    }

    /*
     * 上传商品图片
     */
    private void uploadImage() {
        loading(true);

        // Resets per-attempt state, so pictures from a previous attempt do not carry over into
        // this request.
        count = 0;
        iamge_url = new SparseArray<>();
        image_upload = new SparseArray<>();
        for (int i = 0; i < adapter.images.size(); i++) {
            String image = adapter.images.get(i);
            // Entries starting with "http" are already on the server and keep their URL; the rest
            // are local paths that need compressing and uploading.
            if (image.startsWith("http")) {
                iamge_url.put(i, image);
            } else {
                count++;
                image_upload.put(i, new File(image));
            }
        }

        // With no local pictures the branch is already complete and reports its arrival to submit
        // at once.
        if (count == 0) {
            submit();
        } else {
            for (int i = image_upload.size() - 1; i >= 0; i--) {
                // Each compression writes to a new, randomly named file in the external cache, so
                // parallel jobs never share an output file.
                final File image_compress = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".jpg");

                // The grid position is captured per job, so results land at the right key whatever
                // order compressions finish in.
                final int position = image_upload.keyAt(i);
                ImageCompressHelper.process(image_upload.valueAt(i), image_compress, new ImageCompressHelper.OnCompletionListener() {
                    @Override
                    public void onSuccess(File file) {
                        Log.e("ImageCompress", "onSuccess() " + "count: " + AddGoodsActivity.this.count + " size: " + image_upload.size() + " " + file + " " + String.valueOf(image_upload));
                        count--;
                        image_upload.put(position, file);

                        // Uploads start only after every compression has finished, which gives
                        // each position its compressed file. For example, two local pictures start
                        // count at 2 and the second success brings it to 0.
                        if (count == 0) {
                            for (int i = 0; i < image_upload.size(); i++) {
                                final int p = image_upload.keyAt(i);
                                File file2 = image_upload.valueAt(i);
                                HttpManager.getInstance().uploadFile("http://img.shop.example/", file2, new HttpManager.ResponseCallback() {
                                    public void onSuccess(Object o) {
                                        iamge_url.put(p, (String) o);
                                        // The last upload to finish fills the map to the grid size
                                        // and triggers submit. Earlier ones only store their URL,
                                        // so this branch calls submit once.
                                        if (iamge_url.size() == adapter.images.size()) {
                                            submit();
                                        }
                                    }

                                    @Override
                                    public void onFail() {
                                        loading(false);
                                        ToastUtil.showToast(R.string.upload_fail);
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        loading(false);
                                        ToastUtil.showToast(R.string.upload_fail);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        loading(false);
                        ToastUtil.showToast(R.string.upload_fail);
                    }
                });

            }
        }
    }

    /**
     * Variant used when the switch is on. Remote pictures are first downloaded into memory and
     * uploaded again, and local pictures are then compressed and uploaded as in uploadImage. Each
     * stage begins only after the one before it has finished.
     */
    private void uploadImage2() {
        loading(true);

        count = 0;
        iamge_url = new SparseArray<>();
        image_upload = new SparseArray<>();
        for (int i = 0; i < adapter.images.size(); i++) {
            String image = adapter.images.get(i);
            if (image.startsWith("http")) {
                iamge_url.put(i, image);
            } else {
                // Unlike uploadImage, count is not raised here; it is set to the number of local
                // files just before compression starts.
                image_upload.put(i, new File(image));
            }
        }
        if (iamge_url.size() > 0) {
            // Single-element array used as a mutable counter that the anonymous callbacks can
            // change. For example, two remote pictures start it at 2, and the second finished
            // re-upload reaches 0.
            final int[] download_count = new int[]{iamge_url.size()};
            for (int i = 0; i < iamge_url.size(); i++) {
                final int position = iamge_url.keyAt(i);
                final String url = iamge_url.valueAt(i);

                // Downloads run on the executor's threads rather than the caller's thread; the
                // result is uploaded from there.
                ExecutorHelper.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        URL url1;
                        InputStream is = null;
                        ByteArrayOutputStream os = null;
                        try {
                            url1 = new URL(url);
                            is = url1.openStream();
                            if (is != null) {
                                // The buffer starts at 200 KB and grows as needed; the whole
                                // picture is held in memory before upload.
                                os = new ByteArrayOutputStream(1024 * 200);
                                byte[] buffer = new byte[1024 * 4];
                                int len;
                                while ((len = is.read(buffer)) != -1) {
                                    os.write(buffer, 0, len);
                                }
                                os.flush();

                                Log.e("DownLoad", "size: " + os.size() / 1024 + "k");

                                HttpManager.getInstance().uploadFile("http://img.shop.example/", os.toByteArray(), new HttpManager.ResponseCallback() {
                                    @Override
                                    public void onSuccess(Object o) {
                                        // The re-uploaded URL replaces the original at the same
                                        // key, so the map size does not change during this stage.
                                        iamge_url.put(position, (String) o);
                                        download_count[0]--;
                                        if (download_count[0] == 0) {
                                            // After the last remote picture, the branch either
                                            // ends at once when there are no local files or moves
                                            // on to the local compression stage.
                                            if (image_upload.size() == 0) {
                                                submit();
                                            } else {
                                                count = image_upload.size();
                                                for (int i = image_upload.size() - 1; i >= 0; i--) {
                                                    final File image_compress = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".jpg");

                                                    final int position = image_upload.keyAt(i);
                                                    ImageCompressHelper.process(image_upload.valueAt(i), image_compress, new ImageCompressHelper.OnCompletionListener() {
                                                        @Override
                                                        public void onSuccess(File file) {
                                                            Log.e("ImageCompress", "onSuccess() " + "count: " + AddGoodsActivity.this.count + " size: " + image_upload.size() + " " + file + " " + String.valueOf(image_upload));
                                                            count--;
                                                            image_upload.put(position, file);

                                                            if (count == 0) {
                                                                for (int i = 0; i < image_upload.size(); i++) {
                                                                    final int p = image_upload.keyAt(i);
                                                                    File file2 = image_upload.valueAt(i);
                                                                    HttpManager.getInstance().uploadFile("http://img.shop.example/", file2, new HttpManager.ResponseCallback() {
                                                                        public void onSuccess(Object o) {
                                                                            iamge_url.put(p, (String) o);
                                                                            if (iamge_url.size() == adapter.images.size()) {
                                                                                submit();
                                                                            }
                                                                        }

                                                                        @Override
                                                                        public void onFail() {
                                                                            loading(false);
                                                                            ToastUtil.showToast(R.string.upload_fail);
                                                                        }

                                                                        @Override
                                                                        public void onError(String msg) {
                                                                            loading(false);
                                                                            ToastUtil.showToast(R.string.upload_fail);
                                                                        }
                                                                    });
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void onFail() {
                                                            loading(false);
                                                            ToastUtil.showToast(R.string.upload_fail);
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFail() {
                                        loading(false);
                                        ToastUtil.showToast(R.string.upload_fail);
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        loading(false);
                                        ToastUtil.showToast(R.string.upload_fail);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Download errors happen on the executor thread, so the failure toast
                            // and the loading state are posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loading(false);
                                    ToastUtil.showToast(R.string.upload_fail);
                                }
                            });
                        } finally {
                            if (is != null)
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            if (os != null)
                                try {
                                    os.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                        }
                    }
                });
            }
        } else {
            // No remote pictures: the branch goes straight to the local stage, or calls submit
            // when the grid holds no local files either.
            if (image_upload.size() == 0) {
                submit();
            } else {
                count = image_upload.size();
                for (int i = image_upload.size() - 1; i >= 0; i--) {
                    final File image_compress = new File(getExternalCacheDir(), UUID.randomUUID().toString() + ".jpg");

                    final int position = image_upload.keyAt(i);
                    ImageCompressHelper.process(image_upload.valueAt(i), image_compress, new ImageCompressHelper.OnCompletionListener() {
                        @Override
                        public void onSuccess(File file) {
                            Log.e("ImageCompress", "onSuccess() " + "count: " + AddGoodsActivity.this.count + " size: " + image_upload.size() + " " + file + " " + String.valueOf(image_upload));
                            count--;
                            image_upload.put(position, file);

                            if (count == 0) {
                                for (int i = 0; i < image_upload.size(); i++) {
                                    final int p = image_upload.keyAt(i);
                                    File file2 = image_upload.valueAt(i);
                                    HttpManager.getInstance().uploadFile("http://img.shop.example/", file2, new HttpManager.ResponseCallback() {
                                        public void onSuccess(Object o) {
                                            iamge_url.put(p, (String) o);
                                            if (iamge_url.size() == adapter.images.size()) {
                                                submit();
                                            }
                                        }

                                        @Override
                                        public void onFail() {
                                            loading(false);
                                            ToastUtil.showToast(R.string.upload_fail);
                                        }

                                        @Override
                                        public void onError(String msg) {
                                            loading(false);
                                            ToastUtil.showToast(R.string.upload_fail);
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onFail() {
                            loading(false);
                            ToastUtil.showToast(R.string.upload_fail);
                        }
                    });
                }
            }
        }
    }

    private EditText et_wechat;

    /**
     * Binds views, fills the picker lists and the picture grid, reads the launch extras and, in
     * edit mode, copies the edited entry into the form. It also loads the entry's recording and
     * installs the keyboard spacer listener.
     */
    @Override
    protected void initViews(){
        vLineRecord = $(R.id.v_line_record);
        smlItemRecord= $(R.id.sml_item_record);
        rlItemMsg = $(R.id.rl_item_msg);

        tvTotalTime0 = (TextView)  $(R.id.tv_total_time_0);
        llRecordPlay = (LinearLayout)  $(R.id.ll_record_play);
        ivPlay = (ImageView)  $(R.id.iv_play);
        tvTime = (TextView)  $(R.id.tv_time);
        sbRecord = (SeekBar)  $(R.id.sb_record);
        tvTotalTime = (TextView)  $(R.id.tv_total_time);
        tvVoiceTitle = (TextView)  $(R.id.tv_voice_title);
        tvDate = (TextView)  $(R.id.tv_date);

        $(R.id.tv_record).setOnClickListener(this);
        $(R.id.iv_record_float).setOnClickListener(this);
        ivPlay.setOnClickListener(this);


        unit_list = new ArrayList<String>() {{
            add("个");
            add("箱");
            add("套");
            add("件");
        }};
        wrap_list = new ArrayList<String>() {{
            add("OPP");
            add("OPP+卡头");
            add("彩盒");
            add("白盒");
            add("吸塑");
            add("双吸塑");
            add("纸卡");
            add("网袋");
            add("绑卡");
            add("吊卡");
            add("PVC袋");
            add("泡沫盒");
        }};


        layout_root=$(R.id.layout_root);
        space = $(R.id.space);

        RecyclerView recyclerView = (RecyclerView) $(R.id.rv_image);
        et_goods_name = (TextView) $(R.id.et_goods_name);
        tv_goods_type = (TextView) $(R.id.tv_goods_type);
        et_supply_price = (EditText) $(R.id.et_supply_price);
        et_price = (EditText) $(R.id.et_price);
        et_box_number = (EditText) $(R.id.et_box_number);
        et_unit = (EditText) $(R.id.et_unit);
        et_wechat = (EditText) $(R.id.et_wechat);
        tv_shop = (TextView) $(R.id.tv_shop);
        et_goods_no = (EditText) $(R.id.et_goods_no);
        et_size = (EditText) $(R.id.et_size);
        et_color = (EditText) $(R.id.et_color);
        et_material = (EditText) $(R.id.et_material);
        et_weight = (EditText) $(R.id.et_weight);
        et_volume = (EditText) $(R.id.et_volume);
        et_min_order = (EditText) $(R.id.et_min_order);
        et_note = (EditText) $(R.id.et_note);
        et_wrap = (EditText) $(R.id.et_wrap);
        switchButton = (SwitchButton) $(R.id.switchButton);
        layout_sync = $(R.id.layout_sync);
        final TextView tv_count = (TextView) $(R.id.tv_count);

        $(R.id.iv_back).setOnClickListener(this);

        $(R.id.tv_save).setOnClickListener(this);
        $(R.id.layout_unit).setOnClickListener(this);
        $(R.id.layout_shop).setOnClickListener(this);
        $(R.id.layout_type).setOnClickListener(this);
        $(R.id.iv_wrap_next).setOnClickListener(this);

        et_wechat.setText(UserInfoCache.getInstance().getUserInfo().wechat);


        // Four columns per row for the picture grid.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));

        adapter = new AddImageAdapter();




        // A null info means a new entry; a non-null one switches the title, fills the fields and
        // later chooses the update endpoint.
        this.info = getIntent().getParcelableExtra("info");
        force_submit = getIntent().getBooleanExtra("force_submit",false);

        if(this.info!=null&&this.info.pic!=null&& this.info.pic.size()>0){
            adapter.setData(this.info.pic);
        }

        recyclerView.setAdapter(adapter);
        // At most three pictures; the adapter reports how many remain through onSelect.
        adapter.setMaxCount(3);

        adapter.setEventListener(new AddImageAdapter.EventListener() {
            @Override
            public void onSelect(int count) {
                // mCount is the count reported by the adapter; it limits the gallery picker and,
                // when it equals 9, makes the result replace the grid instead of adding to it.
                mCount = count;
                selectImage();
            }

            @Override
            public void onPreview(ArrayList<String> paths, int position) {
                ImageShowActivity.newInstance(paths, position, AddGoodsActivity.this);

            }
        });
        // The note accepts 120 characters in all.
        et_note.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100 + 20)});
        et_note.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counter text is 120 minus the length over "/100": 30 typed characters show
                // "90/100".
                tv_count.setText((100 + 20 - s.length()) + "/100");
            }
        });
        // Supplier extras come from start(context, supplier_id, name); an empty id leaves the shop
        // field untouched.
        String supplier_id = getIntent().getStringExtra("supplier_id");
        if(!isEmpty(supplier_id)){
            this.supplier_id=supplier_id;
            String supplier_name = getIntent().getStringExtra("name");
            tv_shop.setText(supplier_name);
        }

        if(this.info!=null){
            ((TextView)$(R.id.tv_title)).setText("编辑商品");
            // In edit mode a local copy named by audio_title is used when it exists; otherwise the
            // file is downloaded from audio_path into that same location.
            if( !isEmpty(this.info.audio_path) && this.info.audio_path!=null){
                final String filePath =RecordHelper.filePath(getApplicationContext(), this.info.audio_title);
                final File file = new File(filePath);
                if(file.exists()){
                    fileName = this.info.audio_title;
                    initPlayer(false);
                    showRecordMsg();
                }else{
                    ExecutorHelper.getInstance().submit(new Runnable() {
                        @Override
                        public void run() {
                            URL url = null;
                            InputStream is = null;
                            FileOutputStream os = null;
                            try {
                                url = new URL(info.audio_path);
                                is = url.openStream();
                                if (is != null) {
                                    // The download is written straight into the final file that
                                    // later runs will check for existence.
                                    os = new FileOutputStream(file);
                                    byte[] buffer = new byte[1024 * 4];
                                    int len;
                                    while ((len = is.read(buffer)) != -1) {
                                        os.write(buffer, 0, len);
                                    }
                                    os.flush();

                                    Log.e("DownLoad", "size: " + file.length() / 1000+"k");

                                    // fileName is set on the worker thread, but the player and
                                    // views are set up in the UI runnable below.
                                    if(file.exists()){
                                        fileName = info.audio_title;
                                        // 界面更新须在主线程执行
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                initPlayer(false);
                                                showRecordMsg();
                                            }
                                        });
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (is != null)
                                    try {
                                        is.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                if (os != null)
                                    try {
                                        os.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                            }
                        }
                    });
                }
            }

            et_goods_name.setText(this.info.name);
            tv_goods_type.setText(this.info.classify);
            et_price.setText(this.info.price);
            et_supply_price.setText(this.info.supply_price);
            et_box_number.setText(this.info.box_quantity);
            et_unit.setText(this.info.unit);
            et_wechat.setText(this.info.wechat);
            if(this.info.shop!=null){
                tv_shop.setText(this.info.shop.cus_full_name);
            }
            et_goods_no.setText(this.info.supplier_code);
            et_size.setText(this.info.size);
            et_wrap.setText(this.info.pack);
            et_color.setText(this.info.color);
            et_material.setText(this.info.material);
            et_weight.setText(this.info.weight);
            et_volume.setText(this.info.volume);
            et_min_order.setText(this.info.min_order);
            et_note.setText(this.info.remark);
            // Only "1" turns the switch on, matching what save and submit write as publishType.
            switchButton.setChecked("1".equals(this.info.publishType));

            // The edited entry's supplier and codes override any supplier extra read above.
            this.supplier_id = this.info.supplier_id;
            serial_no = this.info.serial_no;
            label_sys_id = this.info.label_sys_id;

        }

        // Makes room for the soft keyboard. The hidden height is the root view's height minus the
        // bottom of the visible frame, and more than a third of the screen counts as the keyboard
        // being open.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //获取当前窗口可视区域大小
                layout_root.getWindowVisibleDisplayFrame(r);
                // With a screen of 1920 and a visible bottom of 1100, the hidden height is 820,
                // which is more than 640, so the spacer takes 820 px and the fields can scroll
                // above the keyboard.
                int screenHeight = layout_root.getRootView().getHeight();
                //计算键盘高度
                int keyboardHeight = screenHeight - r.bottom;
                //键盘是否显示
                boolean visible = keyboardHeight > screenHeight / 3;
                Log.e("onGlobalLayout()", r.bottom + "#" + screenHeight + "#" + visible + "#" + keyboardHeight);

                if (visible) {
                    space.getLayoutParams().height = keyboardHeight;
                    space.setVisibility(View.VISIBLE);
                } else {
                    space.setVisibility(View.GONE);
                }
            }
        };
        layout_root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

    }

    /**
     * Receives the classification result. It reads "classification", "serial_no" and
     * "label_sys_id" from the new intent; the first fills the type field shown to the user.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.e("onNewIntent()", "intent: " + intent);

        String serial_no = intent.getStringExtra("classification");
        tv_goods_type.setText(serial_no);
        this.serial_no=intent.getStringExtra("serial_no");
        this.label_sys_id=intent.getStringExtra("label_sys_id");
    }

    /**
     * Entry for a new item under a known supplier; it forces the server submit path.
     */
    public static void start(Context context, String supplier_id, String name){
        Intent intent = new Intent(context,AddGoodsActivity.class);
        intent.putExtra("supplier_id",supplier_id);
        intent.putExtra("name",name);
        intent.putExtra("force_submit",true);
        context.startActivity(intent);
    }


    /**
     * Edit entry without forcing a submit, so saving goes through save and EventBus.
     */
    public static void start(Context context, MyGoodsDetailResponse.MyGoodsDetailInfo info){
        start(context,info,false);
    }

    public static void start(Context context, MyGoodsDetailResponse.MyGoodsDetailInfo info,boolean submit){
        Intent intent = new Intent(context,AddGoodsActivity.class);
        intent.putExtra("info",info);
        intent.putExtra("force_submit",submit);
        context.startActivity(intent);
    }

    private MyGoodsDetailResponse.MyGoodsDetailInfo info;
    private SelectPopupWindow popupWindow;
    private File image_temp;
    private int mCount;

    /**
     * Shows a one-column picker over list and hands the chosen index to the listener.
     * setSelectOptions(1, 1, 1) opens it on the second entry.
     */
    private void select(List<?> list, OptionsPickerView.OnOptionsSelectListener optionsSelectListener) {
        OptionsPickerView pvCustomOptions = new OptionsPickerView.Builder(this, optionsSelectListener).
                setSubmitText(getString(R.string.ok))
                .setCancelText(getString(R.string.cancle))
                .setTitleText(getString(R.string.please_select))
                .setTitleSize(20)
                .setSubCalSize(18)
                .setContentTextSize(18)
                .setTitleColor(0xff1a1a1a)
                .setSubmitColor(0xff1a1a1a)
                .setCancelColor(0xff1a1a1a)
                .setTitleBgColor(0xfff0f0f0)
                .setBgColor(0xffffffff)
                .setLabels("", "", "")
                .isCenterLabel(true)
                .setCyclic(false, false, false)
                .setSelectOptions(1, 1, 1)
                .setOutSideCancelable(true)
                .build();
        pvCustomOptions.setPicker(list);
        pvCustomOptions.show();
    }

    /**
     * Builds the gallery or camera chooser once and reuses it. Each choice first checks its
     * permissions and proceeds only when the helper returns true.
     */
    private void selectImage() {

        if (popupWindow == null) {
            popupWindow = new SelectPopupWindow(this);
            popupWindow.setOnItemClickListener(new SelectPopupWindow.OnItemClickListener() {
                        @Override
                        public void onGallery() {
                            if (PermissionsUntils.REQUEST_EXTERNAL_STORAGE_AND_CAMERA_PERMISSION(AddGoodsActivity.this)) {
                                PictureUtil.getInstance().fromGallery(AddGoodsActivity.this, mCount);
                            }
                        }

                        @Override
                        public void onCamera() {
                            if (PermissionsUntils.REQUEST_CAMERA_PERMISSION(AddGoodsActivity.this)) {
                                camera();
                            }
                        }
                    }
            );
        }
        popupWindow.show(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Launches the system camera to write into a new file in the public Pictures folder.
     * image_temp keeps the file for onActivityResult, and failures are only printed.
     */
    private void camera() {
        try {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            image_temp = File.createTempFile("goods_image_" + timeStamp, ".jpg", dir);

            Uri uri;
            if (Build.VERSION.SDK_INT >= 24) {
                uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", image_temp);
            } else {
                uri = Uri.fromFile(image_temp);
            }

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Grants the camera app read and write access to the content URI so it can store the
            // photo.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles results from the shop picker, the camera, the crop step and the gallery picker.
     * Every result is first passed to ImageSelectHelper.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ImageSelectHelper.getInstance().onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == REQUESTCODE_SHOP) {
                MyShopResponse.MyShopInfo info = data.getParcelableExtra("ShopInfo");
                if (info != null) {
                    supplier_id = info.supplier_id;
                    tv_shop.setText(info.cus_full_name);
                }
            } else if (requestCode == REQUEST_CODE_CAMERA) {
                loading(true);
                // Source and target are the same file, so compression overwrites the captured
                // photo in place.
                File image_compress = image_temp;
                ImageCompressHelper.process(image_temp, image_compress, new ImageCompressHelper.OnCompletionListener() {
                    @Override
                    public void onSuccess(File file) {
                        Log.e("ImageCompress", "onSuccess() " + file);
                        loading(false);
                        adapter.addData(image_temp.getAbsolutePath());
                    }

                    @Override
                    public void onFail() {
                        Log.e("ImageCompress", "onFail() 压缩失败");
                        loading(false);
                        // The photo is added even when compression fails, so the grid still
                        // receives the uncompressed file.
                        adapter.addData(image_temp.getAbsolutePath());
                    }

                });
            } else if (requestCode == REQUEST_CODE_CROP) {
                loading(false);
                adapter.addData(this.image_temp.getAbsolutePath());
            } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // 图片选择器返回的结果
                List<String> list = new ArrayList<>();
                List<LocalMedia> imageSelectList = PictureSelector.obtainMultipleResult(data);
                // For each picked item the last non-empty path wins: compressed over cropped over
                // original. An item with none of them adds an empty string.
                for (int i = 0; i < imageSelectList.size(); i++) {
                    String imagePath = "";
                    if (!TextUtils.isEmpty(imageSelectList.get(i).getPath())) {
                        imagePath = imageSelectList.get(i).getPath();
                    }

                    // 是否裁剪
                    if (!TextUtils.isEmpty(imageSelectList.get(i).getCutPath())) {
                        imagePath = imageSelectList.get(i).getCutPath();
                    }

                    // 是否压缩
                    if (!TextUtils.isEmpty(imageSelectList.get(i).getCompressPath())) {
                        imagePath = imageSelectList.get(i).getCompressPath();
                    }
                    list.add(imagePath);
                }
                // A count of 9 replaces the grid's contents with the result; any other count
                // appends it.
                if (mCount == 9) {
                    adapter.setData(list);
                } else {
                    adapter.addData(list);
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Cancelling the crop step also hides the loading indicator that was shown before it.
            if (requestCode == REQUEST_CODE_CROP) {
                loading(false);
            }
        }
    }

    private void crop(File image) {
    }

    @Override
    public void error(Object... args) {

    }

    @Override
    public void success(Object... args) {

    }

    /**
     * Also tints the status bar white as a side effect of being asked for the layout.
     */
    @Override
    public int getLayoutId() {
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.white),true);
        return R.layout.activity_add_goods_mypurchase;
    }
    /**
     * Lets the dialog callback reach the base back behavior; calling onBackPressed there would
     * only reopen this dialog.
     */
    private void onBackPressedSuper(){
        super.onBackPressed();

    }
    /**
     * Back asks for confirmation before leaving, so form edits are not dropped by one tap.
     */
    @Override
    public void onBackPressed() {
        DialogHelper.show(this,R.string.quit_edit_tip,R.string.ok,R.string.cancle,new DialogHelper.DialogHelperCallback(){
            @Override
            public void onConfirm() {
                onBackPressedSuper();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes the keyboard listener before teardown so it no longer resizes the spacer for a
        // destroyed screen.
        layout_root.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        super.onDestroy();
    }
}
