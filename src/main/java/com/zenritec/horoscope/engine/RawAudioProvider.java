/*
 * Resolves raw resources by name at runtime through Resources.getIdentifier. It tries the language
 * specific name first, falls back to the plain name, and turns the id into an ExoPlayer raw
 * resource Uri. One lazily made instance is shared.
 */
package com.zenritec.horoscope.engine;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.engine.stats.LanguageManager;

/**
 * Finds the raw video of a premium page type: raw/video_{type}_{language} when the app has one
 * for the current language, else the default raw/video_{type}.
 */
public class RawAudioProvider {

    /**
     * The holder class loads on the first getInstance call, so the instance is made once and class
     * initialisation guards it across threads.
     */
    private static final class InstanceHolder {
        private static final RawAudioProvider INSTANCE = new RawAudioProvider();
    }

    public static RawAudioProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private RawAudioProvider() {
    }

    public Uri findHoroscopeUri(int videoRes) {
        // For example videoRes 3 and language code L look up video_3_L; a result of 0 means no
        // such resource, and defaultUri is used.
        int id = findRaw("video_" + videoRes + "_" + LanguageManager.getSupportedLanguage());
        return id != 0 ? RawResourceDataSource.buildRawResourceUri(id) : defaultUri(videoRes);
    }

    public Uri defaultUri(int videoRes) {
        return RawResourceDataSource.buildRawResourceUri(findRaw("video_" + videoRes));
    }

    private int findRaw(String name) {
        Context context = HoroscopeApp.getInstance();
        return context.getResources().getIdentifier(name, "raw", context.getPackageName());
    }
}
