/*
 * Presenter that forwards three requests through the shared RetrofitAdminHelper and reports the
 * results to a BaseView. Each request is subscribed on the io scheduler and observed on the
 * Android main thread, so the view callbacks run on the UI thread. Results go through
 * BaseView.success and failures through BaseView.error, each tagged with an integer code. The
 * app-manager lookup uses code 10008, while chatgptVipMessage and logins both use 0, so the view
 * cannot tell those two apart by code alone.
 */
package com.veldador.sxyx.net;

import com.veldador.sxyx.APP.BaseView;
import com.veldador.sxyx.Bean.AppManagerBean;
import com.veldador.sxyx.Bean.Success;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainActivityPresent {
    /**
     * Given once in the constructor, and every callback in this class reports to it.
     */
    BaseView mBaseView;

    public MainActivityPresent(BaseView baseView) {
        mBaseView = baseView;
    }

    /**
     * Looks up the app-manager record for a package name. Both success and failure carry code
     * 10008.
     */
    public void getAppManagerByApp_package(String package_name) {
        RetrofitAdminHelper.getInstance()
                .getAppManagerByApp_package(package_name)
                .subscribeOn(Schedulers.io())//被观察者运行在io线程（被观察者（事件产生的线程））
                .observeOn(AndroidSchedulers.mainThread())//观察者运行在主线程（观察者（事件消费的线程））
                .subscribe(new Subscriber<AppManagerBean>() {
                    // Left empty because results are delivered only through onNext.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The error uses the same code as the success path, so the view branches
                        // on the code first and then on success versus error.
                        mBaseView.error(10008, e);

                    }

                    @Override
                    public void onNext(AppManagerBean Bean) {
                        mBaseView.success(10008, Bean);
                    }
                });
    }

    /**
     * Sends phone and message. It reports with code 0, the same code as logins.
     */
    public void chatgptVipMessage(String phone,String message) {
        RetrofitAdminHelper.getInstance()
                .chatgptVipMessage(phone,message)
                .subscribeOn(Schedulers.io())//被观察者运行在io线程（被观察者（事件产生的线程））
                .observeOn(AndroidSchedulers.mainThread())//观察者运行在主线程（观察者（事件消费的线程））
                .subscribe(new Subscriber<Success>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mBaseView.error(0, e);

                    }

                    @Override
                    public void onNext(Success Bean) {
                        mBaseView.success(0, Bean);
                    }
                });
    }

    /**
     * Sends only the phone number. Success and failure both report with code 0.
     */
    public void logins(String phone) {
        RetrofitAdminHelper.getInstance()
                .logins(phone)
                .subscribeOn(Schedulers.io())//被观察者运行在io线程（被观察者（事件产生的线程））
                .observeOn(AndroidSchedulers.mainThread())//观察者运行在主线程（观察者（事件消费的线程））
                .subscribe(new Subscriber<Success>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mBaseView.error(0, e);

                    }

                    @Override
                    public void onNext(Success Bean) {
                        mBaseView.success(0, Bean);
                    }
                });
    }
}
