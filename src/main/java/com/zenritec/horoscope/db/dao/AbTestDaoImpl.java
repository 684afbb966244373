/*
 * Writes ConfigCacheEntry rows into abtest_server_db through Room's EntityInsertionAdapter,
 * binding the id as product_id and the content as response; insertConfig runs each insert in its
 * own transaction.
 */
package com.zenritec.horoscope.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

import com.zenritec.horoscope.entity.model.ad.ConfigCacheEntry;

public class AbTestDaoImpl implements AbTestDao {
	private final RoomDatabase database;
	private final EntityInsertionAdapter __insertionAdapterOfConfigCacheEntry;

	public AbTestDaoImpl(RoomDatabase database) {
		this.database = database;
		this.__insertionAdapterOfConfigCacheEntry = new EntityInsertionAdapter<ConfigCacheEntry>(database) {
			@Override
			public String createQuery() {
				// OR REPLACE makes a conflicting row give way to the new one instead of failing
				// the insert.
				return "INSERT OR REPLACE INTO `abtest_server_db`(`product_id`,`response`) VALUES (?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, ConfigCacheEntry value) {
				stmt.bindLong(1, value.getId());
				// SQLite rejects a null passed to bindString, so absent content is stored as NULL.
				if (value.getContent() == null) {
					stmt.bindNull(2);
				} else {
					stmt.bindString(2, value.getContent());
				}
			}
		};
	}

	@Override
	public void insertConfig(ConfigCacheEntry entry) {
		this.database.beginTransaction();

		try {
			this.__insertionAdapterOfConfigCacheEntry.insert(entry);
			// Marked successful only after the insert returns; if the insert throws,
			// endTransaction rolls the transaction back.
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
		}
	}
}
