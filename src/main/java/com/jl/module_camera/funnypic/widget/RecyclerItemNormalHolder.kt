/*
 * Binds one DressInfo entry to a list item that shows a cover image, a title, an optional poster
 * name with a round avatar, and a back button, with a video player view kept hidden behind the
 * cover. The two-argument constructor looks up the child views and stores the Context, and bind
 * then fills them, so a holder must be built through that constructor before bind is called.
 */
package com.jl.module_camera.funnypic.widget

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.exoplayer2.ui.PlayerView
import com.cm.messing.funnypic.widget.RecyclerItemBaseHolder
import com.jl.module_camera.R
import com.zm.common.router.KueRouter
import entity.DressInfo

class RecyclerItemNormalHolder(itemView: View) :
    RecyclerItemBaseHolder(itemView) {

    var playerView: PlayerView? = null
    var backView: ImageView? = null
    var contentText: TextView? = null
    var thumbnail: ImageView? = null
    var avatar: ImageView? = null
    var userName: TextView? = null

    protected var context: Context? = null

    /**
     * A single stateless listener object shared by every holder; tapping the back icon asks the
     * router to go back.
     */
    private object BackClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            KueRouter.back()
        }
    }

    /**
     * Read-only access to the player view found in the constructor; it is null if the layout has
     * no view with that id.
     */
    val videoPlayer: PlayerView?
        get() = playerView


    fun bind(position: Int, dressInfo: DressInfo) {
        itemView.id = position
        Log.e("---------->", "------------>position2=" + position + ", name=" + dressInfo.name)
        contentText?.text = dressInfo.name
        thumbnail?.visibility = View.VISIBLE
        // Each bind resets the item to the still cover with the player hidden, so a recycled item
        // starts from the cover again.
        playerView?.visibility = View.INVISIBLE
        // context!! and thumbnail!! throw if only the one-argument constructor ran or the layout
        // lacks the thumbnail view.
        Glide.with(context!!).load(dressInfo.cover_image_url).into(thumbnail!!)

        // A null user_name skips the block and leaves whatever visibility an earlier bind set; an
        // empty name hides the view.
        dressInfo.user_name?.apply {
            if (isNotEmpty()) {
                userName?.visibility = View.VISIBLE
                userName?.text = dressInfo.user_name
            } else {
                userName?.visibility = View.GONE
            }
        }
        dressInfo.user_avatar?.apply {
            if (isNotEmpty()) {
                avatar?.visibility = View.VISIBLE
                avatar?.let {
                    Glide.with(it.context).load(dressInfo.user_avatar)
                        .apply(RequestOptions().circleCrop()).into(it)
                }
            } else {
                avatar?.visibility = View.GONE
            }
        }
    }

    constructor(context: Context, v: View) : this(v) {
        this.context = context
        playerView = v.findViewById(R.id.vv_change_clothing)
        backView = v.findViewById(R.id.item_change_clothing_back)
        backView?.setOnClickListener(BackClickListener)
        contentText = v.findViewById(R.id.item_change_clothing_content)
        thumbnail = v.findViewById(R.id.item_vv_change_clothing_iv)
        thumbnail?.visibility = View.VISIBLE
        playerView?.visibility = View.INVISIBLE
        avatar = v.findViewById(R.id.photo)
        userName = v.findViewById(R.id.name)
    }

    val tag: String = "RecyclerItemNormalHolder"
}
