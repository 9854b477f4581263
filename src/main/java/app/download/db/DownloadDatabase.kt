/*
 * Declares the Room database for download items and file-progress rows, with an implementation
 * that builds the schema, hands out one DAO, and clears or drops tables by the shared TABLES list.
 * The helper returned by createOpenHelper opens the file. Its onOpen stores the database and
 * starts invalidation tracking, which uses the tracker built over the same table names.
 */
package app.download.db

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenHelper
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * The app's Room database: the download items and the file-progress rows.
 */
abstract class DownloadDatabase : RoomDatabase() {
    abstract fun downloadDao(): DownloadDao
}

/**
 * What Room's processor would generate for [DownloadDatabase]; Room.databaseBuilder finds it by name.
 */
class DownloadDatabase_Impl : DownloadDatabase() {
    /**
     * Lazy, so every call to downloadDao returns the same DAO bound to this database.
     */
    private val dao by lazy { DownloadDaoImpl(this) }

    override fun downloadDao(): DownloadDao = dao

    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
        // Schema version 1. The delegate performs no checks, because onValidateSchema always
        // reports the schema as valid.
        val delegate = object : RoomOpenHelper.Delegate(1) {
            override fun createAllTables(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `DataDownloadItem` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `link` TEXT, `fileLink` TEXT, `imageUrl` TEXT, `thumbNailUrl` TEXT, `ext` TEXT, `filename` TEXT, `author` TEXT, `time` INTEGER NOT NULL, `status` INTEGER NOT NULL, `downloadId` INTEGER NOT NULL, `total` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `workId` TEXT, `postLink` TEXT)")
                db.execSQL("CREATE TABLE IF NOT EXISTS `DataFileProgress` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `status` INTEGER NOT NULL, `fileId` INTEGER NOT NULL)")
            }

            override fun dropAllTables(db: SupportSQLiteDatabase) {
                TABLES.forEach { db.execSQL("DROP TABLE IF EXISTS `$it`") }
            }

            override fun onCreate(db: SupportSQLiteDatabase) {}

            override fun onOpen(db: SupportSQLiteDatabase) {
                mDatabase = db
                internalInitInvalidationTracker(db)
            }

            override fun onValidateSchema(db: SupportSQLiteDatabase) = RoomOpenHelper.ValidationResult(true, null)
        }
        // The same string is passed as both the identity hash and the legacy hash, which
        // RoomOpenHelper compares with the hash stored in the database file.
        val callback = RoomOpenHelper(config, delegate, "downloads-1", "downloads-1")
        return config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(callback).build()
        )
    }

    override fun createInvalidationTracker() = InvalidationTracker(this, *TABLES)

    /**
     * Only rows are deleted and the tables remain. assertNotMainThread applies the database's
     * main-thread rule before any write.
     */
    override fun clearAllTables() {
        assertNotMainThread()
        val db = openHelper.writableDatabase
        TABLES.forEach { db.execSQL("DELETE FROM `$it`") }
    }

    private companion object {
        /**
         * This array sets the tables that drop, clear and the invalidation tracker act on. A new
         * table must be added here as well as in createAllTables.
         */
        val TABLES = arrayOf("DataDownloadItem", "DataFileProgress")
    }
}
