/*
 * Holds one ERPAdminService proxy, created from the application's Retrofit instance, and exposes
 * its calls as rx Observables. getInstance lazily creates the single shared instance with
 * double-checked locking. Each method returns the service's Observable without subscribing, so no
 * request is sent until the caller subscribes.
 */
package com.veldador.sxyx.net;

import com.veldador.sxyx.AppApplication;
import com.veldador.sxyx.Bean.AppManagerBean;
import com.veldador.sxyx.Bean.Success;

import rx.Observable;

public class RetrofitAdminHelper {
    private static RetrofitAdminHelper sMRetrofitAdminHelper;
    private ERPAdminService mApiService;
    private String mCc;
    private String mS;

    public RetrofitAdminHelper() {
        // Needs AppApplication.getRetrofit() to return a configured Retrofit when the helper is
        // first created.
        mApiService = AppApplication.getRetrofit().create(ERPAdminService.class);
    }

    public Observable<AppManagerBean> getAppManagerByApp_package(String package_name) {
        if (mApiService == null) {
            new RetrofitAdminHelper();
        }
        return mApiService.getAppManagerByApp_package(package_name);
    }

    /**
     * The outer null check skips locking once the instance exists. The inner check inside the lock
     * stops two racing threads from both creating an instance.
     */
    public static RetrofitAdminHelper getInstance() {
        if (sMRetrofitAdminHelper == null) {
            synchronized (RetrofitAdminHelper.class) {
                if (sMRetrofitAdminHelper == null) {
                    sMRetrofitAdminHelper = new RetrofitAdminHelper();
                }
            }
        }
        return sMRetrofitAdminHelper;
    }
    public Observable<Success> chatgptVipMessage(String phone,String message) {
        if (mApiService == null) {
            new RetrofitAdminHelper();
        }
        return mApiService.chatgptVipMessage(phone,message);
    }
    public Observable<Success> logins(String phone) {
        if (mApiService == null) {
            new RetrofitAdminHelper();
        }
        return mApiService.logins(phone);
    }
}
