/*
 * Runs a phone-number and SMS-code screen that logs a tourist in, or is titled as phone binding
 * otherwise, through the activity-shared UserInfoViewModel. A tap on the send button checks the
 * number and requests a code. It then starts a 60-second countdown that blocks a resend. A tap on
 * login validates the inputs, sends the request and shows a spinner. Results arrive through
 * LiveData observers registered in onFragmentFirstVisible and initView; the buttons respond only
 * after that call. On success the screen either opens the task tab or fetches VIP status, stores
 * it in Constants and navigates back.
 */
package com.jl.module_camera.mine

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProviders

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.jl.module_camera.R
import com.jl.module_camera.WonderFulManFragment
import com.jl.module_camera.mine.viewmodule.PayViewModel
import com.jl.module_camera.mine.viewmodule.PhoneLoginFailLiveData
import com.jl.module_camera.mine.viewmodule.UserInfoViewModel
import com.jl.module_camera.mine.viewmodule.VipViewModel
import com.umeng.analytics.MobclickAgent
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment

import configs.Constants
import configs.H5
import configs.APP_MAIN

import datareport.DataReporter
import helpers.EventTracker

import kotlinx.android.synthetic.main.fragment_phone_login.*

import service.OnBottomNavigationSelected

/**
 * The router.currentLocation checks in initView compare against this same path string.
 */
@Route(path = "/qmdr_mine/phonelogin")
class PhoneLoginFragment : BaseFragment() , View.OnClickListener{

    @Autowired
    @JvmField
    var formTask: Int = 0//为1时登录后跳转到任务页

    /**
     * Only compared with 1; either this or page equal to 1 makes a successful login force-refresh
     * the VIP page.
     */
    @Autowired
    @JvmField
    var source: Int = 0//表示是否需要返回给我们的vip页面

    /**
     * Passed as a string as the last argument of every DataReporter.reportEvent call in this
     * class.
     */
    @Autowired
    @JvmField
    var page: Int = 2//表示当前页面是从哪个位置进来的

    /**
     * Scoped to BaseActivity.activity, so it is the same instance that other fragments of that
     * activity get the same way.
     */
    private val vipViewModel: VipViewModel by lazy {
        ViewModelProviders.of(BaseActivity.activity).get(VipViewModel::class.java)
    }

    /**
     * Activity-scoped; the code request, the login request and the user-info event bus all go
     * through this instance.
     */
    private val userInfoViewModel: UserInfoViewModel by lazy {
        ViewModelProviders.of(BaseActivity.activity).get(UserInfoViewModel::class.java)
    }
    /**
     * Same class as userInfoViewModel but scoped to this fragment, so it is a separate instance.
     * Here only its baseEntityLiveData is observed.
     */
    private val bindViewModel: UserInfoViewModel by lazy {
        ViewModelProviders.of(this).get(UserInfoViewModel::class.java)
    }
    private val payViewModel: PayViewModel by lazy {
        ViewModelProviders.of(this).get(PayViewModel::class.java)
    }
    /**
     * Kept in a field so onDestroyView can cancel the running countdown.
     */
    private var countDownTimer : CountDownTimer? = null

