/*
 * Shows a vertical pager of dress templates, each playing a video, above a horizontal strip of
 * stored user photos, and starts video making from the chosen photo and template. The @Autowired
 * fields come from the arguments bundle, then onFragmentFirstVisible loads the stored photos,
 * builds the pager and strip, and observes the photo database. The make button and the strip's
 * pic-click listener both fetch the user's limit on a background coroutine. Back on the main
 * thread they branch on FKUtils.openVipPage into a no-quota dialog, the VIP page, or a run that
 * makes the video or opens the photo picker. Video playback follows the selected page and the
 * fragment's pause, resume and hidden state.
 */
package com.jl.module_camera.funnypic.fragment

import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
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
import com.google.gson.Gson
import com.jl.module_camera.R
import com.jl.module_camera.funnypic.Logger
import com.jl.module_camera.funnypic.adapter.ChectPicAdapter
import com.jl.module_camera.funnypic.adapter.ViewPagerAdapter
import com.jl.module_camera.funnypic.params.PicSelectParams
import com.jl.module_camera.funnypic.picselecter.PictureSelectHelper
import com.jl.module_camera.funnypic.room.AddPicDatabase
import com.jl.module_camera.funnypic.room.AddPicEntity
import com.jl.module_camera.funnypic.room.AddPicViewModel
import com.cm.messing.funnypic.viewmodel.ChangeClothingVM
import com.cm.messing.funnypic.widget.DialogViewHelper
import com.jl.module_camera.funnypic.widget.RecyclerItemNormalHolder
import com.jl.module_camera.mine.viewmodule.PayViewModel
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

@Route(path = "/funny_pic/change_clothing")
class ChangeClothingFragment : BaseFragment() {
    /**
     * Backs the pager. It is indexed by viewPager2.currentItem, position or currentPosition with
     * no bounds checks, so it must hold the start page before initView runs.
     */
    @JvmField
    @Autowired(name = "data")
    var dressInfos: ArrayList<DressInfo> = ArrayList()
    private var rxPermissions: RxPermissions? = null
    lateinit var viewPager2: ViewPager2
    private var viewPagerAdapter: ViewPagerAdapter? = null
    private lateinit var bottomAdapter: ChectPicAdapter
    private var dressPics: List<AddPicEntity>? = null
    private lateinit var dataBaseVm: AddPicViewModel
    private var picDatabase: AddPicDatabase? = null
    /**
     * Filled once from the database in onFragmentFirstVisible and given to bottomAdapter. The
     * strip's item click flips isSelected on this list by adapter position.
     */
    val picItems = ArrayList<AddPicEntity>()
    /**
     * Photo used for making. The observer sets it to the photo at index 1 when at least two are
     * emitted, and a strip tap also sets it. While it is null, handleImagePath routes to dealAdd
     * instead of making.
     */
    private var selectedPic: AddPicEntity? = null

    /**
     * Start page index. It is also sent unchanged as "position" to the make-video route, even
     * after the user has paged elsewhere.
     */
    @JvmField
    @Autowired
    var position = -1

    /**
     * Sent in every report array and as "type" to the make-video route.
     */
    @JvmField
    @Autowired(name = "type")
    var makeType = 1

    /**
     * While true, every database emission starts making with selectedPic, because nothing here
     * clears it. It also suppresses the guide overlay.
     */
    @JvmField
    @Autowired
    var toMake: Boolean = false

    @JvmField
    @Autowired
    var source: Int = 0

    @JvmField
    @Autowired
    var banner: Boolean = false

    /**
     * Set by dealAdd so that the next database emission starts making with selectedPic. The
     * observer clears it, and onFragmentFirstVisible resets it.
     */
    var addInProgress = false

    /**
     * True only when openVipPage returned 2. It is forwarded as "isTry" to the make-video route.
     */
    var isTry: Boolean = false

    companion object {
        val gson = Gson()
    }

    /**
     * Reading this while the arguments lacked "photoImgPath" throws, because lateinit is never
     * assigned then.
     */
    @Autowired
    lateinit var photoImgPath:String

