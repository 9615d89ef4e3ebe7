/*
 * Picks the UI language and builds a Context set up for it. The choice is read from the Language
 * key in the preferences file ApplicationController uses. With nothing saved, it falls back to ar
 * when the device default language is Arabic, and to en otherwise. prepareContext sets that locale
 * as the process default and on a copied configuration, layout direction included, so Arabic gets
 * right-to-left layouts.
 */
package com.brivaLia.dinoo.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleManager {

    private static final String LANGUAGE_KEY = "Language";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(ApplicationController.PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getLocaleCode(Context context) {
        String lang = prefs(context).getString(LANGUAGE_KEY, null);
        if (lang == null) {
            lang = "ar".equals(Locale.getDefault().getLanguage()) ? "ar" : "en";
        }
        return lang;
    }

    public static Context prepareContext(Context context) {
        Locale locale = new Locale(getLocaleCode(context));
        // This changes the default for the whole process, so later formatting, and the fallback
        // above when nothing is saved, follow it.
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        config.setLayoutDirection(locale);
        return context.createConfigurationContext(config);
    }

    public static Context prepareContext(Context context, String lang) {
        // commit() writes synchronously before the rebuild reads the key back.
        prefs(context).edit().putString(LANGUAGE_KEY, lang).commit();
        return prepareContext(context);
    }
}
