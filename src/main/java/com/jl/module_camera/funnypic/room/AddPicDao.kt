package com.jl.module_camera.funnypic.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

@Dao
interface AddPicDao {
    @Query("SELECT * FROM add_pic WHERE type = :type")
    fun queryByType(type: Int): List<AddPicEntity>

    @Insert
    fun insert(entity: AddPicEntity)

    @Query("SELECT COUNT(*) FROM add_pic")
    fun count(): Int
}
