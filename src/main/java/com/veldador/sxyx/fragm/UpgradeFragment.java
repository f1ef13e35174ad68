/*
 * Shows an app-update prompt as a dialog, downloads the package through UpdateService, then starts
 * installation. Download progress and results reach the dialog through an
 * UpdateService.OnProgressListener. That listener posts messages to a Handler, so the progress bar
 * and button text change on the handler's thread. The text of tv_download doubles as state: it
 * shows a percentage while downloading, the retry label after a failure and the install label when
 * finished, and onClick branches on it. A forced update removes every way to close the dialog.
 * onDismiss drops the listener and handler, so later download callbacks do nothing.
 */
package com.veldador.sxyx.fragm;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.veldador.sxyx.Bean.AppUpdateResponse;
import com.veldador.sxyx.R;
import com.veldador.sxyx.util.AppUtil;
import com.veldador.sxyx.Untils.PermissionsUntils;
import com.veldador.sxyx.dialog.DialogHelper;
import com.veldador.sxyx.service.UpdateService;

import java.io.File;
import java.util.List;

/**
 * 应用升级提示界面
 *
 */
public final class UpgradeFragment extends DialogFragment implements View.OnClickListener, DialogInterface.OnDismissListener {
    /**
     * Built in onCreateDialog and passed to UpdateService. It is set to null again when the dialog
     * is dismissed.
     */
    private UpdateService.OnProgressListener progressListener;

    /**
     * These message codes are sent by progressListener and handled by the handler below; each
     * value must stay distinct.
     */
    private static final int MSG_UPDATE = 0;
    private static final int MSG_FAIL = -1;
    private static final int MSG_FINISH = 1;
    private static final int MSG_INSTALL = 2;


    /**
     * Request code that marks the return from the unknown-sources settings screen in
     * onActivityResult.
     */
    private static final int REQUESTCODE_SB = 213;

    private View layout_choice;
    private TextView tv_title;
    private TextView tv_message;
    private ProgressBar pb_download;
    private TextView tv_download;
    private AppUpdateResponse.AppUpdateInfo updateInfo;

    /**
     * Target file for the download, assigned in onCreateDialog. Both the install and retry paths
     * read it.
     */
    String path = "";
    /**
     * The no-argument Handler is bound to the looper of the thread that constructs this fragment.
     * Messages posted from progressListener therefore run their UI updates there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE:
                    // msg.obj carries the percentage as a boxed Integer, which obtainMessage in
                    // onProgress put there.
                    int progress = (int) msg.obj;
                    pb_download.setProgress(progress);
                    tv_download.setText(progress + "%");
                    break;
                case MSG_FAIL:
                    pb_download.setProgress(0);
                    tv_download.setText("重试");
                    break;
                case MSG_FINISH:
                    pb_download.setProgress(100);
                    tv_download.setText("安装");
                    break;
                case MSG_INSTALL:
                    install((String) msg.obj);
                    break;
            }
        }
    };


    public static UpgradeFragment newInstance() {
        return new UpgradeFragment();
    }

    /**
     * Must be called before the dialog is shown: onCreateDialog reads updateInfo for the title,
     * message and force flag.
     */
    public UpgradeFragment with(AppUpdateResponse.AppUpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.fragment_upgrade, viewGroup, false);


        // Gives the file a name like <cacheDir>/<packageName><currentTimeMillis>.apk. Each new
        // dialog creation makes a fresh name, so a file downloaded under an earlier dialog is not
        // found by a later one.
        path = getContext().getCacheDir().getAbsolutePath() + "/" + getContext().getPackageName() + System.currentTimeMillis() + ".apk";

        Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        if (updateInfo != null) {
            // In a forced update the cancel button is hidden here and also disabled and greyed
            // further down.
            if (updateInfo.is_force) {
                layout.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
            }
        }

        tv_title = (TextView) layout.findViewById(R.id.tv_title);
        tv_message = (TextView) layout.findViewById(R.id.tv_message);
        pb_download = (ProgressBar) layout.findViewById(R.id.pb_download);
        tv_download = (TextView) layout.findViewById(R.id.tv_download);
        layout_choice = layout.findViewById(R.id.layout_choice);
        layout.findViewById(R.id.tv_ok).setOnClickListener(this);
        layout.findViewById(R.id.tv_cancel).setOnClickListener(this);
        tv_download.setOnClickListener(this);


