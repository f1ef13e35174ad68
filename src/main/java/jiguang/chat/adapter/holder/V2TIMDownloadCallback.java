/*
 * Listener for one download; ProgressInterceptor calls onProgress for each chunk read.
 */
package jiguang.chat.adapter.holder;

/**
 * Result of downloading a chat file: progress while it runs, then success or an error.
 */
public interface V2TIMDownloadCallback {

    void onProgress(V2ProgressInfo progressInfo);

    void onError(int code, String desc);

    void onSuccess();
}
