/*
 * Full-screen page that shows one web address. In onCreate, ARouter fills url and title from the
 * intent before the layout is set. initView then puts the title in the toolbar and loads the
 * address. Links stay inside the WebView through UrlWebViewClient, and the toolbar arrow, Back and
 * any key all close the page.
 */
package com.cm.messing

import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.zm.common.ImmersiveModeUtil
import kotlinx.android.synthetic.main.fragment_secrets.*
import kotlin.jvm.JvmField

@Route(path = "/module_mine/index/secrets_hw")
class SecretsActivity : AppCompatActivity() {

    @JvmField
    @Autowired
    var url: String = ""

    @JvmField
    @Autowired
    var title: String = ""

    private fun initView() {
        name_toolbar.text = title
        toolbar?.setNavigationOnClickListener {
            finish()
        }
        contentView.loadUrl(url)
        contentView.webViewClient = UrlWebViewClient()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initView, which reads url and title; without it both stay empty.
        ARouter.getInstance().inject(this)
        this.setContentView(R.layout.fragment_secrets)
        ImmersiveModeUtil.setDefaultImmersiveMode(this)
        initView()

    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    // Any key closes the page.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        finish()
        return true
    }

    /**
     * Closes the page outright instead of stepping back through the WebView's history.
     */
    override fun onBackPressed() {
        finish()
    }

}
