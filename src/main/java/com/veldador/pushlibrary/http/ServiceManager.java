/*
 * Builds one shared Retrofit client for the push API and exposes calls that register the device
 * and report a push token. The private constructor configures OkHttp with long timeouts and with
 * an interceptor that rewrites every POST form by appending a timestamp and a hashed token, then
 * creates the PushApiService proxy. get() lazily creates the single instance. The register methods
 * run requests on the io scheduler and deliver results to the caller's Observer on the Android
 * main thread.
 */
package com.veldador.pushlibrary.http;

import android.text.TextUtils;

import com.veldador.pushlibrary.XPush;
import com.veldador.pushlibrary.http.model.BaseModel;
import com.veldador.pushlibrary.http.model.RegisterTokenModel;
import com.veldador.pushlibrary.util.AppUtil;
import com.veldador.pushlibrary.util.Utils;
import com.veldador.sxyx.net.HttpManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ServiceManager {
    private Retrofit mRetrofit;
    /**
     * Volatile so that the double-checked locking in get() hands other threads a fully constructed
     * instance.
     */
    private static volatile ServiceManager sInstance = null;
    private static final String BASE_URL = "https://api.example";
    /**
     * Joined as ENCRY_KEY + "_" + timestamp before hashing, so the server can recompute the token
     * from the same key and the sent timestamp.
     */
    private static final String ENCRY_KEY = "YOUR_ENCRY_KEY";

    private PushApiService mPushApiService;

    /**
     * Applied in seconds to connect, write and read alike, so each phase may wait up to five
     * minutes.
     */
    private static final long DEFAULT_TIMEOUT = 300L;
    private static final String METHOD_POST = "POST";

    //构造方法私有
    private ServiceManager() {
        // Through the app's server setting, as every client of the app is (sxyx.server).
        OkHttpClient.Builder httpClientBuilder = HttpManager.withServerSetting(new OkHttpClient.Builder());
        httpClientBuilder
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)//连接超时时长/秒
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)//写入超时时长/秒
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);//读取超时时长/秒

        // Runs on every request made through this client, so every PushApiService call passes
        // through it.
        httpClientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request oldRequest = chain.request();
                String method = oldRequest.method();
                Request.Builder requestBuilder = oldRequest.newBuilder();
                // Only POST requests are rebuilt; any other method proceeds with the original
                // request untouched.
                if (TextUtils.equals(method, METHOD_POST)) {
                    FormBody.Builder newFormBody = new FormBody.Builder();
                    try {
                        // Names and values are copied in encoded form so they are not encoded a
                        // second time. If the body is null or not a FormBody, the cast or size()
                        // throws, the catch discards it, and the new form carries only timestamp
                        // and token.
                        FormBody oldRequestBody = (FormBody) oldRequest.body();
                        for (int i = 0; i < oldRequestBody.size(); i++) {
                            newFormBody.addEncoded(oldRequestBody.encodedName(i), oldRequestBody.encodedValue(i));
                        }
                    } catch (Exception e) {
                    }
                    //timestamp:当前时间戳
                    String timestamp = String.valueOf(System.currentTimeMillis());
                    // Appended after the copied fields, so the original fields keep their order.
                    newFormBody.add("timestamp", timestamp);
                    //token:bcrypt（ENCRY_KEY + "_" + timestamp）
                    String temp = ENCRY_KEY + "_" + timestamp;
                    // The token changes on every request because the timestamp is read fresh each
                    // time.
                    String str = Utils.getBcrypt(temp);
                    newFormBody.add("token", str);
                    RequestBody newRequestBody = newFormBody.build();
                    // Keeps the original method and swaps in the extended form body.
                    requestBuilder.method(oldRequest.method(), newRequestBody);
                }
                Response response = chain.proceed(requestBuilder.build());
                return response;
            }
        });

        // Paths in PushApiService begin with "/", so they resolve against the host root of
        // BASE_URL.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                //使用Gson解析返回值
                .addConverterFactory(GsonConverterFactory.create())
                //增加返回值为Observable<T>的支持
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(httpClientBuilder.build())
                .build();
        //创建服务
        mPushApiService = mRetrofit.create(PushApiService.class);
    }

    /**
     * 获取单例
     *
     * @return .
     */
    public static ServiceManager get() {
        //DCL
        if (sInstance == null) {
            synchronized (ServiceManager.class) {
                // Second check inside the lock stops two threads that both saw null from building
                // two instances.
                if (sInstance == null) {
                    sInstance = new ServiceManager();
                }
            }
        }
        return sInstance;
    }

    public void registerPush(String platform, Observer<BaseModel> observer) {
        // Reads the context from XPush, so XPush must already hold one; the device id from
        // AppUtil.getUUID() is sent as the aaid field.
        String packName = Utils.getAppName(XPush.getContext());
        registerPush(AppUtil.getUUID(), packName, platform, observer);
    }

    public void registerPush(String appkey, String packName, String platform, Observer<BaseModel> observer) {
        if (mPushApiService != null) {
            // The Observable does nothing until subscribe(), which starts the request.
            mPushApiService
                    .register_push(appkey, packName, platform)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())// 回到主线程处理
                    .subscribe(observer);
        }
    }

    public void registerToken(String registrationId, String platform, Observer<RegisterTokenModel> observer) {
        // The registrationId is sent as registration_id and the platform argument as
        // platform_token.
        if (mPushApiService != null) {
            mPushApiService
                    .register_token(registrationId, platform)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())// 回到主线程处理
                    .subscribe(observer);
        }
    }

}
