/*
 * Keeps the app's display language. A chosen language code is saved in the "sp_face_user"
 * preferences, combined with the country from NetworkUtils into a Locale, and written into a
 * Resources configuration. That happens at startup through applyStoredLocale or
 * applyStoredLocaleToConfig, or on a user change through changeLanguage, which also relaunches
 * StartActivity. The active locale is then read back and reduced to a position in
 * supportedLanguages. That index selects raw text resources and answers the isEnglish-style
 * checks, and any language outside the list falls back to index 0, "en".
 */
package com.zenritec.horoscope.engine.stats;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.activity.StartActivity;
import com.zenritec.horoscope.db.SharedPreferenceHelper;
import com.zenritec.horoscope.entity.model.horoscope.DailyForecast;
import com.zenritec.horoscope.utils.FaceLog;
import com.zenritec.horoscope.utils.NetworkUtils;
import com.zenritec.horoscope.utils.ResourceUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.Arrays;
import java.util.Locale;

public class LanguageManager {
    private static int[] firstRawIds = new int[]{
            R.raw.o,
            R.raw.p,
    };
    private static int[] secondRawIds = new int[]{
            R.raw.q,
            R.raw.r,
    };
    /**
     * Nine entries, one for each of the nine codes in supportedLanguages, so getZodiacText can
     * index it with any value getLanguageIndex returns.
     */
    private static int[] zodiacRawIds = new int[]{
            R.raw.c,
            R.raw.g,
            R.raw.e,
            R.raw.i,
            R.raw.k,
            R.raw.h,
            R.raw.j,
            R.raw.f,
            R.raw.d,
    };

    /**
     * Only two entries, covering indices 0 and 1 ("en" and "fr"); isCompatibilityCardEnabled
     * compares the language index against this length.
     */
    private static int[] compatRawIds = new int[]{
            R.raw.l,
            R.raw.m,
    };

    /**
     * Two entries; getGuideText reads entry 0 for any index past them.
     */
    private static int[] guideRawIds = new int[]{
            R.raw.a,
            R.raw.b,
    };

    /**
     * Order matters: a code's position here is the index into the raw-id arrays, so inserting or
     * reordering codes changes which resource each language reads.
     */
    private static String[] supportedLanguages = new String[]{"en", "fr", "de", "ko", "zh", "ja", "es", "pt", "ar"};

    /**
     * Does nothing when no language was saved, which leaves the system locale in place. The locale
     * is applied to both the given context and the application context because each can hold its
     * own Resources configuration.
     */
    public static void applyStoredLocale(Context context) {
        String language = getSavedLanguage();
        if (!TextUtils.isEmpty(language)) {
            Locale locale = new Locale(language, NetworkUtils.getCountry(context));
            applyLocale(context, locale);
            applyLocale(context.getApplicationContext(), locale);
        }
    }

    public static void changeLanguage(String language) {
        Application application = HoroscopeApp.getInstance();
        // Saved before the restart so that the stored value read by applyStoredLocale and
        // applyStoredLocaleToConfig already holds the new code.
        saveLanguageSetting(language);
        Locale locale = new Locale(language, NetworkUtils.getCountry(application));
        LanguageManager.applyLocale(application, locale);
        restartApp(application);
    }

    private static void restartApp(Context context) {
        Intent intent = new Intent(context, StartActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // CLEAR_TASK together with NEW_TASK finishes the existing activities so the screens are
        // rebuilt under the new locale. NEW_TASK is also required here because the context is the
        // Application, not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // Records in "sp_face_user" that this launch came from a language change. The write is
        // asynchronous and is issued after startActivity.
        SharedPreferenceHelper sph = SharedPreferenceHelper.open("sp_face_user");
        sph.putBooleanAsync("key_language_change", true);
    }

    /**
     * Android N and later keep a LocaleList, and only its first, highest-priority entry is
     * returned; older versions have the single locale field.
     */
    public static Locale getLocale(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? context
                .getResources().getConfiguration().getLocales().get(0) : context
                .getResources().getConfiguration().locale;
    }

    private static void applyLocale(Context context, Locale locale) {
        // Skips all work when the locale is null or already active, so repeated calls change
        // nothing.
        if (LanguageManager.isLocaleChanged(context, locale)) {
            Locale.setDefault(locale);
            // The Configuration from getResources is changed in place and then written back with
            // updateConfiguration, together with the current display metrics.
            Configuration configuration = context.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                configuration.setLocales(new LocaleList(locale));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                configuration.setLocale(locale);
            } else {
                configuration.locale = locale;
            }
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            context.getResources().updateConfiguration(configuration, metrics);
        }
    }

    private static boolean isLocaleChanged(Context context, Locale newLocale) {
        // A null locale counts as no change, which is how applyLocale ignores it.
        return newLocale != null && !LanguageManager.getLocale(context).equals(newLocale);
    }

