/*
 * Builds the template home screen: a horizontal row of category titles from CameraApi, with one
 * HomeListFragment per title shown in fragment_container. The title list and the fragment list
 * share indexes, so a tapped row's position picks both the highlight and the child fragment. Setup
 * runs on first visibility and shows the first category. A template show event is reported then,
 * and again each time the screen is shown after being hidden.
 */
package com.jl.module_camera

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jl.module_camera.api.CameraApi
import com.jl.module_camera.core.data.template.TitleInfo
import com.zm.common.BaseFragment
import com.zm.common.utils.LogUtils
import datareport.DataReporter

class HomeFragment : BaseFragment() {

    /**
     * Filled in title order by initView, so index i holds the list fragment for titleInfos[i].
     */
    private val fragments = mutableListOf<Fragment>()
    private val titleInfos = mutableListOf<TitleInfo>()
    lateinit var kindAdapter: HomeKindAdapter

    /**
     * setSelectedIndex only stores the index, so notifyDataSetChanged rebinds the rows to move the
     * highlight off the old item.
     */
    private fun bindKindClicks() {
        kindAdapter.setOnItemClickListener { _, _, pos ->
            kindAdapter.setSelectedIndex(pos)
            kindAdapter.notifyDataSetChanged()
            showFragment(pos)
        }
    }


    /**
     * pos must be a valid index into fragments. The replace call swaps out whatever list fragment
     * is in the container, and commitAllowingStateLoss lets the switch go through even after the
     * state has been saved.
     */
    private fun showFragment(pos: Int) {
        val fragment = fragments[pos]
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.fragment_container, fragment)
        transaction.commitAllowingStateLoss()
    }


    /**
     * Marks one row through the TextView's selected state; selectedIndex starts at 0 to match the
     * first fragment that initView shows.
     */
    class HomeKindAdapter(layoutResId: Int) :
        BaseQuickAdapter<TitleInfo, BaseViewHolder>(layoutResId) {
        private var selectedIndex = 0
        override fun convert(helper: BaseViewHolder, titleInfo: TitleInfo) {
            val view = helper.getView<TextView>(R.id.tv_kind)
            view.text = titleInfo.title
            view.isSelected = helper.adapterPosition == selectedIndex
        }

        fun setSelectedIndex(selectedIndex: Int) {
            this.selectedIndex = selectedIndex
        }
    }

    private fun initView() {
        LogUtils.tag("initView").d("******InitView")
        kindAdapter = HomeKindAdapter(R.layout.item_template_kind)
        requireView().findViewById<RecyclerView>(R.id.rv_template_kind).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_template_kind).adapter = kindAdapter
        titleInfos.clear()
        titleInfos.addAll(CameraApi.loadTitleList())
        kindAdapter.setNewData(titleInfos)
        // Each child gets its position and its TitleInfo under the "titleInfo" argument key.
        titleInfos.mapIndexed { index, titleItem ->
            fragments.add(
                HomeListFragment(index).apply {
                    arguments = Bundle().apply {
                        putSerializable("titleInfo", titleItem)
                    }
                }
            )
        }
        // 首次加载显示第一个
        if (fragments.size > 0) {
            showFragment(0)
        }

        requireView().findViewById<ImageView>(R.id.btn_enter_vip)
            .setOnClickListener(VipClickListener)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.home_fragment, container, false)
    }

    /**
     * initView must run first, because bindKindClicks uses kindAdapter, a lateinit property set
     * there.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        DataReporter.reportTemplate("s", "1")
        initView()
        bindKindClicks()
    }

    /**
     * Reports "2" each time the screen comes back from hidden; the first show is reported as "1"
     * in onFragmentFirstVisible.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            DataReporter.reportTemplate("s", "2")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
