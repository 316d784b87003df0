/*
 * Builds a full-screen bottom-sheet offer for the combo at index 2 of mData, with a looping
 * thirty-minute countdown, derived prices and a choice between two payment options. Set mData with
 * setData, and mSource with setSource, before the dialog is first shown, because onCreate reads
 * them once while building the views. initView sets up the window, timer, price texts and click
 * handlers, then setPayValue picks the starting payType from the flags of the combo at index 0.
 * setPayTypeUi mirrors payType onto the two check boxes, and the pay button sends the chosen combo
 * to mFragment by way of toPay or toWXPay.
 */
package com.jl.module_camera.component

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.cm.messing.PayFragment
import com.cm.messing.R
import com.cm.messing.component.PaySuccessDialog
import com.cm.messing.core.data.VipTypeBean
import com.cm.pay.a_2
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.zm.common.router.KueRouter
import com.zm.common.utils.ScreenUtils
import com.zm.common.utils.StringUtils
import com.zm.common.utils.ToastUtils

import datareport.e_2

class DetainmentDialog2(
    fragment: PayFragment,
    context: Context,
    themeResId: Int
) : BottomSheetDialog(context, themeResId) {
    /**
     * Receives the pay requests: the pay button passes the combo's name and id here.
     */
    var mFragment: PayFragment = fragment
    private var timer: CountDownTimer? = null
    lateinit var paySuccessDialog: PaySuccessDialog


    /**
     * Read only during onCreate, so replacing it after the dialog is built does not refresh the
     * prices or payment choice.
     */
    var mData: VipTypeBean? = null

    /**
     * 0 selects the alipay row and 1 the wechat row. The click tags use 1 and 2 for the same two
     * options.
     */
    var payType = 0

    fun setData(mData: VipTypeBean?) {
        this.mData = mData
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before initView, whose findViewById calls look up views in this layout.
        setContentView(R.layout.dialog_detainment2)
        setCanceledOnTouchOutside(false)
        // With back presses and outside touches both disabled, iv_close is the only way this class
        // offers to close the dialog.
        setCancelable(false)
        e_2.a.E("wlp_s", "2")
        initView()
        initData()
    }

    private fun initData() {

    }

    /**
     * Splits a count of seconds into minutes and seconds and pads each to two digits; the hour
     * field is always "00". For example, 1799 gives 29 and 59, so "00:29:59", and 65 gives
     * "00:01:05".
     */
    fun formatTimeStr(second: Long): String {
        val min = second / 60
        val se = second - min * 60
        var minstr = ""
        var secstr = ""
        if (min < 10 && se >= 10) {
            minstr = "0$min"
            secstr = "" + se.toString()
        }
        if (min < 10 && se < 10) {
            minstr = "0$min"
            secstr = "0$se"
        }
        if (min >= 10 && se >= 10) {
            minstr = "" + min.toString()
            secstr = "" + se.toString()
        }
        if (min >= 10 && se < 10) {
            minstr = "" + min.toString()
            secstr = "0$se"
        }
        return "00:$minstr:$secstr"
    }


    private fun initView() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                e_2.a.E("wlp_clo", "2")
                dismiss()
                KueRouter.back()


            }
        })

        // Makes the bottom-sheet container transparent, so the dialog layout draws its own
        // background.
        val view = this.window
            ?.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        view?.setBackground(ColorDrawable(0))

        val window = getWindow()
        var layoutParams: WindowManager.LayoutParams? = null
        if (window != null) {
            layoutParams = window.attributes
        }
        // Stretches the window to the full screen width and height, so the sheet is not limited to
        // the usual bottom-sheet size.
        layoutParams?.width = ScreenUtils.getScreenWidth() * 1
        layoutParams?.height = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams?.gravity = Gravity.CENTER
        val window3 = getWindow()
        window3?.setAttributes(layoutParams)

        // Thirty-minute countdown (1000 × 60 × 30 = 1,800,000 ms) that ticks every second.
        // onFinish starts it again while the dialog shows, so the offer clock loops instead of
        // reaching zero.
        timer = object : CountDownTimer(1000L * 60 * 30, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.time).text =
                    "限时优惠 " + formatTimeStr(millisUntilFinished / 1000)
            }

            override fun onFinish() {
                if (isShowing) timer?.start()
            }
        }
        timer?.start()

        // By the time onDismiss runs the dialog is no longer showing, so the manual onFinish call
        // does not start the timer again. Setting timer to null then stops any later restart.
        setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                if (timer != null) {
                    timer?.cancel()
                    timer?.onFinish()
                    timer = null
                }
            }
        })


        // Worked example: price 199, real_price 99, discount_price 20 gives discount_amount 20,
        // price 79, and preferential 199 − 99 + 20 = 120. An empty discount_price leaves
        // discount_amount at 0.
        var discount_amount = 0f
        if (StringUtils.isNotEmpty(mData?.combos?.get(2)?.discount_price)) {
            // 优惠金额
            discount_amount = mData?.combos?.get(2)?.discount_price?.toFloat() ?: 0f
        }
        // 实际金额
        val real = mData?.combos?.get(2)?.real_price?.toFloat() ?: 0f
        // 实付金额
        var price = real - discount_amount
        // 原金额
        val price2 = mData?.combos?.get(2)?.price?.toFloat() ?: 0f
        // 优惠金额
        val preferential =
            price2 - (mData?.combos?.get(2)?.real_price?.toFloat() ?: 0f) + discount_amount

        // The paid price as tenths of the original price, which is a common way to show a
        // discount: 79 × 10 / 199 ≈ 3.97, shown as "4.0". The other money labels use toInt, which
        // drops the fraction, so 79.9 shows as 79.
        findViewById<TextView>(R.id.discount).text =
            String.format("%.1f", price*10 / price2) + "折!！"
        findViewById<TextView>(R.id.daily_money).text =
            "终身会员日常价" + price2.toInt() + "元"
        findViewById<TextView>(R.id.preferential_money).text =
            "直降${((mData?.combos?.get(2)?.price?.toFloat() ?: 0f) - (mData?.combos?.get(2)?.real_price?.toFloat() ?: 0f)).toInt()}元，再优惠${discount_amount.toInt()}元"
        findViewById<TextView>(R.id.pay_money).text = price.toInt().toString()
        // Float.toString keeps the decimal, so 199 shows as "199.0".
        findViewById<TextView>(R.id.common_money).text = price2.toString()
        // Assigning the flags replaces all existing paint flags with only strike-through and
        // anti-aliasing.
        findViewById<TextView>(R.id.common_money).paint.flags =
            Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
        findViewById<TextView>(R.id.preferential_peace).text = preferential.toInt().toString()

        findViewById<TextView>(R.id.pay).text =
            "立即特价购买（已优惠${preferential.toInt()}元)"


        setPayValue()

        findViewById<TextView>(R.id.pay)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    e_2.a.E("wlp_cz", "2")
                    // payType 1 calls toWXPay only when a_2.b.c() returns true. Otherwise it shows
                    // a toast and passes mSource to e_2.a.E. Any other payType calls toPay.
                    if (payType == 1) {
                        if (a_2.b.c()) {
                            toWXPay(
                                mData?.combos?.get(2)?.name,
                                mData?.combos?.get(2)?.id
                            )
                        } else {
                            ToastUtils.toast("未安装微信~")
                            e_2.a.E(
                                "p_f",
                                mSource.toString(),
                                "2",
                                "wx-1",
                                "",
                                "",
                                "2"
                            )
                        }
                    } else {
                        toPay(
                            mData?.combos?.get(2)?.name,
                            mData?.combos?.get(2)?.id
                        )
                    }
                }
            })
        findViewById<RelativeLayout>(R.id.alipay_bg).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                //支付宝1  微信2
                e_2.a.E("wlp_ff", "2", "1")
                // Tapping the option that is already selected returns early, so the check boxes
                // are not redrawn and payType does not change.
                if (payType == 0) {
                    return
                }
                payType = 0
                setPayTypeUi()
            }
        })

        findViewById<RelativeLayout>(R.id.wechat_bg).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                //支付宝1  微信2
                e_2.a.E("wlp_ff", "2", "2")
                if (payType == 1) {
                    return
                }
                payType = 1
                setPayTypeUi()
            }
        })
    }

    fun setDefaultPayType() {
        // Throws NullPointerException if mData, combos, the combo at index 0 or default_pay_way is
        // null. Any value other than 1, such as 2, falls back to payType 0.
        payType = mData?.combos?.get(0)?.default_pay_way!!
        if (payType == 1) {
            payType = 1
            setPayTypeUi()
        } else {
            payType = 0
            setPayTypeUi()
        }
    }

    private fun setPayTypeUi() {
        if (payType == 0) {
            findViewById<CheckBox>(R.id.alipay).setTextColor(Color.parseColor("#FFFFFFFF"))
            findViewById<CheckBox>(R.id.wechat).setTextColor(Color.parseColor("#FF999999"))
            findViewById<CheckBox>(R.id.alipay).isChecked = true
            findViewById<CheckBox>(R.id.wechat).isChecked = false
        } else {
            findViewById<CheckBox>(R.id.alipay).setTextColor(Color.parseColor("#FF999999"))
            findViewById<CheckBox>(R.id.wechat).setTextColor(Color.parseColor("#FFFFFFFF"))
            findViewById<CheckBox>(R.id.wechat).isChecked = true
            findViewById<CheckBox>(R.id.alipay).isChecked = false
        }
    }

    private fun setPayValue() {
        //关联安装时按已安装的客户端选择支付方式，否则使用默认支付方式
        isRelated = mData?.combos?.get(0)?.is_related_install!!
        if (isRelated == 1) {
            if (a_2.b.b(context)) {
                payType = 0
                setPayTypeUi()
            } else {
                if (a_2.b.c()) {
                    payType = 1
                    setPayTypeUi()
                } else {
                    setDefaultPayType()
                }
            }
        } else {
            setDefaultPayType()
        }
    }

    /**
     * Stays 0 until setPayValue copies the flag from the combo at index 0.
     */
    var isRelated = 0

    /**
     * 支付宝支付
     */
    private fun toPay(name: String?, combo_id: Int?) {
        // The argument values after combo_id are fixed, so every pay request from this dialog uses
        // the same ones.
        mFragment.Z(name, combo_id, false, 0, 2, 1)
    }

    private fun toWXPay(name: String?, combo_id: Int?) {
        mFragment.a0(name, combo_id, 2,1)
    }




    /**
     * The stored value is used only when the wechat branch of the pay button fails, so it must be
     * set before the user taps pay.
     */
    fun setSource(source: Int) {
        mSource = source
    }

    var mSource = 0
}
