/*
 * Room row of the photo strip that also serves as a list item. Its type doubles as the adapter's
 * item type, and the derived properties all read path, so they stay null when path is null.
 */
package com.jl.module_camera.funnypic.room

import android.net.Uri
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.File

/** A photo of the user's photo strip: type 1 is the "add" row, type 2 a photo at [path]. */
@Entity(tableName = "add_pic")
class AddPicEntity(var type: Int, var path: String?, var time: Long) : MultiItemEntity {
    /**
     * Left at 0 so that Room assigns the id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0

    /** Whether this photo is the one the user picked, under each name the pages use. */
    @Ignore
    var status: Boolean = false
    var isSelected: Boolean
        @JvmName("isSelectedState") get() = status
        @JvmName("setSelectedState") set(value) { status = value }
    var selected: Boolean
        get() = status
        set(value) { status = value }

    /** The photo's file, under each name the pages use. */
    val image get() = path
    val imagePath get() = path
    val imageUri: Uri? get() = path?.let { Uri.fromFile(File(it)) }
    /**
     * The text after the last slash, e.g. "a/b/c.jpg" gives "c.jpg"; a path without a slash is
     * returned whole.
     */
    val title get() = path?.substringAfterLast('/')

    override val itemType get() = type
}
