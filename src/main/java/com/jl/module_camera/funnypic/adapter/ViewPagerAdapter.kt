/*
 * Backs a paged list of DressInfo videos and gives each page its own ExoPlayer, built when the
 * page's view attaches to the window and released when it detaches. Binding passes the position
 * and item to RecyclerItemNormalHolder. The attach step looks up the item's video_url by the
 * holder's layoutPosition, reads it through the application's cache data source and loops it. When
 * the player becomes ready, the thumbnail fades out over 500 ms and is then hidden.
 * attachedPositions records the layout positions of the pages that are attached now.
 */
package com.jl.module_camera.funnypic.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.recyclerview.widget.RecyclerView
import app.MyApplication
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.jl.module_camera.R
import com.jl.module_camera.funnypic.widget.RecyclerItemNormalHolder
import entity.DressInfo

class ViewPagerAdapter(private val context: Context, data: List<DressInfo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val dressInfos: List<DressInfo>? = data
    /**
     * Positions are added on attach and removed on detach.
     */
    var attachedPositions = ArrayList<Int>()
    /**
     * Holds only the most recently inflated item view.
     */
    private lateinit var view: View
    override fun getItemCount(): Int {
        return dressInfos!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var itemholder = holder as RecyclerItemNormalHolder
        // The holder gets a reference back to this adapter.
        itemholder.adapter = this
        itemholder.bind(position, dressInfos?.get(position)!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        view = LayoutInflater.from(context).inflate(R.layout.item_change_clothing, parent, false)
        return RecyclerItemNormalHolder(context, view)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        var itemHolder = holder as RecyclerItemNormalHolder
        var renderersFactory = DefaultRenderersFactory(context).setEnableDecoderFallback(true)
        // Decoder fallback lets the player try another decoder if the first one fails to
        // initialise.
        var player = SimpleExoPlayer.Builder(context,renderersFactory).build()
        var mediaItem = MediaItem.fromUri(dressInfos!![itemHolder.layoutPosition].video_url)
        // The !! throws if the application has no cache data source factory.
        var dataSource = MyApplication.getCacheDataSourceFactory()!!
        var mediaSource = ProgressiveMediaSource.Factory(dataSource).createMediaSource(mediaItem)
        player.setMediaSource(mediaSource)
        player.prepare()
        // REPEAT_MODE_ONE restarts the same video when it ends, so each page loops.
        player.setRepeatMode(Player.REPEAT_MODE_ONE)
        player.addListener(object : Player.EventListener {

            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // This runs on each change into STATE_READY, not just the first one.
                if (playbackState == Player.STATE_READY) {
                    // Alpha goes from 1.0 to 0.0 over 500 ms. The thumbnail is set to GONE only in
                    // onAnimationEnd, so it fades instead of vanishing at once.
                    var alphaAnimation = AlphaAnimation(1.0f, 0.0f)
                    alphaAnimation?.apply {
                        duration = 500
                        setAnimationListener(object : android.view.animation.Animation.AnimationListener {
                            override fun onAnimationRepeat(animation: Animation?) {

                            }

                            override fun onAnimationEnd(animation: Animation?) {
                                if (itemHolder.thumbnail != null) {
                                    itemHolder.thumbnail!!.visibility = View.GONE
                                }
                            }

                            override fun onAnimationStart(animation: Animation?) {

                            }

                        })
                    }
                    itemHolder.thumbnail?.startAnimation(alphaAnimation)
                    // The player view is shown right away, while the thumbnail is still fading
                    // over it.
                    itemHolder.playerView?.visibility = View.VISIBLE
                }
            }



        })
        attachedPositions.add(itemHolder.layoutPosition)
        // The player is handed to the holder's videoPlayer view. If that view is null, the player
        // is built but not attached to it.
        itemHolder.videoPlayer?.player = player
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        var itemHolder = holder as RecyclerItemNormalHolder
        // Releases the player built in onViewAttachedToWindow for this page.
        itemHolder.videoPlayer?.player?.release()
        try {
            // The removal and a second release run inside try, so any exception is printed and not
            // rethrown.
            attachedPositions.remove(itemHolder.layoutPosition)
            itemHolder.videoPlayer?.player?.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
