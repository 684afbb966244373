/*
 * Persists one row per SKU in `sku_details`, holding the sku and two price strings. insert writes
 * through an INSERT OR REPLACE adapter inside a transaction. getAllSkuDetails reads every row back
 * into fresh KeyValue objects. The constructor also builds a delete-by-sku adapter.
 */
package com.zenritec.horoscope.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.zenritec.horoscope.engine.billing.purchase.KeyValue;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsDaoImpl implements SkuDetailsDao {
	private final RoomDatabase database;
	private final EntityInsertionAdapter __insertionAdapterOfKeyValue;
	private final EntityDeletionOrUpdateAdapter __deletionAdapterOfKeyValue;

	public SkuDetailsDaoImpl(RoomDatabase database) {
		this.database = database;
		// Columns are bound in the order sku, price, raw_price; null strings become SQL NULL, and
		// a row clashing on a unique constraint is replaced rather than rejected.
		this.__insertionAdapterOfKeyValue = new EntityInsertionAdapter<KeyValue>(database) {
			@Override
			public String createQuery() {
				return "INSERT OR REPLACE INTO `sku_details`(`sku`,`price`,`raw_price`) VALUES (?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, KeyValue value) {
				if (value.getSku() == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.getSku());
				}

				if (value.getPrice() == null) {
					stmt.bindNull(2);
				} else {
					stmt.bindString(2, value.getPrice());
				}

				if (value.getRawPrice() == null) {
					stmt.bindNull(3);
				} else {
					stmt.bindString(3, value.getRawPrice());
				}

			}
		};
		// Deletes by sku alone; a null sku binds NULL, which matches no row.
		this.__deletionAdapterOfKeyValue = new EntityDeletionOrUpdateAdapter<KeyValue>(database) {
			@Override
			public String createQuery() {
				return "DELETE FROM `sku_details` WHERE `sku` = ?";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, KeyValue value) {
				if (value.getSku() == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.getSku());
				}

			}
		};
	}

	@Override
	public void insert(KeyValue event) {
		// A thrown insert skips setTransactionSuccessful, so endTransaction rolls it back.
		this.database.beginTransaction();

		try {
			this.__insertionAdapterOfKeyValue.insert(event);
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
		}

	}

	@Override
	public List<KeyValue> getAllSkuDetails() {
		// There is no ORDER BY, so rows come back in whatever order SQLite returns them.
		RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM sku_details", 0);
		Cursor _cursor = this.database.query(_statement);

		List<KeyValue> skuDetails;
		try {
			int _cursorIndexOfSku = _cursor.getColumnIndexOrThrow( "sku" );
			int _cursorIndexOfPrice = _cursor.getColumnIndexOrThrow( "price" );
			int _cursorIndexOfRawPrice = _cursor.getColumnIndexOrThrow( "raw_price" );
			// Sized to the row count; an empty table gives an empty list.
			List<KeyValue> _result = new ArrayList<>(_cursor.getCount());

			while (_cursor.moveToNext()) {
				KeyValue _item = new KeyValue();
				_item.setSku( _cursor.getString(_cursorIndexOfSku));
				_item.setPrice( _cursor.getString(_cursorIndexOfPrice));
				_item.setRawPrice(_cursor.getString(_cursorIndexOfRawPrice) );
				_result.add(_item);
			}

			skuDetails = _result;
		} finally {
			_cursor.close();
			// The query is used once, so it goes back to Room's pool as soon as the cursor closes.
			_statement.release();
		}

		return skuDetails;
	}
}
