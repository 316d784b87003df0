/*
 * Fills a picture-only list item from a DressInfo in the same way as the video holder, but without
 * a player view. The two-argument constructor finds the back button, title, cover, avatar and name
 * views and stores the Context, so bind depends on that constructor having run.
 */
package com.jl.module_camera.funnypic.widget

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cm.messing.funnypic.widget.RecyclerItemBaseHolder
import com.jl.module_camera.R
import com.zm.common.router.KueRouter
import entity.DressInfo

class RecyclerItemNormalPictureHolder(itemView: View) :
    RecyclerItemBaseHolder(itemView) {

    var backView: ImageView? = null
    var contentText: TextView? = null
    var thumbnail: ImageView? = null
    var avatar: ImageView? = null
    var userName: TextView? = null

    protected var context: Context? = null

    /**
     * A shared stateless listener; tapping the back icon calls the router's back navigation.
     */
    private object BackClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            KueRouter.back()
        }
    }

    fun bind(position: Int, dressInfo: DressInfo) {
        // The adapter position becomes the item view's id, so the id changes whenever the view is
        // rebound to another position.
        itemView.id = position
        Log.e("---------->", "------------>position2=" + position + ", name=" + dressInfo.name)
        contentText?.text = dressInfo.name
        // This throws if context or thumbnail is null, for example when only the one-argument
        // constructor ran.
        Glide.with(context!!).load(dressInfo.cover_image_url).into(thumbnail!!)

        // An empty name or avatar URL hides that view; otherwise the avatar is loaded with a
        // circular crop.
        if (dressInfo.user_name.isNotEmpty()) {
            userName?.visibility = View.VISIBLE
            userName?.text = dressInfo.user_name
        } else {
            userName?.visibility = View.GONE
        }
        if (dressInfo.user_avatar.isNotEmpty()) {
            avatar?.visibility = View.VISIBLE
            avatar?.let {
                Glide.with(it.context).load(dressInfo.user_avatar)
                    .apply(RequestOptions().circleCrop()).into(it)
            }
        } else {
            avatar?.visibility = View.GONE
        }
    }

    constructor(context: Context, v: View) : this(v) {
        this.context = context
        backView = v.findViewById(R.id.item_change_clothing_back)
        backView?.setOnClickListener(BackClickListener)
        contentText = v.findViewById(R.id.item_change_clothing_content)
        thumbnail = v.findViewById(R.id.item_vv_change_clothing_iv)
        avatar = v.findViewById(R.id.photo)
        userName = v.findViewById(R.id.name)
    }

    val tag: String = "RecyclerItemNormalHolder"
}