    private val viewModelChangeClothing: ChangeClothingVM by lazy {
        ViewModelProviders.of(this).get(ChangeClothingVM::class.java)
    }

    private val payViewModel by lazy {
        ViewModelProviders.of(this).get(PayViewModel::class.java)
    }

    /**
     * Index of the page whose video is playing, or -1 before any selection. openPicSelector
     * indexes dressInfos with it, and the lifecycle callbacks use it to find the playing holder.
     */
    var currentPosition = -1

    /**
     * Reports the dialog's show as "s" and each button press as "c". The first slot is "2" for
     * cancel and "1" for confirm, and confirm also opens the VIP page with source 7.
     */
    private fun showNoNumberDialog() {
        val view = DialogViewHelper.create(requireActivity(), R.layout.dialog_no_number)
        val cancel = view.findViewById<Button>(R.id.cancel)
        val sure = view.findViewById<Button>(R.id.sure)
        cancel.setOnClickListener {
            DataReporter.reportDialogEvent(
                "c", arrayOf(
                    "2",
                    dressInfos[viewPager2.currentItem].name,
                    dressInfos[viewPager2.currentItem].id.toString(),
                    makeType.toString(),
                    "",
                    "",
                    source.toString()
                )
            )
            view.dismiss()
        }

        sure.setOnClickListener {
            DataReporter.reportDialogEvent(
                "c", arrayOf(
                    "1",
                    dressInfos[viewPager2.currentItem].name,
                    dressInfos[viewPager2.currentItem].id.toString(),
                    makeType.toString(),
                    "",
                    "",
                    source.toString()
                )
            )
            KueRouter.push("/qmdr_mine/vip", mapOf("source" to 7))
            view.dismiss()
        }

        DataReporter.reportDialogEvent(
            "s", arrayOf(
                "",
                dressInfos[viewPager2.currentItem].name,
                dressInfos[viewPager2.currentItem].id.toString(),
                makeType.toString(),
                "",
                "",
                source.toString()
            )
        )
        view.show()
    }

