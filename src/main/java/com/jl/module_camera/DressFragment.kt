/*
 * Shows a rounded image banner above a two-column grid of dress templates split into three tabs,
 * and opens clothing-change screens when an item is tapped. On first visibility it starts two
 * PayViewModel requests and observes their LiveData. It then builds the banner and grid, and then
 * wires the listeners. The state shared across methods is currentTab plus the lists below.
 * Observers refill the lists, while the tab, item and banner handlers read them by index, so list
 * order must match what the adapters show.
 */
package com.jl.module_camera

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.NonNull
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jl.module_camera.core.data.DressBean
import com.jl.module_camera.mine.viewmodule.PayViewModel
import com.jl.module_camera.view.MyCircleIndicator
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.listener.OnBannerListener
import com.zm.common.BaseFragment
import com.zm.common.router.KueRouter
import com.zm.common.utils.LogUtils
import com.zm.common.utils.ScreenUtils
import com.zm.sport_zy.bean.DressBannerInfo

import datareport.DataReporter

import entity.DressInfo

/**
 * Registered under this ARouter path so other modules can open the fragment by route.
 */
@Route(path = "/funny_pic/qmdr_dress")
class DressFragment : BaseFragment() {
    /**
     * Index of the selected tab, 0 to 2. It picks which entry of categories fills the grid, and
     * currentTab + 1 is sent as the type in reports and routes.
     */
    var currentTab = 0
    /**
     * Assigned in initView. The list observer and the item click listener use it after that.
     */
    lateinit var dressAdapter: DressAdapter

    /**
     * Scoped to this fragment and created on first access through getPayViewModel.
     */
    private val viewModelLazy: PayViewModel by lazy { ViewModelProviders.of(this).get(PayViewModel::class.java) }
    /**
     * Backing list of the grid. The whole list goes to the clothing screens on item click, so the
     * clicked position indexes the same item the grid showed.
     */
    var dressList: ArrayList<DressInfo> = ArrayList()
    /**
     * Latest category list from the view model. The tab handlers read entry currentTab from it.
     */
    var categories: MutableList<DressBean> = ArrayList()
    var bannerImageUrls: ArrayList<DressBannerInfo> = ArrayList()
    /**
     * Banner items by slide position, kept parallel to bannerVideos so a click at slide n resolves
     * bannerModules[n].
     */
    var bannerModules: ArrayList<DressInfo> = ArrayList()
    /**
     * Image URLs given to ImageAdapter at construction; the banner observer refills it and then
     * notifies the adapter.
     */
    var bannerVideos: ArrayList<String> =  ArrayList()

    @SuppressLint("ResourceAsColor")
    private fun initView() {
        LogUtils.tag("initView").d("******InitView")
        val banner: Banner<*, *> = requireView().findViewById(R.id.banner)
        // The banner is built over bannerVideos, which may still be empty here; the banner
        // observer fills it later.
        banner.addBannerLifecycleObserver(this)
            .setAdapter(ImageAdapter(requireActivity(), bannerVideos))
            .setIndicator(requireView().findViewById<MyCircleIndicator>(R.id.indicator), false)
            .setBannerRound(10F)
            .setOnBannerListener(object : OnBannerListener<Any> {
                override fun OnBannerClick(data: Any?, position: Int) {
                    DataReporter.report("c","2",bannerModules[position].name,bannerModules[position].id.toString(),"4","","","0")
                    // Only the tapped item is passed, as a one-item list at position 0 with type 4
                    // and the banner flag set.
                    var list = ArrayList<DressInfo>()
                    list.add(bannerModules[position])
                    // Type 1 goes to change_clothing; any other value goes to
                    // change_clothing_picture.
                    if (bannerModules[position].type == 1){
                        router.push("/funny_pic/change_clothing", mapOf("data" to list, "position" to 0, "type" to 4,"banner" to true))
                    }else{
                        router.push("/funny_pic/change_clothing_picture", mapOf("data" to list, "position" to 0, "type" to 4,"banner" to true))
                    }
                }
            })
        dressAdapter = DressAdapter(R.layout.item_dress_view)
        requireView().findViewById<RecyclerView>(R.id.rv_dress).let {
            // Two columns; the decoration below uses the same span count of 2 with a 10dp gap
            // converted to pixels.
            it.layoutManager = GridLayoutManager(it.context, 2)
            it.adapter = dressAdapter
            it.addItemDecoration(GridSpacingItemDecoration(2, ScreenUtils.dpToPxInt(10f), false))
        }

        // Binds the grid to dressList, which is still empty unless the list observer has already
        // delivered.
        dressAdapter.setNewData(dressList)
        // The VIP button uses the shared listener that routes to the VIP page.
        requireView().findViewById<ImageView>(R.id.btn_enter_vip).setOnClickListener(VipClickListener)
    }

