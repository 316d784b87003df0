/*
 * Hosts a three-tab grid of module items, each with a review status, fetched per tab through
 * PayViewModel, and lets a signed-in user upload a new video or picture. The code sets up
 * observers first, then the grid and upload buttons, then listeners, all on first visibility;
 * tabIndex is the shared state that every reload reads. Tapping an item with status 2 fetches its
 * dress info, and the dress-info observer routes to an editing screen. Tapping any other item
 * opens a preview of its url instead. Uploads run in order: storage permission, the bottom dialog,
 * the media picker, then PickResultCallback routing to the upload screen.
 */
package com.jl.module_camera

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jl.module_camera.R
import com.jl.module_camera.core.data.ModuleListInfo
import com.jl.module_camera.funnypic.picselecter.PermissionDeniedHandler
import com.jl.module_camera.funnypic.widget.BottomDialog
import com.jl.module_camera.mine.viewmodule.PayViewModel
import com.jl.module_camera.mine.viewmodule.VipViewModel
import com.jl.module_camera.utils.ImageEngineProvider
import com.jl.module_camera.utils.LoadingDialogUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.permissionx.guolindev.PermissionX
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.zm.common.BaseFragment
import com.zm.common.utils.LogUtils
import com.zm.common.utils.ScreenUtils
import configs.Constants
import datareport.DataReporter
import entity.DressInfo

