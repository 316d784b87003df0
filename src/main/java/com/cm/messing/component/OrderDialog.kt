/*
 * Shows a full-width bottom sheet for confirming a subscription: price lines built from a combo
 * list, an embedded terms page and a pay button. Callers must call setData and setData2 before the
 * first show, because onCreate builds the views from those fields only once. The open, close and
 * pay taps each report an event tagged with mSource. The pay tap dismisses the sheet and hands
 * mId, boo and signId to the owning PayFragment through its C method.
 */
package com.cm.messing.component

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import com.cm.messing.PayFragment
import com.cm.messing.R
import com.cm.messing.core.data.CombosBean
import com.zm.common.utils.ScreenUtils
import configs.H5
import datareport.e_2
import utils.g_2

class OrderDialog(private val mFragment: PayFragment, context: Activity) : Dialog(context) {

    var mSource = 0
    var mData: List<CombosBean>? = null
    var mId = 0
    var boo = false
    var signId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_order)
        initView()
        // Logged after setup, so the open event carries the source stored by setData2.
        e_2.E("ctr_s", mSource.toString())
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            e_2.E("ctr_clc", mSource.toString())//关闭事件
            dismiss()
        }


        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val wl = window?.attributes
        // Multiplying by 1 keeps the full screen width, so the sheet spans edge to edge.
        wl?.width = ScreenUtils.getScreenWidth() * 1 // 宽度
        wl?.height = WindowManager.LayoutParams.WRAP_CONTENT // 高度
        wl?.gravity = Gravity.BOTTOM
        window?.attributes = wl
        // With no data set, the price lines keep their layout text.
        mData?.let {
            val curTime = System.currentTimeMillis()
            val curTimeStr = g_2.d()
            // 5 × 24 × 60 × 60 × 1000 = 432,000,000 ms, five days after now. The Int product fits
            // and is widened when added to the Long.
            val time = curTime + 5 * 24 * 60 * 60 * 1000
            findViewById<TextView>(R.id.time).text = "$curTimeStr：${mData?.get(0)?.real_price}元开启${
                mData?.get(0)?.name
            }"
            findViewById<TextView>(R.id.end_time).text = "预计扣款${g_2.i(time)}："
            var moneyStr: String? = ""
            // Scans every combo. If several share the matched name, the last one's price wins; if
            // none match, the money line is empty.
            it.forEach { info ->
                if (info.name == "年度会员") {
                    moneyStr = info.real_price
                }
            }
            findViewById<TextView>(R.id.money).text = moneyStr

        }
        findViewById<WebView>(R.id.contentView).loadUrl(H5.AUTO_RENEWAL);
        findViewById<WebView>(R.id.contentView).webViewClient = object : WebViewClient() {
            // Both overloads load the requested address into this same view and return true, so
            // links open inside the sheet instead of an outside browser.
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                view?.loadUrl(request?.url?.toString())
                return true
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                view?.loadUrl(url)
                return true
            }

        }
        findViewById<TextView>(R.id.btn_pay_vip).setOnClickListener {
            e_2.E("ctr_agr", mSource.toString())
            // Dismissed before the call, so the fragment acts after the sheet has started closing.
            this.dismiss()
            mFragment.C(mId,boo, signId)
        }

    }

    /**
     * A null argument leaves any earlier list in place.
     */
    fun setData(data: List<CombosBean>?) {
        data?.let {
            mData = data
        }
    }

    fun setData2(mId: Int,boo: Boolean,sign_goods_id: Int,source: Int){
        this.mId = mId
        this.boo = boo
        this.signId = sign_goods_id
        this.mSource = source
    }


}
