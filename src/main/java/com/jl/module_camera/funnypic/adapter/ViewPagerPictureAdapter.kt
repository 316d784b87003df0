/*
 * Backs a paged list of DressInfo pictures, inflating item_change_clothing_picture and handing
 * each position and item to RecyclerItemNormalPictureHolder. Unlike ViewPagerAdapter, it does no
 * attach or detach work.
 */
package com.jl.module_camera.funnypic.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jl.module_camera.R
import com.jl.module_camera.funnypic.widget.RecyclerItemNormalPictureHolder
import entity.DressInfo

class ViewPagerPictureAdapter(private val context: Context, data: List<DressInfo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val dressInfos: List<DressInfo>? = data
    private lateinit var view: View
    override fun getItemCount(): Int {
        return dressInfos!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var itemholder = holder as RecyclerItemNormalPictureHolder
        itemholder.adapter = this
        // The holder gets a reference back to this adapter. The !! throws if the list has no
        // element at this position.
        itemholder.bind(position, dressInfos?.get(position)!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        view = LayoutInflater.from(context).inflate(R.layout.item_change_clothing_picture, parent, false)
        return RecyclerItemNormalPictureHolder(context, view)
    }
}
