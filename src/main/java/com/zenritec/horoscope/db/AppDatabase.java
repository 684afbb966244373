package com.zenritec.horoscope.db;

import android.arch.persistence.room.RoomDatabase;

import com.zenritec.horoscope.db.dao.AbTestDao;
import com.zenritec.horoscope.db.dao.CollectionDao;
import com.zenritec.horoscope.db.dao.ForecastDao;
import com.zenritec.horoscope.db.dao.HoroscopeDao;
import com.zenritec.horoscope.db.dao.SkuDetailsDao;
import com.zenritec.horoscope.db.dao.UserHoroscopeDao;

/**
 * Some method names do not match the DAO types they return, so go by return type: readingDao
 * gives AbTestDao.
 */
public abstract class AppDatabase extends RoomDatabase {

    public abstract SkuDetailsDao skuDetailsDao();

    public abstract CollectionDao cacheDao();

    public abstract AbTestDao readingDao();

    public abstract ForecastDao zodiacDao();

    public abstract HoroscopeDao horoscopeDao();

    public abstract UserHoroscopeDao userDao();
}
