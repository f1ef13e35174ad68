/*
 * Switches the app's resource locale between English, simplified Chinese and the system language,
 * saves the choice as a code string, and keeps AppApplication.isChinese in step. setLanguage maps
 * a stored code to a LanguageType and calls switchLanguage, which changes the current resources.
 * wrapContext builds a context with the saved language for attaching to a component, and isChinese
 * derives the flag from the saved code.
 */
package com.veldador.sxyx.Untils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.veldador.sxyx.AppApplication;

import java.util.Locale;

public class LanguageHelper {
    public enum LanguageType{
        /**
         * The codes "0", "1" and "2" are what Preferences stores and what setLanguage, wrapContext
         * and isChinese compare against.
         */
        ENGLISH("0"),SIMPLIFIED_CHINESE("1"),SYSTEM("2");

        private String type;

        LanguageType(String type) {
            this.type = type;
        }

        public String type() {
            return type;
        }
    }

    private LanguageHelper(){}

    private static class Holder{
        private static final LanguageHelper instance = new LanguageHelper();
    }

    public static LanguageHelper getInstance(){
        return LanguageHelper.Holder.instance;
    }


    public void setLanguage(Context context, String language, boolean needNotify) {
        try {
            // Any code other than "0" or "1", including null, maps to SYSTEM.
            switchLanguage(context,LanguageType.ENGLISH.type().equals(language)?LanguageType.ENGLISH:LanguageType.SIMPLIFIED_CHINESE.type()
                    .equals(language)?LanguageType.SIMPLIFIED_CHINESE:LanguageType.SYSTEM,needNotify);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void switchLanguage(Context context, LanguageType language, boolean needChange) {
        Locale newLocale = Resources.getSystem().getConfiguration().locale;
        switch (language){
            case ENGLISH:
                newLocale = Locale.ENGLISH;
                break;
            case SIMPLIFIED_CHINESE:
                newLocale = Locale.SIMPLIFIED_CHINESE;
                break;
            case SYSTEM:
                newLocale = Resources.getSystem().getConfiguration().locale;
                break;
            default:
                break;
        }
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = newLocale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        // Saving comes before the flag update because isChinese() reads the saved code, not the
        // locale just applied.
        if (needChange) {
            Preferences.saveLanguage(language.type());
        }
        AppApplication.getInstance().isChinese = isChinese();
        Log.e("switchLanguage()", "isChinese: "+AppApplication.getInstance().isChinese);
    }

    @SuppressLint("NewApi")
    public Context wrapContext(Context context){
        return wrapContext(context,Preferences.getLanguage());
    }

    @SuppressLint("NewApi")
    public Context wrapContext(Context context,String language){
        // createConfigurationContext needs API 17; on older versions the context is returned
        // unchanged and isChinese is not updated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Locale newLocale;
            if (LanguageType.ENGLISH.type().equals(language)){
                newLocale = Locale.ENGLISH;
            } else if (LanguageType.SIMPLIFIED_CHINESE.type().equals(language)){
                newLocale = Locale.SIMPLIFIED_CHINESE;
            } else {
                newLocale = Resources.getSystem().getConfiguration().locale;
            }
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            configuration.locale = newLocale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            context = context.createConfigurationContext(configuration);
            // Applies the same rule as isChinese() but to the given code rather than the saved
            // one; the null check skips the update when getInstance() returns null.
            if (AppApplication.getInstance() != null){
                AppApplication.getInstance().isChinese = !"0".equals(language) && ("1".equals(language) || "zh".equalsIgnoreCase(Resources.getSystem().getConfiguration().locale.getLanguage()));
            }
        }
        return context;
    }

    public boolean isChinese(){
        try {
            String language = Preferences.getLanguage();
            // For example, "0" gives false and "1" gives true, while "2" follows the system
            // language and is true only when that language is zh.
            return !"0".equals(language) && ("1".equals(language) || "zh".equalsIgnoreCase(Resources.getSystem().getConfiguration().locale.getLanguage()));
        } catch (Exception e) {
            // Any failure reading the preference falls back to Chinese.
            return true;
        }
    }
}
