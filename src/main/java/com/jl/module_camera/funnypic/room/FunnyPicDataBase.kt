/*
 * Room database of the photo strip. It is opened once per application context through getInstance,
 * which every caller goes through for its DAO.
 */
package com.jl.module_camera.funnypic.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/** The user's photos. Pages query it on the main thread, so that is allowed. */
@Database(entities = [AddPicEntity::class], version = 1, exportSchema = false)
abstract class FunnyPicDataBase : RoomDatabase() {
    abstract fun picDao(): AddPicDao

    companion object {
        private var instance: FunnyPicDataBase? = null
        private var owner: Context? = null

        /** One database per application. */
        @Synchronized
        fun getInstance(context: Context): FunnyPicDataBase {
            val app = context.applicationContext
            // The check compares identity with the application context, so a database is built on
            // the first call and again only if a different application context arrives.
            if (owner !== app) {
                instance = Room.databaseBuilder(app, FunnyPicDataBase::class.java, "funny_pic.db")
                    .allowMainThreadQueries().build()
                owner = app
            }
            // Never null here, because the branch above has run at least once before any return.
            return instance!!
        }
    }
}

/** The same database under the name the pages' view model uses. */
typealias AddPicDatabase = FunnyPicDataBase
