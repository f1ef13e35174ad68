/*
 * Drives a bottom popup that records audio in segments, shows the elapsed time and passes the
 * result to a save-and-name dialog. The first segment is recorded under the tempFile prefix and
 * each resume under that prefix plus a growing index. Each pause merges all segment files and any
 * earlier merged file into one playable file named by mergedFileName. The class is also the
 * Runnable for a timer thread that counts seconds and posts mm:ss to tvTime. The caller's click
 * listener receives every button click and decides which of the public methods to run; state
 * records where the session is.
 */
package com.veldador.sxyx.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldador.sxyx.R;
import com.veldador.sxyx.Untils.Mp4Util;
import com.veldador.sxyx.Untils.RecordHelper;
import com.veldador.sxyx.Untils.StringUtil;
import com.veldador.sxyx.Untils.ToastUtil;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 录音弹窗
 */
public class RecordPopupWindow implements Runnable {


    /**
     * Values kept in state: startRecording sets RECORDING, pauseRecording PAUSE, resumeRecording
     * RESUME and stopRecording COMPLETE; back and saveAndRename return it to READY.
     */
    public static final int READY = 0;
    public static final int RECORDING = 1;
    public static final int PAUSE = 2;
    public static final int RESUME = 3;
    public static final int COMPLETE = 4;



    private PopupWindow popupWindow;
    private View.OnClickListener listener;
    private Activity activity;
    /**
     * 录制时间
     */
    private TextView tvTime;
    /**
     * 录制完毕后的文字说明：目前是返回
     */
    private TextView tvRecordBack;
    /**
     * 音量图标
     */
    private ImageView ivVoice;
    /**
     * 中间的主按钮
     */
    private ImageView ivMainBt;
    /**
     * 录音时左边按钮
     */
    private ImageView ivLeftBt;
    /**
     * 录音时右边按钮
     */
    private ImageView ivRight;

    private static final String TAG = "RecordPopupWindow";
    /**
     * Seconds elapsed. The timer thread increments it, and it is reset by a fresh start, by
     * stopRecording and by saveAndRename.
     */
    private int time = 0;
    private Thread thread;

