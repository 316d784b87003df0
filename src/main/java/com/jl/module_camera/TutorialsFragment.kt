/*
 * Shows the fragment_tutorials layout under the tutorial route, and once it first becomes visible,
 * tapping the back image pops the router.
 */
package com.jl.module_camera

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.zm.common.BaseFragment

@Route(path = "/qmdr_mine/tutorial")
class TutorialsFragment : BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tutorials, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // The back listener is bound here, after onCreateView has inflated the layout that holds
        // R.id.back.
        requireView().also {
            val iv_back = it.findViewById<ImageView>(R.id.back)
            iv_back.setOnClickListener {
                router.back()
            }
        }
    }

    /**
     * Both lifecycle overrides only call through to the base class.
     */
    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

}
