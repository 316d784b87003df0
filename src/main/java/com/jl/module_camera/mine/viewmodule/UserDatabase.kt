/*
 * Room storage for UserInfoEntity rows, opened once per application context. Its DAO only writes,
 * and it replaces any row with the same primary key.
 */
package com.jl.module_camera.mine.viewmodule

import android.content.Context
import androidx.room.Dao
import androidx.room.Database
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Room
import androidx.room.RoomDatabase
import entity.UserInfoEntity

@Dao
interface UserInfoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUserInfo(user: UserInfoEntity)
}

/** The signed-in user, kept on the device. */
@Database(entities = [UserInfoEntity::class], version = 1, exportSchema = false)
abstract class UserDatabase : RoomDatabase() {
    abstract fun getUserInfoDao(): UserInfoDao

    companion object {
        private var instance: UserDatabase? = null
        private var owner: Context? = null

        /** One database per application. */
        @Synchronized
        fun getInstance(context: Context): UserDatabase {
            val app = context.applicationContext
            // Identity check against the application context: a database is built on the first
            // call and again only for a different application context.
            if (owner !== app) {
                // Main-thread queries are not allowed here, unlike the photo database, so Room
                // throws if its DAO is used on the main thread.
                instance = Room.databaseBuilder(app, UserDatabase::class.java, "user.db").build()
                owner = app
            }
            return instance!!
        }
    }
}
