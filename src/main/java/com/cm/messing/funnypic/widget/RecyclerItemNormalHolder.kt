/*
 * View holder for one clothing item page. It shows the item name and a cover image while its video
 * player view stays hidden, and its back button navigates back through the router.
 */
package com.cm.messing.funnypic.widget

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.cm.messing.R
import entity.DressInfo
import com.google.android.exoplayer2.ui.PlayerView
import com.zm.common.router.KueRouter

/**
 * 列表
 */
class RecyclerItemNormalHolder(itemView: View) : RecyclerItemBaseHolder(itemView) {
    val tag = "RecyclerItemNormalHolder"
    var playerView: PlayerView? = null
    var backImageView: ImageView? = null
    var contentText: TextView? = null
    var coverImageView: ImageView? = null
    protected var context: Context? = null

    /**
     * A single shared listener object serves the back button of every holder.
     */
    object BackClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            KueRouter.back()
        }
    }

    /**
     * Use this constructor: it sets the context that bind needs, whereas the primary one leaves
     * context null and bind would fail on it.
     */
    constructor(context: Context, v: View) : this(v) {
        this.context = context
        this.playerView = v.findViewById(R.id.vv_change_clothing)

        this.backImageView = v.findViewById(R.id.item_change_clothing_back)
        backImageView?.setOnClickListener(BackClickListener)

        this.contentText = v.findViewById(R.id.item_change_clothing_content)

        this.coverImageView = v.findViewById(R.id.item_vv_change_clothing_iv)
        coverImageView?.visibility = View.VISIBLE

        playerView?.visibility = View.INVISIBLE
    }

    fun getPlayer(): PlayerView? {
        return playerView
    }

    /**
     * 绑定数据
     */
    fun bind(position: Int, dressInfo: DressInfo) {
        this.itemView.id = position
        Log.e("---------->", "------------>position2=" + position + ", name=" + dressInfo.name)
        contentText?.text = dressInfo.name
        // A recycled holder may have shown the player, so each bind makes the cover visible again
        // and hides the player.
        coverImageView?.visibility = View.VISIBLE
        playerView?.visibility = View.INVISIBLE
        Glide.with(context!!).load(dressInfo.cover_image_url).into(coverImageView!!)
    }
}
