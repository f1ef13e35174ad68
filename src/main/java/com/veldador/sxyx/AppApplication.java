/*
 * Sets up the whole process. attachBaseContext loads preferences and wraps the context for
 * language before anything else runs. onCreate stores a static instance and runs init, which sets
 * up routing, HTTP, push, the IM service, toasts, the cached login user, activity counting and the
 * image libraries. Push registers fully only in the main process when it is not in the background.
 * The class also offers a lazily built shared Retrofit, a login check from stored credentials, and
 * an in-memory map of friend remarks kept in step with local database rows and a server list. The
 * static helpers reach state through getInstance, so they depend on onCreate having run.
 */
package com.veldador.sxyx;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.hjq.toast.ToastUtils;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.ninegrid.NineGridView;
import com.previewlibrary.ZoomMediaLoader;
import com.veldador.sxyx.Untils.Preferences;
import com.veldador.sxyx.Untils.ToastUtil;
import com.veldador.kjds.activity.KJDSHomeAct;
import com.veldador.pushlibrary.XPush;
import com.veldador.pushlibrary.core.dispatcher.impl.Android26PushDispatcherImpl;
import com.veldador.sxyx.base.BaseActivity;
import com.veldador.sxyx.bean.FriendRemarksResponse;
import com.veldador.sxyx.Bean.LoginResponse;
import com.veldador.sxyx.cache.UserInfoCache;
import com.veldador.sxyx.net.HttpManager;
import com.veldador.sxyx.net.WebAPI;
import com.veldador.sxyx.receiver.CustomPushReceiver;
import com.veldador.sxyx.service.InitApplicationService;
import com.veldador.sxyx.Untils.LanguageHelper;
import com.veldador.sxyx.util.MyToastStyle;
import com.veldador.sxyx.util.MyWxImagePickerLoader;
import com.veldador.sxyx.util.MyZoomImageLoader;
import com.veldador.sxyx.Untils.glide.ImageLoaderImpl;
import com.thejoyrun.router.Router;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import java.util.Map;

import jiguang.chat.application.JGApplication;
import jiguang.chat.database.ChatItemEntry;
import jiguang.chat.database.ChatUserRemark;
import jiguang.chat.database.MessageItemEntry;

public class AppApplication extends JGApplication {
    /**
     * Set in onCreate, so getInstance and getContext return null before then.
     */
    private static AppApplication mContext;
    /**
     * 标识当前Activity退出状态
     */
    private int isChatActivityExit = 0;
    private int isMainActivityExit = 0;
    /**
     * 顶层activity数量
     */
    private int activityNum = 0;

    public boolean isChinese;

    private boolean shouldRefresh = false;// 好友圈有朋友发消息，内容责更新, true更新

