package com.jl.module_camera.funnypic.room

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A photo of the user's photo strip: type 1 is the "add" row, type 2 a photo at [path]. */
@Entity(tableName = "add_pic")
class AddPicEntity(var type: Int, var path: String?, var time: Long) {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