    override fun onClick(view: View?) {
        view?.let {
            when (it.id) {
                R.id.button_send_code -> {
                    val currString = et_input_phone.text.toString()
                    // Only the length is checked, so 11 characters of any kind pass.
                    if (currString.length != 11) {   //本项目中手机号固定为11位
                        toast(getString(R.string.phone_number_error))
                        return
                    }
                    userInfoViewModel.sendSmsCode(et_input_phone.text.toString())
                   // Runs 60000 ms with a tick every 1000 ms. For example, 59000 ms left shows
                   // "重发(59)". Each tick keeps the button unclickable, and onFinish restores its
                   // label and clickability. Safe calls guard the synthetic view lookup.
                   countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
                        override fun onFinish() {
                            button_send_code?.setText(R.string.send_safe_code)
                            button_send_code?.isClickable = true
                        }

                        override fun onTick(millisUntilFinished: Long) {
                            val str = "重发(${millisUntilFinished / 1000})"
                            button_send_code?.text = str
                            button_send_code?.isClickable = false
                        }
                    }
                    countDownTimer!!.start()

                }

                R.id.button_login -> {
                    // Reported before validation, so rejected taps are counted too.
                    DataReporter.reportEvent("p_lg","c_4",page.toString())
                    // Checks run in order (agreement, 11-character phone, code of at least 4
                    // characters), and only the first failure is toasted.
                    if (!checkbox.isChecked) {
                        toast("请阅读并同意协议")
                        return
                    }
                    if (et_input_phone.text.toString().length != 11) {   //本项目中手机号固定为11位
                        toast(getString(R.string.phone_number_error))
                        return
                    }
                    if (et_input_safe.text.toString().length < 4) {
                        toast(getString(R.string.safe_code_error))
                        return
                    }
                    // The login request is sent only for tourist sessions.
                    if (Constants.IS_TOURIST) {
                        userInfoViewModel.loginByPhone(et_input_phone.text.toString(), et_input_safe.text.toString())
                    }
                    // The spinner is hidden again by PhoneLoginFailLiveData, the user-info
                    // observer or the bind observer.
                    progressbar_loading.visibility = View.VISIBLE
                }
                else -> {}
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_phone_login, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops ticks from touching the button after the view is gone.
        countDownTimer?.cancel()
        closeSoftInput()
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        initView()
        // Any emission hides the spinner; the value itself is ignored.
        PhoneLoginFailLiveData.liveData.observe(this, androidx.lifecycle.Observer {
            progressbar_loading.visibility = View.GONE
        })
        //单独记录一次手机登录的事件
        EventTracker.track("user_action", listOf("null", "Login_phone_show", "null", "null"))
        DataReporter.reportEvent("p_lg","s",page.toString())

    }

    private fun initView() {
        val builder = SpannableStringBuilder().apply {
            append("阅读并同意《用户协议》和《隐私政策》")
            // In the 18-character text, indexes 5 to 10 are "《用户协议》" and 12 to 17 are "《隐私政策》".
            // The end index is exclusive, hence 11 and 18. Span index 0 opens the user agreement
            // and 1 the privacy policy.
            setSpan(AgreementSpan(0), 5, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(
                    ForegroundColorSpan(Color.parseColor("#F9D67C")),			//设置文本的颜色
                    5, 11,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE						//设置Span影响的范围
            )
            setSpan(AgreementSpan(1), 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(
                    ForegroundColorSpan(Color.parseColor("#F9D67C")),			//设置文本的颜色
                    12, 18,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE						//设置Span影响的范围
            )
        }
        tv_agreement_desc.text = builder
        // Without LinkMovementMethod, taps would not reach the ClickableSpan.
        tv_agreement_desc.movementMethod = LinkMovementMethod.getInstance()
        text_title.text = if (Constants.IS_TOURIST) "手机登录" else "绑定手机"
        // LiveData delivers from STARTED onward, but events arriving while the fragment is not
        // RESUMED are dropped here.
        userInfoViewModel.getUserInfoEventBus().observe(this, androidx.lifecycle.Observer { entity ->
            if (lifecycle.currentState != Lifecycle.State.RESUMED) {
                return@Observer
            }
            progressbar_loading.visibility = View.GONE
            //添加Loading消失
            if (entity.errorCode == 0) {
                Log.e("---------->","-------->登录成功")
                // A success with an empty user_name hides the spinner but does not navigate.
                if (!TextUtils.isEmpty(entity.user_name)) {
                    if (formTask == 1) {
                        router.forward(APP_MAIN)
                        (router.service("/main/service") as OnBottomNavigationSelected).switchFragment(
                                "/module_task/index"
                        )
                    } else {
                        // The VIP observer is added on each successful login, after the fetch is
                        // requested.
                        payViewModel.getUserVip()
                        payViewModel.getUserVipLiveData().observe(this@PhoneLoginFragment, androidx.lifecycle.Observer {
                            it?.let {
                                // is_vip equal to 1 counts as VIP; the expiration time is stored
                                // as received.
                                Constants.setVip(it.is_vip == 1)
                                Constants.setVipTime(it.vip_expiration_time)
                                if (Constants.isVip()){
                                    WonderFulManFragment.updateVipState(true)
                                    DataReporter.reportStatus("r","3","1")
                                }else{
                                    WonderFulManFragment.updateVipState(false)
                                    DataReporter.reportStatus("r","3","0")
                                }
                                // Navigates back before posting the refresh, so the post happens
                                // after leaving this page.
                                router.back()
                                if ((source ==1||page ==1) ) {
                                    //刷新值
                                    Log.e("---------->","-------->强刷vip页面")
                                    vipViewModel.forceRefreshLiveData.postValue(true)//强制刷新vip页面
                                }
                            }
                        })
                    }
                }
            } else if (!TextUtils.isEmpty(entity.errorMessage)) {
                entity.errorMessage?.let {
                    // On this route the shared entity is reset to -1 with an empty message. A
                    // redelivery of the same object then matches neither branch. The message is
                    // logged rather than shown.
                    if (router.currentLocation == "/qmdr_mine/phonelogin" && entity.errorMessage?.isNotEmpty()!!) {
                        entity.errorCode = -1
                        entity.errorMessage = ""
                        Log.d("LoginError", it)
                    }
                    progressbar_loading.visibility = View.GONE
                }
            }
        })
        // An error is toasted only while this page is current, then cleared to code -1. The
        // errorCode 0 check below therefore cannot fire for an entity that was just cleared.
        bindViewModel.baseEntityLiveData.observe(this, androidx.lifecycle.Observer {
            if (it?.errorMessage != null) {
                if (it?.errorMessage?.isNotEmpty()!!) {
                    if (router.currentLocation == "/qmdr_mine/phonelogin") {
                        toast(it?.errorMessage)
                        it?.errorCode = -1
                        it?.errorMessage = ""
                    }
                    progressbar_loading.visibility = View.GONE
                }
            }
            if (it?.errorCode == 0) {
                // A bind result with errorCode 0 opens the main page.
                router.forward(APP_MAIN)
            }
        })
        toolbar?.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Reports the back tap with the entry page, then pops this page.
                DataReporter.reportEvent("p_lg","c_3",page.toString())
                router.back()
            }
        })
        button_login.setOnClickListener(this)
        button_send_code.setOnClickListener(this)
    }

    /**
     * Inner class so clicks can reach page and router; any index other than 0 opens the privacy
     * policy.
     */
    inner class AgreementSpan constructor(var index: Int) : ClickableSpan() {
        override fun onClick(widget: View) {
            if (index == 0) {
                DataReporter.reportEvent("p_lg","c_1",page.toString())
                router.push("/qmdr_mine/secret", mapOf("url" to H5.USER_AGREEMENT))
            } else {
                DataReporter.reportEvent("p_lg","c_2",page.toString())
                router.push("/qmdr_mine/secret", mapOf("url" to H5.PRIVACE_POLICY))
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Removes the link underline; the colour comes from the separate ForegroundColorSpan.
            ds.setUnderlineText(false)
        }
    }
    override fun onPause() {
        super.onPause()
        // Ends the Umeng page session opened in onResume, keyed by the class's simple name.
        MobclickAgent.onPageEnd(javaClass.simpleName)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart(javaClass.simpleName)
    }
}
