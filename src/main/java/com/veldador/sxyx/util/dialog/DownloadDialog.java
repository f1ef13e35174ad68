/*
 * Shows a recommended app's name, description and icon in a dialog, and lets the user download and
 * then install its APK from a single label. setData fills the views. When both the package name
 * and the URL are present, it also creates a progress listener. onClick reads the label text to
 * decide between starting UpdateService and calling AppUtil.install. Progress callbacks become
 * handler messages, so the views change only through the handler's queue. Dismissing drops the
 * listener, purges queued messages and nulls the handler, which is why both callbacks check for
 * null.
 */
package com.veldador.sxyx.util.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldador.sxyx.R;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.bean.RecommendAppResponse;
import com.veldador.sxyx.service.UpdateService;
import com.veldador.sxyx.util.AppUtil;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;

import java.io.File;
import java.io.IOException;

/**
 * APP下载弹窗
 */
public final class DownloadDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private ImageView iv_image;
    private TextView tv_name;
    private TextView tv_info;
    private TextView tv_download;
    private ProgressBar pb_download;
    private UpdateService.OnProgressListener progressListener;

    private static final int MSG_UPDATE = 0;
    private static final int MSG_FINISH = 1;
    private static final int MSG_FAIL = -1;

    /**
     * Message codes: MSG_UPDATE carries an Integer percent in obj, so 42 sets the bar to 42 and
     * the label to "42%". MSG_FINISH resets the bar and switches the label to "安装", which onClick
     * then treats as install. MSG_FAIL switches the label to "重试", which onClick treats as a new
     * download.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE:
                    int progress = (int) msg.obj;
                    pb_download.setProgress(progress);
                    tv_download.setText(progress + "%");
                    break;
                case MSG_FINISH:
                    pb_download.setProgress(0);
                    tv_download.setText("安装");
                    break;
                case MSG_FAIL:
                    tv_download.setText("重试");
                    break;
            }
        }
    };

    public DownloadDialog(Context context) {
        super(context, R.style.dialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The content frame is passed as parent only so that the layout root's LayoutParams are
        // honoured; attachToRoot is false because setContentView adds the view itself.
        ViewGroup decorView = (ViewGroup) getWindow().findViewById(android.R.id.content);
        View view = inflater.inflate(R.layout.dialog_download, decorView, false);
        setContentView(view);
        iv_image = view.findViewById(R.id.iv_image);
        tv_name = view.findViewById(R.id.tv_name);
        tv_info = view.findViewById(R.id.tv_info);
        tv_download = view.findViewById(R.id.tv_download);
        pb_download = view.findViewById(R.id.pb_download);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        tv_download.setOnClickListener(this);
        setOnDismissListener(this);
    }

    private RecommendAppResponse.RecommendAppInfo mAppInfo;

    public void setData(RecommendAppResponse.RecommendAppInfo appInfo) {
        try {
            mAppInfo = appInfo;
            tv_name.setText(appInfo.app_name);
            // An empty message falls back to a fixed placeholder text.
            tv_info.setText(BaseActivity.isEmpty(appInfo.message) ? "开发中,敬请期待..." : appInfo.message);
            if (!BaseActivity.isEmpty(appInfo.icon_url))
                ImageLoaderImpl.getInstance().display(appInfo.icon_url, iv_image);

            // Without a package name or a download URL, no listener is created and the label
            // becomes "知道了". onClick returns early on the same condition, so the label then does
            // nothing.
            if (BaseActivity.isEmpty(appInfo.package_name) || BaseActivity.isEmpty(appInfo.url)) {
                tv_download.setText("知道了");
            } else progressListener = new UpdateService.OnProgressListener() {
                @Override
                public void onProgress(int progress) {
                    // onProgress and onSuccess may run after onDismiss has nulled the handler;
                    // these checks drop such late callbacks.
                    if (handler != null) handler.obtainMessage(MSG_UPDATE, progress).sendToTarget();
                }

                @Override
                public void onInstall(String path) {
                }

                @Override
                public void onSuccess(boolean success) {
                    if (handler != null) handler.sendEmptyMessage(success ? MSG_FINISH : MSG_FAIL);
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.iv_close:
                    dismiss();
                    break;
                case R.id.tv_download:
                    // Requires setData to have run first, since mAppInfo is read here. The
                    // emptiness test matches the one in setData, so this branch runs only when a
                    // listener exists.
                    if (BaseActivity.isEmpty(mAppInfo.package_name) || BaseActivity.isEmpty(mAppInfo.url)) return;
                    // The label text is the only download state: "安装" after a finished download,
                    // and "下载" or "重试" to start one. Any other text, such as a percentage while
                    // downloading, ignores the click, so repeated taps do not start parallel
                    // downloads.
                    if ("安装".equals(tv_download.getText())) {
                        // Both branches derive the same path, the public Downloads directory plus
                        // the package name plus ".apk", so install finds the file the download
                        // wrote.
                        String path = apkFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), mAppInfo.package_name).getAbsolutePath();
                        AppUtil.install(view.getContext(), path);
                    } else if ("下载".equals(tv_download.getText()) || "重试".equals(tv_download.getText())) {
                        String path = apkFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), mAppInfo.package_name).getAbsolutePath();
                        UpdateService.startUpdate(view.getContext(), mAppInfo.url, path, progressListener);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds dir/packageName.apk and rejects names that resolve outside dir. "com.a.b" gives
     * Download/com.a.b.apk. A name containing "../" canonicalizes elsewhere, fails the prefix test
     * and throws IOException, which onClick catches and prints.
     */
    private static File apkFile(File dir, String packageName) throws IOException {
        File file = new File(dir, packageName + ".apk");
        // The trailing separator makes the prefix test demand a path inside dir, so a sibling such
        // as Download2/x.apk does not match Download.
        String base = new File(dir.getAbsolutePath()).getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(base)) {
            throw new IOException("Invalid package name: " + packageName);
        }
        return file;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        progressListener = null;
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
