/*
 * Room database of LogTuple rows, reached through LogDao, with a factory that builds it under a
 * chosen name.
 */
package com.dc.angry.plugin_m_dc_refactor.utils

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [LogTuple::class],
    version = 1
)
abstract class LogDatabase : RoomDatabase() {
    abstract fun logDao(): LogDao

    companion object {
        fun create(context: Context?, dbName: String): LogDatabase {
            // A null context throws at the !!. A dbName of logs gives the file logs.db.
            // Main-thread queries are allowed, and a version downgrade drops and recreates the
            // tables.
            return Room
                .databaseBuilder(context!!, LogDatabase::class.java, "$dbName.db")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigrationOnDowngrade()
                .build()
        }
    }
}
