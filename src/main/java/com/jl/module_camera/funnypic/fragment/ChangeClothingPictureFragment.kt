/*
 * Shows a vertical pager of dress entries above a horizontal strip of stored photos, and sends the
 * chosen photo and dress to the make-picture page. onFragmentFirstVisible loads the stored photos
 * first. initView then builds the pager, and bindFaceAreaView wires the make button, the photo
 * strip and the database observer. The make button and the strip's add action both fetch the
 * user's usage limit off the main thread. Back on the main thread they choose between a no-quota
 * dialog, the VIP page or going on. If no photo is selected, the user goes to the picture
 * selector, and dealAdded lets the next database change open make-picture directly.
 */
package com.jl.module_camera.funnypic.fragment

import android.Manifest
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.gson.Gson
import com.jl.module_camera.R
import com.jl.module_camera.funnypic.Logger
import com.jl.module_camera.funnypic.adapter.ChectPicAdapter
import com.jl.module_camera.funnypic.adapter.ViewPagerPictureAdapter
import com.jl.module_camera.funnypic.params.PicSelectParams
import com.jl.module_camera.funnypic.picselecter.PictureSelectHelper
import com.jl.module_camera.funnypic.room.AddPicEntity
import com.jl.module_camera.funnypic.room.AddPicViewModel
import com.cm.messing.funnypic.viewmodel.ChangeClothingVM
import com.cm.messing.funnypic.widget.DialogView
import com.cm.messing.funnypic.widget.DialogViewHelper
import com.jl.module_camera.mine.viewmodule.PayViewModel
import com.jl.module_camera.utils.ImageEngineProvider
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.tbruyelle.rxpermissions2.RxPermissions
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import configs.Constants
import configs.FKUtils
import configs.getSp
import datareport.DataReporter
import entity.DressInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@Route(path = "/funny_pic/change_clothing_picture")
class ChangeClothingPictureFragment : BaseFragment() {

    /**
     * Photo list given to the bottom adapter. It is loaded from the database once at first
     * visibility, and the item-click handler indexes it with adapter row positions.
     */
    val picEntities = ArrayList<AddPicEntity>()
    /**
     * Photo used for make-picture. The observer sets it to the second stored entry, or a tap on a
     * strip item sets it; while it is null, the make flow asks for a new photo instead.
     */
    private var currentPicEntity: AddPicEntity? = null
    private lateinit var mDataBaseVm: AddPicViewModel
    private lateinit var mBottomAdapter: ChectPicAdapter
    /**
     * Dress entries for the pager, filled from route arguments by the injector. Every report and
     * route call indexes this list by position, currentPosition or the pager's current item.
     */
    @Autowired
    @JvmField
    var data = ArrayList<DressInfo>()

    /**
     * Page to open first. It also feeds the reports in the no-quota dialog and the position
     * argument of make-picture, so those use the opening page rather than the page on screen.
     */
    @Autowired
    @JvmField
    var position: Int = -1

    @Autowired
    @JvmField
    var type: Int = 1

    @Autowired
    @JvmField
    var banner: Boolean = false

    @Autowired
    @JvmField
    var source: Int = 0

    /**
     * Set by dealAdd and cleared by the next allPics change, so only the change that follows an
     * add request triggers navigation. It is also reset at first visibility.
     */
    var dealAdded = false