    @Override
    protected void attachBaseContext(Context base) {
        // If preference setup or language wrapping throws, the trace is printed and the unwrapped
        // base context is attached instead.
        Context newBase = base;
        try {
            //初始化SharedPreferencesUtils
            Preferences.init(base);

            newBase = LanguageHelper.getInstance().wrapContext(base);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // super must attach the context before MultiDex.install, which works on this application's
        // context.
        super.attachBaseContext(newBase);
        // MultiDex分包方法
        MultiDex.install(this);
    }

    public void setShouldRefresh(boolean shouldRefresh) {
        this.shouldRefresh = shouldRefresh;
    }

    public boolean getShouldRefresh() {
        return shouldRefresh;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before init so that anything init reaches can already call getInstance.
        mContext = this;
        init();
    }

    public static AppApplication getInstance() {
        return mContext;
    }

    public static Context getContext() {
        return mContext;
    }

    private static Retrofit retrofit;

    /** The admin service's Retrofit (RxJava 1 calls, Gson), on the app's OkHttp client. */
    public static synchronized Retrofit getRetrofit() {
        // Built on the first call and reused afterwards. Retrofit needs a base URL ending in "/",
        // hence the appended slash.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(WebAPI.HOST + "/")
                    .client(HttpManager.getInstance().mOkHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * 初始化
     */
    private void init() {
        //路由
        Router.init("test");
        //http
        HttpManager.getInstance();
        //sp
        Preferences.init(this);

        XPush.debug(false);

        // This result gates both the push branch below and the service and toast setup.
        boolean isBackUpProcess = isAppInBackground(this);
        // Full device push setup and registration happen only in the main process, whose name
        // equals the package name, and only when not in the background. Every other case gets a
        // plain XPush.init.
        if (checkMain(this) && !isBackUpProcess) {
            XPush.initByDevice(this);
            // On API 26 and above, a dispatcher bound to CustomPushReceiver is installed before
            // register is called.
            if (Build.VERSION.SDK_INT >= 26) {
                XPush.setIPushDispatcher(new Android26PushDispatcherImpl(CustomPushReceiver.class));
            }
            XPush.register();
            // Starting the main process fresh clears both exit flags.
            isChatActivityExit = 0;
            isMainActivityExit = 0;
        } else {
            XPush.init(this);
        }

        if (!isBackUpProcess) {
            // im初始化
            startService(new Intent(mContext, InitApplicationService.class));

            //初始化Toast工具类
            ToastUtil.getInstance().init(getApplicationContext());
            ToastUtils.init(this, new MyToastStyle(getApplicationContext()));
        }

        // Restores the saved user from the JSON stored under "userinfo", which defaults to "{}".
        // It then copies four fields into KJDSHomeAct's static fields. Any exception is swallowed,
        // so a bad stored value leaves those fields unset.
        if (isLogin()) {
            try {
                // 获取用户信息
                String userInfo = Preferences.getString("userinfo", "{}");
                LoginResponse.UserInfo mUserinfo = new Gson().fromJson(userInfo, LoginResponse.UserInfo.class);
                UserInfoCache.getInstance().setUserInfo(mUserinfo);

                KJDSHomeAct.userToken = UserInfoCache.getInstance().getUserInfo().userCenterToken;
                KJDSHomeAct.userHeadUrl = UserInfoCache.getInstance().getUserInfo().userheadPictureurl;
                KJDSHomeAct.username = UserInfoCache.getInstance().getUserInfo().username;
                KJDSHomeAct.userphone = UserInfoCache.getInstance().getUserInfo().userphone;

            } catch (Exception e) {

            }
        }


        // Counts started activities so that a return to the foreground can clear the push badge.
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);


        // 设置图片加载器
        NineGridView.setImageLoader(new NineGridView.ImageLoader() {
            @Override
            public void onDisplayImage(Context context, ImageView imageView, String url) {
                ImageLoaderImpl.getInstance().display(url, imageView);
            }

            @Override
            public Bitmap getCacheImage(String url) {
                // No cached bitmap is offered, so every image goes through onDisplayImage.
                return null;
            }
        });
        ZoomMediaLoader.getInstance().init(new MyZoomImageLoader());
        // 设置微信版图片加载器
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new MyWxImagePickerLoader());     //设置图片加载器

        imagePicker.setShowCamera(false);                  //不显示拍照按钮
        imagePicker.setCrop(true);                        //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);               //是否按矩形区域保存
        imagePicker.setSelectLimit(9);             //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800);                  //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000);                     //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                     //保存文件的高度。单位像素
    }

    /**
     * Logs the change and then ends the process on every configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.e("onConfigChanged()", "Config: " + newConfig);
        super.onConfigurationChanged(newConfig);
        System.exit(0);
    }

    android.app.Application.ActivityLifecycleCallbacks activityLifecycleCallbacks
            = new android.app.Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Clears the badge only when fewer than two activities are started. For example, with
            // a count of 0 (the app coming to the foreground), the badge is reset and the count
            // becomes 1. Badge errors are ignored.
            if (activityNum < 2) {
                try {
                    XPush.changeBadge(0);
                } catch (Exception e) {
                }
            }
            activityNum++;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Paired with the increment on start, so activityNum counts activities that have
            // started but not stopped.
            activityNum--;

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * Returns true only when the current process name equals the package name. A null process name
     * or any exception gives false.
     */
    public static boolean checkMain(Context context) {
        try {
            String packageName = context.getPackageName();
            String processName = getProcessName(context);
            Log.e("AppApplication", "Application onCreate() process: " + processName);
            if (packageName.equals(processName))
                return true;
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取进程号对应的进程名
     *
     * @param context 上下文
     * @return 进程名
     */
    public static String getProcessName(Context context) {
        // Scans the running processes for this pid and returns null if none matches.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }


    /**
     * 判断用户是否登录
     *
     * @return
     */
    public static boolean isLogin() {
        // The user counts as logged in with a non-empty account and password, or else a non-empty
        // QQ openid, or else a non-empty WeChat openid.
        if (!BaseActivity.isEmpty(Preferences.getUserAccount()) && !BaseActivity.isEmpty(Preferences.getPasswd())) {
            return true;
        } else if (!BaseActivity.isEmpty(Preferences.getQQopenid())) {
            return true;
        } else if (!BaseActivity.isEmpty(Preferences.getWechatOpenid())) {
            return true;
        }

        return false;
    }


    public void isChatActivityExit(int exit) {
        isChatActivityExit = exit;
    }

    public int getIsChatActivityExit() {
        return isChatActivityExit;
    }

    public int isMainActivityExit() {
        return isMainActivityExit;
    }

    public void setIsMainActivityExit(int isMainActivityExit) {
        this.isMainActivityExit = isMainActivityExit;
    }

    /**
     * Maps the logged-in user id to a map of friend id to remark name, shared by the three static
     * remark helpers.
     */
    private Map<String, Map<String, String>> chatUserRemarks = new ArrayMap<>();

    /**
     * Returns early without a user id or token. It first loads local database rows into the map,
     * then asks the server for the remark list and merges it into the database and the map. Every
     * exception is swallowed.
     */
    public static void loadChatUserRemark() {
        try {
            String userId = UserInfoCache.getInstance().getUserID();
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(UserInfoCache.getInstance().getUserToken())) {
                return;
            }
            Map<String, Map<String, String>> chatUserRemarks = getInstance().chatUserRemarks;
            List<ChatUserRemark> remarks = ChatUserRemark.loadBuUserId(userId);
            Map<String, String> temp = new ArrayMap<>();
            for (ChatUserRemark remark : remarks) {
                temp.put(remark.getAnotherId(), remark.getRemarkName());
            }
            // An empty local result leaves any existing map entry for this user untouched.
            if (!temp.isEmpty()) {
                chatUserRemarks.put(userId, temp);
            }

            HttpManager.post().url(WebAPI.FRIENDCIRCLE_REMARK_LIST).addParams("user_id", userId).execute(new HttpManager.ResponseCallback<FriendRemarksResponse>() {
                @Override
                public void onSuccess(FriendRemarksResponse data) {
                    try {
                        if (data != null && data.getData() != null && data.getData().size() > 0) {
                            String userId = UserInfoCache.getInstance().getUserID();
                            List<ChatUserRemark> remarks = ChatUserRemark.loadBuUserId(userId);
                            for (FriendRemarksResponse.FriendRemarks temp : data.getData()) {
                                // Server remarks that are empty or the literal string "null" are
                                // skipped.
                                if (!TextUtils.isEmpty(temp.getRemark()) && !TextUtils.equals(temp.getRemark(), "null")) {
                                    boolean isSave = true;
                                    for (ChatUserRemark item : remarks) {
                                        // A matching friend id only rewrites the stored row when
                                        // the remark differs, then stops searching. A friend id
                                        // with no match falls through and is saved as a new row.
                                        if (TextUtils.equals(item.getAnotherId(), temp.getFriend_id())) {
                                            isSave = false;
                                            if (!TextUtils.equals(item.getRemarkName(), temp.getRemark())) {
                                                item.setRemarkName(temp.getRemark());
                                                item.save();
                                                updateChatUserRemarkName(userId, temp.getFriend_id(), temp.getRemark());
                                            }
                                            break;
                                        }
                                    }
                                    if (isSave) {
                                        // The new row and the cache entry use the server's
                                        // user_id, not the cached current user id.
                                        ChatUserRemark remark = new ChatUserRemark(temp.getUser_id(), temp.getFriend_id(), temp.getRemark());
                                        remark.save();
                                        updateChatUserRemarkName(temp.getUser_id(), temp.getFriend_id(), temp.getRemark());
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }

                public void onError(String message) {

                }

                public void onFail() {

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Returns "" when there is no current user, no map for that user, or no entry for userId, or
     * when the stored value is empty or the string "null".
     */
    public static String getChatUserRemarkName(String userId) {
        String chatUserId = UserInfoCache.getInstance().getUserID();
        String remarkName = "";
        if (!TextUtils.isEmpty(chatUserId)) {
            Map<String, Map<String, String>> chatUserRemarks = getInstance().chatUserRemarks;
            if (chatUserRemarks.containsKey(chatUserId)) {
                Map<String, String> remarks = chatUserRemarks.get(chatUserId);
                if (remarks.containsKey(userId)) {
                    remarkName = remarks.get(userId);
                    if (TextUtils.isEmpty(remarkName) || TextUtils.equals(remarkName, "null")) {
                        remarkName = "";
                    }
                }
            }
        }
        return remarkName;
    }


    /**
     * Turns an empty or null remark into "". Creates the user's inner map when it is missing,
     * writes the cache, then updates the remark_name in both the chat item and message item
     * tables. Failures are logged under "sql".
     */
    public static void updateChatUserRemarkName(String chatUserId, String userId, String remarkName) {
        try {
            if (TextUtils.isEmpty(remarkName)) {
                remarkName = "";
            }
            Map<String, Map<String, String>> chatUserRemarks = getInstance().chatUserRemarks;
            Map<String, String> remarks = new ArrayMap<>();
            if (chatUserRemarks.containsKey(chatUserId)) {
                remarks = chatUserRemarks.get(chatUserId);
            }
            remarks.put(userId, remarkName);
            chatUserRemarks.put(chatUserId, remarks);

            ChatItemEntry.updateRemarkName(chatUserId, userId, remarkName);
            MessageItemEntry.updateColumn(chatUserId, userId, new String[]{"remark_name"}, new String[]{remarkName});
        } catch (Exception e) {
            Log.e("sql", e.getMessage());
        }
    }

}
