/*
 * Declares the two form-encoded POST endpoints of the push backend as Retrofit methods returning
 * RxJava Observables. Each parameter becomes one form field, and ServiceManager supplies the base
 * URL, HTTP client and converters.
 */
package com.veldador.pushlibrary.http;

import com.veldador.pushlibrary.http.model.BaseModel;
import com.veldador.pushlibrary.http.model.RegisterTokenModel;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PushApiService {

    @FormUrlEncoded
    @POST("/client/register_push")
    Observable<BaseModel> register_push(@Field("aaid") String aaid,
                                        @Field("package_name") String pack_name,
                                        @Field("platform") String platform);

    /**
     * The second argument is sent as the platform_token field, and the response is parsed into
     * RegisterTokenModel.
     */
    @FormUrlEncoded
    @POST("/client/report_push_token")
    Observable<RegisterTokenModel> register_token(@Field("registration_id") String registration_id,
                                                  @Field("platform_token") String platform_token);
}