    /**
     * Name of the playable file built by merge. show deletes it, and saveAndRename renames it to
     * the name the user types.
     */
    public static String mergedFileName = ".mergedFileTemp";

    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public RecordPopupWindow(Activity activity, View.OnClickListener listener) {
        this.activity = activity;
        this.listener = listener;

        View view = LayoutInflater.from(activity).inflate(R.layout.popuwindow_record, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // An outside touch dismisses the popup, which runs the dismiss listener below.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);
        popupWindow.setAnimationStyle(R.style.PopupAnimation);

        // Every dismissal restores the window's alpha and runs back, which stops an active
        // recording and removes segment files.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
                back();//弹窗消失后则回到初始化的状态
            }
        });

        tvTime = view.findViewById(R.id.tv_describle);
        tvRecordBack = view.findViewById(R.id.tv_record_back);
        ivVoice = view.findViewById(R.id.iv_pop_voice);
        ivMainBt = view.findViewById(R.id.iv_pop_main_bt);
        ivLeftBt = view.findViewById(R.id.iv_pop_l);
        ivRight = view.findViewById(R.id.iv_pop_r);

        // Side buttons stay hidden until recording starts.
        ivLeftBt.setVisibility(View.GONE);
        ivRight.setVisibility(View.GONE);

        // With a null listener the buttons do nothing, and the save result from saveAndRename is
        // not reported to anyone.
        if (listener != null) {
            ivVoice.setOnClickListener(listener);
            ivMainBt.setOnClickListener(listener);
            ivLeftBt.setOnClickListener(listener);
            ivRight.setOnClickListener(listener);
            tvRecordBack.setOnClickListener(listener);
        }
        state = READY;

    }

    /**
     * 显示弹窗，并将UI恢复到初始状态，同时清除缓存的录音文件
     *
     * @param view
     * @param gravity
     * @param x
     * @param y
     */
    public void show(View view, int gravity, int x, int y) {
        popupWindow.showAtLocation(view, gravity, x, y); //重新弹出的时候则要把所有状态恢复
        ivMainBt.setImageResource(R.mipmap.temployed_not_beginning);
        ivLeftBt.setVisibility(View.GONE);
        ivRight.setVisibility(View.GONE);
        tvRecordBack.setText(activity.getString(R.string.record));

        // Alpha 0.4 dims the activity behind the popup until onDismiss sets it back to 1.0.
        setBackgroundAlpha(0.4f);

        deleteCache();

        // deleteCache removes only the .temp copy, so the merged file itself is removed here.
        File file = new File(RecordHelper.filePath(activity, mergedFileName));
        file.delete();
    }


    /**
     * 删除缓存文件（以临时文件名开头）
     */
    private void deleteCache() {
        // Uses the same directory lookup as merge, so both see the same set of segment files.
        File filesDir = activity.getApplication().getExternalFilesDir("record");
        if (filesDir == null) {
            filesDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.veldador.sxyx/files/record");//如果缓存目录为空则使用默认路径
        }
        String[] list = filesDir.list();
        if (list != null && list.length > 0) {
            //获取目录下所有临时缓存文件
            for (String s : list) {
                // Matches every name that starts with the prefix, covering the first segment and
                // each indexed resume segment.
                if (s.startsWith(tempFile)) {
                    new File(filesDir + File.separator + s).delete();
                }
            }
        }
        //删除未合并的文件
        File mergedFile = new File(RecordHelper.filePath(activity, mergedFileName) + ".temp");
        if (mergedFile.exists()) {
            mergedFile.delete();
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Alpha changes the opacity of the whole activity window; FLAG_DIM_BEHIND is added on every
     * call.
     */
    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(params);
    }


    public void startRecording() {//开始录制
        // Stops any earlier helper and timer first, which sets state to COMPLETE until it is set
        // again below.
        stopRecording();
        ivLeftBt.setVisibility(View.VISIBLE);
        ivRight.setVisibility(View.VISIBLE);
        tvRecordBack.setText("返回");
        // Each session gets a new helper, and its first segment is named by the bare prefix.
        helper = RecordHelper.newInstance(activity);
        if (helper.start(tempFile)) {
            if (thread != null && thread.isAlive()) {
                thread.interrupt();
            }
            // A finished thread cannot be restarted, so each start creates a new timer thread
            // counting from zero.
            time = 0;
            thread = new Thread(this);
            thread.start();
            tvTime.setText("00:00");
            state = RECORDING;
        } else {
            Log.i(TAG, "startRecording: 无法录音");
            state = READY;

        }
    }

    private RecordHelper helper;

    /**
     * 暂停录制，切换UI
     */
    public void pauseRecording() {

        // The UI, timer and merge change only if the helper stops cleanly. time is not reset, so a
        // later resume continues counting from the paused value.
        if (helper.stop()) {
            ivMainBt.setImageResource(R.mipmap.temployed_beginning);
            if (thread != null && thread.isAlive()) {
                thread.interrupt();
            }
            tvRecordBack.setText(activity.getString(R.string.back));
            merge();
            state = PAUSE;
        } else {
            Log.i(TAG, "startRecording: 无法暂停");
        }
    }

    /**
     * 将暂停后的文件执行合并操作，作为暂时的录音文件，可播放
     */
    private void merge() {
        File filesDir = activity.getApplication().getExternalFilesDir("record");
        if (filesDir == null) {
            filesDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.veldador.sxyx/files/record");//如果缓存目录为空则使用默认路径
        }
        String[] list = filesDir.list();
        List<String> tempFiles = new LinkedList<>();
        String mergedPath = RecordHelper.filePath(activity, mergedFileName); //已有的合并文件先改名，参与本次合并
        File file = new File(mergedPath);
        // The old merged file is renamed and added before any segment, so its audio comes first in
        // the new merge.
        if (file.exists()) {
            String newName = mergedPath + ".temp";
            if (file.renameTo(new File(newName)))
                tempFiles.add(newName);
        }
        if (list != null && list.length > 0) {
            //获取目录下所有临时缓存文件
            for (String s : list) {
                if (s.startsWith(tempFile)) {
                    tempFiles.add(filesDir + File.separator + s);
                }
            }
        }

        Log.d(TAG, "merge: " + tempFiles);
        // Two or more pieces are appended into mergedPath and every input is deleted; a single
        // piece is just renamed to mergedPath. For example, the first pause renames the lone first
        // segment; the second pause appends the renamed merged file and the new segment.
        if (tempFiles.size() > 1) {
            Mp4Util.appendMp4List(tempFiles, mergedPath);
            for (String s : tempFiles) {
                new File(s).delete();
            }
        } else if (tempFiles.size() == 1) {
            new File(tempFiles.get(0)).renameTo(file);
        }
    }

    /**
     * Suffix for resumed segments. It only ever increases and is never reset in this class.
     */
    private int index;

    /**
     * 恢复录制
     */
    public void resumeRecording() {
        index++;//每段录音使用新的临时文件名
        // The timer thread restarts without resetting time, so the display continues from where
        // the pause left it.
        if (helper.start(tempFile + index)) {
            ivMainBt.setImageResource(R.mipmap.temployed_not_beginning);
            ivLeftBt.setVisibility(View.VISIBLE);
            ivRight.setVisibility(View.VISIBLE);
            thread = new Thread(this);
            thread.start();
            tvRecordBack.setText(activity.getString(R.string.back));
            state = RESUME;
        } else {
            ToastUtil.showToast("ERROR: 无法继续");
            new File(tempFile + (index - 1)).delete();
        }
    }

    /**
     * Even if stopping the helper throws, the finally block still ends the timer, clears time and
     * sets COMPLETE.
     */
    private void stopRecording() {
        try {
            if (helper != null)
                helper.stop();
        } catch (Exception e) {
            ToastUtil.showToast("录音失败");
        } finally {
            try {
                if (thread != null) {
                    thread.interrupt();
                }
                thread = null;
                time = 0;
                state = COMPLETE;
            } catch (Exception e) {
            }
        }

    }

    /**
     * 返回，退出按钮
     */
    public void back() {//返回后则将缓存的录音文件删除
        ivLeftBt.setVisibility(View.GONE);
        ivRight.setVisibility(View.GONE);
        tvRecordBack.setText(activity.getString(R.string.record));
        tvTime.setText(activity.getResources().getString(R.string.click_record));
        // Only an active segment needs stopping; after a pause the helper has already stopped.
        if (state == RECORDING || state == RESUME) {
            stopRecording();
        }
        state = READY;
        if (thread != null) {
            thread.interrupt();
        }

        // The merged file is left in place here; show deletes it when the popup opens again.
        deleteCache();
    }

    @Override
    public void run() {
        // The loop ends on interruption, whether it arrives during sleep and is caught, or between
        // ticks.
        while (!Thread.currentThread().isInterrupted()) {
            try {
                Thread.sleep(1000);
                time++;
                // For example, time 75 gives min 1 and sec 15, shown as 01:15; minutes above 99
                // print in full.
                int min = time / 60;
                int sec = time % 60;

                // Text must be set on the UI thread, so each tick is posted there with its own min
                // and sec values.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView tv_describle = tvTime;
                        tv_describle.setText((min < 10 ? "0" + min : min) + ":" + (sec < 10 ? "0" + sec : sec));
                    }
                });
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    /**
     * 保存并且命名文件名字
     */
    public void saveAndRename() {
        // Pausing first merges the last segment, so the merged file holds the whole recording
        // before it is named.
        pauseRecording();
        state = READY;
        time = 0;
        dismiss();//显示重命名文件名的Dialog
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_save_record);
        final EditText etFileName = dialog.findViewById(R.id.et_file_name);
        final TextView tvCount = dialog.findViewById(R.id.tv_text_count);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_delete:
                        // Delete discards the recording through the helper and closes the dialog
                        // without calling the listener.
                        if (helper != null) {
                            helper.delete();//如果删除则将录音文件也删除
                        }
                        dialog.dismiss();
                        break;
                    case R.id.tv_record_save:
                        String newName = etFileName.getText().toString();
                        // Names of zero or one character are rejected, and the dialog stays open.
                        if (StringUtil.isEmpty(newName) || newName.length() <= 1) {
                            ToastUtil.showToast("文件名不能为空");
                            return;
                        }
                        // rename gives back the new path or null. The listener then receives the
                        // clicked view tagged with the saved flag and the typed name.
                        String rename = rename(newName);
                        boolean isSave = rename == null ? false : true;
                        if (RecordPopupWindow.this.listener != null) {
                            v.setTag(new Object[]{isSave, newName});
                            RecordPopupWindow.this.listener.onClick(v);
                        }
                        dialog.dismiss();
                        break;
                }
            }

            String rename(String newName) {
                try {
                    // Moves the merged file to the path filePath gives for the typed name; any
                    // failure or exception yields null.
                    File file = new File(RecordHelper.filePath(activity,mergedFileName));
                    File newFile = new File(RecordHelper.filePath(activity, newName));
                    if (file.renameTo(newFile))
                        return newFile.toString();
                } catch (Exception e) {
                    Log.e(TAG, "rename: "+e.getMessage() );
                }
                return null;
            }
        };
        TextWatcher texWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces are stripped as they are typed. The setText call runs this watcher again,
                // finds no space, and the cursor is moved to the end.
                if (s.toString().contains(" ")) {
                    etFileName.setText(etFileName.getText().toString().replace(" ", ""));
                    etFileName.setSelection(etFileName.getText().toString().length());
                }
                tvCount.setText(etFileName.getText().length() + "/20");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        etFileName.addTextChangedListener(texWatcher);
        dialog.findViewById(R.id.tv_delete).setOnClickListener(listener);
        dialog.findViewById(R.id.tv_record_save).setOnClickListener(listener);
        // Not cancellable, so the dialog closes only through delete or through save with a valid
        // name.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Detaches the watcher when the dialog closes, so it no longer runs on this text
                // field.
                etFileName.removeTextChangedListener(texWatcher);
            }
        });
        dialog.show();
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public TextView getTvTime() {
        return tvTime;
    }

    public TextView getTvRecordBack() {
        return tvRecordBack;
    }

    public ImageView getIvVoice() {
        return ivVoice;
    }

    public ImageView getIvMainBt() {
        return ivMainBt;
    }

    public ImageView getIvLeftBt() {
        return ivLeftBt;
    }

    public ImageView getIvRight() {
        return ivRight;
    }

    public RecordHelper getHelper() {
        return helper;
    }

    /**
     * 缓存文件名前缀
     */
    private String tempFile = ".temp";
}
