/*
 * Declares storage for zodiac signs: a batch insert, reads of one or all signs, a row count, and a
 * LiveData view of one sign.
 */
package com.zenritec.horoscope.db.dao;

import android.arch.lifecycle.LiveData;

import com.zenritec.horoscope.entity.model.horoscope.ZodiacSign;

import java.util.List;

public interface HoroscopeDao {

    void insertSigns(ZodiacSign... horoscopes);

    List<ZodiacSign> getAllSigns();

    ZodiacSign getSign(int horoscopeId);

    LiveData<ZodiacSign> observeSign(int horoscopeId);

    int countSigns();
}