@Route(path = "/funny_pic/qmdr_module_dress")
class ModuleFragment : BaseFragment() {
    /**
     * Lateinit and assigned in initView; the module-list observer and bindListeners both touch it,
     * so initView must run before either uses it.
     */
    lateinit var dressAdapter: DressAdapter
    /**
     * Selected tab: 0, 1 or 2, passed straight to getModuleList; updateTabs styles any other value
     * as the third tab.
     */
    var tabIndex = 0
    /**
     * Scoped to this fragment, so the module list and dress info it holds are not shared with
     * other screens.
     */
    private val payViewModel by lazy {
        ViewModelProviders.of(this).get(PayViewModel::class.java)
    }
    /**
     * Both this and vipViewModel ask the activity's provider for VipViewModel, so they resolve to
     * the same shared instance.
     */
    private val vipModel: VipViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(VipViewModel::class.java)
    }
    private val vipViewModel: VipViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(VipViewModel::class.java)
    }
    /**
     * Items currently shown; the click handler indexes it by adapter position, so it is rebuilt
     * whenever the adapter's data is replaced.
     */
    var moduleList = arrayListOf<ModuleListInfo>()
    /**
     * Reused as a one-element list holding the last fetched dress, passed as route data to the
     * editing screens.
     */
    var selectedDress = arrayListOf<DressInfo>()
    /**
     * Starts true and is cleared after the first permission result, so the permission overlay is
     * shown at most once per fragment instance.
     */
    private var showPermissionHint = true


    /**
     * Makes the selected tab's label bold and white and shows its indicator, and makes the other
     * two labels normal weight and grey with their indicators invisible; INVISIBLE keeps the
     * layout from shifting.
     */
    private fun updateTabs() {
        if (tabIndex == 0) {
            requireView().findViewById<TextView>(R.id.tab_name1).apply {
                setTypeface(null, Typeface.BOLD)
            }
            requireView().findViewById<TextView>(R.id.tab_name2).apply {
                setTypeface(null, Typeface.NORMAL)
            }
            requireView().findViewById<TextView>(R.id.tab_name3).apply {
                setTypeface(null, Typeface.NORMAL)
            }
            requireView().findViewById<TextView>(R.id.tab_name1)
                .setTextColor(Color.parseColor("#FFFFFFFF"))
            requireView().findViewById<TextView>(R.id.tab_name2)
                .setTextColor(Color.parseColor("#FF999999"))
            requireView().findViewById<TextView>(R.id.tab_name3)
                .setTextColor(Color.parseColor("#FF999999"))
            requireView().findViewById<ImageView>(R.id.tab_select1)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<ImageView>(R.id.tab_select2)
                .setVisibility(View.INVISIBLE)
            requireView().findViewById<ImageView>(R.id.tab_select3)
                .setVisibility(View.INVISIBLE)
        } else if (tabIndex == 1) {
            requireView().findViewById<TextView>(R.id.tab_name2).apply {
                setTypeface(null, Typeface.BOLD)
            }
            requireView().findViewById<TextView>(R.id.tab_name1).apply {
                setTypeface(null, Typeface.NORMAL)
            }
            requireView().findViewById<TextView>(R.id.tab_name3).apply {
                setTypeface(null, Typeface.NORMAL)
            }
            requireView().findViewById<TextView>(R.id.tab_name2)
                .setTextColor(Color.parseColor("#FFFFFFFF"))
            requireView().findViewById<TextView>(R.id.tab_name1)
                .setTextColor(Color.parseColor("#FF999999"))
            requireView().findViewById<TextView>(R.id.tab_name3)
                .setTextColor(Color.parseColor("#FF999999"))
            requireView().findViewById<ImageView>(R.id.tab_select2)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<ImageView>(R.id.tab_select1)
                .setVisibility(View.INVISIBLE)
            requireView().findViewById<ImageView>(R.id.tab_select3)
                .setVisibility(View.INVISIBLE)
        } else {
            requireView().findViewById<TextView>(R.id.tab_name3).apply {
                setTypeface(null, Typeface.BOLD)
            }
            requireView().findViewById<TextView>(R.id.tab_name1).apply {
                setTypeface(null, Typeface.NORMAL)
            }
            requireView().findViewById<TextView>(R.id.tab_name2).apply {
                setTypeface(null, Typeface.NORMAL)
            }
            requireView().findViewById<TextView>(R.id.tab_name3)
                .setTextColor(Color.parseColor("#FFFFFFFF"))
            requireView().findViewById<TextView>(R.id.tab_name1)
                .setTextColor(Color.parseColor("#FF999999"))
            requireView().findViewById<TextView>(R.id.tab_name2)
                .setTextColor(Color.parseColor("#FF999999"))
            requireView().findViewById<ImageView>(R.id.tab_select3)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<ImageView>(R.id.tab_select1)
                .setVisibility(View.INVISIBLE)
            requireView().findViewById<ImageView>(R.id.tab_select2)
                .setVisibility(View.INVISIBLE)
        }
    }

    /**
     * type 1 opens a single-choice video gallery; any other value opens a single-choice image
     * gallery with compression on. Both hide the camera entry and hand the result to
     * PickResultCallback carrying 1 or 2, so the callback knows which kind it got.
     */
    private fun showSourceDialog(type: Int) {
        val dialog = BottomDialog(requireContext())
        dialog.setOnKnowClickListener(object : BottomDialog.OnKnowClickListener {
            override fun onKnowClick() {

                // The confirm click is reported first, then the dialog is dismissed before the
                // picker opens over the activity.
                DataReporter.reportUploadDialog("c", "2")
                dialog.dismiss()
                DataReporter.reportMediaPicker("s")
                if (type == 1) {
                    PictureSelector.create(requireActivity())
                        .openGallery(PictureMimeType.ofVideo())
                        .selectionMode(PictureConfig.SINGLE)
                        .imageEngine(ImageEngineProvider.create())//自定义图片加载引擎
                        .isSingleDirectReturn(false)//单选模式下是否直接返回， PictureConfig.SINGLE模式下有效
                        .isCamera(false)
                        .forResult(PickResultCallback(1))
                } else {
                    PictureSelector.create(requireActivity())
                        .openGallery(PictureMimeType.ofImage())
                        .selectionMode(PictureConfig.SINGLE)
                        .imageEngine(ImageEngineProvider.create())//自定义图片加载引擎
                        .isSingleDirectReturn(false)//单选模式下是否直接返回， PictureConfig.SINGLE模式下有效
                        .isCompress(true)
                        .isCamera(false)
                        .forResult(PickResultCallback(2))
                }

            }

        })
        // The dialog's shown event is reported only after show(), so it is logged only for dialogs
        // actually displayed.
        dialog.show()
        DataReporter.reportUploadDialog("s")
    }

    /**
     * Shows a blocking loading dialog until the dress-info observer dismisses it; the fetched
     * result drives navigation from there.
     */
    private fun onVideoTapped(videoId: Int) {
        LoadingDialogUtils.show(requireContext())
        payViewModel.getDressInfo(videoId)
    }

    /**
     * Does the same as onVideoTapped; the click handler uses this one for items of type 1 and the
     * other for all other types.
     */
    private fun onVideoTappedAlt(videoId: Int) {
        LoadingDialogUtils.show(requireContext())
        payViewModel.getDressInfo(videoId)
    }

    /**
     * Builds a two-column grid with 10dp spacing and no outer edge spacing, binds moduleList, and
     * wires the tutorial and the two upload buttons.
     */
    @SuppressLint("ResourceAsColor")
    private fun initView() {
        LogUtils.tag("initView").d("******InitView")
        dressAdapter = DressAdapter(R.layout.item_module_view)
        requireView().findViewById<RecyclerView>(R.id.rv_module).apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = dressAdapter
            addItemDecoration(
                GridSpacingItemDecoration(2, ScreenUtils.dpToPxInt(10f), false)
            )

            dressAdapter.setNewData(moduleList)
            requireView().findViewById<ImageView>(R.id.tutorial).setOnClickListener {
                DataReporter.reportModulePage("c", "1")
                router.push("/qmdr_mine/tutorial")
            }
            requireView().findViewById<LinearLayout>(R.id.upload_vedio).setOnClickListener {
                DataReporter.reportModulePage("c", "2")
                // Guest users are sent to phone login with page 1 instead of the picker; 1 asks
                // requestStorage for the video flow.
                if (Constants.IS_TOURIST) {
                    router.push("/qmdr_mine/phonelogin", mapOf("page" to 1))
                } else {
                    requestStorage(1)
                }
            }

            requireView().findViewById<LinearLayout>(R.id.upload_picture).setOnClickListener {
                DataReporter.reportModulePage("c", "3")
                if (Constants.IS_TOURIST) {
                    router.push("/qmdr_mine/phonelogin", mapOf("page" to 1))
                } else {
                    // 2 selects the image flow in showSourceDialog and PickResultCallback.
                    requestStorage(2)
                }
            }
        }
    }

    /**
     * True as soon as one of the listed permissions is granted; an empty list gives false.
     */
    private fun hasAnyPermission(permissions: List<String>): Boolean {
        return permissions.any {
            ContextCompat.checkSelfPermission(
                requireContext(),
                it
            ) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Shows the explanatory overlay only when the permission is not yet granted and the hint is
     * still allowed, then always asks PermissionX. PermissionX returns the result without
     * prompting when access is already granted. Example: on a first denial the overlay appears, is
     * hidden in the callback, and later requests skip it.
     */
    private fun requestStorage(type: Int) {
        val permission = "android.permission.WRITE_EXTERNAL_STORAGE"
        val permissions = listOf(permission)
        if (!hasAnyPermission(permissions) && showPermissionHint) {
            requireView().findViewById<FrameLayout>(R.id.pms_layout).setVisibility(View.VISIBLE)
        }
        //申请权限
        PermissionX.init(this)
            .permissions(permissions)
            .request { allGranted, grantedList, deniedList ->
                runCatching {
                    // runCatching stops requireView from throwing when the result arrives after
                    // the view is gone; if it throws, the flag stays true.
                    if (showPermissionHint) {
                        requireView().findViewById<FrameLayout>(R.id.pms_layout)
                            .setVisibility(View.GONE)
                        showPermissionHint = false
                    }
                }
                // Only full grant continues to the source dialog; otherwise the denial is handed
                // to PermissionDeniedHandler with the activity.
                if (allGranted) {
                    showSourceDialog(type)
                } else {
                    PermissionDeniedHandler.handleDenied(requireActivity())
                }
            }
    }

    /**
     * Requests tab 0 at once and registers observers with this fragment as lifecycle owner. The
     * list observer uses dressAdapter, which initView assigns just after this runs.
     */
    private fun observeViewModels() {
        payViewModel.getModuleList(0)
        payViewModel.getModuleListLiveData().observe(this, Observer { resources ->
            if (resources != null && resources.isNotEmpty()) {
                // A null or empty result clears the list and shows the empty image; a non-empty
                // one hides it and swaps in the new items.
                requireView().findViewById<ImageView>(R.id.empty).setVisibility(View.GONE);
                moduleList.clear()
                moduleList.addAll(resources)
                dressAdapter.replaceData(moduleList)
            } else {
                moduleList.clear()
                dressAdapter.replaceData(moduleList)
                requireView().findViewById<ImageView>(R.id.empty).setVisibility(View.VISIBLE);
            }
        })
        // Every response, even a null one, closes the loading dialog that onVideoTapped opened, so
        // a failed fetch does not leave it on screen.
        payViewModel.getDressInfoLiveData().observe(this, { resources ->
            LoadingDialogUtils.dismiss()
            // A null result or id 0 is treated as no dress and navigates nowhere; type 2 goes to
            // the picture editor, anything else to the clothing editor, both with the same fixed
            // position, type and source values.
            if (resources != null && resources.id != 0) {
                if (resources.type == 2) {
                    selectedDress.clear()
                    selectedDress.add(resources)
                    router.push(
                        "/funny_pic/change_clothing_picture",
                        mapOf(
                            "data" to selectedDress,
                            "position" to 0,
                            "type" to 5,
                            "source" to 2
                        )
                    )
                } else {
                    selectedDress.clear()
                    selectedDress.add(resources)
                    router.push(
                        "/funny_pic/change_clothing",
                        mapOf(
                            "data" to selectedDress,
                            "position" to 0,
                            "type" to 5,
                            "source" to 2
                        )
                    )
                }
            }
        })
        // The reset signal ignores its value and always returns to tab 0, restyling the tabs and
        // reloading that tab.
        vipModel.resetTabLiveData.observe(this, { fy ->
            tabIndex = 0;
            updateTabs();
            payViewModel.getModuleList(0)
        })
        // Only true triggers a reload, and it keeps the current tab rather than resetting it.
        vipViewModel.refreshLiveData.observe(this, Observer<Boolean> { value ->
            if (value) {
                updateTabs();
                payViewModel.getModuleList(tabIndex)
            }
        })

    }

    /**
     * Sets the refresh header and footer, item click routing and the three tab clicks; it relies
     * on dressAdapter already set by initView.
     */
    private fun bindListeners() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setRefreshHeader(ClassicsHeader(requireContext()))
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setRefreshFooter(ClassicsFooter(requireContext()))
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    reloadList()
                }
            })
        // Load-more only ends the footer animation; no further page is requested.
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnLoadMoreListener(object : OnLoadMoreListener {
                override fun onLoadMore(it: RefreshLayout) {
                    finishRefresh()
                }
            })

        // Reports type and status, then branches. Status 2 fetches dress info by video_id through
        // either tap method; any other status opens a preview, a video page for type 1 and a
        // picture page otherwise. Example: type 1 with status 0 opens the video page with its url.
        dressAdapter.setOnItemClickListener { adapter, view, position ->
            DataReporter.reportModulePage(
                "c",
                "7",
                moduleList[position].type.toString(),
                moduleList[position].status.toString()
            )
            if (moduleList[position].type == 1) {
                if (moduleList[position].status == 2) {
                    onVideoTappedAlt(moduleList[position].video_id)
                } else {
                    router.push(
                        "/funny_pic/video",
                        mapOf("url" to moduleList[position].url)
                    )
                }
            } else {
                if (moduleList[position].status == 2) {
                    onVideoTapped(moduleList[position].video_id)
                } else {
                    router.push(
                        "/funny_pic/picture",
                        mapOf("url" to moduleList[position].url)
                    )
                }

            }
        }
        // Clicking the tab already selected is still reported but skips the restyle and reload,
        // which avoids a duplicate request.
        requireView().findViewById<RelativeLayout>(R.id.tab1).setOnClickListener {
            DataReporter.reportModulePage("c", "4")
            if (tabIndex == 0) return@setOnClickListener
            tabIndex = 0
            updateTabs()
            payViewModel.getModuleList(0)
        }
        requireView().findViewById<RelativeLayout>(R.id.tab2).setOnClickListener {
            DataReporter.reportModulePage("c", "5")
            if (tabIndex == 1) return@setOnClickListener
            tabIndex = 1
            updateTabs()
            payViewModel.getModuleList(1)
        }
        requireView().findViewById<RelativeLayout>(R.id.tab3).setOnClickListener {
            DataReporter.reportModulePage("c", "6")
            if (tabIndex == 2) return@setOnClickListener
            tabIndex = 2
            updateTabs()
            payViewModel.getModuleList(2)
        }

    }

    /**
     * Ends only the load-more animation, with no data change.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun finishRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
    }

    /**
     * The refresh spinner is closed right after the request is sent, without waiting for the list
     * to arrive.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun reloadList() {
        LogUtils.tag("homeList").d("refresh")
        payViewModel.getModuleList(tabIndex)
        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_module, container, false)
    }

    /**
     * Registration happens once, on first visibility; repeat showings go through onHiddenChanged
     * instead.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        DataReporter.reportModulePage("s")
        observeViewModels()
        initView()
        bindListeners()
    }

    /**
     * When shown again, reports the page, restyles the current tab and reloads it, so data changed
     * elsewhere appears without a manual refresh.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            DataReporter.reportModulePage("s")
            updateTabs()
            payViewModel.getModuleList(tabIndex)
        }
    }

    /**
     * Binds name, a review-status label and a thumbnail; it reads item fields only, with no click
     * handling.
     */
    class DressAdapter(layout: Int) :
        BaseQuickAdapter<ModuleListInfo, BaseViewHolder>(layout) {
        @SuppressLint("CheckResult")
        override fun convert(helper: BaseViewHolder, item: ModuleListInfo) {
            val imgTemplate = helper.getView<ImageView>(R.id.img_template)
            helper.setText(R.id.tv_title, item.name)
            // Status 0 and any value outside 0 to 2 share the same label; 1 and 2 each have their
            // own.
            helper.setText(
                R.id.state,
                when (item.status) {
                    0 -> "审核不通过"
                    1 -> "审核中"
                    2 -> "审核通过"
                    else -> "审核不通过"
                }
            )
            // For type 1 the url is decoded as a video. frame takes microseconds, so 1000000 picks
            // the frame at 1 second, center-cropped; memory caching is skipped while disk caching
            // keeps all variants.
            if (item.type == 1) {
                val requestOptions = RequestOptions()
                requestOptions.skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .frame(1000000)
                    .centerCrop()
                Glide.with(imgTemplate).setDefaultRequestOptions(requestOptions).load(item.url)
                    .into(imgTemplate)
            } else {
                // Other types load as a plain image with default options.
                Glide.with(context).load(item.url).into(imgTemplate)
            }
        }
    }

    /**
     * Inner so it can reach the fragment's router; it reports cancel and result events and routes
     * the first picked item.
     */
    @SuppressLint("LogNotTimber")
    private inner class PickResultCallback(style: Int) : OnResultCallbackListener<LocalMedia> {
        /**
         * 1 means video, any other value means image, matching the argument passed to
         * showSourceDialog.
         */
        var mediaType: Int = style

        override fun onCancel() {
            DataReporter.reportMediaPicker("c", "1");
        }

        /**
         * An empty result is reported but routes nowhere.
         */
        override fun onResult(result: List<LocalMedia>) {
            DataReporter.reportMediaPicker("c", "2");
            if (result.isNotEmpty()) {
                val media = result[0]
                // Both branches open the same upload route with the whole LocalMedia; they differ
                // only in the type sent and in which path is logged, realPath for video and
                // compressPath for images.
                if (mediaType == 1) {
                    //视频
                    val path = media.realPath
                    LogUtils.tag("Path").d(path)
                    router.push(
                        "/funny_pic/upload_video",
                        mapOf("localVideo" to media, "type" to 1)
                    )
                } else {
                    //图片
                    val cutPath = media.compressPath
                    LogUtils.tag("Path").d(cutPath)
                    router.push(
                        "/funny_pic/upload_video",
                        mapOf("localVideo" to media, "type" to 2)
                    )
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