    /**
     * Unlike applyLocale, this rewrites the configuration without comparing first. It works on a
     * copy, so the Configuration passed in is left untouched, and the result goes to the
     * application's Resources.
     */
    public static void applyStoredLocaleToConfig(Configuration configuration) {
        String language = getSavedLanguage();
        if (!TextUtils.isEmpty(language)) {
            Resources resources = HoroscopeApp.getInstance().getResources();

            Locale locale = new Locale(language, NetworkUtils.getCountry(HoroscopeApp.getInstance()));
            Locale.setDefault(locale);
            Configuration c = new Configuration(configuration);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                c.setLocales(new LocaleList(locale));

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                c.setLocale(locale);
            } else {
                c.locale = locale;
            }

            resources.updateConfiguration(c, resources.getDisplayMetrics());
        }
    }

    /**
     * Returns true only when content parses as a DailyForecast whose lang is set and differs,
     * ignoring case, from getSupportedLanguage. Unparseable JSON is swallowed and gives false. For
     * example, lang "FR" gives false with the app on French and true with it on Korean.
     */
    public static boolean isLanguageChanged(String content) {
        Gson gson = new Gson();
        DailyForecast dailyForecast = null;
        try {
            dailyForecast = gson.fromJson(content, DailyForecast.class);
        } catch (Exception e) {
        }
        return dailyForecast != null && dailyForecast.getLang() != null &&
                !LanguageManager.getSupportedLanguage().equalsIgnoreCase(dailyForecast.getLang());

    }

    private static void saveLanguageSetting(String language) {
        SharedPreferenceHelper sph = SharedPreferenceHelper.open("sp_face_user");
        sph.putStringAsync("setting_language", language);
    }

    private static String getSavedLanguage() {
        SharedPreferenceHelper sph = SharedPreferenceHelper.open("sp_face_user");
        return sph.getString("setting_language");
    }

    public static String getCurrentLanguage() {
        // Returns the locale's language lowercased, even when it is not in supportedLanguages;
        // getSupportedLanguage is the variant that clamps it.
        String currentLanguage = getLocale(HoroscopeApp.getInstance()).getLanguage().toLowerCase();
        FaceLog.info("LanguageManager", "CurrentLanguage: " + currentLanguage);
        return currentLanguage;
    }

    public static String getSupportedLanguage() {
        String currentLanguage = getLocale(HoroscopeApp.getInstance()).getLanguage().toLowerCase();
        FaceLog.info("LanguageManager", "CurrentLanguage Fact: " + currentLanguage);

        // Any code missing from the list falls back to "en". For example, a device on "it" yields
        // "en", while "ko" passes through unchanged.
        if (!Arrays.asList(supportedLanguages).contains(currentLanguage)) {
            currentLanguage = "en";
        }
        FaceLog.info("LanguageManager", "CurrentLanguage limit: " + currentLanguage);
        return currentLanguage;
    }

    public static String getLanguage() {
        return getSupportedLanguage();
    }

    /**
     * The compatibility card needs the compatibility text, which exists only for the languages
     * listed in compatRawIds.
     */
    public static boolean isCompatibilityCardEnabled() {
        // For example, "fr" gives index 1, which is below the length 2, so the result is true;
        // "de" gives 2, so it is false.
        return getLanguageIndex() < compatRawIds.length;
    }

    public static String getZodiacText() {
        return ResourceUtils.readRaw(zodiacRawIds[getLanguageIndex()]);
    }

    public static String getHoroscopeText() {
        // The index is used without clamping, so this holds only while isCompatibilityCardEnabled
        // is true; an index of 2 or more lies outside compatRawIds.
        return ResourceUtils.readRaw(compatRawIds[getLanguageIndex()]);
    }

    public static String getGuideText() {
        int index = getLanguageIndex();
        // For example, "ko" gives index 3, which is past the two entries, so entry 0 is read.
        return ResourceUtils.readRaw(guideRawIds[index < guideRawIds.length ? index : 0]);
    }

    public static boolean isSpanish() {
        return getLanguageIndex() == Arrays.asList(supportedLanguages).indexOf("es");
    }

    public static boolean isPortuguese() {
        return getLanguageIndex() == Arrays.asList(supportedLanguages).indexOf("pt");
    }

    public static int getLanguageIndex() {
        // indexOf returns -1 for an unlisted language and Math.max turns that into 0. So "ru" is
        // treated as "en" (index 0), while "ja" gives 5.
        return Math.max(Arrays.asList(supportedLanguages).indexOf(getCurrentLanguage()), 0);
    }

    public static boolean isEnglish() {
        // Because unlisted languages map to index 0, this is also true when the device language is
        // outside supportedLanguages.
        return getLanguageIndex() == Arrays.asList(supportedLanguages).indexOf("en");
    }

    public static boolean isKorean() {
        return getLanguageIndex() == Arrays.asList(supportedLanguages).indexOf("ko");
    }

    public static boolean isChinese() {
        return getLanguageIndex() == Arrays.asList(supportedLanguages).indexOf("zh");
    }

    public static boolean isJapanese() {
        return getLanguageIndex() == Arrays.asList(supportedLanguages).indexOf("ja");
    }
}
