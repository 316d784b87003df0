/*
 * Shows one image from the url argument at full screen width with its aspect ratio kept, plus a
 * back button that returns through the router. The views are found through the host activity once
 * the fragment's layout has been created.
 */
package com.jl.module_camera.funnypic.fragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.jl.module_camera.R
import com.jl.module_camera.funnypic.Logger
import com.zm.common.BaseFragment
import com.zm.common.utils.ScreenUtils
import kotlin.jvm.JvmField

@Route(path = "/funny_pic/picture")
class PictureFragment : BaseFragment() {
    @JvmField
    @Autowired
    var url: String? = null

    private fun initView() {
        // Looked up through the activity, which searches its whole view tree rather than only this
        // fragment's view.
        val imgView = requireActivity().findViewById<ImageView>(R.id.fragment_mv_success_vv);
        val back = requireActivity().findViewById<ImageView>(R.id.back);
        url?.let {

            Logger.log("---------------->SaveShareFragment url $url ")

            Glide.with(this)
                .load(url)
                .addListener(object : RequestListener<Drawable?> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable?>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false leaves the failure to Glide's normal handling.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable?>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        val width = resource!!.intrinsicWidth
                        val height = resource.intrinsicHeight
                        // Scales height to the screen width: an 800x600 image on a 1080 px screen
                        // gets 600*1080/800 = 810; the integer division truncates.
                        val value = ((height * ScreenUtils.getScreenWidth()) / width)

                        val layoutParams = imgView.layoutParams
                        layoutParams.height = value
                        layoutParams.width = ScreenUtils.getScreenWidth()
                        imgView.layoutParams = layoutParams
                        // Returning false lets Glide still put the drawable into imgView.
                        return false
                    }
                })
                .into(imgView)

        }
        back.setOnClickListener {
            router.back();
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_picture, container, false);
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs here, once the layout has been inflated.
        initView();
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