    val cameraPermissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
    )

    val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
    )
    private lateinit var rxPermissions: RxPermissions

    private val viewModelChangeClothing by lazy {
        ViewModelProviders.of(this).get(ChangeClothingVM::class.java)
    }

    private val viewModel by lazy {
        ViewModelProviders.of(this).get(PayViewModel::class.java)
    }
    /**
     * Last page reported, -1 until set. The page callback reports only when the selected page
     * differs from it, which gives one report per page change; the picture selector also indexes
     * data with it.
     */
    var currentPosition = -1

    private var viewPagerAdapter: ViewPagerPictureAdapter? = null
    lateinit var viewPager2: ViewPager2

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_change_clothing, container, false)
    }

    /**
     * Reports a show event when the dialog opens, and a click event with "1" for confirm or "2"
     * for cancel. Confirm also opens the VIP route with source 7. All three reports use the
     * opening position, not the page on screen.
     */
    private fun showNoNumberDialog() {
        var dialog: DialogView = DialogViewHelper.create(
            requireActivity(),
            R.layout.dialog_no_number
        )
        dialog.findViewById<Button>(R.id.cancel).setOnClickListener {
            DataReporter.report(
                "c", "2", data.get(
                    position
                ).name, data.get(position).id.toString(), type.toString(), "", "",
                source.toString()
            )
            dialog.dismiss()
        }
        dialog.findViewById<Button>(R.id.sure).setOnClickListener {
            DataReporter.report(
                "c", "1", data.get(
                    position
                ).name, data.get(position).id.toString(), type.toString(), "", "",
                source.toString()
            )
            KueRouter.push(
                "/qmdr_mine/vip", mapOf("source" to 7)
            )
            dialog.dismiss()
        }
        DataReporter.report(
            "s", "", data.get(
                position
            ).name, data.get(position).id.toString(), type.toString(),
            "", "", source.toString()
        )
        dialog.show()

    }

    private fun initView() {
        // When the opening page is 0, currentPosition stays -1 and the initial report below is
        // skipped, so both are left to the page callback.
        if (position != 0) {
            currentPosition = position
        }
        // The pager is looked up in the activity's view tree, not in this fragment's view.
        viewPager2 = requireActivity().findViewById(R.id.view_pager2)
        viewPagerAdapter = ViewPagerPictureAdapter(requireContext(), data)
        viewPager2.orientation = ViewPager2.ORIENTATION_VERTICAL
        viewPager2.offscreenPageLimit = 1
        viewPager2.adapter = (viewPagerAdapter)
        // Jumps without animation, so the first page shown is the requested one.
        viewPager2.setCurrentItem(position, false)

        if (position != 0) {
            DataReporter.reportEvent(
                "s", "",
                data.get(position).name, data.get(position).id.toString(),
                type.toString(), "", "", source.toString()
            )
        }

        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Example: opened at page 3, currentPosition is 3, so a callback for page 3 does
                // not report again; swiping to page 4 reports page 4 and stores 4.
                if (currentPosition != position) {
                    currentPosition = position
                    DataReporter.reportEvent(
                        "s", "",
                        data.get(position).name, data.get(position).id.toString(),
                        type.toString(), "", "", source.toString()
                    )
                }
            }
        })

        // view is null if the fragment has no view yet, and then no buttons or strip are wired.
        view?.let { bindFaceAreaView(it) }
    }

    /**
     * Set on each quota check and true only when the quota result is 2; it is then passed on to
     * make-picture.
     */
    var isTry = false
    /**
     * Opens a single-image gallery with compression. The result goes through PicSelectParams built
     * from the page at currentPosition, and a view event is reported right after the picker is
     * launched.
     */
    private fun openGalleryPicker(vm: ChangeClothingVM) {

        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage())
            .imageEngine(ImageEngineProvider.imageEngine())
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(false)
            .isWeChatStyle(true)
            .isCompress(true)
            .forResult(
                PicSelectParams(
                    requireContext(),
                    vm,
                    data[currentPosition].name,
                    "2",
                    data[currentPosition].id.toString(),
                    type.toString()
                )
            )
        DataReporter.reportView(
            "s", "",
            data[currentPosition].name,
            data[currentPosition].id.toString(),
            type.toString()
        )
    }

    private fun bindFaceAreaView(contentView: View) {
        // Make button: reports a click for the page on screen, then checks the quota before using
        // the selected photo.
        contentView.findViewById<View>(R.id.item_begin_make).setOnClickListener {
            DataReporter.reportEvent(
                "c_2", "",
                data.get(viewPager2.currentItem).name, data.get(viewPager2.currentItem).id.toString(),
                type.toString(), "", "","0"
            )
            GlobalScope.launch {
                // The limit request runs in a GlobalScope coroutine off the main thread, and the
                // UI decision is posted back to Dispatchers.Main.
                val response = viewModel.getUserLimit(3)
                Constants.setVip(response.is_vip == 1)
                GlobalScope.launch(Dispatchers.Main) {
                    // The page may have closed while the limit was fetched.
                    if (!isAdded) return@launch
                    // The openVipPage result picks the path: -1 shows the no-quota dialog, 0 opens
                    // the VIP page, 2 goes on in try mode, and any other value goes on normally.
                    // Exceptions thrown while going on are caught and dropped.
                    if (FKUtils.openVipPage(1, response.is_vip == 1, response.remaining_times) == -1) {
                        isTry = false;showNoNumberDialog()
                    } else if (FKUtils.openVipPage(1, response.is_vip == 1, response.remaining_times) == 0) {
                        isTry = false
                        KueRouter.push(
                            "/qmdr_mine/vip",
                            mapOf("source" to 7)
                        )
                    } else if (FKUtils.openVipPage(1, response.is_vip == 1, response.remaining_times) == 2) {
                        isTry = true
                        try {
                            val dressInfo = data.get(viewPager2.currentItem)
                            handleDressSelected(dressInfo)
                        } catch (e: Throwable) {
                        }
                    } else {
                        isTry = false
                        try {
                            val dressInfo = data.get(viewPager2.currentItem)
                            handleDressSelected(dressInfo)
                        } catch (e: Throwable) {
                        }
                    }

                }
            }
        }
        val checkPicRecyclerView =
            contentView.findViewById<RecyclerView>(R.id.item_change_clothing_checkpic)
        val layoutManager = LinearLayoutManager(this.context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        checkPicRecyclerView.layoutManager = layoutManager
        // The adapter gets the dress on screen at bind time; later page changes do not update
        // these values.
        mBottomAdapter = ChectPicAdapter(
            picEntities,
            data.get(viewPager2.currentItem).name,
            data.get(viewPager2.currentItem).id,
            type,
            source
        )
        checkPicRecyclerView.adapter = mBottomAdapter
        // The observer is bound to the fragment's lifecycle. Each change in stored pictures
        // refreshes the strip and may navigate.
        mDataBaseVm.allPics.observe(this, object : Observer<List<AddPicEntity>> {
            override fun onChanged(it: List<AddPicEntity>) {

                // With more than one stored picture, the second one becomes the selected one
                (if (it.size > 1) it else null)?.get(1)?.let {
                    // Example: with three stored photos, index 1 is marked selected; with zero or
                    // one, currentPicEntity keeps its previous value.
                    it.selected = true
                    currentPicEntity = it
                }
                Logger.log("aaa", "--------------> 数据发生变化！" + it)
                Logger.log(
                    "aaa",
                    "-------------数据发生变化 当前线程 " + Thread.currentThread()
                )
                // Only once after an add request. A newly stored picture leads straight to
                // make-picture with the entry chosen above, which is item 1 when there are two or
                // more entries.
                if (dealAdded) {
                    dealAdded = false
                    var dress = data.get(viewPager2.currentItem)
                    // Navigation happens only if currentPicEntity and its imagePath are both
                    // non-null. The flag is consumed either way.
                    if (currentPicEntity != null)
                        currentPicEntity?.imagePath?.let { navigateToMakePicture(it, dressInfo = dress) };
                }
                // The strip receives the new list after any navigation has been started.
                mBottomAdapter.replaceData(it)

                // The add listener is set again on every change. Each tap runs dealAdd, which
                // requests the quota and then the picture selector.
                mBottomAdapter.setBeginMakePicListener(object : ChectPicAdapter.OnPicClickListener {
                    override fun onPicClick(item: AddPicEntity) {
                        dealAdd()

                    }

                })
            }
        })
        mBottomAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // Takes the entity of the tapped row, then marks only that index selected in
                // picEntities, so picEntities must line up with the adapter rows.
                var picEntity = adapter.data[position] as AddPicEntity
                Logger.log("------------> 选择的照片为" + picEntity.imagePath + " ")

                for (i in picEntities.indices) {
                    picEntities[i].selected = (i == position)
                    Logger.log("------------> 选择的照片为" + picEntities[position].title + " ")
                }
                // A full refresh so every row redraws its selected state.
                mBottomAdapter.notifyDataSetChanged()
                currentPicEntity = picEntity
            }
        }
        )
    }

    /**
     * Raises dealAdded before the async quota check, so the flag stays set even when the dialog or
     * VIP page is shown, until the next allPics change. The branching matches the make button but
     * ends in the picture selector instead of make-picture.
     */
    private fun dealAdd() {
        dealAdded = true
        Logger.log("--------------> dealAdd ！ 测试")
        GlobalScope.launch {
            val response = viewModel.getUserLimit(3)
            Constants.setVip(response.is_vip == 1)
            GlobalScope.launch(Dispatchers.Main) {
                // The page may have closed while the limit was fetched.
                if (!isAdded) return@launch
                if (FKUtils.openVipPage(1, response.is_vip == 1, response.remaining_times) == -1) {
                    isTry = false; showNoNumberDialog()
                } else if (FKUtils.openVipPage(1, response.is_vip == 1, response.remaining_times) == 0) {
                    isTry = false
                    KueRouter.push(
                        "/qmdr_mine/vip",
                        mapOf("source" to 7)
                    )
                } else if (FKUtils.openVipPage(1, response.is_vip == 1, response.remaining_times) == 2) {
                    isTry = true
                    try {
                        openPictureSelector()
                    } catch (e: Throwable) {
                    }
                } else {
                    isTry = false
                    try {
                        openPictureSelector()
                    } catch (e: Throwable) {
                    }
                }

            }
        }
    }

    private fun handleDressSelected(dressInfo: DressInfo) {
        // Any exception from processImage is printed and not rethrown.
        try {
            processImage(currentPicEntity?.imagePath, dressInfo)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun processImage(imagePath: String?, dressInfo: DressInfo) {
        Logger.log("-------------->  ！测试")
        // With a selected photo, navigates with its path, doing nothing if the path is null.
        // Without one, starts the add flow so the user picks a photo first.
        if (currentPicEntity != null) {
            imagePath?.let { navigateToMakePicture(it, dressInfo) }
        } else {
            dealAdd()
        }
    }

    /**
     * Opens the selector through PictureSelectHelper with params from the page at currentPosition,
     * so currentPosition must be a valid index into data here.
     */
    fun openPictureSelector() {
        PictureSelectHelper.open(
            requireActivity(),
            PicSelectParams(
                requireContext(),
                viewModelChangeClothing,
                data[currentPosition].name,
                "2",
                data[currentPosition].id.toString(),
                type.toString()
            )
        )
    }

    /**
     * Shows a progress dialog for a fixed 2000 ms, then pushes make-picture with the photo path,
     * dress, opening position, type, isTry and source. Finally it closes the dialog and cancels
     * the timer.
     */
    fun navigateToMakePicture(imagePath: String, dressInfo: DressInfo) {
        var dialog: DialogView = DialogViewHelper.create(
            requireContext(),
            R.layout.dialog_takepic_ing
        )
        dialog.show()
        val countDownTimer = object : CountDownTimer(2000, 2000) {

            /**
             * 回调函数, 定时过程中执行
             * @param millisUntilFinished   剩余时间
             */
            override fun onTick(millisUntilFinished: Long) {

            }

            /**
             * 回调函数, 定时完成时执行
             */
            override fun onFinish() {
                Logger.log("---------------------> 计时结束 跳转  onFinish !-----> ")
                Logger.log("---------------------> 计时结束 跳转 onFinish !")
                // Inside the timer object, position, type, isTry and source resolve to the
                // fragment's fields and are read when the timer finishes.
                router.push(
                    "/funny_pic/make_picture",
                    mapOf("imagePath" to imagePath, "dressInfo" to dressInfo, "position" to position, "type" to type, "isTry" to isTry,"source" to source)
                )
                dialog.cancel()
                this.cancel()
            }
        }
        countDownTimer.start()
    }

    /**
     * Set by the injector only when the argument exists; otherwise it stays uninitialized and
     * reading it throws.
     */
    @Autowired
    lateinit var photoImgPath: String

    /**
     * Order matters here. The database view model must exist before initView, because binding
     * observes its allPics. The photo list is queried on the calling thread before the strip
     * adapter is built.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        dealAdded = false
        mDataBaseVm = ViewModelProvider(this).get(AddPicViewModel::class.java)
        picEntities.addAll(mDataBaseVm.picDatabase.picDao().queryAll())
        initView()
        // The guide overlay is shown once, until the user taps it away
        if (banner || getSp(Kue.kue).getBoolean("IS_OVERSTROKE", false)) {

        } else {
            // Opening from a banner skips the overlay without writing the flag, so the overlay can
            // still appear on a later visit that does not come from a banner.
            this.requireView().findViewById<RelativeLayout>(R.id.guide).visibility = View.VISIBLE
            this.requireView().findViewById<RelativeLayout>(R.id.guide).setOnClickListener {
                this.requireView().findViewById<RelativeLayout>(R.id.guide).visibility = View.GONE
                val edit = getSp(Kue.kue).edit();
                edit.putBoolean("IS_OVERSTROKE", true)
                edit.apply()
            }
        }
        initPermissions()
    }

    fun initPermissions() {
        // rxPermissions is created only here, at the end of first visibility, so it cannot be used
        // before then.
        this.rxPermissions = RxPermissions(requireActivity())
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        Logger.log("----------------> onViewStateRestored")
    }

    companion object {
        val gson = Gson()
    }

}
