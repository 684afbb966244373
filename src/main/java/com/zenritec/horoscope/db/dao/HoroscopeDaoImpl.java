/*
 * Keeps zodiac signs in the `horoscopes` table and each sign's characteristic cards, as Gson JSON,
 * in a separate `characteristic` table. insertSigns writes both tables in a single transaction.
 * getSign, getAllSigns and countSigns read once and release their query straight away. observeSign
 * returns LiveData that reloads on changes to `horoscopes`. Only observeSign fills in
 * characteristics, by calling loadCharacteristics for the sign it found; the other reads never
 * call setCharacteristics.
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

import com.google.gson.Gson;
import com.zenritec.horoscope.entity.model.horoscope.ArticleCard;
import com.zenritec.horoscope.entity.model.horoscope.ZodiacSign;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class HoroscopeDaoImpl implements HoroscopeDao {
	private final RoomDatabase database;
	private final EntityInsertionAdapter __insertionAdapterOfZodiacSign;

	public HoroscopeDaoImpl(RoomDatabase database) {
		this.database = database;
		// INSERT OR ABORT makes any constraint conflict throw rather than replace the existing
		// row; inside insertSigns that rolls back the whole batch, characteristics included.
		this.__insertionAdapterOfZodiacSign = new EntityInsertionAdapter<ZodiacSign>(database) {
			@Override
			public String createQuery() {
				return "INSERT OR ABORT INTO `horoscopes`(`id`,`name`,`start_date`,`end_date`) VALUES (?,?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, ZodiacSign value) {
				stmt.bindLong(1, value.getId());
				if (value.getName() == null) {
					stmt.bindNull(2);
				} else {
					stmt.bindString(2, value.getName());
				}

				if (value.getStartDate() == null) {
					stmt.bindNull(3);
				} else {
					stmt.bindString(3, value.getStartDate());
				}

				if (value.getEndDate() == null) {
					stmt.bindNull(4);
				} else {
					stmt.bindString(4, value.getEndDate());
				}

			}
		};
	}

	@Override
	public void insertSigns(ZodiacSign... horoscopes) {
		this.database.beginTransaction();

		try {
			// All signs go in first, so a conflict throws before any characteristic row is
			// written.
			this.__insertionAdapterOfZodiacSign.insert(horoscopes);
			// One compiled statement is reused for every card; both placeholders are rebound on
			// each pass, so no value carries over from the previous card.
			SupportSQLiteStatement stmt = this.database.compileStatement("INSERT INTO `characteristic`(`horoscope_id`,`characteristic`) VALUES (?,?)");
			try {
				for (ZodiacSign sign : horoscopes) {
					// A sign with null characteristics adds no rows; e.g. signs holding 3 cards,
					// null and 2 cards write 5 characteristic rows.
					if (sign.getCharacteristics() != null) {
						for (ArticleCard card : sign.getCharacteristics()) {
							stmt.bindLong(1, sign.getId());
							// Each card is stored as its Gson JSON text, the form
							// loadCharacteristics parses back.
							stmt.bindString(2, new Gson().toJson(card));
							stmt.executeInsert();
						}
					}
				}
			} finally {
				try {
					stmt.close();
				} catch (IOException ignored) {
					// Nothing to recover when releasing the compiled statement.
				}
			}
			// Reached only if every insert succeeded; otherwise endTransaction discards the signs
			// and cards together.
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
		}

	}

	@Override
	public ZodiacSign getSign(int horoscopeId) {
		// Reads only the sign's own columns; characteristics are not loaded here.
		RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM horoscopes where id = ?", 1);
		_statement.bindLong(1, horoscopeId);
		Cursor _cursor = this.database.query(_statement);

		ZodiacSign horoscope;
		try {
			int _cursorIndexOfId = _cursor.getColumnIndexOrThrow( "id" );
			int _cursorIndexOfName = _cursor.getColumnIndexOrThrow( "name" );
			int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow( "start_date" );
			int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow( "end_date" );
			// Only the first row is used; with no sign for the id the method returns null.
			if (_cursor.moveToFirst()) {
				ZodiacSign _result = new ZodiacSign();
				_result.setId(_cursor.getInt(_cursorIndexOfId));
				_result.setName( _cursor.getString(_cursorIndexOfName));
				_result.setStartDate( _cursor.getString(_cursorIndexOfStartDate));
				_result.setEndDate( _cursor.getString(_cursorIndexOfEndDate));
				horoscope = _result;
				// The finally block still runs on this return, closing the cursor and releasing
				// the query.
				return horoscope;
			}

			horoscope = null;
		} finally {
			_cursor.close();
			_statement.release();
		}

		return horoscope;
	}

	@Override
	public LiveData<ZodiacSign> observeSign(int horoscopeId) {
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM horoscopes where id = ?", 1);
		_statement.bindLong(1, horoscopeId);
		return (new ComputableLiveData<ZodiacSign>() {
			private InvalidationTracker.Observer observer;

			@Override
			protected ZodiacSign compute() {
				return load();
			}

			protected ZodiacSign load() {
				// Registered once, on the first compute, and held weakly by the tracker, so this
				// field keeps it alive; it watches only `horoscopes`, so a write touching only
				// `characteristic` does not trigger a reload.
				if (this.observer == null) {
					this.observer = new InvalidationTracker.Observer(new String[]{"horoscopes"}) {
						@Override
						public void onInvalidated(Set<String> tables) {
							invalidate();
						}
					};
					HoroscopeDaoImpl.this.database.getInvalidationTracker().addWeakObserver(this.observer);
				}

				Cursor _cursor = HoroscopeDaoImpl.this.database.query( _statement );

				ZodiacSign horoscope;
				try {
					int _cursorIndexOfId = _cursor.getColumnIndexOrThrow( "id" );
					int _cursorIndexOfName = _cursor.getColumnIndexOrThrow( "name" );
					int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow( "start_date" );
					int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow( "end_date" );
					if (_cursor.moveToFirst()) {
						ZodiacSign _result = new ZodiacSign();
						_result.setId(_cursor.getInt(_cursorIndexOfId));
						_result.setName( _cursor.getString(_cursorIndexOfName));
						_result.setStartDate( _cursor.getString(_cursorIndexOfStartDate));
						_result.setEndDate( _cursor.getString(_cursorIndexOfEndDate));
						// Runs a second query on the same database during compute; the cards come
						// back as a list, empty when the sign has none.
						_result.setCharacteristics(loadCharacteristics(_result.getId()));
						horoscope = _result;
					} else {
						horoscope = null;
					}
				} finally {
					_cursor.close();
				}

				return horoscope;
			}

			// Released to the pool only on garbage collection, since every recompute reuses the
			// query.
			@Override
			protected void finalize() {
				_statement.release();
			}
		}).getLiveData();
	}

	// The sign's characteristic cards, in the order they were inserted.
	private List<ArticleCard> loadCharacteristics(int horoscopeId) {
		// Reads column 0 of each row as JSON and parses it with Gson into an ArticleCard; the list
		// is empty, not null, when no rows match.
		RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT characteristic FROM characteristic WHERE horoscope_id = ? ORDER BY id", 1);
		_statement.bindLong(1, horoscopeId);
		Cursor _cursor = this.database.query(_statement);
		List<ArticleCard> cards = new ArrayList<>();
		try {
			while (_cursor.moveToNext()) {
				cards.add(new Gson().fromJson(_cursor.getString(0), ArticleCard.class));
			}
		} finally {
			_cursor.close();
			_statement.release();
		}
		return cards;
	}

	@Override
	public List<ZodiacSign> getAllSigns() {
		RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM horoscopes", 0);
		Cursor _cursor = this.database.query(_statement);

		List<ZodiacSign> horoscopes;
		try {
			int _cursorIndexOfId = _cursor.getColumnIndexOrThrow( "id" );
			int _cursorIndexOfName = _cursor.getColumnIndexOrThrow( "name" );
			int _cursorIndexOfStartDate = _cursor.getColumnIndexOrThrow( "start_date" );
			int _cursorIndexOfEndDate = _cursor.getColumnIndexOrThrow( "end_date" );
			// Presized from the row count; an empty table returns an empty list, never null.
			List<ZodiacSign> _result = new ArrayList<>(_cursor.getCount());

			while (_cursor.moveToNext()) {
				ZodiacSign item = new ZodiacSign();
				item.setId(_cursor.getInt(_cursorIndexOfId));
				item.setName( _cursor.getString(_cursorIndexOfName));
				item.setStartDate( _cursor.getString(_cursorIndexOfStartDate));
				item.setEndDate( _cursor.getString(_cursorIndexOfEndDate));
				_result.add(item);
			}

			horoscopes = _result;
		} finally {
			_cursor.close();
			_statement.release();
		}

		return horoscopes;
	}

	@Override
	public int countSigns() {
		RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) from horoscopes", 0);
		Cursor _cursor = this.database.query(_statement);

		int result;
		try {
			// COUNT(*) returns one row, so this early 0 only covers a cursor with no rows.
			if (!_cursor.moveToFirst()) {
				return 0;
			}

			result = _cursor.getInt(0);
		} finally {
			_cursor.close();
			_statement.release();
		}

		return result;
	}
}
