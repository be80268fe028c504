/*
 * Stores the chosen UI language code in the "resourceSwitch" preferences file and applies it to
 * the app's Resources configuration and the default Locale. Building the singleton applies the
 * stored code, which defaults to "en". switchLanguage saves before it applies. Only "zh", "en" and
 * "kh" are accepted; any other code is logged and yields false.
 */
package com.dalnorix.superme.phone.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.dalnorix.superme.phone.App;

import java.util.Locale;

public class LanguageController {
    public static final String LANGUAGE_ZH = "zh";
    public static final String LANGUAGE_EN = "en";
    public static final String LANGUAGE_KH = "kh";
    public static LanguageController languageController = null;
    private String LANGUAGE_TAG = "language_tag";

    private LanguageController(){
        init();
    }

    private void init() {
        updateLanguage(getCurrentLanguage());
    }

    public static LanguageController getInstance(){
        if(languageController == null){
            languageController = new LanguageController();
        }
        return languageController;
    }

    /**
     * 获取当前语言
     * @return
     */
    public String getCurrentLanguage(){
        SharedPreferences sharedPreferences = App.instance.getSharedPreferences("resourceSwitch", Context.MODE_PRIVATE);
        return sharedPreferences.getString(LANGUAGE_TAG, "en");
    }

    /**
     * 设置语言
     * @param language
     */
    private void setLanguage(String language){
        SharedPreferences sharedPreferences = App.instance.getSharedPreferences("resourceSwitch", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LANGUAGE_TAG, language);
        editor.apply();
    }

    public boolean switchLanguage(String language) {
        // The code is saved before it is checked, so a rejected code is still stored and is
        // rejected again when the next instance is built.
        setLanguage(language);
        return updateLanguage(language);
    }

    private boolean updateLanguage(String language){
        Resources resources = App.instance.getResources();//获得res资源对象
        Configuration config = resources.getConfiguration();//获得设置对象
        DisplayMetrics dm = resources.getDisplayMetrics();//获得屏幕参数：主要是分辨率，像素等。
        /**
         * 设置语言
         */
        Locale locale;
        if ("zh".equals(language)) {
            locale = Locale.SIMPLIFIED_CHINESE;
        }else if ("en".equals(language)) {
            locale = Locale.ENGLISH;
        }else if("kh".equals(language)){
            // The Locale is built directly from the string "kh".
            locale = new Locale("kh");
        }else{
            // This throw is caught at once. It only prints a stack trace, and the caller sees just
            // the false result.
            try {
                throw new Exception("语言必须是中文、英文、柬埔寨文");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        config.locale = locale;
        // The change applies to the app's Resources configuration, and setDefault also changes
        // locale-dependent formatting across the process.
        resources.updateConfiguration(config, dm);
        Locale.setDefault(locale);

        return true;
    }
}
