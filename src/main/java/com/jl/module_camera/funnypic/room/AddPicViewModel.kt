/*
 * Exposes the whole add_pic table as LiveData drawn from the application-wide photo database.
 */
package com.jl.module_camera.funnypic.room

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.zm.common.Kue

/** The user's photo strip, as it changes. */
class AddPicViewModel : ViewModel() {
    val picDatabase: AddPicDatabase = FunnyPicDataBase.getInstance(Kue.kue)
    val allPics: LiveData<List<AddPicEntity>> = picDatabase.picDao().observeAll()
}
