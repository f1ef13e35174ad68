/*
 * An OkHttp interceptor that wraps a response body in a source that counts bytes as they are read.
 * It reports the running count to the listener registered for the request's url. Listeners sit in
 * a static concurrent map, so registration on one thread and downloads on others can share it. The
 * url text must match the request's url exactly.
 */
package jiguang.chat.adapter.holder;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Download progress per address: a listener is registered for a url, and a client with this
 * interceptor reports the bytes read of that url's answer to it.
 */
public class ProgressInterceptor implements Interceptor {

    /**
     * Keyed by url text; a second listener for the same url replaces the first.
     */
    private static final Map<String, V2TIMDownloadCallback> LISTENERS = new ConcurrentHashMap<>();

    public static void addListener(String url, V2TIMDownloadCallback listener) {
        if (url != null && listener != null) {
            LISTENERS.put(url, listener);
        }
    }

    public static void removeListener(String url) {
        if (url != null) {
            LISTENERS.remove(url);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // The lookup uses the request's url as OkHttp renders it, so a listener registered under a
        // differently written url is never found.
        final V2TIMDownloadCallback listener = LISTENERS.get(chain.request().url().toString());
        final ResponseBody body = response.body();
        if (listener == null || body == null) {
            return response;
        }
        // OkHttp gives -1 when the length is unknown, and that value reaches the listener as the
        // total.
        final long total = body.contentLength();
        BufferedSource source = Okio.buffer(new ForwardingSource(body.source()) {
            long read;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                // super.read returns -1 at the end of the body. Only positive counts are added, so
                // the last report equals the total bytes read.
                long n = super.read(sink, byteCount);
                if (n > 0) {
                    read += n;
                    listener.onProgress(new V2ProgressInfo(read, total));
                }
                return n;
            }
        });
        // The new body keeps the original type and length. Progress is reported only as the caller
        // reads this body.
        return response.newBuilder().body(ResponseBody.create(body.contentType(), total, source)).build();
    }
}
