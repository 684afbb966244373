/*
 * Concrete Room database for schema version 8. It creates the seven app tables on a fresh install,
 * checks the schema after a migration, empties every table on request, and hands out one lazily
 * built DAO per type. createOpenHelper plugs a RoomOpenHelper delegate into the SQLite open helper
 * factory taken from the builder configuration, and that delegate's callbacks run as the file is
 * created, upgraded or opened. The table list is repeated in createAllTables, dropAllTables,
 * validateMigration, clearAllTables and createInvalidationTracker, so adding or renaming a table
 * means changing all five together.
 */
package com.zenritec.horoscope.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.zenritec.horoscope.db.dao.AbTestDao;
import com.zenritec.horoscope.db.dao.AbTestDaoImpl;
import com.zenritec.horoscope.db.dao.CollectionDao;
import com.zenritec.horoscope.db.dao.CollectionDaoImpl;
import com.zenritec.horoscope.db.dao.ForecastDao;
import com.zenritec.horoscope.db.dao.ForecastDaoImpl;
import com.zenritec.horoscope.db.dao.HoroscopeDao;
import com.zenritec.horoscope.db.dao.HoroscopeDaoImpl;
import com.zenritec.horoscope.db.dao.SkuDetailsDao;
import com.zenritec.horoscope.db.dao.SkuDetailsDaoImpl;
import com.zenritec.horoscope.db.dao.UserHoroscopeDao;
import com.zenritec.horoscope.db.dao.UserHoroscopeDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field starts null and is filled once by its getter below; volatile lets the unlocked
   * null check on the fast path see a fully built object.
   */
  private volatile HoroscopeDao horoscopeDao;

  private volatile ForecastDao forecastDao;

  private volatile AbTestDao abTestDao;

  private volatile UserHoroscopeDao userHoroscopeDao;

  private volatile CollectionDao collectionDao;

  private volatile SkuDetailsDao skuDetailsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Room compares the 8 here with the version stored in the file to choose between creating,
    // migrating or just opening, so it must rise together with the last Migration registered in
    // DatabaseHolder (7 to 8). The identity hash passed after the delegate must be the same string
    // that createAllTables writes into room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Builds the whole version-8 schema at once for a fresh install; upgraded files never run
        // this and must reach the same shape through the migrations instead.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `horoscopes` (`id` INTEGER NOT NULL, `name` TEXT, `start_date` TEXT, `end_date` TEXT, PRIMARY KEY(`id`))");
        // Once onOpen enables foreign keys, horoscope_id must name an existing horoscopes row, and
        // with NO ACTION a delete that leaves characteristic rows pointing at nothing fails
        // instead of cascading.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `characteristic` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `horoscope_id` INTEGER NOT NULL, `characteristic` TEXT, FOREIGN KEY(`horoscope_id`) REFERENCES `horoscopes`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Indexes the foreign key column; validateMigration expects exactly this index name with
        // the non-unique flag.
        _db.execSQL("CREATE  INDEX `index_characteristic_horoscope_id` ON `characteristic` (`horoscope_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `abtest_server_db` (`product_id` INTEGER NOT NULL, `response` TEXT, PRIMARY KEY(`product_id`))");
        // Composite key: one row per (date, horoscope_id) pair, so the same date for a second sign
        // adds a row while a repeated pair collides.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `forecast_bean` (`date` TEXT NOT NULL, `horoscope_id` INTEGER NOT NULL, `mResponse` TEXT, PRIMARY KEY(`date`, `horoscope_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_horoscope` (`key` TEXT NOT NULL, `mHoroscopeId` INTEGER NOT NULL, PRIMARY KEY(`key`))");
        // Keyed by (title, order); order is quoted with backticks because it is an SQL keyword.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `collection` (`title` TEXT NOT NULL, `order` TEXT NOT NULL, `content` TEXT, `type` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`title`, `order`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sku_details` (`sku` TEXT NOT NULL, `price` TEXT, `raw_price` TEXT, PRIMARY KEY(`sku`))");
        // Room's bookkeeping table; its single row holds the schema identity hash that is checked
        // again on later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"c8b8eecee65334c5da9127fb07688039\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the app tables and leaves room_master_table, for when the schema is rebuilt
        // from scratch.
        _db.execSQL("DROP TABLE IF EXISTS `horoscopes`");
        _db.execSQL("DROP TABLE IF EXISTS `characteristic`");
        _db.execSQL("DROP TABLE IF EXISTS `abtest_server_db`");
        _db.execSQL("DROP TABLE IF EXISTS `forecast_bean`");
        _db.execSQL("DROP TABLE IF EXISTS `user_horoscope`");
        _db.execSQL("DROP TABLE IF EXISTS `collection`");
        _db.execSQL("DROP TABLE IF EXISTS `sku_details`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds callbacks added on the database builder and is null when none were
        // added; each is notified in the order it was registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection for RoomDatabase first so that the tracker setup and the
        // callbacks below can use it.
        mDatabase = _db;
        // SQLite leaves foreign key enforcement off on each connection unless it is turned on, so
        // this runs on every open; without it the characteristic foreign key would not be
        // enforced.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up change tracking for the tables named in createInvalidationTracker; it depends on
        // mDatabase having been set above.
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Runs after migrations: for each table it builds the expected TableInfo and compares it
        // with what TableInfo.read finds in the file, throwing IllegalStateException with both
        // forms on the first mismatch so the app does not run on a misshapen schema. Column
        // arguments are name, type, not-null flag and primary key position, where 0 means the
        // column is not in the key.
        final HashMap<String, TableInfo.Column> _columnsHoroscopes = new HashMap<String, TableInfo.Column>(4);
        _columnsHoroscopes.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsHoroscopes.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsHoroscopes.put("start_date", new TableInfo.Column("start_date", "TEXT", false, 0));
        _columnsHoroscopes.put("end_date", new TableInfo.Column("end_date", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHoroscopes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHoroscopes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHoroscopes = new TableInfo("horoscopes", _columnsHoroscopes, _foreignKeysHoroscopes, _indicesHoroscopes);
        final TableInfo _existingHoroscopes = TableInfo.read(_db, "horoscopes");
        if (! _infoHoroscopes.equals(_existingHoroscopes)) {
          throw new IllegalStateException("Migration didn't properly handle horoscopes(com.zenritec.horoscope.entity.model.horoscope.Horoscope).\n"
                  + " Expected:\n" + _infoHoroscopes + "\n"
                  + " Found:\n" + _existingHoroscopes);
        }
        // For characteristic the comparison also covers the foreign key and index sets, not just
        // the columns.
        final HashMap<String, TableInfo.Column> _columnsCharacteristic = new HashMap<String, TableInfo.Column>(3);
        _columnsCharacteristic.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCharacteristic.put("horoscope_id", new TableInfo.Column("horoscope_id", "INTEGER", true, 0));
        _columnsCharacteristic.put("characteristic", new TableInfo.Column("characteristic", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCharacteristic = new HashSet<TableInfo.ForeignKey>(1);
        // Expected foreign key: the referenced table, the two NO ACTION actions, then the local
        // columns paired by position with the referenced ones, here horoscope_id with
        // horoscopes.id.
        _foreignKeysCharacteristic.add(new TableInfo.ForeignKey("horoscopes", "NO ACTION", "NO ACTION", Arrays.asList("horoscope_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesCharacteristic = new HashSet<TableInfo.Index>(1);
        _indicesCharacteristic.add(new TableInfo.Index("index_characteristic_horoscope_id", false, Arrays.asList("horoscope_id")));
        final TableInfo _infoCharacteristic = new TableInfo("characteristic", _columnsCharacteristic, _foreignKeysCharacteristic, _indicesCharacteristic);
        final TableInfo _existingCharacteristic = TableInfo.read(_db, "characteristic");
        if (! _infoCharacteristic.equals(_existingCharacteristic)) {
          throw new IllegalStateException("Migration didn't properly handle characteristic(com.zenritec.horoscope.entity.model.horoscope.dbconverter.CharacteristicBean).\n"
                  + " Expected:\n" + _infoCharacteristic + "\n"
                  + " Found:\n" + _existingCharacteristic);
        }
        final HashMap<String, TableInfo.Column> _columnsAbtestServerDb = new HashMap<String, TableInfo.Column>(2);
        _columnsAbtestServerDb.put("product_id", new TableInfo.Column("product_id", "INTEGER", true, 1));
        _columnsAbtestServerDb.put("response", new TableInfo.Column("response", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAbtestServerDb = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAbtestServerDb = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAbtestServerDb = new TableInfo("abtest_server_db", _columnsAbtestServerDb, _foreignKeysAbtestServerDb, _indicesAbtestServerDb);
        final TableInfo _existingAbtestServerDb = TableInfo.read(_db, "abtest_server_db");
        if (! _infoAbtestServerDb.equals(_existingAbtestServerDb)) {
          throw new IllegalStateException("Migration didn't properly handle abtest_server_db(com.zenritec.horoscope.entity.model.abtest.ABTestDbBean).\n"
                  + " Expected:\n" + _infoAbtestServerDb + "\n"
                  + " Found:\n" + _existingAbtestServerDb);
        }
        final HashMap<String, TableInfo.Column> _columnsForecastBean = new HashMap<String, TableInfo.Column>(3);
        // Positions 1 and 2 mirror PRIMARY KEY(`date`, `horoscope_id`), and date must be not-null,
        // so a table still holding the nullable date from MIGRATION_1_2 fails here unless
        // MIGRATION_4_5 has rebuilt it.
        _columnsForecastBean.put("date", new TableInfo.Column("date", "TEXT", true, 1));
        _columnsForecastBean.put("horoscope_id", new TableInfo.Column("horoscope_id", "INTEGER", true, 2));
        _columnsForecastBean.put("mResponse", new TableInfo.Column("mResponse", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysForecastBean = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesForecastBean = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoForecastBean = new TableInfo("forecast_bean", _columnsForecastBean, _foreignKeysForecastBean, _indicesForecastBean);
        final TableInfo _existingForecastBean = TableInfo.read(_db, "forecast_bean");
        if (! _infoForecastBean.equals(_existingForecastBean)) {
          throw new IllegalStateException("Migration didn't properly handle forecast_bean(com.zenritec.horoscope.entity.model.horoscope.dbconverter.ForecastBean).\n"
                  + " Expected:\n" + _infoForecastBean + "\n"
                  + " Found:\n" + _existingForecastBean);
        }
        final HashMap<String, TableInfo.Column> _columnsUserHoroscope = new HashMap<String, TableInfo.Column>(2);
        _columnsUserHoroscope.put("key", new TableInfo.Column("key", "TEXT", true, 1));
        _columnsUserHoroscope.put("mHoroscopeId", new TableInfo.Column("mHoroscopeId", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserHoroscope = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserHoroscope = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserHoroscope = new TableInfo("user_horoscope", _columnsUserHoroscope, _foreignKeysUserHoroscope, _indicesUserHoroscope);
        final TableInfo _existingUserHoroscope = TableInfo.read(_db, "user_horoscope");
        if (! _infoUserHoroscope.equals(_existingUserHoroscope)) {
          throw new IllegalStateException("Migration didn't properly handle user_horoscope(com.zenritec.horoscope.entity.model.horoscope.dbconverter.UserHoroscopeBean).\n"
                  + " Expected:\n" + _infoUserHoroscope + "\n"
                  + " Found:\n" + _existingUserHoroscope);
        }
        // Columns are matched by name through this map, so the different column order used in
        // MIGRATION_5_6 (time before type) still passes.
        final HashMap<String, TableInfo.Column> _columnsCollection = new HashMap<String, TableInfo.Column>(5);
        _columnsCollection.put("title", new TableInfo.Column("title", "TEXT", true, 1));
        _columnsCollection.put("order", new TableInfo.Column("order", "TEXT", true, 2));
        _columnsCollection.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsCollection.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
        _columnsCollection.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCollection = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCollection = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCollection = new TableInfo("collection", _columnsCollection, _foreignKeysCollection, _indicesCollection);
        final TableInfo _existingCollection = TableInfo.read(_db, "collection");
        if (! _infoCollection.equals(_existingCollection)) {
          throw new IllegalStateException("Migration didn't properly handle collection(com.zenritec.horoscope.entity.model.horoscope.dbconverter.CollectionBean).\n"
                  + " Expected:\n" + _infoCollection + "\n"
                  + " Found:\n" + _existingCollection);
        }
        final HashMap<String, TableInfo.Column> _columnsSkuDetails = new HashMap<String, TableInfo.Column>(3);
        _columnsSkuDetails.put("sku", new TableInfo.Column("sku", "TEXT", true, 1));
        _columnsSkuDetails.put("price", new TableInfo.Column("price", "TEXT", false, 0));
        // raw_price is expected nullable and outside the key, which matches the column that
        // MIGRATION_7_8 adds with ALTER TABLE.
        _columnsSkuDetails.put("raw_price", new TableInfo.Column("raw_price", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSkuDetails = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSkuDetails = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSkuDetails = new TableInfo("sku_details", _columnsSkuDetails, _foreignKeysSkuDetails, _indicesSkuDetails);
        final TableInfo _existingSkuDetails = TableInfo.read(_db, "sku_details");
        if (! _infoSkuDetails.equals(_existingSkuDetails)) {
          throw new IllegalStateException("Migration didn't properly handle sku_details(com.zenritec.horoscope.engine.billing.bean.SkuLocalBean).\n"
                  + " Expected:\n" + _infoSkuDetails + "\n"
                  + " Found:\n" + _existingSkuDetails);
        }
      }
    }, "c8b8eecee65334c5da9127fb07688039");
    // The helper takes its file name and context from the builder configuration and its open
    // callbacks from _openCallback; the configured factory decides which SQLite implementation
    // then drives those callbacks.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Rejects calls from the main thread, because the deletes, checkpoint and VACUUM below can
    // block for a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Deferring foreign keys (API 21+) lets `horoscopes` be emptied before `characteristic`.
    boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // defer_foreign_keys applies only to the current transaction and resets when it ends, so
        // it is set after beginTransaction and needs no reset.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // All seven tables are emptied in one transaction; with checks deferred or off, the
      // horoscopes rows that characteristic references may go first, because no violation is left
      // by commit time.
      _db.execSQL("DELETE FROM `horoscopes`");
      _db.execSQL("DELETE FROM `characteristic`");
      _db.execSQL("DELETE FROM `abtest_server_db`");
      _db.execSQL("DELETE FROM `forecast_bean`");
      _db.execSQL("DELETE FROM `user_horoscope`");
      _db.execSQL("DELETE FROM `collection`");
      _db.execSQL("DELETE FROM `sku_details`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // Moves WAL content into the main file before VACUUM; the cursor from query is closed at
      // once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped when the caller already held one open
      // around this call; otherwise it rebuilds the file to release the freed pages.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists all seven tables so that observers hear about changes to any of them; a table left out
    // here would never notify its observers.
    return new InvalidationTracker(this, "horoscopes","characteristic","abtest_server_db","forecast_bean","user_horoscope","collection","sku_details");
  }

  @Override
  public HoroscopeDao horoscopeDao() {
    // Double-checked lazy creation: the fast path returns the cached DAO without locking, and the
    // second null check inside the lock stops two racing threads from each building one. The other
    // five getters follow the same pattern and all lock on this instance.
    if (horoscopeDao != null) {
      return horoscopeDao;
    } else {
      synchronized(this) {
        if(horoscopeDao == null) {
          horoscopeDao = new HoroscopeDaoImpl(this);
        }
        return horoscopeDao;
      }
    }
  }

  @Override
  public ForecastDao zodiacDao() {
    if (forecastDao != null) {
      return forecastDao;
    } else {
      synchronized(this) {
        if(forecastDao == null) {
          forecastDao = new ForecastDaoImpl(this);
        }
        return forecastDao;
      }
    }
  }

  @Override
  public AbTestDao readingDao() {
    if (abTestDao != null) {
      return abTestDao;
    } else {
      synchronized(this) {
        if(abTestDao == null) {
          abTestDao = new AbTestDaoImpl(this);
        }
        return abTestDao;
      }
    }
  }

  @Override
  public UserHoroscopeDao userDao() {
    if (userHoroscopeDao != null) {
      return userHoroscopeDao;
    } else {
      synchronized(this) {
        if(userHoroscopeDao == null) {
          userHoroscopeDao = new UserHoroscopeDaoImpl(this);
        }
        return userHoroscopeDao;
      }
    }
  }

  @Override
  public CollectionDao cacheDao() {
    if (collectionDao != null) {
      return collectionDao;
    } else {
      synchronized(this) {
        if(collectionDao == null) {
          collectionDao = new CollectionDaoImpl(this);
        }
        return collectionDao;
      }
    }
  }

  @Override
  public SkuDetailsDao skuDetailsDao() {
    // Because every getter synchronizes on this, first calls for different DAOs wait on each
    // other, while later calls return the cached field without locking.
    if (skuDetailsDao != null) {
      return skuDetailsDao;
    } else {
      synchronized(this) {
        if(skuDetailsDao == null) {
          skuDetailsDao = new SkuDetailsDaoImpl(this);
        }
        return skuDetailsDao;
      }
    }
  }
}
