/*
 * Room queries over the add_pic table that backs the user's photo strip.
 */
package com.jl.module_camera.funnypic.room

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface AddPicDao {
    @Query("SELECT * FROM add_pic WHERE type = :type")
    fun queryByType(type: Int): List<AddPicEntity>

    /** The "add" row first, then the photos, newest first. */
    @Query("SELECT * FROM add_pic ORDER BY type, time DESC")
    fun queryAll(): List<AddPicEntity>

    /**
     * Same order as queryAll, but as LiveData that Room emits again whenever add_pic changes.
     */
    @Query("SELECT * FROM add_pic ORDER BY type, time DESC")
    fun observeAll(): LiveData<List<AddPicEntity>>

    @Insert
    fun insert(entity: AddPicEntity)

    /**
     * Counts the add row as well as the photos.
     */
    @Query("SELECT COUNT(*) FROM add_pic")
    fun count(): Int
}