    private fun observeData() {
        // Starts the request first; the result arrives through the LiveData observed next.
        getPayViewModel().getDressList()
        getPayViewModel().getDressListLiveData().observe(this, Observer {
            // A null or empty result leaves the grid and categories as they were.
            if (!it.isNullOrEmpty()) {
                dressList.clear()
                // Assumes the current category has a level2 entry. Only the first entry's videos
                // are shown.
                dressList.addAll(it[currentTab].level2[0].videos)
                dressAdapter.replaceData(dressList)
                // The categories are refilled after the grid. Later tab taps read this data. For
                // example, with three categories and currentTab 1, a tap on tab 3 shows
                // categories[2].level2[0].videos.
                categories.clear()
                categories.addAll(it)
            }
        })
        // Same pattern for the banner: request first, then observe.
        getPayViewModel().getDressBannerList()
        getPayViewModel().getDressBannerListLiveData().observe(this, Observer {
            if (!it.isNullOrEmpty()) {
                bannerImageUrls.clear()
                bannerImageUrls.addAll(it)
                bannerVideos.clear()
                bannerModules.clear()
                // Each entry adds its item and its image URL at the same index, which keeps the
                // click lookup aligned with the slide.
                for (url in it){
                    bannerModules.add(url.video)
                    bannerVideos.add(url.img_url)
                    // The notify runs inside the loop, so the banner redraws once per added entry.
                    requireView().findViewById<Banner<*, *>>(R.id.banner).adapter.notifyDataSetChanged()
                }
            }
        })
    }

