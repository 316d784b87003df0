/*
 * Hosts a bottom navigation bar over five child screens and swaps them inside one container by
 * hiding the old screen and showing the new one. selectTab decides which items the bar offers. It
 * asks FKUtils whether the first tab may be shown, and when it may not, it retries on a timer
 * through TabHandler until it may or three retries have run. On first visibility the fragment
 * loads VIP state from two view models, sends cold-start reports once and styles the status bar.
 * The companion keeps the bar and the contact layout in static fields, so its helpers work only
 * after onViewCreated has set them.
 */
package com.jl.module_camera

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.MyApplication
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.jl.module_camera.funnypic.Logger
import com.jl.module_camera.funnypic.room.AddPicEntity
import com.jl.module_camera.funnypic.room.FunnyPicDataBase
import com.jl.module_camera.funnypic.widget.ContactDialog
import com.jl.module_camera.mine.viewmodule.PayViewModel
import com.jl.module_camera.mine.viewmodule.VipViewModel
import com.luck.picture.lib.dialog.PictureCustomDialog
import com.luck.picture.lib.permissions.PermissionChecker
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import com.zm.common.ImmersiveModeUtil
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import com.zm.common.utils.LogUtils
import com.zm.common.utils.ToastUtils
import com.zm.common.utils.ZMThreadUtils
import configs.Constants
import configs.FKUtils
import configs.getSp
import datareport.DataReporter
import datareport.ReportUtils
import helpers.DataReportHelper
import helpers.ReportHelper
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Registered with ARouter under this path, so the screen can be looked up by route instead of by
 * class.
 */
