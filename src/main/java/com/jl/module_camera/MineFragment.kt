/*
 * Inflates fragment_mine as the mine tab's page; everything beyond the layout comes from
 * BaseFragment.
 */
package com.jl.module_camera

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zm.common.BaseFragment

/** The "mine" tab: a page with the tab's title. */
class MineFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_mine, container, false)
}
