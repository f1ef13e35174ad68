/*
 * Sends every request through one lazily made OkHttpClient and turns each answer into a callback
 * on the main thread. Builder collects form parameters, the upload methods build multipart bodies,
 * and get and getNew send plain GETs; all of them end in call. call enqueues the request and
 * passes the body to deliver, or an I/O failure to deliverFail. deliver parses the envelope, picks
 * what to convert from the marker the call was wrapped in (DataOf, Whole or none) and from the
 * callback's kind, then reads the target type from the callback's generic superclass. The
 * sxyx.server property is read afresh on each request, both by the static ProxySelector and by the
 * interceptor from withServerSetting.
 */
package com.veldador.sxyx.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldador.sxyx.Bean.LoginResponse;
import com.veldador.sxyx.cache.UserInfoCache;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's OkHttp wrapper, shared by every generation of screens. Answers are the envelope
 * {code, msg, data}: code 200 is success. ResponseCallback gets the whole answer parsed into its
 * type, the Wrapper callbacks get only its data (after getNew, the whole answer too); other codes
 * go to onError, a failed call or an unreadable answer to onFail. Callbacks run on the main thread.
 */
public class HttpManager {
    /** The setting that points every host the app names at one server (e.g. a local stand-in). */
    public static final String SERVER_PROPERTY = "sxyx.server";
    /**
     * volatile, so the double-checked locking in getInstance publishes the instance only after it
     * is fully built.
     */
    private static volatile HttpManager instance;
    /**
     * One client serves all calls. Builder.enqueue uses it directly and bypasses the envelope
     * handling.
     */
    public final OkHttpClient mOkHttpClient;
    /**
     * Also used by Builder.addParamsList2 to turn values that are not text into JSON.
     */
    public final Gson gson = new Gson();
    /**
     * Bound to the main looper, so every callback runs on the UI thread, whichever OkHttp thread
     * received the answer.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    static {
        // While sxyx.server is set, requests made through java.net (HttpURLConnection) take that server for
        // their HTTP proxy, so it sees the host they named; its own and loopback addresses go direct.
        final ProxySelector system = ProxySelector.getDefault();
        // The previous default is captured first, so every URI this selector does not redirect,
        // and every connect failure, still goes to it. Replacing the default selector affects the
        // whole process, not only this class.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Read on every selection, so setting or clearing the property takes effect on the
                // next connection.
                String server = System.getProperty(SERVER_PROPERTY);
                // HttpUrl.parse returns null for text that is not an http or https URL, which
                // leaves proxying off just as an unset property does.
                HttpUrl target = server == null ? null : HttpUrl.parse(server);
                // Empty when the URI has no host, so the comparisons below need no null checks.
                String host = uri.getHost() == null ? "" : uri.getHost();
                if (target == null || !"http".equalsIgnoreCase(uri.getScheme()) || host.equalsIgnoreCase(target.host())
                        || host.equalsIgnoreCase("localhost") || host.startsWith("127.")) {
                    // With no earlier selector, the connection goes direct.
                    return system == null ? Collections.singletonList(Proxy.NO_PROXY) : system.select(uri);
                }
                // target.port() gives the scheme's default (80 for http) when sxyx.server names no
                // port, so the proxy address is always complete.
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(target.host(), target.port())));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                // Only the earlier selector hears of failures; this one keeps no per-proxy state.
                if (system != null) system.connectFailed(uri, address, e);
            }
        });
    }

    private HttpManager() {
        // withServerSetting's interceptor is added first, so the URL is rewritten before the token
        // interceptor runs. Both are application interceptors, so each runs once per call, not
        // once per redirect or retry.
        mOkHttpClient = withServerSetting(new OkHttpClient.Builder())
                .addInterceptor(new Interceptor() {
                    /** The logged-in user's token goes with every request (callers such as
                     * refreshUserMess or unbind name no user themselves). */
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        LoginResponse.UserInfo user = UserInfoCache.getInstance().getUserInfo();
                        // A token header the caller already set wins. With no logged-in user or no
                        // token, the request goes out unchanged. The user is read on each request,
                        // so logging in or out takes effect on the next call.
                        if (user == null || user.sxyxUserToken == null || request.header("sxyxUserToken") != null) {
                            return chain.proceed(request);
                        }
                        return chain.proceed(request.newBuilder().header("sxyxUserToken", user.sxyxUserToken).build());
                    }
                })
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * The unsynchronized first check keeps the usual path lock-free. The second check inside the
     * lock stops two threads that both saw null from building two clients.
     */
    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) instance = new HttpManager();
            }
        }
        return instance;
    }

    /**
     * When the system property sxyx.server is set, every request goes to that server instead of
     * the host it names; the named host travels in the X-Original-Host header.
     */
    public static OkHttpClient.Builder withServerSetting(OkHttpClient.Builder builder) {
        return builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String server = System.getProperty(SERVER_PROPERTY);
                HttpUrl target = server == null ? null : HttpUrl.parse(server);
                if (target == null) return chain.proceed(request);
                HttpUrl url = request.url().newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
                // header() replaces any X-Original-Host already present. The Host header OkHttp
                // derives from the new URL names the server, so this header is the server's only
                // record of the host that was named.
                return chain.proceed(request.newBuilder().url(url).header("X-Original-Host", request.url().host()).build());
            }
        });
    }

    /**
     * post() is the only way to get a Builder here. execDel and execPut override the verb when
     * sending.
     */
    public static Builder post() {
        return new Builder("POST");
    }

    /**
     * The context is ignored.
     */
    public static Builder post(Context context) {
        return post();
    }

    /**
     * Gives lower-case hex, always 32 characters, because each of the 16 digest bytes gives two
     * digits; b & 0xff maps every byte to 0–255 before formatting.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            // A null text also ends here, as an IllegalStateException wrapping the
            // NullPointerException. Rethrowing unchecked spares callers a try block.
            throw new IllegalStateException(e);
        }
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }

    public <T> T parse(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    /**
     * The callback is passed bare, so deliver gives a ResponseCallback the whole answer and the
     * wrapper kinds only its data.
     */
    public void get(String url, Object callback) {
        call(new Request.Builder().url(url).get().build(), callback);
    }

    /** A GET whose callback gets the whole answer (code, msg, data and the rest) parsed to its type: the
     * points shop's beans read code and data themselves. */
    public void getNew(String url, Object callback) {
        // Whole makes deliver convert the envelope to the type read from the callback's class,
        // whatever kind of callback it is.
        call(new Request.Builder().url(url).get().build(), new Whole(callback));
    }

    public void uploadFile(String url, File file, ResponseCallback callback) {
        // The form name is "file". A missing file fails through deliverFail without any request.
        uploadFile(url, "file", file, callback);
    }

    /** An image held in memory (a downloaded picture sent again) under the form name "file". */
    public void uploadFile(String url, byte[] data, ResponseCallback callback) {
        // The part is always named image.jpg and typed octet-stream, whatever the bytes hold.
        // DataOf means even a ResponseCallback here gets data, not the whole answer.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "image.jpg", RequestBody.create(MediaType.parse("application/octet-stream"), data))
                .build();
        call(new Request.Builder().url(url).post(body).build(), new DataOf(callback));
    }

    public void uploadFile(String url, String name, File file, Object callback) {
        // a file that is not there fails unsent: OkHttp 3 keeps the connection of a body it could not
        // write, and the server would read the next call on it as the rest of that body
        if (!file.isFile()) {
            // deliverFail posts to the main thread, so onFail never runs before this method
            // returns.
            deliverFail(callback);
            return;
        }
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(name, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        call(new Request.Builder().url(url).post(body).build(), new DataOf(callback));
    }

    /** Several files under one form name in one request (the kdb image upload). */
    public void uploadFile(String url, String name, List<File> files, Object callback) {
        // An empty list makes MultipartBody.Builder.build() throw IllegalStateException on the
        // caller's thread, since OkHttp needs at least one part.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (File file : files) {
            body.addFormDataPart(name, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        call(new Request.Builder().url(url).post(body.build()).build(), new DataOf(callback));
    }

    /**
     * Same as the four-argument uploadFile, including its missing-file check.
     */
    public void uploadFile2(String url, String name, File file, Object callback) {
        uploadFile(url, name, file, callback);
    }

    /** The chat upload: the callback gets the whole answer ({code, msg, data: {src}}) as text. */
    public void uploadIMFile(String url, String name, File file, Object callback) {
        // Passed bare rather than in DataOf. A ResponseCallback<String> therefore gets the body
        // text unchanged, through convert's String branch.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(name, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        call(new Request.Builder().url(url).post(body).build(), callback);
    }

    public void uploadFiles(String url, List<File> files, Object callback) {
        // Every file goes under the form name file[]. An empty list throws as in the list upload
        // above.
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (File file : files) {
            body.addFormDataPart("file[]", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        call(new Request.Builder().url(url).post(body.build()).build(), new DataOf(callback));
    }

    /** Marks an upload: its answer's data (the stored file's address) is what the callback gets. */
    private static class DataOf {
        /**
         * The caller's callback. deliver and deliverFail unwrap it before choosing how to
         * dispatch.
         */
        final Object callback;

        DataOf(Object callback) {
            this.callback = callback;
        }
    }

    /** Marks a getNew call: its whole answer is what the callback gets. */
    private static class Whole extends DataOf {
        /**
         * Extending DataOf lets deliverFail's unwrapping cover it too; deliver tests for Whole
         * before treating a DataOf as data-only.
         */
        Whole(Object callback) {
            super(callback);
        }
    }

    /**
     * Both OkHttp callbacks run on its worker thread. All parsing happens there, and only the
     * final callback is posted to the main thread.
     */
    private void call(Request request, final Object callback) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFail(callback);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read completely here. A missing body becomes "", which deliver
                // cannot read as an object, so it ends in onFail.
                String body = response.body() == null ? "" : response.body().string();
                // Any HTTP status is passed on; it is used as the code only when the JSON has
                // none.
                deliver(callback, response.code(), body);
            }
        });
    }

    private void deliverFail(Object target) {
        // Unwrapping lets the real callback kind be found. A callback of none of the four kinds
        // gets nothing.
        final Object callback = target instanceof DataOf ? ((DataOf) target).callback : target;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback instanceof ResponseCallback) ((ResponseCallback<?>) callback).onFail();
                else if (callback instanceof ResponseCallbackWrapper) ((ResponseCallbackWrapper<?>) callback).onFail();
                else if (callback instanceof ResponseCallbackWrapper2) ((ResponseCallbackWrapper2<?>) callback).onFail();
                else if (callback instanceof UploadImageCallback) ((UploadImageCallback) callback).onFail();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void deliver(Object target, int httpCode, String body) {
        // whole marks getNew, dataOnly marks uploads, and neither marks a bare callback, whose own
        // kind then decides.
        boolean whole = target instanceof Whole;
        boolean dataOnly = target instanceof DataOf && !whole;
        final Object callback = target instanceof DataOf ? ((DataOf) target).callback : target;
        final int code;
        final String msg;
        final JsonElement data;
        final JsonObject envelope;
        try {
            // Anything other than a JSON object, such as an HTML error page or an array, throws
            // here and goes to onFail, not onError.
            envelope = new JsonParser().parse(body).getAsJsonObject();
            // Example: {"code":"401"} gives 401, because getAsInt also reads numeric strings. With
            // no code field, an HTTP 404 answer gives 404. An HTTP 500 whose JSON says code 200
            // counts as success. A code that is not numeric throws and ends in onFail.
            code = envelope.has("code") ? envelope.get("code").getAsInt() : httpCode;
            msg = envelope.has("msg") && !envelope.get("msg").isJsonNull() ? envelope.get("msg").getAsString() : "";
            // May be null when data is missing, or JsonNull; convert turns both into null.
            data = envelope.get("data");
        } catch (Exception e) {
            deliverFail(callback);
            return;
        }
        final Object value;
        try {
            // Nothing is converted for a non-200 code, so error data of an unexpected shape cannot
            // turn onError into onFail.
            if (code != 200) {
                value = null;
            } else if (whole) {
                value = convert(envelope, typeOf(callback, callback.getClass()), body);
            } else if (callback instanceof ResponseCallback && !dataOnly) {
                value = convert(envelope, typeOf(callback, ResponseCallback.class), body);
            } else {
                // The wrapper kinds, UploadImageCallback and any upload callback get data alone.
                // The raw text is data's own JSON, so a String callback whose data is an object
                // gets that object's JSON.
                value = convert(data, typeOf(callback, callback.getClass()), data == null ? null : data.toString());
            }
        } catch (Exception e) {
            // Data that does not fit T, such as a string where T is a bean, makes Gson throw. The
            // call then ends in onFail even though the server answered 200.
            deliverFail(callback);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // SimpleResponseCallback must be tested before its superclass ResponseCallback;
                // otherwise it would only ever get onError(msg) and never the code.
                if (callback instanceof SimpleResponseCallback) {
                    SimpleResponseCallback<Object> c = (SimpleResponseCallback<Object>) callback;
                    if (code == 200) c.onSuccess(value);
                    else c.onError(code, msg);
                } else if (callback instanceof ResponseCallback) {
                    ResponseCallback<Object> c = (ResponseCallback<Object>) callback;
                    if (code == 200) c.onSuccess(value);
                    else c.onError(msg);
                } else if (callback instanceof ResponseCallbackWrapper) {
                    ResponseCallbackWrapper<Object> c = (ResponseCallbackWrapper<Object>) callback;
                    if (code == 200) c.onSuccess(value);
                    else c.onError(code, msg);
                } else if (callback instanceof ResponseCallbackWrapper2) {
                    ResponseCallbackWrapper2<Object> c = (ResponseCallbackWrapper2<Object>) callback;
                    if (code == 200) c.onSuccess(value);
                    else c.onError(code, msg);
                } else if (callback instanceof UploadImageCallback) {
                    UploadImageCallback c = (UploadImageCallback) callback;
                    if (code == 200) c.onSuccess(value);
                    else c.onError(msg);
                }
            }
        });
    }

    /** A JSON string gives its text to String and Object callbacks; anything else is parsed. */
    private Object convert(JsonElement json, Type type, String raw) {
        // A missing data and a JSON null both give null, so onSuccess can receive null with code
        // 200.
        if (json == null || json.isJsonNull()) return null;
        // Example: "abc" gives abc without quotes, 12 gives "12", and an object or array gives
        // raw, the JSON text that was passed in.
        if (type == String.class || type == Object.class) {
            if (json.isJsonPrimitive()) return json.getAsString();
            return raw;
        }
        // Gson maps by field name, ignores unknown fields and leaves absent ones at their
        // defaults.
        return gson.fromJson(json, type);
    }

    /** The type argument the callback's class gives its callback type (Object when raw). */
    private static Type typeOf(Object callback, Class<?> start) {
        // Walks up from the callback's own class. An anonymous subclass such as new
        // ResponseCallback<HomeServiceResponse>(){} keeps its type argument in its generic
        // superclass, which is what this reads.
        Class<?> c = callback.getClass();
        while (c != null && c != Object.class) {
            // The superclass comes first and the interfaces after, so the nearest declaration
            // wins.
            Type[] supers = new Type[c.getGenericInterfaces().length + 1];
            supers[0] = c.getGenericSuperclass();
            System.arraycopy(c.getGenericInterfaces(), 0, supers, 1, supers.length - 1);
            for (Type t : supers) {
                if (t instanceof ParameterizedType) {
                    Type raw = ((ParameterizedType) t).getRawType();
                    if (raw == ResponseCallback.class || raw == SimpleResponseCallback.class || raw == ResponseCallbackWrapper.class
                            || raw == ResponseCallbackWrapper2.class) {
                        // Example: a callback extending ResponseCallbackWrapper<List<Item>> gives
                        // List<Item>, so Gson builds the list with its element type.
                        return ((ParameterizedType) t).getActualTypeArguments()[0];
                    }
                }
            }
            c = c.getSuperclass();
        }
        // Raw callbacks and UploadImageCallback end here, so convert treats their data as text.
        return Object.class;
    }

    /** A request being built: post() gives a form POST; exec/execute send it. */
    public static class Builder {
        private final String method;
        private String url;
        /**
         * LinkedHashMap sends form fields in the order they were added. A repeated key keeps its
         * first position but takes the last value.
         */
        private final Map<String, String> params = new LinkedHashMap<>();

        Builder(String method) {
            this.method = method;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /** A null value is left out. */
        public Builder addParams(String key, String value) {
            if (value != null) params.put(key, value);
            return this;
        }

        /** Any value, sent as its text ("" for null). */
        public Builder addParams2(String key, Object value) {
            params.put(key, value == null ? "" : String.valueOf(value));
            return this;
        }

        public Builder addParamsList(Map<String, String> map) {
            if (map != null) {
                // Goes through addParams, so null values are dropped here, while addParamsList2
                // sends them as "".
                for (Map.Entry<String, String> e : map.entrySet()) addParams(e.getKey(), e.getValue());
            }
            return this;
        }

        /** Values that are not text (maps, lists) are sent as JSON. */
        public Builder addParamsList2(Map<String, ?> map) {
            if (map != null) {
                for (Map.Entry<String, ?> e : map.entrySet()) {
                    Object v = e.getValue();
                    // Example: a value of [1,2] is sent as the text [1,2], a String is sent as it
                    // is, and null is sent as "".
                    params.put(e.getKey(), v == null ? "" : v instanceof String ? (String) v : getInstance().gson.toJson(v));
                }
            }
            return this;
        }

        public Request build() {
            return build(method);
        }

        private Request build(String verb) {
            FormBody.Builder form = new FormBody.Builder();
            // Every verb, DELETE and PUT included, sends the parameters as a form body. With no
            // parameters the body is empty, never absent.
            for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
            // Request.Builder.url throws on the caller's thread when url is null or not an http or
            // https URL, so url must be set first.
            return new Request.Builder().url(url).method(verb, form.build()).build();
        }

        public void execute(ResponseCallback<?> callback) {
            // execute and exec both send POST; they differ only in which callback types the
            // compiler accepts.
            getInstance().call(build("POST"), callback);
        }

        public void exec(Object callback) {
            getInstance().call(build("POST"), callback);
        }

        public void execDel(Object callback) {
            getInstance().call(build("DELETE"), callback);
        }

        public void execPut(Object callback) {
            getInstance().call(build("PUT"), callback);
        }

        public void put(Object callback) {
            execPut(callback);
        }

        public void enqueue(Callback callback) {
            // Skips deliver: the OkHttp callback runs on OkHttp's thread and sees the undecoded
            // response.
            getInstance().mOkHttpClient.newCall(build("POST")).enqueue(callback);
        }
    }

    /** Gets the whole answer, parsed into T, when its code is 200; otherwise its msg. */
    public static abstract class ResponseCallback<T> {
        public abstract void onSuccess(T response);

        /**
         * Both hooks do nothing by default, so a caller that overrides only onSuccess ignores
         * errors and failures.
         */
        public void onError(String message) {
        }

        public void onFail() {
        }
    }

    /** A ResponseCallback that also hears the error code. */
    public static abstract class SimpleResponseCallback<T> extends ResponseCallback<T> {
        public void onError(int code, String message) {
            // Forwards to onError(String) by default, so overriding either form works; deliver
            // calls this form for SimpleResponseCallback.
            onError(message);
        }
    }

    /** Gets only the answer's data, converted to T, when its code is 200. */
    public static abstract class ResponseCallbackWrapper<T> {
        /**
         * data can be null when the answer carries none.
         */
        public abstract void onSuccess(T data);

        public void onError(int code, String message) {
        }

        public void onFail() {
        }
    }

    /** Same contract as ResponseCallbackWrapper (used by the pay-setting and type lookups). */
    public static abstract class ResponseCallbackWrapper2<T> {
        public abstract void onSuccess(T data);

        public void onError(int code, String message) {
        }

        public void onFail() {
        }
    }

    /** An upload's answer: the stored file's address. */
    public static abstract class UploadImageCallback {
        /**
         * Gets a String when data is a primitive, otherwise the data's JSON text.
         */
        public abstract void onSuccess(Object url);

        public void onError(String message) {
        }

        public void onFail() {
        }
    }
}
