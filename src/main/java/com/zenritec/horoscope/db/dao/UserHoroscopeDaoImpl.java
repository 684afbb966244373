/*
 * Maps a string key to a horoscope id in the `user_horoscope` table. saveHoroscope writes through
 * an INSERT OR REPLACE adapter in a transaction. getHoroscope looks the key up once, and
 * observeHoroscope wraps the same lookup in LiveData that reruns whenever Room reports that the
 * table changed. The defaultLang argument of both reads is bound as the key, so a config saved
 * with key "x" and id 3 is found by passing "x".
 */
package com.zenritec.horoscope.db.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.zenritec.horoscope.entity.model.horoscope.dbconverter.HoroscopeKeyConfig;

import java.util.Set;

public class UserHoroscopeDaoImpl implements UserHoroscopeDao {
	private final RoomDatabase database;
	private final EntityInsertionAdapter __insertionAdapterOfHoroscopeKeyConfig;

	public UserHoroscopeDaoImpl(RoomDatabase database) {
		this.database = database;
		// A null key is stored as SQL NULL; a row clashing on a unique constraint is replaced
		// instead of failing.
		this.__insertionAdapterOfHoroscopeKeyConfig = new EntityInsertionAdapter<HoroscopeKeyConfig>(database) {
			@Override
			public String createQuery() {
				return "INSERT OR REPLACE INTO `user_horoscope`(`key`,`mHoroscopeId`) VALUES (?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, HoroscopeKeyConfig value) {
				if (value.getKey() == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.getKey());
				}

				stmt.bindLong(2, value.getHoroscopeId());
			}
		};
	}

	@Override
	public void saveHoroscope(HoroscopeKeyConfig horoscopeKeyConfig) {
		// endTransaction rolls back unless setTransactionSuccessful was reached, so a failed
		// insert changes nothing.
		this.database.beginTransaction();

		try {
			this.__insertionAdapterOfHoroscopeKeyConfig.insert(horoscopeKeyConfig);
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
		}

	}

	@Override
	public LiveData< HoroscopeKeyConfig> observeHoroscope( String defaultLang) {
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("Select * from user_horoscope where key = ?", 1);
		// A null argument binds NULL, and `key = NULL` never matches, so the LiveData value is
		// null.
		if (defaultLang == null) {
			_statement.bindNull(1);
		} else {
			_statement.bindString(1, defaultLang);
		}

		return (new ComputableLiveData< HoroscopeKeyConfig>() {
			private InvalidationTracker.Observer observer;

			@Override
			protected HoroscopeKeyConfig compute() {
				return load();
			}

			protected  HoroscopeKeyConfig load() {
				// Created and weakly registered on the first compute; this field keeps it alive,
				// and every change to user_horoscope calls invalidate so that compute runs again.
				if (this.observer == null) {
					this.observer = new InvalidationTracker.Observer( new String[]{"user_horoscope"}) {
						@Override
						public void onInvalidated(Set<String> tables) {
							invalidate();
						}
					};
					UserHoroscopeDaoImpl.this.database.getInvalidationTracker().addWeakObserver(this.observer);
				}

				Cursor _cursor = UserHoroscopeDaoImpl.this.database.query( _statement );
				HoroscopeKeyConfig config;
				try {
					int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow( "key" );
					int _cursorIndexOfHoroscopeId = _cursor.getColumnIndexOrThrow( "mHoroscopeId" );
					// Only the first matching row is used; the id goes in through the constructor
					// and the key through a setter.
					if (_cursor.moveToFirst()) {
						int tmpHoroscopeId = _cursor.getInt(_cursorIndexOfHoroscopeId);

							 HoroscopeKeyConfig _result = new HoroscopeKeyConfig(tmpHoroscopeId);

							 _result.setKey( _cursor.getString(_cursorIndexOfKey));
							 config = _result;

					} else {
						config = null;
					}
				} finally {
					_cursor.close();
				}

				return config;
			}

			// Released to Room's pool only on garbage collection, since each recompute reuses the
			// bound query.
			@Override
			protected void finalize() {
				_statement.release();
			}
		}).getLiveData();
	}

	@Override
	public HoroscopeKeyConfig getHoroscope(String defaultLang) {
		RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("Select * from user_horoscope where key = ?", 1);
		if (defaultLang == null) {
			_statement.bindNull(1);
		} else {
			_statement.bindString(1, defaultLang);
		}

		Cursor _cursor = this.database.query(_statement);

		HoroscopeKeyConfig config;
		try {
			int _cursorIndexOfKey = _cursor.getColumnIndexOrThrow( "key" );
			int _cursorIndexOfHoroscopeId = _cursor.getColumnIndexOrThrow( "mHoroscopeId" );
			if (_cursor.moveToFirst()) {

				int tmpHoroscopeId = _cursor.getInt(_cursorIndexOfHoroscopeId);

					 HoroscopeKeyConfig _result = new HoroscopeKeyConfig(tmpHoroscopeId);
					 _result.setKey( _cursor.getString(_cursorIndexOfKey));
					 config = _result;

			} else {
				config = null;
			}
		} finally {
			_cursor.close();
			// Released right after the cursor, since this query serves only this one call.
			_statement.release();
		}

		return config;
	}
}
