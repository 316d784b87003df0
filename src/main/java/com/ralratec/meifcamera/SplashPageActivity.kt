/*
 * Splash screen that warms image caches and, once the base activity calls jumpToMain, hands off to
 * HomeActivity. onCreate preloads fixed images with Glide and asks PayViewModel for the dress
 * list, then prefetches cover images for the first two categories when the list arrives.
 * onCreateNew shows the user-agreement dialog, records the launch and configures the shared
 * SplashAnimator. jumpToMain makes sure a token exists, creating a temporary user through the mine
 * service with one retry if needed. jumpPage then sets the global APP_MAIN route and Constants
 * flags before starting HomeActivity.
 */
package com.ralratec.meifcamera

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.PersistableBundle
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.edit
import androidx.fragment.app.FragmentManagerHelper
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.moon.sdk.AgreementDialog
import com.moon.sdk.SplashAnimator
import com.moon.sdk.component.MoonBActivity
import com.moon.sdk.impl.AgreementCallback
import com.ralratec.meifcamera.repository.MainRepository
import com.zm.common.BaseApplication
import com.zm.common.Kue
import com.zm.common.router.KueRouter
import com.zm.common.utils.LogUtils
import com.jl.module_camera.core.data.DressBean
import com.jl.module_camera.mine.viewmodule.PayViewModel

import com.star.sdk.ui.view.DiscolorationTextView

import configs.Constants
import configs.H5
import configs.APP_MAIN
import configs.TokenHelper
import configs.getHttp
import configs.getSp

import datareport.EventReporter
import datareport.ReportUtils

import enum_.AliveType

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import service.IMineService

import utils.AliveTracker
import utils.ResUtils

import app.MyApp

import magic.oaid.MagicOAID

class SplashPageActivity : MoonBActivity() {

