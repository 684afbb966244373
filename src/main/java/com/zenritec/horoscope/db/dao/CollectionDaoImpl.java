/*
 * Stores collection entries in the `collection` table through Room's statement adapters and query
 * API. The constructor builds one insert adapter and one delete adapter bound to the given
 * database. Each write method wraps its adapter call in a transaction. countCollections returns
 * LiveData whose value is recomputed whenever Room reports that the table changed.
 */
package com.zenritec.horoscope.db.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.zenritec.horoscope.entity.model.horoscope.dbconverter.CollectionBean;

import java.util.Set;

public class CollectionDaoImpl implements CollectionDao {
	private final RoomDatabase database;
	private final EntityInsertionAdapter __insertionAdapterOfCollectionBean;
	private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCollectionBean;

	public CollectionDaoImpl(RoomDatabase database) {
		this.database = database;
		// INSERT OR REPLACE means a row that clashes on a unique constraint is replaced instead of
		// rejected; bind fills the five placeholders in the listed column order, writing SQL NULL
		// for null strings, while type and time are bound as numbers with no null check.
		this.__insertionAdapterOfCollectionBean = new EntityInsertionAdapter<CollectionBean>(database) {
			@Override
			public String createQuery() {
				return "INSERT OR REPLACE INTO `collection`(`title`,`order`,`content`,`type`,`time`) VALUES (?,?,?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, CollectionBean value) {
				if (value.getTitle() == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.getTitle());
				}

				if (value.getOrder() == null) {
					stmt.bindNull(2);
				} else {
					stmt.bindString(2, value.getOrder());
				}

				if (value.getContent() == null) {
					stmt.bindNull(3);
				} else {
					stmt.bindString(3, value.getContent());
				}

				stmt.bindLong(4, value.getType());
				stmt.bindLong(5, value.getTime());
			}
		};
		// Deletion matches both title and order; a bean whose title or order is null binds NULL,
		// and since `= NULL` is never true in SQL, that bean deletes nothing.
		this.__deletionAdapterOfCollectionBean = new EntityDeletionOrUpdateAdapter<CollectionBean>(database) {
			@Override
			public String createQuery() {
				return "DELETE FROM `collection` WHERE `title` = ? AND `order` = ?";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, CollectionBean value) {
				if (value.getTitle() == null) {
					stmt.bindNull(1);
				} else {
					stmt.bindString(1, value.getTitle());
				}

				if (value.getOrder() == null) {
					stmt.bindNull(2);
				} else {
					stmt.bindString(2, value.getOrder());
				}

			}
		};
	}

	@Override
	public void insertCollection( CollectionBean collectionBean) {
		// If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
		// back.
		this.database.beginTransaction();

		try {
			this.__insertionAdapterOfCollectionBean.insert(collectionBean);
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
		}

	}

	@Override
	public void delete( CollectionBean... collectionBeans) {
		this.database.beginTransaction();

		try {
			// handleMultiple runs the delete once per bean inside this one transaction, so a
			// failure on any bean undoes the deletes before it; an empty array deletes nothing.
			this.__deletionAdapterOfCollectionBean.handleMultiple(collectionBeans);
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
		}

	}

	@Override
	public LiveData< Integer> countCollections( String title, String order) {
		// `order` is a SQL keyword and must stay quoted; it is compared with LIKE, so % and _ in
		// the argument act as wildcards, e.g. order "2%" matches orders "2" and "20" under the
		// same title.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) from collection where title = ? and `order` like ?", 2);
		if (title == null) {
			_statement.bindNull(1);
		} else {
			_statement.bindString(1, title);
		}

		if (order == null) {
			_statement.bindNull(2);
		} else {
			_statement.bindString(2, order);
		}

		return (new ComputableLiveData< Integer>() {
			private InvalidationTracker.Observer observer;

			@Override
			protected Integer compute() {
				return load();
			}

			protected  Integer load() {
				// The observer is created on the first compute and registered weakly, so this
				// field is what keeps it alive along with the LiveData; any change to `collection`
				// calls invalidate, which reruns compute.
				if (this.observer == null) {
					this.observer = new InvalidationTracker.Observer( new String[]{"collection"}) {
						@Override
						public void onInvalidated(Set<String> tables) {
							invalidate();
						}
					};
					CollectionDaoImpl.this.database.getInvalidationTracker().addWeakObserver(this.observer);
				}

				Cursor _cursor = CollectionDaoImpl.this.database.query(_statement);

				Integer count;
				try {
					// COUNT(*) yields one row, so this branch normally returns the count, 0 when
					// nothing matches.
					if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
						count = _cursor.getInt(0);
						return count;
					}

					count = null;
				} finally {
					_cursor.close();
				}

				return count;
			}

			// Every recompute reuses the bound query, so it goes back to Room's pool only when
			// this object is garbage-collected.
			@Override
			protected void finalize() {
				_statement.release();
			}
		}).getLiveData();
	}
}
