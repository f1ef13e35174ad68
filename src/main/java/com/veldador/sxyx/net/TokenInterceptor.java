/*
 * OkHttp interceptor that treats an HTTP 404 as an expired session. It closes that response,
 * rebuilds the original request with a Cookie header carrying the value from refreshToken, and
 * sends it one more time. The retried response is returned as is, even if it is another 404, so
 * the interceptor makes at most one retry per call.
 */
package com.veldador.sxyx.net;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());

        //服务器返回404时视为Token过期，刷新后重发请求
        if (response.code() == 404) {
            Log.e("Token", "Token过期,自动刷新");
            //获取新的token,重新构建header
            String newToken = refreshToken();
            // Closing the first response before proceeding again releases its body and connection.
            response.close();
            Request newRequest = chain.request().newBuilder()
                    .header("Cookie", "JSESSIONID=" + newToken)
                    .build();
            return chain.proceed(newRequest);

        } else {
            return response;
        }
    }

    /**
     * 返回一个新的Token
     */
    private String refreshToken() throws IOException {
        String result = "";
        return result;
    }

}