    /**
     * Lazy, so the activity-scoped ViewModel is created on first use inside preloadImages.
     */
    private val viewModel: PayViewModel by lazy {
        ViewModelProviders.of(this).get(PayViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preloadImages()
    }

     /**
      * When videoUrl is an mp4, only its cover image is preloaded; otherwise videoUrl itself is
      * fetched as an image. DiskCacheStrategy.DATA keeps the original downloaded bytes on disk.
      */
     private fun preloadImages(){
        //预加载启动页封面视频
        if (Constants.videoUrl.contains(".mp4")) {
            Glide.with(applicationContext)
                .load(Constants.coverImgUrl)
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                .preload()
        } else {
            Glide.with(applicationContext)
                .load(Constants.videoUrl)
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                .preload()
        }
        Glide.with(applicationContext)
            .load(R.drawable.vip)
            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
            .preload()
        //预加载首页数据和视频封面图
        viewModel.getDressList()
        // Registered with this activity as lifecycle owner, so updates arrive only while the
        // activity is at least started.
        viewModel.getDressListLiveData()
            .observe(this, object : Observer<List<DressBean>> {
                override fun onChanged(it: List<DressBean>?) {
                    if(it == null || it.isEmpty())return
                    // DiskCacheStrategy.ALL caches both the source data and the transformed result
                    // for these covers.
                    val options = RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                    // Only the videos of the first level2 entry of the first category are
                    // prefetched, one Glide preload per image_url.
                    if(!it[0].level2.isEmpty() && it[0].level2[0].videos.isNotEmpty() ){
                        for (i in it[0].level2[0].videos) {
                            Glide.with(this@SplashPageActivity.applicationContext)
                                .load(i.image_url)
                                .apply(options)
                                .preload()
                        }
                    }
                    // The size check guards index 1: a one-category list stops after the first
                    // block.
                    if(it.size > 1 && it[1].level2.isNotEmpty() && it[1].level2[0].videos.isNotEmpty()){
                        for (i in it[1].level2[0].videos) {
                            Glide.with(this@SplashPageActivity.applicationContext)
                                .load(i.image_url)
                                .apply(options)
                                .preload()
                        }
                    }


                }

            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches every observer this activity registered on the dress-list LiveData.
        viewModel.getDressListLiveData().removeObservers(this)
    }


    //显示用户协议与隐私政策弹窗
    private fun showUserAgreement(){
        // AgreementDialog is used as an object, not constructed, so setCallback and show act on
        // one shared instance.
        val dialog = AgreementDialog
        dialog.setCallback(object: AgreementCallback {
            // Remembers which links were opened, so the flag write and device report happen once
            // per link while this callback lives.
            var scenes = mutableListOf<String>()
            override fun onPrivacyPolicyClick() {
                recordScene("c_2")
                ARouter.getInstance().build("/module_mine/index/secrets_hw")
                    .withString("url", H5.PRIVACE_POLICY)
                    .withString("title", "隐私政策")
                    .navigation()
            }

            override fun onUserAgreementClick() {
                recordScene("c_1")
                ARouter.getInstance().build("/module_mine/index/secrets_hw")
                    .withString("url", H5.USER_AGREEMENT)
                    .withString("title", "用户协议")
                    .navigation()
            }

            // Reports an event on every click, but persists is_user_protocol_click and calls
            // report only on the first click of each scene; opening the privacy policy twice gives
            // two events and one report.
            fun recordScene(scene: String) {
                EventReporter.instance.report("lcf", scene)
                if (!scenes.contains(scene)) {
                    scenes.add(scene)
                    getSp(Kue.kue).edit { putBoolean("is_user_protocol_click", true) }
                    report()
                }
            }
        })

        // The layout and root id are looked up by name through ResUtils; the root view is what the
        // dialog shows.
        val contentView = layoutInflater.inflate(ResUtils.getLayoutId(baseContext, "dialog_user_agreement_new"), null)

        val rootView = contentView.findViewById<ConstraintLayout>(ResUtils.getId(baseContext,"root_view"))
        val tvProtocolContent = contentView.findViewById<DiscolorationTextView>(R.id.tv_private_content)
        // Builds the welcome text from the app name and string resource and highlights the two
        // bracketed titles in grey.
        tvProtocolContent.setHighlightText("欢迎来到" + getString(R.string.app_name) + "！" + getString(R.string.private_content), "《用户协议》", "《隐私政策》", Color.parseColor("#666666"))

        dialog.setCancelable(true)
        dialog.show(rootView)



    }
    /**
     * Order here: dialog first, then the launch is recorded, then the animator is configured.
     */
    override fun onCreateNew(savedInstanceState: Bundle?) {
        showUserAgreement()
        handleLaunchIntent(intent)
        initSplashAnimation()
    }

    /**
     * A re-delivered intent records another launch; a null intent is ignored.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.run {
            handleLaunchIntent(this)
        }
    }

    private fun handleLaunchIntent(intent: Intent) {
        AliveTracker.instance.record(AliveType.LAUNCH)
        ReportUtils.launchReporter.report(this)
    }

    /**
     * p marks the retry pass. With a stored token the repository is asked for it and navigation
     * follows at once. Without one, initUserTemp runs with 2 on the first pass and 3 on the retry;
     * a failed first pass calls fetchToken(true), and a failed retry only shows a toast, leaving
     * the user on the splash.
     */
    private fun fetchToken(p:Boolean=false) {

        if (TokenHelper.getToken(BaseApplication.app).isNotEmpty()) {
            MainRepository.getToken()
            jumpPage()
        } else {
            // initUserTemp is called synchronously and returns a boolean, so it runs on the IO
            // dispatcher.
            GlobalScope.launch(Dispatchers.IO) {
                val service = KueRouter.service("/mine/service") as IMineService
                val times=if(p)3 else 2;
                EventReporter.instance.report("user","a",times.toString())
                if (service.initUserTemp(times)) {
                    // jumpPage starts an activity, so it is switched back to the main thread.
                    launch(Dispatchers.Main) {
                        jumpPage()
                    }
                } else {
                    if(p){
                        launch(Dispatchers.Main){
                            Toast.makeText(this@SplashPageActivity,"网络不稳定或异常，请重试~",Toast.LENGTH_SHORT).show()
                        }
                    }else{
                        fetchToken(true)
                    }
                }
            }
        }
    }


    /**
     * Only exceptions thrown directly by fetchToken fall back to jumpPage; failures inside its
     * coroutine are not seen by this catch.
     */
    override fun jumpToMain() {
        try {
            fetchToken()
        } catch (e: Exception) {
            jumpPage()
        }

    }

    /**
     * Sets the progress drawable and a duration of 500 on the shared SplashAnimator instance.
     */
    private fun initSplashAnimation() {
        val config = SplashAnimator.Config()
        config.progressDrawable = R.drawable.progressbar_splash
        val animator = SplashAnimator.instance
        animator.duration = 500
        animator.config  = config
    }

    private fun jumpPage(){
        LogUtils.debug("LAUNCHER","jumpPage是否是审核版${Constants. DYNC_REVIEW_STATE}")
        ReportUtils.launchReporter.reportPageJump()
        // The flag is set before navigating, so it is already true when HomeActivity starts.
        Constants.IS_PASS_SPLASH = true
            // The review state chooses the APP_MAIN route; currentIsNormalPage ends up true only
            // on the non-review path. Both paths open HomeActivity and finish the splash, so Back
            // does not return here.
            if(!Constants.DYNC_REVIEW_STATE){
                APP_MAIN = "/app/index"
                Constants.currentIsNormalPage = APP_MAIN == "/app/index"
                startActivity(Intent(this, HomeActivity::class.java))
                finish()
            }else{
                APP_MAIN = "/sport_zy/zy_index"
                Constants.currentIsNormalPage = APP_MAIN == "/app/index"
                startActivity(Intent(this, HomeActivity::class.java))
                finish()
            }
    }

    /**
     * The same FragmentManagerHelper call follows the superclass in onStop and in both
     * onSaveInstanceState overloads.
     */
    override fun onStop() {
        super.onStop()
        LogUtils.tag("1BaseActivity").i("onStop")
        FragmentManagerHelper.noteStateNotSaved(supportFragmentManager)
    }

    /**
     * This overload is called by the framework only for activities using a persistable mode.
     */
    override fun onSaveInstanceState(outState: Bundle?, outPersistentState: PersistableBundle?) {
        super.onSaveInstanceState(outState, outPersistentState)
        FragmentManagerHelper.noteStateNotSaved(supportFragmentManager)
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        LogUtils.tag("1BaseActivity").i("onSaveInstanceState")
        FragmentManagerHelper.noteStateNotSaved(supportFragmentManager)
    }

    /**
     * Posts the device OAID from MagicOAID to video/device/report with synch set to false. The
     * then block is empty, so the response is not used. recordScene calls it at most once per
     * link.
     */
    fun report() {
        getHttp(Kue.kue).post {
            url = "video/device/report"
            synch = false
            data = mapOf("oaid" to MagicOAID.get(MyApp.app()))
            then {
            }
        }
    }
}