@Route(path = "/module_camera/camera_index")
class WonderFulManFragment : BaseFragment(), BottomNavigationView.OnNavigationItemSelectedListener,
    ActivityCompat.OnRequestPermissionsResultCallback {


    /**
     * Scoped to this fragment, so it lives and dies with it; its user-VIP LiveData is observed in
     * onFragmentFirstVisible.
     */
    private val payViewModel: PayViewModel by lazy {
        ViewModelProviders.of(this).get(PayViewModel::class.java)
    }
    /**
     * Scoped to the activity, so any other fragment of the same activity that asks for this view
     * model shares its VIP-changed LiveData with this one.
     */
    private val vipViewModel: VipViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(VipViewModel::class.java)
    }


    /**
     * The list index is the tab number: onNavigationItemSelected maps hw_navigation_0 to
     * hw_navigation_4 onto indexes 0 to 4, and currentTab indexes this list. All five are built
     * with the fragment, but each is added to the container only when first shown.
     */
    val mFragments: List<Fragment> = listOf(
        DressFragment(),
            HomeFragment(),
            ModuleFragment(),
        PlayFragment(),
        MineFragment()
    )
    /**
     * Index into mFragments of the screen now shown; switchFragment hides this one before it
     * changes.
     */
    var currentTab = 0
    var permissionGranted = false
    var menuSize = 0
    var showDressTab = false
    /**
     * Counts calls of selectTab with a type other than 3 that left the first tab hidden; its value
     * picks the next retry delay, and it is kept for the life of this instance.
     */
    var retryCount = 0
    companion object {
        /**
         * Static, so it holds the bar of the latest view; it is set in onViewCreated, and reading
         * it before then throws.
         */
        lateinit var navigationView: BottomNavigationView
        lateinit var contactLayout: RelativeLayout
        /**
         * Checks whichever item sits first now: the first tab when the full menu is in place, and
         * the hw_navigation_1 item after selectTab has removed it.
         */
        fun selectFirstMenuItem() {
            val item = navigationView.menu.getItem(0)
            item.isChecked = true
        }

        fun setVisible(show: Boolean) {

        }

        /** A purchase made on the VIP page, or the state read after a login. */
        fun setVipPurchased(purchased: Boolean) = updateVipState(purchased)

        /**
         * Stores the VIP flag and sets the can-show flag to true whichever way vip goes.
         */
        fun updateVipState(vip: Boolean) {
            Constants.setVip(vip)
            Constants.setCanShow(true)
        }

    }
    /**
     * Hiding instead of replacing keeps each child's views and state alive between switches. A
     * child is added only when it is not already in the container, which also brings back children
     * that the replace in selectTab removed.
     */
    private fun switchFragment(lastfragment: Int, index: Int) {
        childFragmentManager.beginTransaction()
            .hide(mFragments[lastfragment])
            .run {
                if (!mFragments[index].isAdded) {
                    add(R.id.hw_main_pager, mFragments[index])
                }
                show(mFragments[index])
            }.commitAllowingStateLoss()
    }

    /**
     * Created with the field, so it posts to the looper of the thread that builds the fragment.
     */
    private var tabHandler = TabHandler()
    fun selectInitialTab() {
        selectTab(1)
    }
    @SuppressLint("HandlerLeak")
    inner class TabHandler : Handler() {
        /**
         * Message 0 is the only one selectTab's retries send, and it re-runs the check as type 2.
         */
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                selectTab(2)
            }
        }
    }

    /**
     * Sets up the bar for a source type: 1 from view creation, 2 from a timed retry, 3 from a VIP
     * change. When FKUtils allows the first tab, the full menu is restored and screen 0 is shown.
     * Otherwise item 3 is removed; type 1 also drops item 0 and shows screen 1, and every type but
     * 3 schedules another try.
     */
    fun selectTab(type: Int) {
        Log.e("------>", "------>setTab source=$type")
        // A bar that still has five items means the full menu is in place, so pending retries are
        // dropped and nothing else changes.
        if (type == 2 || type == 3){
            menuSize = navigationView.menu.size()
            if (menuSize == 5) {
                runCatching {
                    tabHandler.removeCallbacksAndMessages(null)
                }
                return
            }
        }

        showDressTab = FKUtils.isShowDressTab(type)
        if (showDressTab) {
            val item = navigationView.menu.getItem(0)
            // After a removal the first item is hw_navigation_1, so the menu is rebuilt from the
            // resource to bring the removed items back; a full menu is left as it is.
            if (item.itemId != R.id.hw_navigation_0) {
                navigationView.menu.clear()
                navigationView.inflateMenu(R.menu.camera_navigation)
            }
            // The first tab is now shown, so further retries have nothing to do.
            runCatching {
                tabHandler.removeCallbacksAndMessages(null)
            }
            currentTab = 0
            // replace removes the other children from the container, which is why switchFragment
            // re-adds them on demand.
            childFragmentManager.beginTransaction()
                .replace(R.id.hw_main_pager, mFragments[currentTab])
                .show(mFragments[currentTab]).commit()
        } else {
            // A repeat call finds the item already gone and leaves the menu unchanged.
            navigationView.menu.removeItem(R.id.hw_navigation_3)
            // A VIP change (type 3) only trims the bar and never starts or extends the retry
            // chain.
            if (type != 3) {
                if (type == 1) {
                    navigationView.menu.removeItem(R.id.hw_navigation_0)
                    currentTab = 1
                    childFragmentManager.beginTransaction()
                        .replace(R.id.hw_main_pager, mFragments[currentTab])
                        .show(mFragments[currentTab]).commit()
                }
                // Delays grow with each try: 10 s, then 30 s, then 60 s, so a chain started by
                // type 1 retries at about 10, 40 and 100 s. The fourth call raises the count to 4
                // and schedules nothing, which ends the chain.
                retryCount += 1
                when (retryCount) {
                    1 -> tabHandler.sendEmptyMessageDelayed(0, 10 * 1000)
                    2 -> tabHandler.sendEmptyMessageDelayed(0, 30 * 1000)
                    3 -> tabHandler.sendEmptyMessageDelayed(0, 60 * 1000)
                    else -> {

                    }
                }
            }
        }

    }


    /**
     * The result arrives in onRequestPermissionsResult, which ignores the request code.
     */
    fun requestCameraPermission(requestCode: Int) {
        requestPermissions(arrayOf(Manifest.permission.CAMERA), requestCode)
    }



    /**
     * Shows a prompt the user cannot cancel, holding errorMsg; its confirm button opens this app's
     * system settings page. Nothing is shown while the activity is finishing.
     */
    protected fun showPermissionDialog(errorMsg: String?) {
        if (requireActivity().isFinishing) {
            return
        }
        val dialog = PictureCustomDialog(context, R.layout.picture_wind_base_dialog)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val btnCancel: Button = dialog.findViewById<Button>(R.id.btn_cancel)
        val btnCommit: Button = dialog.findViewById<Button>(R.id.btn_commit)
        btnCommit.text = getString(R.string.picture_go_setting)
        val tvTitle: TextView = dialog.findViewById<TextView>(R.id.tvTitle)
        val tvContent: TextView = dialog.findViewById<TextView>(R.id.tv_content)
        tvTitle.text = getString(R.string.picture_prompt)
        tvContent.text = errorMsg
        btnCancel.setOnClickListener { v: View? ->
            if (!requireActivity().isFinishing) {
                dialog.dismiss()
            }
        }
        btnCommit.setOnClickListener { v: View? ->
            if (!requireActivity().isFinishing) {
                dialog.dismiss()
            }
            // Settings open even when the activity is finishing, because only the dismiss is
            // guarded.
            PermissionChecker.launchAppDetailsSettings(context)
        }
        dialog.show()
    }



    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Seeds one row of type 1 when none exists, so later launches find it and insert nothing;
        // the query and the insert run on the calling thread.
        val dao = FunnyPicDataBase.getInstance(requireContext()).picDao()
        val default = dao.queryByType(1)
        if (default.isEmpty()) {
            val addPicEntity =
                AddPicEntity(1, "", System.currentTimeMillis() * 100)
            dao.insert(addPicEntity)
            Logger.log("---------->${dao.count()} ")
        }
    }

    /**
     * Returns true in every case, so the host never handles back itself. A pending fake press
     * flagged by the base class is consumed once. When canClick() is false, the base handling runs
     * and then the home screen starts, which sends the app to the background instead of closing
     * it. Otherwise a bottom toast asks for a second press to exit.
     */
    override fun onBackPressed(): Boolean {
        if (isPressBackFakeed) {
            isPressBackFakeed = false
            return true
        }
        if (!canClick()) {
            super.onBackPressed()
            val home = Intent(Intent.ACTION_MAIN)
            home.addCategory(Intent.CATEGORY_HOME)
            startActivity(home)
        } else {
            val t = Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT)
            t.setGravity(Gravity.BOTTOM, 0, 300)
            t.show()
        }
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_wonderful_man, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // GlobalScope runs this on the default dispatcher, unbound to the fragment's lifecycle.
        // runCatching drops any failure, so a failed query leaves the VIP flag as it was.
        GlobalScope.launch {
            runCatching {
                payViewModel.getUserLimit(3).let {
                    Constants.setVip(it.is_vip == 1)
                }
                withContext(Dispatchers.Main) {
                }
            }
        }
        // A true value means the VIP status changed, and selectTab(3) re-checks the first tab
        // without starting retries.
        vipViewModel.getVipChangedLiveData().observe(this, Observer<Boolean> {
            if (it) {
                selectTab(3)
            }
        })
        // Triggers the fetch whose result arrives through the LiveData observed below; a null
        // value leaves the stored state untouched.
        payViewModel.getUserVip()
        payViewModel.getUserVipLiveData().observe(this, Observer{
            if (it!=null){
                Constants.setVip(it.is_vip == 1)
                Constants.setVipTime(it.vip_expiration_time)
                Constants.setCanShow(true)
            }
        })
        KueRouter.init("/mine/service")
        if (MyApplication.isColdStarted()) {
            // The reports run 3 s later on a worker thread and then clear the cold-start state, so
            // they go out once per cold start and not again when a later instance first becomes
            // visible.
            ZMThreadUtils.runDelayInSubThread(3000L) {
                LogUtils.tag("report online").d("MainFragment 冷启动 onLine 上报 ")
                DataReportHelper.sendEvent("", mapOf("campaign_id" to "app_active"))
                ReportHelper.createReport("online", emptyList(), "View:MainFragment")
                Log.e("--------->", "-------->ColdStartState")
                DataReporter.onLine("o", listOf("", "", "", "", "", "1"))
                MyApplication.removeColdStartState()
            }
        }

        val sharedPreferences = getSp(Kue.kue)
        // The key holds only the day of the year, 1 to 366, not the year. Each such day gets its
        // own flag, set to false the first time this runs on that day.
        val day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        val firstDay = "sh_first_day_$day"
        val isFirstDay = sharedPreferences.getBoolean(firstDay, true)
        if (isFirstDay) {
            val editor = sharedPreferences.edit()
            editor.putBoolean(firstDay, false)
            editor.apply()
        }
        // The window that gets the background is the one from the static BaseActivity.activity,
        // while the colour lookup and the immersive calls use this fragment's activity.
        if (activity != null) {
            //设置沉浸式状态栏
            BaseActivity.activity.window.decorView.background =
                ColorDrawable(
                    ContextCompat.getColor(
                        this.requireActivity(),
                        R.color.light_white
                    )
                )
            ImmersiveModeUtil.quitFullScreen(requireActivity())
            ImmersiveModeUtil.setStatusBarTransparent(
                this.requireActivity()
            )
            ImmersiveModeUtil.setStatusBarDarkMode(this.requireActivity(), false)
        }
        // Reports the click, then opens the contact dialog with nothing dimmed behind it.
        requireView().findViewById<RelativeLayout>(R.id.contact_layout)
            .setOnClickListener {
                DataReporter.adSubmit("mi_kf", "3")
                val dialog = ContactDialog(this.requireContext())
                dialog.window?.setDimAmount(0F)
                dialog.show()
            }
    }

    /**
     * Each item id maps to the mFragments index of the same number, and choosing the current tab
     * does nothing. Returning true marks the item as selected; unknown ids return false, so the
     * bar does not select them.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.hw_navigation_0 -> {
                if (currentTab != 0) {
                    switchFragment(currentTab, 0)
                    currentTab = 0
                }
                true
            }
            R.id.hw_navigation_1 -> {
                if (currentTab != 1) {
                    switchFragment(currentTab, 1)
                    currentTab = 1
                }
                true
            }
            R.id.hw_navigation_2 -> {
                if (currentTab != 2) {
                    switchFragment(currentTab, 2)
                    currentTab = 2
                }
                true
            }
            R.id.hw_navigation_3 -> {
                if (currentTab != 3) {
                    switchFragment(currentTab, 3)
                    currentTab = 3
                }
                true
            }
            R.id.hw_navigation_4 -> {
                if (currentTab != 4) {
                    switchFragment(currentTab, 4)
                    currentTab = 4
                }
                true
            }
            else -> false
        }
    }

    /** A retry still pending would select a tab on the views that are gone. */
    override fun onDestroyView() {
        tabHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is read; an empty array, as when the request is interrupted,
        // counts as denied and shows a toast asking the user to enable the camera.
        permissionGranted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        if (permissionGranted) {
            router.push("/qmdr_mine/camera")
        }else{
            ToastUtils.toast("请打开相机权限")
        }

    }


    @SuppressLint("LogNotTimber")
    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These static fields must be set before selectInitialTab runs, because it reads
        // navigationView.
        navigationView = requireView().findViewById(R.id.hw_bottom_navigation)
        contactLayout = requireView().findViewById(R.id.contact_layout)
        navigationView.setOnNavigationItemSelectedListener(this)
        // A null tint list makes the bar draw icons in their own colours instead of tinting them.
        navigationView.itemIconTintList = null;
        selectInitialTab()
    }

    override fun onVisible() {
        super.onVisible()
        ReportUtils.changeWait2ReportAtBegin(true)
    }
}
