/*
 * Keeps one process-wide Room database named horoscope_db, built from the application context with
 * a migration chain that takes any stored version from 1 up to 8. getInstance creates the holder
 * on its first call, and getDatabase returns that same AppDatabase to every caller. Each migration
 * reshapes the file toward what AppDatabase_Impl.validateMigration checks after an upgrade.
 */
package com.zenritec.horoscope.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.migration.Migration;

import com.zenritec.horoscope.HoroscopeApp;

public class DatabaseHolder {
    private AppDatabase database;
    private static DatabaseHolder instance;
    private static final Object lock = new Object();


    /**
     * Both the static synchronized modifier and the lock serialize the first call, so exactly one
     * holder and one database are created; later calls still take the class lock.
     */
    public static synchronized DatabaseHolder getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new DatabaseHolder();
                }
            }
        }
        return instance;
    }

    private DatabaseHolder() {
        // Room runs the registered migrations in sequence from the stored version to 8; for
        // example, a version 3 file runs 3→4, 4→5, 5→6, 6→7 and 7→8. No destructive fallback is
        // set, so a missing step causes an error when the database is first opened.
        database = Room.databaseBuilder(HoroscopeApp.getInstance(), AppDatabase.class, "horoscope_db")
                .addMigrations(MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_7, MIGRATION_7_8)
                .build();
    }

    public AppDatabase getDatabase() {
        return database;
    }

    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // date is nullable here; MIGRATION_4_5 later rebuilds the table into the NOT NULL form
            // that validation expects.
            database.execSQL("CREATE TABLE `forecast_bean` (`date` TEXT, `horoscope_id` INTEGER NOT NULL, `mResponse` TEXT, PRIMARY KEY(`date`, `horoscope_id`))");
        }
    };

    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL(" CREATE TABLE `user_horoscope` (`key` TEXT, `mHoroscopeId` INTEGER NOT NULL, PRIMARY KEY(`key`))");
        }
    };

    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // palm_print exists only at version 4 and is dropped again by MIGRATION_4_5;
            // validateMigration never checks it.
            database.execSQL("CREATE TABLE `palm_print` (`title` TEXT, `des` TEXT, `img` TEXT, `type` TEXT, `question` TEXT, `options` TEXT, PRIMARY KEY(`title`))");
        }
    };
    private static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // rebuild both tables with NOT NULL key columns
            database.execSQL("CREATE TABLE IF NOT EXISTS `user_horoscope_temp` (`key` TEXT NOT NULL, `mHoroscopeId` INTEGER NOT NULL, PRIMARY KEY(`key`))");
            // Copies the rows into the stricter table and then swaps the names, because SQLite
            // cannot add NOT NULL to an existing column.
            database.execSQL("INSERT INTO user_horoscope_temp SELECT key,mHoroscopeId FROM user_horoscope");
            database.execSQL("DROP TABLE user_horoscope");
            database.execSQL("ALTER TABLE user_horoscope_temp RENAME TO user_horoscope");
            database.execSQL("CREATE TABLE IF NOT EXISTS `forecast_bean_temp` (`date` TEXT NOT NULL, `horoscope_id` INTEGER NOT NULL, `mResponse` TEXT, PRIMARY KEY(`date`, `horoscope_id`))");
            database.execSQL("INSERT INTO forecast_bean_temp SELECT date,horoscope_id,mResponse FROM forecast_bean");
            database.execSQL("DROP TABLE forecast_bean");
            database.execSQL("ALTER TABLE forecast_bean_temp RENAME TO forecast_bean");
            //删除手相
            database.execSQL("DROP TABLE palm_print");
        }
    };

    private static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The column order differs from createAllTables, which validation accepts because it
            // compares columns by name.
            database.execSQL("CREATE TABLE `collection` (`title` TEXT NOT NULL, `order` TEXT NOT NULL, `content` TEXT, `time` INTEGER NOT NULL, `type` INTEGER NOT NULL, PRIMARY KEY(`title`, `order`))");
        }
    };

    private static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE `sku_details` (`sku` TEXT NOT NULL, `price` TEXT, PRIMARY KEY(`sku`))");
        }
    };

    private static final Migration MIGRATION_7_8 = new Migration(7, 8) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Appended as a nullable column, so existing rows get NULL for raw_price.
            database.execSQL("ALTER TABLE `sku_details` ADD COLUMN `raw_price` TEXT");
        }
    };

}