    private fun setListeners() {
        // The same refresh layout gets a classic header and footer.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setRefreshHeader(ClassicsHeader(requireContext()))
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setRefreshFooter(ClassicsFooter(requireContext()))
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener { refreshlayout ->
            refreshData()
        }
        // Nothing more is fetched on load more; the handler only ends the footer animation.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnLoadMoreListener { refreshlayout ->
            finishLoadMore()
        }
        // Reports the item with the tab number (1 to 3) before routing.
        dressAdapter.setOnItemClickListener { adapter, view, position ->
            DataReporter.report("c","1",dressList[position].name,dressList[position].id.toString(),"${currentTab + 1}","","")
            // Tab index 2 opens the picture screen, and tabs 0 and 1 open change_clothing, passing
            // the whole list and the clicked position.
            if (currentTab == 2){
                router.push("/funny_pic/change_clothing_picture", mapOf("data" to dressList, "position" to position, "type" to currentTab + 1))
            }else{
                router.push("/funny_pic/change_clothing", mapOf("data" to dressList, "position" to position, "type" to currentTab + 1))
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.tab1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A tap on the already selected tab returns early, so there is no report, redraw
                // or reload.
                if (currentTab == 0) {
                    return
                }
                currentTab = 0
                // Restyles the tabs and reports the switch before swapping the grid contents.
                updateTabUi()
                dressList.clear()
                // Before the list observer has filled categories the grid stays empty; the
                // observer then shows this tab.
                categories.getOrNull(currentTab)?.let { dressList.addAll(it.level2[0].videos) }
                dressAdapter.replaceData(dressList)
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.tab2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (currentTab == 1) {
                    return
                }
                currentTab = 1
                updateTabUi()
                dressList.clear()
                categories.getOrNull(currentTab)?.let { dressList.addAll(it.level2[0].videos) }
                dressAdapter.replaceData(dressList)
            }
        })
        requireView().findViewById<RelativeLayout>(R.id.tab3).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (currentTab == 2) {
                    return
                }
                currentTab = 2
                updateTabUi()
                dressList.clear()
                categories.getOrNull(currentTab)?.let { dressList.addAll(it.level2[0].videos) }
                dressAdapter.replaceData(dressList)
            }
        })
    }

    /**
     * Ends the footer's load-more state.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun finishLoadMore() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun refreshData() {
        LogUtils.tag("homeList").d("refresh")
        getPayViewModel().getDressList()
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
    }

    /**
     * Makes the selected tab name bold and white with its marker visible, and the other two normal
     * grey with markers invisible. It also reports the tab as 1 to 3. Any currentTab other than 0
     * or 1 is styled and reported as tab 3.
     */
    private fun updateTabUi() {
        if (currentTab ==0){
            DataReporter.report("s_1","1")
            requireView().findViewById<TextView>(R.id.tab_name1).setTypeface(null,Typeface.BOLD)
            requireView().findViewById<TextView>(R.id.tab_name2).setTypeface(null,Typeface.NORMAL)
            requireView().findViewById<TextView>(R.id.tab_name3).setTypeface(null,Typeface.NORMAL)
            requireView().findViewById<TextView>(R.id.tab_name1).setTextColor(Color.parseColor("#FFFFFFFF"))
            requireView().findViewById<TextView>(R.id.tab_name2).setTextColor(Color.parseColor("#FF999999"))
            requireView().findViewById<TextView>(R.id.tab_name3).setTextColor(Color.parseColor("#FF999999"))
            requireView().findViewById<ImageView>(R.id.tab_select1).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.tab_select2).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.tab_select3).visibility = View.INVISIBLE
        }else if (currentTab == 1){
            DataReporter.report("s_1","2")
            requireView().findViewById<TextView>(R.id.tab_name2).setTypeface(null,Typeface.BOLD)
            requireView().findViewById<TextView>(R.id.tab_name1).setTypeface(null,Typeface.NORMAL)
            requireView().findViewById<TextView>(R.id.tab_name3).setTypeface(null,Typeface.NORMAL)
            requireView().findViewById<TextView>(R.id.tab_name2).setTextColor(Color.parseColor("#FFFFFFFF"))
            requireView().findViewById<TextView>(R.id.tab_name1).setTextColor(Color.parseColor("#FF999999"))
            requireView().findViewById<TextView>(R.id.tab_name3).setTextColor(Color.parseColor("#FF999999"))
            requireView().findViewById<ImageView>(R.id.tab_select2).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.tab_select1).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.tab_select3).visibility = View.INVISIBLE
        }else{
            DataReporter.report("s_1","3")
            requireView().findViewById<TextView>(R.id.tab_name3).setTypeface(null,Typeface.BOLD)
            requireView().findViewById<TextView>(R.id.tab_name1).setTypeface(null,Typeface.NORMAL)
            requireView().findViewById<TextView>(R.id.tab_name2).setTypeface(null,Typeface.NORMAL)
            requireView().findViewById<TextView>(R.id.tab_name3).setTextColor(Color.parseColor("#FFFFFFFF"))
            requireView().findViewById<TextView>(R.id.tab_name1).setTextColor(Color.parseColor("#FF999999"))
            requireView().findViewById<TextView>(R.id.tab_name2).setTextColor(Color.parseColor("#FF999999"))
            requireView().findViewById<ImageView>(R.id.tab_select3).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.tab_select1).visibility = View.INVISIBLE
            requireView().findViewById<ImageView>(R.id.tab_select2).visibility = View.INVISIBLE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflates the layout without attaching it; findViewById calls elsewhere go through
        // requireView on this view.
        return inflater.inflate(R.layout.fragment_dress, container, false)
    }

    /**
     * Setup runs here instead of in onCreateView. It needs requireView, and setListeners needs
     * dressAdapter, which initView assigns first.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        DataReporter.report("s")
        observeData()
        initView()
        setListeners()
    }

    /**
     * Reports a page view again each time the fragment is shown after being hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden){
            DataReporter.report("s")
        }
    }

    /**
     * Binds each template's image URL through Glide into img_template and its name into tv_title.
     */
    class DressAdapter(layoutResId: Int) : BaseQuickAdapter<DressInfo, BaseViewHolder>(layoutResId) {
        override fun convert(helper: BaseViewHolder, item: DressInfo) {
            Glide.with(context).load(item.image_url).into(helper.getView<ImageView>(R.id.img_template))
            val logUtil = LogUtils.tag("homeList")
            logUtil.d(item.image_url)
            helper.setText(R.id.tv_title, item.name)
        }
    }

    /**
     * Each banner slide is a full-size, center-cropped ImageView. Glide loads the URL as a bitmap,
     * tied to the activity.
     */
    class ImageAdapter(var activity: FragmentActivity,resIds: List<String>) : BannerAdapter<String, ImageAdapter.BannerViewHolder>(resIds) {

        override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
            val imageView = ImageView(parent.context)
            imageView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            return BannerViewHolder(imageView)
        }

        override fun onBindView(
            holder: BannerViewHolder?,
            data: String?,
            position: Int,
            size: Int,
        ) {
            // Nothing loads when either the URL or the holder is null.
            data?.let {
                holder?.imageView?.let {
                    Glide.with(activity).asBitmap().load(data).into(it)
                }
            }


        }

        inner class BannerViewHolder(@NonNull view: ImageView) :
            RecyclerView.ViewHolder(view) {
            var imageView: ImageView = view

        }
    }

    /**
     * Returns the lazily created, fragment-scoped view model.
     */
    private fun getPayViewModel(): PayViewModel {
        return viewModelLazy
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
