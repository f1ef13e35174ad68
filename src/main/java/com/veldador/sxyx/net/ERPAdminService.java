/*
 * Each method is a form-encoded POST whose @Field names become the form keys. The base address
 * comes from the Retrofit instance that creates this interface. As with Retrofit's Rx adapter in
 * general, a request is only sent once its Observable is subscribed.
 */
package com.veldador.sxyx.net;

import com.veldador.sxyx.Bean.AppManagerBean;
import com.veldador.sxyx.Bean.Success;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * The admin service behind RetrofitAdminHelper: the app's published version, and two messages
 * keyed by phone number.
 */
public interface ERPAdminService {

    @FormUrlEncoded
    @POST("appManager/getAppManagerByApp_package")
    Observable<AppManagerBean> getAppManagerByApp_package(@Field("app_package") String package_name);

    @FormUrlEncoded
    @POST("appManager/chatgptVipMessage")
    Observable<Success> chatgptVipMessage(@Field("phone") String phone, @Field("message") String message);

    @FormUrlEncoded
    @POST("appManager/logins")
    Observable<Success> logins(@Field("phone") String phone);
}