        // Each callback checks handler for null because onDismiss clears it while a download may
        // still be reporting.
        progressListener = new UpdateService.OnProgressListener() {
            @Override
            public void onProgress(int progress) {
                if (handler != null)
                    handler.obtainMessage(MSG_UPDATE, progress).sendToTarget();
            }

            @Override
            public void onSuccess(boolean flag) {
                if (handler != null)
                    handler.sendEmptyMessage(flag ? MSG_FINISH : MSG_FAIL);
            }

            @Override
            public void onInstall(String path) {
                if (handler != null)
                    handler.obtainMessage(MSG_INSTALL, path).sendToTarget();
            }
        };

        if (updateInfo != null) {
            tv_title.setText("检测到新版本V" + updateInfo.version);
            tv_message.setText(updateInfo.tip);
            // Forced updates make the dialog non-cancelable. Together with the key listener and
            // the cancel guard in onClick, this leaves no way to close it.
            setCancelable(!updateInfo.is_force);
            if (updateInfo.is_force) {
                TextView cancel = (TextView) layout.findViewById(R.id.tv_cancel);
                cancel.setEnabled(false);
                cancel.setBackgroundColor(0xFFE0E0E0);
                cancel.setTextColor(0xFF666666);
            }
        }

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes Back during a forced update. Otherwise Back dismisses
                // the dialog, and false lets normal key handling continue.
                if (keyCode == KeyEvent.KEYCODE_BACK && updateInfo != null && updateInfo.is_force) {
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                }
                return false;
            }
        });
        return dialog;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                // The download starts only if the storage permission helper returns true;
                // otherwise the tap does nothing. Hiding the choice row stops a second download
                // from being started.
                if (PermissionsUntils.REQUEST_EXTERNAL_STORAGE_PERMISSION(getActivity())) {
                    layout_choice.setVisibility(View.INVISIBLE);
                    try {
                        UpdateService.startUpdate(getContext(), updateInfo.download_url, new File(path).getAbsolutePath(), progressListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.tv_cancel:
                if (updateInfo != null && updateInfo.is_force)
                    return;
                dismiss();
                break;
            case R.id.tv_download:
                if (PermissionsUntils.REQUEST_EXTERNAL_STORAGE_PERMISSION(getActivity())) {
                    try {
                        if (updateInfo != null && updateInfo.download_url != null && updateInfo.download_url.length() > 0) {
                            // Picks the action from the current label. The install label appears
                            // only after MSG_FINISH, and then a file that exists and is non-empty
                            // is installed. The retry label appears only after MSG_FAIL and
                            // restarts the download into the same path. While a percentage is
                            // shown, taps do nothing.
                            if ("安装".equals(tv_download.getText())) {
                                File file = new File(path);
                                if (file.exists() && file.length() > 0) {
                                    install(path);
                                }
                            } else if ("重试".equals(tv_download.getText())) {
                                UpdateService.startUpdate(getContext(), updateInfo.download_url, path, progressListener);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Takes a detour on API 26 and above when the app may not install packages yet and the system
     * has an unknown-sources settings screen. The user is then asked to open that screen, and
     * installation waits for onActivityResult. In every other case AppUtil.install runs directly.
     */
    private void install(String path) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                PackageManager pm = getContext().getPackageManager();
                boolean b = pm.canRequestPackageInstalls();
                // If no activity handles the settings action, resolveInfos is empty, and the
                // install is attempted without asking.
                List<ResolveInfo> resolveInfos = pm.queryIntentActivities(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES), PackageManager.MATCH_DEFAULT_ONLY);
                if (resolveInfos != null && resolveInfos.size() > 0 && !b) {
                    DialogHelper.show(getContext(),
                            "安装应用需要打开未知来源权限,请去设置中开启权限",
                            "设置", "", new DialogHelper.DialogHelperCallback() {
                                @Override
                                public void onConfirm() {
                                    startInstallPermissionSetting();
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                    return;
                }
            }
            AppUtil.install(getContext(), path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startInstallPermissionSetting() {
        // The unknown-sources settings action exists only from API 26, so on older versions this
        // does nothing.
        if (Build.VERSION.SDK_INT >= 26)
            try {
                Uri packageUri = Uri.parse("package:" + getContext().getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                startActivityForResult(intent, REQUESTCODE_SB);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Retries the install only when the settings screen returns RESULT_OK for this request
        // code. Any other result leaves the dialog waiting for another tap.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUESTCODE_SB) {
            install(path);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        progressListener = null;
        if (handler != null) {
            // Removing pending messages with a null token clears every queued progress, finish or
            // install message. Nulling the handler then makes progressListener ignore further
            // calls.
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }
}
