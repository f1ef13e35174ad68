/*
 * Sends the GET through the shared client held by HttpManager and hands the result to the listener
 * on the main thread, so the callbacks may update views. A failed call passes its exception
 * message to error. A response passes its body to success when the status is 2xx, and to error
 * otherwise.
 */
package com.veldador.sxyx.Untils;

import android.os.Handler;
import android.os.Looper;

import com.veldador.sxyx.net.HttpManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A plain GET whose body text (or error) reaches the listener on the main thread.
 */
public class OKHttpUitls {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read when a result arrives, not when get is called, so the listener set last receives every
     * pending result.
     */
    private OKHttpGetListener listener;

    public interface OKHttpGetListener {
        void success(String result);

        void error(String error);
    }

    public void setOnOKHttpGetListener(OKHttpGetListener listener) {
        this.listener = listener;
    }

    public void get(String url) {
        Request request = new Request.Builder().url(url).get().build();
        HttpManager.getInstance().mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.error(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final boolean ok = response.isSuccessful();
                // Read here on the network thread, because string() may block and consumes the
                // body. It can be read only once, so it is kept before posting.
                final String body = response.body() == null ? "" : response.body().string();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) return;
                        if (ok) listener.success(body);
                        else listener.error(body);
                    }
                });
            }
        });
    }
}
