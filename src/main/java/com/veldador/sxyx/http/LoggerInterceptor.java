/*
 * Logs every OkHttp request and response to Logcat under one tag. Before proceeding it logs the
 * method, URL and headers, plus the request body as UTF-8 when there is one. It then times
 * chain.proceed and logs the response URL, elapsed milliseconds, headers and body text. Request
 * and response bodies can each be read only once, so the request is rebuilt from captured bytes
 * and the returned response wraps bytes already read. The private print helper pretty-prints JSON
 * and splits long text into MAXLENGTH-character chunks, but intercept never calls it.
 */
package com.veldador.sxyx.http;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LoggerInterceptor implements Interceptor {

    private static final String TAG = "o.o";
    private static final String SEPARATOR = "****************************************************************";
    private static final String LINE = "----------------------------------------------------------------";

    /**
     * Chunk size for print: text of 2000 characters or more is logged in pieces of this length.
     */
    private static final int MAXLENGTH = 2000;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Request request = chain.request();
        ByteString content = null;

        Log.i(TAG, LINE);

        RequestBody body = request.body();
        if (body != null) {
            MediaType contentType = body.contentType();
            Log.i(TAG, String.format(
                    "%s %s%nContent-Type: %s%n%s",
                    request.method(),
                    request.url(),
                    contentType + "",
                    request.headers().toString()
            ));

            // Writing the body into an in-memory Buffer captures its bytes, which are reused below
            // to build the request that is actually sent.
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            content = buffer.readByteString();
            Log.i(TAG, "--> " + content.utf8());
        } else {
            Log.i(TAG, String.format(
                    "%s %s%n%s",
                    request.method(),
                    request.url(),
                    request.headers()
            ));
        }

        Log.i(TAG, LINE);

        Log.i(TAG, SEPARATOR);
        long t1 = System.nanoTime();//请求发起的时间

        // The outgoing request gets a new body made from the captured bytes and the same content
        // type; with no body, the method is kept and null is passed.
        Request.Builder builder = request.newBuilder().method(
                request.method(),
                body != null ? RequestBody.create(body.contentType(), content) : null
        );

        Response response = chain.proceed(builder.build());//发送请求
        long t2 = System.nanoTime();//收到响应的时间

        // Elapsed time is the nanoTime difference divided by 1e6, so 12,345,678 ns is logged as
        // 12.3ms.
        Log.i(TAG, String.format("Response for %s use %.1fms%n%s",
                response.request().url(),
                (t2 - t1) / 1e6d,
                response.headers().toString()
        ));

        ResponseBody responseBody = response.body();//部分在log中输出的内容已经读完，下面需要根据内容重新构造一个
        // bytes() reads the whole body into memory and consumes it. That is why the response is
        // rebuilt from responseBytes at the end.
        byte[] responseBytes = responseBody.bytes();
        String responseData = new String(responseBytes, UTF8);
        MediaType mediaType = responseBody.contentType();

        //接口地址
        Log.i(TAG+response.request().url().toString(), responseData);
        Log.i(TAG, SEPARATOR);

        // The caller gets a copy of the response whose body is a new ResponseBody over the bytes
        // already read, with the original media type.
        return response.newBuilder()
                .body(ResponseBody.create(mediaType, responseBytes))
                .build();//重新构建 response
    }


    /**
     * Pretty-prints a JSON object or array and logs it in MAXLENGTH chunks; any other text is
     * logged unchanged.
     */
    private void print(String TAG, String str) {

        JSONObject jsonObject = null;
        String logText = null;
        try {
            // An empty string throws here; the catch below logs it as is.
            char charAt = str.charAt(0);
            if (charAt == '{') {
                // Integer division: length / 1024 > 200 holds from 201 * 1024 = 205,824
                // characters. Such payloads are re-serialized compactly and smaller ones are
                // indented by 2.
                if (str.length() / 1024 > 200) {
                    jsonObject = new JSONObject(str);
                    logText = jsonObject.toString();
                } else {
                    jsonObject = new JSONObject(str);
                    logText = jsonObject.toString(2);
                }
            } else if (charAt == '[') {
                if (str.length() / 1024 > 200) {
                    JSONArray jsonArray = new JSONArray(str);
                    logText = jsonArray.toString();
                } else {
                    JSONArray jsonArray = new JSONArray(str);
                    logText = jsonArray.toString(2);
                }
            }

        } catch (Exception e) {
            Log.i(TAG, str);
            return;
        }

        // logText stays null when the text starts with neither '{' nor '['.
        if (logText == null) {
            Log.i(TAG, str);
            return;
        }
        int length = logText.length();
        if (length < MAXLENGTH) {
            Log.i(TAG, logText);

        } else {
            // Example: length 4500 gives chunkCount 2, so [0,2000) and [2000,4000) are logged and
            // then the 500-character tail from index 4000.
            int chunkCount = length / MAXLENGTH;     // integer division
            int index = chunkCount * MAXLENGTH;
            for (int i = 0; i < chunkCount; i++) {

                Log.i(TAG, logText.substring(i * MAXLENGTH, (i + 1) * MAXLENGTH));


            }
            if ((length % MAXLENGTH) > 0) {
                Log.i(TAG, logText.substring(index));
            }
        }
    }
}
