/*
 * Declares a mapping from a string key to a horoscope id, saved and read back by key, either
 * directly or as refreshing LiveData.
 */
package com.zenritec.horoscope.db.dao;

import android.arch.lifecycle.LiveData;

import com.zenritec.horoscope.entity.model.horoscope.dbconverter.HoroscopeKeyConfig;

/**
 * @describe  save the user's select horoscope
 */
public interface UserHoroscopeDao {

    void saveHoroscope(HoroscopeKeyConfig horoscopeKeyConfig);

    LiveData<HoroscopeKeyConfig> observeHoroscope(String defaultLang);

    HoroscopeKeyConfig getHoroscope(String defaultLang);
}
