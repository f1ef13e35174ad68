/*
 * Retries a request once when the server answers 404, treating that as an expired session. The
 * first response is closed, a session id comes from refreshToken, and it is set as a JSESSIONID
 * Cookie on a copy of the request. The retried response is returned; any other response passes
 * through unchanged.
 */
package com.veldador.sxyx.http;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TokenInterceptor implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {

        Request originalRequest = chain.request();//从chain中获取请求的request
        Response originalResponse = chain.proceed(originalRequest);//使用chain.proceed()获取请求返回的response
        if(originalResponse.code() == 404){//通过response的code判断token是否过期
            Log.e("Token","Token过期,自动刷新");
            // Closing the first response releases its body before the chain proceeds a second
            // time.
            originalResponse.close();
            String session = refreshToken();//获取新的token
            //使用新的token创建新的request
            Request newRequest = originalRequest.newBuilder().header("Cookie","JSESSIONID="+session).build();
            return chain.proceed(newRequest);//重新请求
        }
        return originalResponse;//否则直接返回response
    }
    private String refreshToken() throws IOException{

        String s="";

        return s;
    }
}
