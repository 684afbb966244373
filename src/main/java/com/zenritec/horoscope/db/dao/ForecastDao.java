/*
 * Declares forecast storage keyed by horoscope id and date, read either once or as LiveData that
 * refreshes when the table changes.
 */
package com.zenritec.horoscope.db.dao;

import android.arch.lifecycle.LiveData;

import com.zenritec.horoscope.entity.model.horoscope.dbconverter.HoroscopeDbEntry;

public interface ForecastDao {

	void insertForecast( HoroscopeDbEntry horoscopeDbEntry);

	LiveData< HoroscopeDbEntry> observeForecast( int horoscopeId, String date);

	HoroscopeDbEntry getForecast( int horoscopeId, String date);
}
