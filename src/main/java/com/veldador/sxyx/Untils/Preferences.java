/*
 * Static facade over one private SharedPreferences file named "config". init must run with a
 * Context before any other method, because every accessor uses mSharedPreferences, which is null
 * until then. The typed save/get pairs wrap fixed string keys on top of the generic helpers at the
 * bottom, which write asynchronously with apply; only saveStringSync commits synchronously.
 * Getters without a default return null for keys never saved.
 */
package com.veldador.sxyx.Untils;

import android.content.Context;
import android.content.SharedPreferences;

public final class Preferences {
    /**
     * Set only by init and shared by every static method. Any call made before init throws a
     * NullPointerException.
     */
    private static SharedPreferences mSharedPreferences;

    public static void init(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app. Calling init again simply reloads
        // the same "config" file.
        mSharedPreferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    private static final String KEY_PASSWD = "passwd";
    public static void savePasswd(String passwd){
        saveString(KEY_PASSWD, passwd);
    }
    public static String getPasswd(){
        return getString(KEY_PASSWD);
    }

    private static final String KEY_USER_ID = "user_id";
    public static void saveUserId(String userId) {
        saveString(KEY_USER_ID, userId);
    }

    public static String getUserId() {
        return getString(KEY_USER_ID);
    }

    private static final String KEY_TOKEN = "token";
    public static void saveToken(String token) {
        saveString(KEY_TOKEN, token);
    }

    public static String getToken() {
        return getString(KEY_TOKEN);
    }

    private static final String KEY_QQ_OPENID = "qq_openid";
    /**
     * The parameter named token is what gets stored as the QQ openid.
     */
    public static void saveQQopenid(String token) {
        saveString(KEY_QQ_OPENID, token);
    }

    public static String getQQopenid() {
        return getString(KEY_QQ_OPENID);
    }

    private static final String KEY_WECHAT_OPENID = "wechat_openid";
    public static void saveWechatOpenid(String token) {
        saveString(KEY_WECHAT_OPENID, token);
    }

    public static String getWechatOpenid() {
        return getString(KEY_WECHAT_OPENID);
    }

    private static final String KEY_LANGUAGE = "language";
    public static void saveLanguage(String lauguage){
        saveString(KEY_LANGUAGE,lauguage);
    }

    public static String getLanguage(){
        // When no language was ever saved, this falls back to the type string of
        // LanguageHelper.LanguageType.SYSTEM.
        return getString(KEY_LANGUAGE, LanguageHelper.LanguageType.SYSTEM.type());
    }

    /**
     * type is used as the raw key, so it shares one namespace with the fixed keys above; a type
     * such as "token" would overwrite the saved token.
     */
    public static void saveNoticeState(String type,String state) {
        saveString(type, state);
    }

    public static String getNoticeState(String type) {
        // A notice type never saved reads as "1".
        return getString(type,"1");
    }

    private static final String KEY_UUID = "uuid";
    public static void saveUUID(String uuid){
        saveString(KEY_UUID,uuid);
    }
    public static String getUUID(){
        return getString(KEY_UUID);
    }

    private static final String KEY_LONGITUDE = "location_longitude";
    public static void saveLongitude(String longitude){
        saveString(KEY_LONGITUDE,longitude);
    }
    public static String getLongitude(){
        return getString(KEY_LONGITUDE);
    }

    private static final String KEY_LATITUDE = "location_latitude";
    public static void saveLatitude(String latitude){
        saveString(KEY_LATITUDE,latitude);
    }
    public static String getLatitude(){
        return getString(KEY_LATITUDE);
    }

    private static final String KEY_USER_ACCOUNT = "account";
    public static void saveUserAccount(String account){
        saveString(KEY_USER_ACCOUNT, account);
    }
    public static String getUserAccount(){
        return getString(KEY_USER_ACCOUNT);
    }

    private static final String KEY_ISDEBUG = "key_isdebug";
    public static void saveIsDebug(boolean isDebug){
        // The encoding is inverted: true is stored as 0 and false as 1. Since getIsDebug defaults
        // to 1, an unset flag reads the same as false, and 0 alone means debug.
        saveInt(KEY_ISDEBUG, isDebug ? 0 : 1);
    }

    public static int getIsDebug(){
        return getInt(KEY_ISDEBUG, 1);
    }

    public static void saveString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, and it gives no sign
        // of a failed write.
        mSharedPreferences.edit().putString(key, value).apply();
    }

    public static void saveStringSync(String key, String value) {
        // commit blocks until the write reaches disk. Its boolean result is discarded here.
        mSharedPreferences.edit().putString(key, value).commit();
    }

    public static String getString(String key) {
        // Passes null as the default, so a missing key returns null rather than an empty string.
        return getString(key, null);
    }

    public static String getString(String key, String defaultValue) {
        return mSharedPreferences.getString(key, defaultValue);
    }

    public static void saveLong(String key, long value) {
        mSharedPreferences.edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        return mSharedPreferences.getLong(key, defaultValue);
    }

    public static void saveInt(String key, int value) {
        mSharedPreferences.edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        // As with every typed SharedPreferences getter, a key that holds a different type throws
        // ClassCastException instead of returning the default.
        return mSharedPreferences.getInt(key, defaultValue);
    }
}