    /**
     * Any throwable from making or from dealAdd is printed and swallowed here.
     */
    private fun handleDressSelect(dressInfo: DressInfo) {
        try {
            val imagePath = selectedPic?.imagePath
            handleImagePath(imagePath, dressInfo)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * The pager is looked up on the activity, not on this fragment's view.
     */
    private fun initView() {
        viewPager2 = requireActivity().findViewById(R.id.view_pager2)
        viewPagerAdapter = ViewPagerAdapter(requireContext(), dressInfos)
        viewPager2.orientation = ViewPager2.ORIENTATION_VERTICAL
        viewPager2.offscreenPageLimit = 1
        viewPager2.adapter = viewPagerAdapter

        // Only a non-zero start gets this delayed playback, 100 ms later, after setCurrentItem
        // below has moved the pager. Page 0 gets no delayed start here.
        if (position != 0) {
            viewPager2.postDelayed({
                currentPosition = position
                updatePlayback(position)
            },100)
        }

        viewPager2.setCurrentItem(position, false)
        // The callback ignores a page equal to currentPosition, so reselecting the playing page
        // does not restart or re-report it.
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (currentPosition != position) {
                    currentPosition = position
                    updatePlayback(position)
                }
            }
        })
        // With no view yet, the make button and photo strip are never wired.
        view?.let { bindContentView(it) }
    }

    /**
     * The strip adapter receives the name and id of the page current at bind time, so later page
     * changes do not reach it.
     */
    private fun bindContentView(contentView: View) {
        contentView.findViewById<View>(R.id.item_begin_make).setOnClickListener {
            val ss = arrayOf(
                "",
                dressInfos[viewPager2.currentItem].name,
                dressInfos[viewPager2.currentItem].id.toString(),
                makeType.toString(),
                "",
                "",
                source.toString()
            )

            DataReporter.reportEvent("c_2", ss)

            // The limit is fetched off the main thread, and the decision runs in a second
            // coroutine on Main. Neither coroutine is tied to the fragment's lifecycle.
            GlobalScope.launch {

                val data = payViewModel.getUserLimit(3)
                Constants.setVip(data.is_vip == 1)

                GlobalScope.launch(Dispatchers.Main) {
                    // The page may have closed while the limit was fetched.
                    if (!isAdded) return@launch
                    // openVipPage is called up to three times with the same arguments. A result of
                    // -1 shows the no-quota dialog and 0 opens the VIP page. A result of 2 makes
                    // with isTry true, and any other value makes with isTry false.
                    if (FKUtils.openVipPage(
                            1,
                            data.is_vip == 1,
                            data.remaining_times
                        ) == -1
                    ) {
                        isTry = false
                        showNoNumberDialog()
                    } else if (FKUtils.openVipPage(
                            1,
                            data.is_vip == 1,
                            data.remaining_times
                        ) == 0
                    ) {
                        isTry = false
                        KueRouter.push("/qmdr_mine/vip", mapOf("source" to 7))
                    } else if (FKUtils.openVipPage(
                            1,
                            data.is_vip == 1,
                            data.remaining_times
                        ) == 2
                    ) {
                        isTry = true
                         // runCatching also absorbs an out-of-range currentItem.
                         runCatching {
                             handleDressSelect(dressInfos[viewPager2.currentItem])

                         }
                    } else {
                        isTry = false
                        runCatching {
                            handleDressSelect(dressInfos[viewPager2.currentItem])

                        }
                    }
                }

            }
        }

        val rv = contentView.findViewById<RecyclerView>(R.id.item_change_clothing_checkpic)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rv.layoutManager = layoutManager
        // The adapter shares the picItems list.
        bottomAdapter = ChectPicAdapter(
            picItems,
            dressInfos[viewPager2.currentItem].name,
            dressInfos[viewPager2.currentItem].id,
            makeType,
            source
        )
        rv.adapter = bottomAdapter
        // Observed with the fragment itself as lifecycle owner. For example, emitting three photos
        // selects index 1 and makes it selectedPic. Emitting one photo leaves selectedPic as it
        // was.
        dataBaseVm.allPics.observe(this,
            object : Observer<List<AddPicEntity>> {
                override fun onChanged(it: List<AddPicEntity>) {
                    if (it.size > 1) {
                        it[1]?.also {
                            it.isSelected = true
                            selectedPic = it
                        }
                    }
                    Logger.logTag("aaa", "--------------> 数据发生变化！$it")
                    Logger.logTag("aaa", "-------------数据发生变化 当前线程 ${Thread.currentThread()}")
                    bottomAdapter.replaceData(it)
                    // This is reached both for the toMake launch and after a dealAdd request.
                    // Making needs a selected photo with a non-null path, otherwise nothing
                    // starts.
                    if (toMake || addInProgress) {
                        addInProgress = false
                        val info = dressInfos[viewPager2.currentItem]
                        selectedPic?.imagePath?.also {
                            startMakeVideo(it, info)
                        }

                    }

                    // Re-registered on every emission. Each pic click goes to dealAdd, which runs
                    // the limit check before opening the picker.
                    bottomAdapter.setBeginMakePicListener(
                        object : ChectPicAdapter.OnPicClickListener {
                            override fun onPicClick(item: AddPicEntity) {
                                dealAdd()
                            }
                        })

                }
            })
        // Only the tapped index stays selected. For example, tapping index 2 of four photos leaves
        // isSelected false, false, true, false.
        bottomAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as AddPicEntity
            Logger.log("------------> 选择的照片为" + item.imagePath + " ")
            for (i in 0 until this.picItems.size) {
                this.picItems[i].isSelected = i == position
                Logger.log("------------> 选择的照片为" + this.picItems[position].imageUri.toString() + " ")
            }
            bottomAdapter.notifyDataSetChanged()
            selectedPic = item
        }
    }

    /**
     * addInProgress is set before the limit check. A refused request therefore leaves it true
     * until the next database emission consumes it or onFragmentFirstVisible resets it.
     */
    private fun dealAdd() {
        addInProgress = true
        Logger.log("--------------> dealAdd ！ 测试")
        GlobalScope.launch {

            val data = payViewModel.getUserLimit(3)
            Constants.setVip(data.is_vip == 1)

            GlobalScope.launch(Dispatchers.Main) {
                // The page may have closed while the limit was fetched.
                if (!isAdded) return@launch
                // The branch values match the make button's check, but the allowed branches open
                // the photo picker instead of making.
                if (FKUtils.openVipPage(
                        1,
                        data.is_vip == 1,
                        data.remaining_times
                    ) == -1
                ) {
                    isTry = false
                    showNoNumberDialog()
                } else if (FKUtils.openVipPage(
                        1,
                        data.is_vip == 1,
                        data.remaining_times
                    ) == 0
                ) {
                    isTry = false
                    KueRouter.push("/qmdr_mine/vip", mapOf("source" to 7))
                } else if (FKUtils.openVipPage(
                        1,
                        data.is_vip == 1,
                        data.remaining_times
                    ) == 2
                ) {
                    isTry = true
                    runCatching {
                        openPicSelector()

                    }
                } else {
                    isTry = false
                    runCatching {
                        openPicSelector()

                    }
                }
            }

        }
    }

    /**
     * With a selected photo, a null path does nothing at all. With no selected photo, the request
     * falls back to dealAdd to get one.
     */
    private fun handleImagePath(imagePath: String?, dressInfo: DressInfo) {
        Logger.log("-------------->  ！测试")
        if (selectedPic != null) {
            imagePath?.also {
                startMakeVideo(it, dressInfo)
            }
        } else {
            dealAdd()
        }

    }


    /**
     * Reports a show event for the page. It then looks up each attached position in the pager's
     * inner RecyclerView, which is child 0. The holder at position plays and reports "s_bs", and
     * the others pause. Positions without a laid-out holder are skipped.
     */
    private fun updatePlayback(position: Int) {
        DataReporter.reportEvent(
            "s", arrayOf(
                "",
                dressInfos[position].name,
                dressInfos[position].id.toString(),
                makeType.toString(),
                "",
                "",
                source.toString()
            )
        )

        viewPagerAdapter?.also { adapter ->
            adapter.attachedPositions?.forEachIndexed { _, index ->
                val holder = viewPager2.getChildAt(0).let {
                    (it as RecyclerView).findViewHolderForAdapterPosition(index) as RecyclerItemNormalHolder?
                }
                holder?.also { holder ->
                    if (index == position) {
                        DataReporter.reportEvent(
                            "s_bs", arrayOf(
                                "",
                                dressInfos[position].name,
                                dressInfos[position].id.toString(),
                                makeType.toString(),
                                "",
                                "",
                                source.toString()
                            )
                        )
                        holder.videoPlayer?.player?.play()
                    } else {
                        holder.videoPlayer?.player?.pause()
                    }
                }
            }
        }
    }

    /**
     * Releases the player of each attached holder still found in the inner RecyclerView. Called
     * from onDestroyView.
     */
    private fun releasePlayers() {
        viewPagerAdapter?.also { adapter ->
            adapter.attachedPositions?.forEachIndexed { _, index ->
                val holder = viewPager2.getChildAt(0).let {
                    (it as RecyclerView).findViewHolderForAdapterPosition(index) as RecyclerItemNormalHolder?
                }
                holder?.also { holder ->
                    holder.videoPlayer?.player?.release()
                }
            }
        }
    }

    /**
     * Indexes by currentPosition, so it throws while currentPosition is still -1. Both callers
     * wrap it in runCatching.
     */
    fun openPicSelector() {
        PictureSelectHelper.open(
            requireActivity(),
            PicSelectParams(
                requireContext(),
                viewModelChangeClothing,
                dressInfos[currentPosition].name,
                "2",
                dressInfos[currentPosition].id.toString(),
                makeType.toString()
            )
        )
    }

    /**
     * Shows a non-cancelable progress dialog. A timer with one 2000 ms interval then pushes the
     * make-video route and closes the dialog, so the route opens about 2 s after the call.
     */
    fun startMakeVideo(
        imagePath: String,
        dressInfo: DressInfo
    ) {

        val view = DialogViewHelper.create(requireContext(), R.layout.dialog_takepic_ing)
        val dialog = view.let {
            it.setCancelable(false)
            it.show()
            it
        }

        object : CountDownTimer(2000, 2000) {
            override fun onFinish() {
                Logger.log("---------------------> 计时结束 跳转  onFinish !-----> ")
                Logger.log("---------------------> 计时结束 跳转 onFinish !")
                router.push("/funny_pic/make_video", mapOf(
                    "imagePath" to imagePath,
                    "dressInfo" to dressInfo,
                    "position" to position,
                    "type" to makeType,
                    "isTry" to isTry,
                    "source" to source
                ))
                dialog.cancel()
                cancel()
            }

            override fun onTick(millisUntilFinished: Long) {

            }
        }.start()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_change_clothing, container, false)
    }

    /**
     * Players are released with the view so they do not outlive the pager.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        releasePlayers()
    }

    /**
     * dataBaseVm must be assigned before initView, because bindContentView observes it. queryAll
     * runs synchronously on the calling thread.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        dataBaseVm = ViewModelProvider(this).get(AddPicViewModel::class.java)
        picItems.addAll(dataBaseVm.picDatabase.picDao().queryAll())
        addInProgress = false
        initView()
        // Guide overlay is shown until the user taps it once
        if (!toMake && !banner && !getSp(Kue.kue).getBoolean("IS_OVERSTROKE", false)) {
            requireView().findViewById<RelativeLayout>(R.id.guide)
                .setVisibility(View.VISIBLE)
            requireView().findViewById<RelativeLayout>(R.id.guide).setOnClickListener {
                requireView().findViewById<RelativeLayout>(R.id.guide)
                    .setVisibility(View.GONE)
                // The flag is written with apply, so it is saved asynchronously.
                getSp(Kue.kue).edit()?.putBoolean("IS_OVERSTROKE", true)
                    ?.apply()
            }
        }
        initRxPermissions()
    }

    fun initRxPermissions() {
        rxPermissions = RxPermissions(requireActivity())
    }

    /**
     * Pauses the current page's video when hidden. When shown again, it resumes only if the
     * router's current fragment is this one. viewPager2 must already be initialized, since the
     * lateinit read throws otherwise.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.e("------------>", "------->hidden=" + hidden)

        val holder = viewPager2.getChildAt(0).let {
            (it as RecyclerView).findViewHolderForAdapterPosition(currentPosition) as RecyclerItemNormalHolder?
        }

        if (holder != null) {
            if (hidden) {
                val player = holder.playerView?.player
                if (player?.isPlaying == true) {
                    player.pause()
                }
            } else {
                if (router.currentFragment == this) {
                    val player = holder.playerView?.player
                    if (player?.isPlaying == false) {
                        player.play()
                    }
                }
            }
        }
    }

    /**
     * Pausing only touches the holder at currentPosition. If it is -1 or not laid out, nothing
     * happens.
     */
    override fun onPause() {
        super.onPause()
        val holder = viewPager2.getChildAt(0).let {
            (it as RecyclerView).findViewHolderForAdapterPosition(currentPosition) as RecyclerItemNormalHolder?
        }

        holder?.also { holder ->
            val player = holder.playerView?.player
            if (player?.isPlaying == true) {
                player.pause()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Resuming is skipped while another fragment is on top in the router, so a covered page
        // stays silent.
        if (router.currentFragment == this) {
            val holder = viewPager2.getChildAt(0).let {
                (it as RecyclerView).findViewHolderForAdapterPosition(currentPosition) as RecyclerItemNormalHolder?
            }

            holder?.also { holder ->
                val player = holder.playerView?.player
                if (player?.isPlaying == false) {
                    player.play()
                }
            }
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        Logger.log("----------------> onViewStateRestored")
    }

}
