/*
 * Saves and reads forecast text in the `forecast_bean` table, keyed by a date string and a
 * horoscope id. insertForecast writes through a prebuilt INSERT OR REPLACE adapter inside a
 * transaction. getForecast runs the lookup once on the caller's thread. observeForecast wraps the
 * same query in LiveData that reruns it whenever Room reports that the table changed. Both reads
 * map only the first matching row and give null when there is none.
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

import com.zenritec.horoscope.entity.model.horoscope.dbconverter.HoroscopeDbEntry;

import java.util.Set;

public class ForecastDaoImpl implements ForecastDao {
	private final RoomDatabase database;
	private final EntityInsertionAdapter __insertionAdapterOfHoroscopeDbEntry;

	public ForecastDaoImpl(RoomDatabase database) {
		this.database = database;
		// Binds date, horoscope id and response text in that order; a null date or response is
		// stored as SQL NULL, and a row clashing on a unique constraint is replaced.
		this.__insertionAdapterOfHoroscopeDbEntry = new EntityInsertionAdapter<HoroscopeDbEntry>(database) {
			@Override
			public String createQuery() {
				return "INSERT OR REPLACE INTO `forecast_bean`(`date`,`horoscope_id`,`mResponse`) VALUES (?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, HoroscopeDbEntry value) {
				if (value.getDate() == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.getDate());
				}

				stmt.bindLong(2, value.getHoroscopeId());
				if (value.getResponse() == null) {
					stmt.bindNull(3);
				} else {
					stmt.bindString(3, value.getResponse());
				}

			}
		};
	}

	@Override
	public void insertForecast( HoroscopeDbEntry horoscopeDbEntry) {
		// Without setTransactionSuccessful, endTransaction rolls back, so a failed insert leaves
		// the table unchanged.
		this.database.beginTransaction();

		try {
			this.__insertionAdapterOfHoroscopeDbEntry.insert(horoscopeDbEntry);
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
		}

	}

	@Override
	public LiveData< HoroscopeDbEntry> observeForecast( int horoscopeId, String date) {
		// Parameters are bound in SQL order, date first, even though the method takes the id
		// first.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM forecast_bean where date = ? and horoscope_id = ?", 2);
		// A null date binds NULL, and `date = NULL` never matches, so the LiveData value is null.
		if (date == null) {
			_statement.bindNull(1);
		} else {
			_statement.bindString(1, date);
		}

		_statement.bindLong(2, horoscopeId);
		return (new ComputableLiveData< HoroscopeDbEntry>() {
			private InvalidationTracker.Observer observer;

			@Override
			protected HoroscopeDbEntry compute() {
				return load();
			}

			protected  HoroscopeDbEntry load() {
				// Registered on the first compute only; the tracker holds it weakly, so this field
				// keeps it alive, and each change to forecast_bean triggers invalidate and a fresh
				// compute.
				if (this.observer == null) {
					this.observer = new InvalidationTracker.Observer( new String[]{"forecast_bean"}) {
						@Override
						public void onInvalidated(Set<String> tables) {
							invalidate();
						}
					};
					ForecastDaoImpl.this.database.getInvalidationTracker().addWeakObserver(this.observer);
				}

				Cursor _cursor = ForecastDaoImpl.this.database.query( _statement);

				HoroscopeDbEntry forecast;
				try {
					int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow( "date" );
					int _cursorIndexOfHoroscopeId = _cursor.getColumnIndexOrThrow( "horoscope_id" );
					int _cursorIndexOfMResponse = _cursor.getColumnIndexOrThrow( "mResponse" );
					// Only the first row is mapped; any further rows for the same date and id are
					// ignored.
					if (_cursor.moveToFirst()) {
						HoroscopeDbEntry _result = new HoroscopeDbEntry();
						_result.setDate( _cursor.getString(_cursorIndexOfDate));
						_result.setHoroscopeId(_cursor.getInt(_cursorIndexOfHoroscopeId));
						_result.setResponse( _cursor.getString(_cursorIndexOfMResponse));
						forecast = _result;
					} else {
						forecast = null;
					}
				} finally {
					_cursor.close();
				}

				return forecast;
			}

			// The shared query is released to Room's pool only on garbage collection, because
			// every recompute reuses it.
			@Override
			protected void finalize() {
				_statement.release();
			}
		}).getLiveData();
	}

	@Override
	public HoroscopeDbEntry getForecast(int horoscopeId, String date) {
		// Unlike observeForecast, this query serves one call, so it is released in the finally
		// block right after the cursor closes.
		RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM forecast_bean where date = ? and horoscope_id = ?", 2);
		if (date == null) {
			_statement.bindNull(1);
		} else {
			_statement.bindString(1, date);
		}

		_statement.bindLong(2, horoscopeId);
		Cursor _cursor = this.database.query(_statement);

		HoroscopeDbEntry forecast;
		try {
			int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow( "date" );
			int _cursorIndexOfHoroscopeId = _cursor.getColumnIndexOrThrow( "horoscope_id" );
			int _cursorIndexOfMResponse = _cursor.getColumnIndexOrThrow( "mResponse" );
			if (_cursor.moveToFirst()) {
				HoroscopeDbEntry _result = new HoroscopeDbEntry();
				_result.setDate( _cursor.getString(_cursorIndexOfDate));
				_result.setHoroscopeId(_cursor.getInt(_cursorIndexOfHoroscopeId));
				_result.setResponse( _cursor.getString(_cursorIndexOfMResponse));
				forecast = _result;
				// Returning here still runs the finally block, so cursor and query are released on
				// both paths.
				return forecast;
			}

			forecast = null;
		} finally {
			_cursor.close();
			_statement.release();
		}

		return forecast;
	}
}
