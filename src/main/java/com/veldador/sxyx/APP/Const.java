/*
 * Global, mutable settings shared across the app. It holds server URLs built from baseurl, session
 * and feature values filled in at runtime, and local storage folders under the public Downloads
 * directory, plus a helper that records the login flag in shared preferences.
 */
package com.veldador.sxyx.APP;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.veldador.sxyx.AppApplication;

public class Const {
    public static String baseurl = "http://app.example/";
    /**
     * Derived URLs are computed once when the class loads, so later changes to baseurl do not
     * update them.
     */
    public static String bgcmusicUrl = baseurl+"upload/bgcMusic/";
    public static String mp3Url = baseurl+"upload/mp3/";
    public static String mp4Url = baseurl+"upload/mp4/";
    public static String imagesUrl = baseurl+"upload/images/";
    public static String userphone,userToken,userHeadUrl,username,from_ucenterid,App_jihuoTimes,
                         App_isVip,App_agreement,App_privacy,App_helpCenter,App_feedback,App_fx_text,App_fx_image,App_fx_type;

    public static String[] app_isGone;
    /**
     * 朋友圈和黑名单
     */
    public static Boolean FriendsCircleGone=true, isBlackUser =true;
    public static String mCodeId="YOUR_CODE_ID";
    public static int uses_number=0;
    public static String other=baseurl+"upload/other/";
    public static String imageurl=baseurl+"upload/images/";
    public static Boolean App_jihuo=false;
    /**
     * Class initialization calls AppApplication.getContext(), so Const must not be touched before
     * the application context is available.
     */
    public static String agentweb_cache =AppApplication.getContext().getCacheDir().toString()+"/download/public/";
    //文件存储路径
    public static String save_path= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/我的视频/";
    public static String MusicPath= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/我的音频/";
    public static String PicturePath= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/我的图片/";
    public static String BgcMusicPath= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/我的配乐/";

    public static String ImageCompressionPath= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/临时文件/";
    public static String apkUrl=baseurl+"upload/apk/videotools.apk";
    public static void loginState(Boolean flag){
        // Stores the flag under the key login in the private preferences file named login. commit
        // writes synchronously on the calling thread.
        SharedPreferences.Editor editor = AppApplication.getContext().getSharedPreferences("login", Context.MODE_PRIVATE).edit();
        editor.putBoolean("login",flag);
        editor.commit();
    }



}
