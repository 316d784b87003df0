/*
 * Shows a membership purchase screen with a banner, a preview video or picture, up to three price
 * combos, a choice between Alipay and WeChat, and agreement text, then runs the purchase and
 * routes onward after success. onFragmentFirstVisible drives setup in this order: cover image, a
 * refresh observer, setupVideo (player plus the LiveData observers for combos and orders), then
 * initView (click handlers). Combo data lands in vipType, and comboIndex and payWay hold the
 * current selection that onPayClick reads to request an order. Order results come back through
 * payViewModel LiveData and hand the signed data to PayManager. On success, onPaySuccess flags the
 * user as a member and navigates according to pageType.
 */
package com.jl.module_camera

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.MyApplication
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.gson.Gson
import com.cm.messing.component.PaySuccessDialog
import com.jl.module_camera.core.data.SaveDressBean
import com.jl.module_camera.core.data.VipInfoBean
import com.jl.module_camera.core.data.VipTypeBean
import com.jl.module_camera.core.data.WXVipInfoBean
import com.jl.module_camera.mine.viewmodule.PayViewModel
import com.jl.module_camera.mine.viewmodule.VipViewModel
import com.jl.module_camera.utils.ClickUtils
import com.star.sdk.StarSdk
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.ys.pay.PayManager
import com.ys.pay.callback.PayCallback
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.common.utils.ScreenUtils
import com.zm.common.utils.ToastUtils
import configs.Constants
import configs.FKUtils
import configs.H5
import configs.getSp
import datareport.DataReporter
import magic.oaid.MagicOAID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import magicx.device.Device
import org.jetbrains.annotations.Nullable

@Route(path = "/qmdr_mine/vip")
class VipFragment : BaseFragment() {

    /**
     * Route argument sent as the second field of nearly every DataReporter event from this screen,
     * so the reports carry where the user came from.
     */
    @Autowired(name = "source")
    @JvmField
    var source: Int = 0

    // 支付方式 0:支付宝 1:微信
    var payWay = 0

    /**
     * Copied from the first combo's is_related_install in initPayWay; only the value 1 makes the
     * starting payment way follow which payment apps are installed.
     */
    var relatedInstall = 0

    /**
     * Built in setupVideo only when there is something to stream: pageType 1, 2, 5 or 6 with
     * saveDress, or pageType 0 with an .mp4 URL. Otherwise it stays null and playRawVideo does
     * nothing. Released in onDestroyView.
     */
    @Nullable
    var player: SimpleExoPlayer? = null

    // 页面跳转来源
    @Autowired(name = "pageType")
    @JvmField var pageType: Int = 0

    /**
     * Carries the media URL and the fields forwarded to the save-and-share pages after payment or
     * on back; for pageType 3 and 4 its video_url is loaded as the cover image instead.
     */
    @Autowired(name = "saveDress")
    @JvmField @Nullable var saveDress: SaveDressBean? = null

    // 是否换装
    @Autowired(name = "changeClothes")
    @JvmField
    var changeClothes: Boolean = false

    // 是否预览
    @Autowired(name = "isPreview")
    @JvmField
    var isPreview: Boolean = false

    // 结尾是否展示勾选框（默认是false）
    private var displayChoice: Boolean = false

    /**
     * Scoped to this fragment, so its LiveData and requests belong to this screen only.
     */
    private val payViewModel: PayViewModel by lazy {
        ViewModelProviders.of(this).get(PayViewModel::class.java)
    }

    /**
     * Scoped to the activity, so values posted here (purchase done, back to video, back to result,
     * refresh) are shared with other fragments of the same activity that use this model.
     */
    private val vipViewModel: VipViewModel by lazy {
        ViewModelProviders.of(requireActivity()).get(VipViewModel::class.java)
    }

    /**
     * Assigned only inside onPaySuccess; reading it before a successful payment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var paySuccessDialog:PaySuccessDialog

    /**
     * Set from the vip type LiveData observer. Selection, labels, the pay click and default pay
     * way all index into its combos, so it must be non-null with enough combos before those run.
     */
    @Nullable
    var vipType: VipTypeBean? = null
        set(value) {
            field = value
        }

    // 套餐的类型(0-组合一，1-组合二，2-组合三以此类推）
    var comboIndex = 0

    /**
     * Builds two clickable agreement lines. In "开通会员代表接受《会员协议》" the range 8..14 (end exclusive)
     * covers exactly the six characters 《会员协议》: index 8 is 《 and index 13 is 》. In the second
     * string the same title sits at 7..13. Changing either text means recomputing these offsets.
     * Does nothing when combos is null or empty.
     */
    private fun setupAgreementText() {
        vipType?.combos?.let {
            if (it.size > 0) {
                val spannableString = SpannableStringBuilder()
                spannableString.append("开通会员代表接受《会员协议》")
                // Both spans are built with type 1, so tapping either link opens the VALUE_ADDED
                // page through AgreementSpan.
                spannableString.setSpan(
                    AgreementSpan(1),
                    8,
                    14,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString.setSpan(
                    ForegroundColorSpan(Color.parseColor("#F9D67C")),
                    8,
                    14,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                requireView().findViewById<TextView>(R.id.tv_agreement_desc).apply {
                    text = spannableString
                    // Without LinkMovementMethod the TextView does not pass taps to the
                    // ClickableSpan, so the link would not react.
                    movementMethod = LinkMovementMethod.getInstance()
                }
                val spannableString2 = SpannableStringBuilder()
                spannableString2.append("我已阅读并同意《会员协议》，确认开通该套餐")
                spannableString2.setSpan(
                    AgreementSpan(1),
                    7,
                    13,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannableString2.setSpan(
                    ForegroundColorSpan(Color.parseColor("#F9D67C")),
                    7,
                    13,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                requireView().findViewById<TextView>(R.id.tv_agreement_desc2).apply {
                    text = spannableString2
                    movementMethod = LinkMovementMethod.getInstance()
                }
            }
        }
    }

    /**
     * Shows label1 to label3 for the visible combos. An empty string hides its label, so
     * setLabels(x) with one argument hides the second and third labels.
     */
    private fun setLabels(content1: String, content2: String = "", content3: String = "") {
        requireView().findViewById<TextView>(R.id.label1).apply {
            if (content1.isEmpty()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = content1
            }
        }
        requireView().findViewById<TextView>(R.id.label2).apply {
            if (content2.isEmpty()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = content2
            }
        }
        requireView().findViewById<TextView>(R.id.label3).apply {
            if (content3.isEmpty()) {
                visibility = View.GONE
            } else {
                visibility = View.VISIBLE
                text = content3
            }
        }
    }

    /**
     * Keeps both checkboxes and both text colors consistent with payWay: 0 highlights Alipay, and
     * any other value highlights WeChat. Call it after every payWay change.
     */
    private fun updatePayWayUi() {
        if (payWay == 0) {
            requireView().findViewById<TextView>(R.id.alipay_tv)
                .apply { setTextColor(Color.parseColor("#FFFFFFFF")) }
            requireView().findViewById<TextView>(R.id.wechat_tv)
                .apply { setTextColor(Color.parseColor("#FF999999")) }
            requireView().findViewById<CheckBox>(R.id.alipay).apply { isChecked = true }
            requireView().findViewById<CheckBox>(R.id.wechat).apply { isChecked = false }
        } else {
            requireView().findViewById<TextView>(R.id.alipay_tv)
                .apply { setTextColor(Color.parseColor("#FF999999")) }
            requireView().findViewById<TextView>(R.id.wechat_tv)
                .apply { setTextColor(Color.parseColor("#FFFFFFFF")) }
            requireView().findViewById<CheckBox>(R.id.wechat).apply { isChecked = true }
            requireView().findViewById<CheckBox>(R.id.alipay).apply { isChecked = false }
        }
    }

    /**
     * Picks the starting payment way from the first combo. With is_related_install 1 it prefers
     * Alipay when installed, then WeChat when installed, and otherwise falls back to the server
     * default. With any other value it goes straight to the default. Every branch selects combo 0,
     * so each new combo list resets the selection.
     */
    private fun initPayWay() {
        // 获取第一个套餐
        val combo = vipType?.combos?.get(0)
        // Requires at least one combo with a non-null is_related_install; the !! throws a
        // NullPointerException otherwise.
        relatedInstall = combo?.is_related_install!!
        // 是否跟随安装（ 0：否、1：是）
        if (relatedInstall == 1) {
            if (PayManager.isAliPayInstalled(requireContext())) {
                payWay = 0 // 有支付宝选支付宝
                updatePayWayUi()
                updateComboSelection(0)
            } else if (PayManager.isWeChatInstalled()) {
                payWay = 1 // 没有支付宝有微信选微信
                updatePayWayUi()
                updateComboSelection(0)
            } else {
                selectDefaultPayWay() // 支付宝微信都没有选默认的组
            }
        } else {
            // relatedInstall == 0 选默认的组
            selectDefaultPayWay()
        }
    }

    /**
     * Records the chosen combo in comboIndex and copies its label2 onto the pay button. It gives
     * that tile the highlighted background and gives the other two the gray border. Any type other
     * than 0 or 1 is treated as index 2. The agreement text is rebuilt each time.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun updateComboSelection(type: Int) {
        comboIndex = type
        if (type == 0) {
            requireView().findViewById<TextView>(R.id.btn_pay_vip).text =
                vipType?.combos?.get(0)?.label2
            requireView().findViewById<LinearLayout>(R.id.type1).background = requireContext().getDrawable(R.mipmap.bg_itm_vip)
            requireView().findViewById<LinearLayout>(R.id.type2).background = requireContext().getDrawable(R.drawable.bg_corner6_gray_border)
            requireView().findViewById<LinearLayout>(R.id.type3).background = requireContext().getDrawable(R.drawable.bg_corner6_gray_border)
            setupAgreementText()
        } else if (type == 1) {
            requireView().findViewById<TextView>(R.id.btn_pay_vip).text =
                vipType?.combos?.get(1)?.label2
            requireView().findViewById<LinearLayout>(R.id.type2).background = requireContext().getDrawable(R.mipmap.bg_itm_vip)
            requireView().findViewById<LinearLayout>(R.id.type1).background = requireContext().getDrawable(R.drawable.bg_corner6_gray_border)
            requireView().findViewById<LinearLayout>(R.id.type3).background = requireContext().getDrawable(R.drawable.bg_corner6_gray_border)
            setupAgreementText()
        } else {
            requireView().findViewById<TextView>(R.id.btn_pay_vip).text =
                vipType?.combos?.get(2)?.label2
            requireView().findViewById<LinearLayout>(R.id.type3).background = requireContext().getDrawable(R.mipmap.bg_itm_vip)
            requireView().findViewById<LinearLayout>(R.id.type1).background = requireContext().getDrawable(R.drawable.bg_corner6_gray_border)
            requireView().findViewById<LinearLayout>(R.id.type2).background = requireContext().getDrawable(R.drawable.bg_corner6_gray_border)
            setupAgreementText()
        }
    }

    /**
     * Wires the static UI: a banner of three local images, the back icon, the combo tiles, both
     * pay buttons, the payment rows and the agreement layout. Runs after setupVideo in
     * onFragmentFirstVisible.
     */
    private fun initView() {
        requireView().findViewById<Banner<Int, ImageAdapter>>(R.id.banner)
            .addBannerLifecycleObserver(this).setAdapter(
            ImageAdapter(listOf(R.mipmap.vip_banner1, R.mipmap.vip_banner2, R.mipmap.vip_banner3))
        )
        // Adds only the press effect to both pay buttons; their click listeners are set further
        // down.
        ClickUtils.addClickEffect(requireView().findViewById<TextView>(R.id.btn_pay_vip))
        ClickUtils.addClickEffect(requireView().findViewById<TextView>(R.id.btn_pay_vip2))
        requireView().findViewById<ImageView>(R.id.ic_back).setOnClickListener {
            // The back icon reports and then goes through onBackPressed, so it gets the same
            // pageType routing as system back.
            DataReporter.report("c_c", "$source")
            onBackPressed()
        }
        // A tile click reselects the combo, reports its name and refreshes the payment UI. The
        // name!! needs that combo to exist; tiles for missing combos are set to GONE in the combo
        // observer, so they cannot be tapped.
        requireView().findViewById<LinearLayout>(R.id.type1).setOnClickListener {
            updateComboSelection(0)
            DataReporter.report("sel_c", "$source", "", vipType?.combos?.get(0)?.name!!)
            updatePayWayUi()
        }
        requireView().findViewById<LinearLayout>(R.id.type2).setOnClickListener {
            updateComboSelection(1)
            DataReporter.report("sel_c", "$source", "", vipType?.combos?.get(1)?.name!!)
            updatePayWayUi()
        }
        requireView().findViewById<LinearLayout>(R.id.type3).setOnClickListener {
            updateComboSelection(2)
            DataReporter.report("sel_c", "$source", "", vipType?.combos?.get(2)?.name!!)
            updatePayWayUi()
        }
        requireView().findViewById<TextView>(R.id.btn_pay_vip).setOnClickListener {
            onPayClick()
        }
        // 对价格 TextView 使用删除线
        requireView().findViewById<TextView>(R.id.price1).apply { paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG }
        // Assigning paint.flags replaces the paint's earlier flags, so only strike-through and
        // anti-aliasing remain on the original-price texts.
        requireView().findViewById<TextView>(R.id.price2).apply { paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG }
        requireView().findViewById<TextView>(R.id.price3).apply { paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG }

        // Tapping a payment row always reports the choice (1 for Alipay, 2 for WeChat) but only
        // changes state when the choice differs.
        requireView().findViewById<RelativeLayout>(R.id.alipay_bg).setOnClickListener {
            DataReporter.report("sel_ff", "$source", "1")
            if (payWay == 0) return@setOnClickListener
            payWay = 0
            updatePayWayUi()
        }
        requireView().findViewById<RelativeLayout>(R.id.wechat_bg).setOnClickListener {
            DataReporter.report("sel_ff", "$source", "2")
            if (payWay == 1) return@setOnClickListener
            payWay = 1
            updatePayWayUi()
        }
        // Closing the agreement layout only hides it. The checkbox stays unchecked, so the next
        // pay click shows the layout again.
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            DataReporter.report("grt_clo", "$source")
            requireView().findViewById<LinearLayout>(R.id.agree_layout).visibility = View.GONE
        }
        // Confirming in the agreement layout ticks the checkbox before calling onPayClick, so the
        // checkbox gate there passes this time.
        requireView().findViewById<TextView>(R.id.btn_pay_vip2).setOnClickListener {
            DataReporter.report("grt_cfm", "$source")
            requireView().findViewById<LinearLayout>(R.id.agree_layout).visibility = View.GONE
            requireView().findViewById<CheckBox>(R.id.checkbox).isChecked = true
            onPayClick()
        }
        requireView().findViewById<CheckBox>(R.id.checkbox).setOnCheckedChangeListener { _, _ ->
        }
    }

    /**
     * Reports device and channel state and starts the preview media for the current pageType. It
     * then requests the combo list and registers the three payViewModel observers that drive the
     * purchase flow.
     */
    private fun setupVideo() {
        val sdkVersion = StarSdk.getSdkVersion()
        // Each flag falls back to true when the application instance is null, which makes
        // isHasValue report 1.
        val isLocalBB: Boolean = MyApplication.instance?.isLocalBB ?: true
        val isAbsoluteWhite: Boolean = MyApplication.instance?.isAbsoluteWhite ?: true
        val hasBlackShowID: Boolean = MyApplication.instance?.hasBlackShowID ?: true
        // Once the protocol-click flag is stored in preferences, agreement counts as given.
        // Otherwise FKUtils decides from the device OAID.
        val isHasAgree = if (!getSp(Kue.kue).getBoolean("is_user_protocol_click", false)) {
            FKUtils.isExistList(requireContext(), MagicOAID.get(MyApplication.instance))
        } else {
            true
        }
        val isHasValue = (isLocalBB || isAbsoluteWhite || hasBlackShowID)
        DataReporter.report(
            "gx_re", Constants.CHANNEL, "$sdkVersion", if (isHasValue) "1" else "0",
            if (isHasAgree) "1" else "0"
        )
        // Read once here and captured by the combo observer below, where true shows the checkbox
        // even when the combo does not ask for it.
        val flag: Boolean = FKUtils.getFKCheckValue(requireContext(), 0)
        // The third field is the inverse of flag: "0" when the check is true and "1" when it is
        // false.
        DataReporter.report("s", "$source", if (flag) "0" else "1", Constants.videoName)
        // pageType 1, 2, 5 and 6 stream saveDress.video_url, and 0 uses Constants.videoUrl. Other
        // values, such as 3 and 4, build no player and rely on the cover image set in
        // onFragmentFirstVisible.
        when (pageType) {
            1, 2, 5, 6 -> {
                // Without saveDress no player is built, so the lifecycle callbacks find no player
                // on the PlayerView to control.
                saveDress?.let { item ->
                    player = SimpleExoPlayer.Builder(
                        requireContext(), DefaultRenderersFactory(
                        requireContext()
                    ).setEnableDecoderFallback(true)).build()
                    player?.also {
                        requireView().findViewById<PlayerView>(R.id.video_view).player = it
                        val src = MediaItem.fromUri(item.video_url)
                        // Streams through the shared cache data source factory, which must be
                        // non-null here or the !! throws.
                        val mediaSource: ProgressiveMediaSource = ProgressiveMediaSource.Factory(MyApplication.getCacheDataSourceFactory()!!).createMediaSource(src)
                        it.setMediaSource(mediaSource)
                        it.prepare()
                        it.setPlayWhenReady(true)
                        // Loops the clip indefinitely; playWhenReady true makes it start as soon
                        // as enough data is buffered.
                        it.repeatMode = Player.REPEAT_MODE_ALL
                        it.addListener(object : Player.EventListener {
                            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                                when (playbackState) {
                                    // Each time playback becomes ready, the cover image fades out
                                    // over 500 ms and the player view is revealed beneath it.
                                    Player.STATE_READY -> {
                                        val animation = AlphaAnimation(1F, 0F).apply {
                                            duration = 500
                                        }
                                        animation.setAnimationListener(object :
                                            Animation.AnimationListener {
                                            override fun onAnimationStart(animation: Animation?) {
                                            }

                                            override fun onAnimationEnd(animation: Animation?) {
                                                // Uses the nullable view because the animation can
                                                // end after the fragment's view is gone, where
                                                // requireView would throw.
                                                view?.findViewById<ImageView>(R.id.cover_bg)?.let {
                                                    it.visibility = View.GONE
                                                }
                                            }

                                            override fun onAnimationRepeat(animation: Animation?) {
                                            }
                                        })
                                        requireView().findViewById<ImageView>(R.id.cover_bg)
                                            .startAnimation(animation)
                                        requireView().findViewById<PlayerView>(R.id.video_view).visibility =
                                            View.VISIBLE
                                    }
                                }
                            }

                            // Any playback error switches the same player to the bundled raw
                            // video.
                            override fun onPlayerError(error: ExoPlaybackException) {
                                super.onPlayerError(error)
                                playRawVideo()
                            }
                        })
                    }
                }
            }
            0 -> {
                // Only URLs ending in .mp4 are played as video. Anything else is loaded by Glide
                // into the picture view with the cover hidden, and no player is built.
                if (Constants.videoUrl.endsWith(".mp4")) {
                    player = SimpleExoPlayer.Builder(
                        requireContext(), DefaultRenderersFactory(
                        requireContext()
                    ).setEnableDecoderFallback(true)).build()
                    player?.also {
                        requireView().findViewById<PlayerView>(R.id.video_view).player = it
                        val src = MediaItem.fromUri(Constants.videoUrl)
                        val mediaSource = ProgressiveMediaSource.Factory(MyApplication.getCacheDataSourceFactory()!!).createMediaSource(src)
                        it.setMediaSource(mediaSource)
                        it.prepare()
                        it.setPlayWhenReady(true)
                        it.repeatMode = Player.REPEAT_MODE_ALL
                        it.addListener(object : Player.EventListener {
                            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                                when (playbackState) {
                                    Player.STATE_READY -> {
                                        val animation = AlphaAnimation(1F, 0F).apply {
                                            duration = 500
                                        }
                                        animation.setAnimationListener(object :
                                            Animation.AnimationListener {
                                            override fun onAnimationStart(animation: Animation?) {

                                            }

                                            override fun onAnimationEnd(animation: Animation?) {
                                                view?.findViewById<ImageView>(R.id.cover_bg)
                                                    ?.also {
                                                        it.visibility = View.GONE
                                                    }
                                            }

                                            override fun onAnimationRepeat(animation: Animation?) {
                                            }

                                        })
                                        requireView().findViewById<ImageView>(R.id.cover_bg).startAnimation(animation)
                                        requireView().findViewById<PlayerView>(R.id.video_view).visibility = View.VISIBLE
                                    }
                                }
                            }

                            override fun onPlayerError(error: ExoPlaybackException) {
                                super.onPlayerError(error)
                                playRawVideo()
                            }
                        })
                    }
                } else {
                    requireView().findViewById<ImageView>(R.id.cover_bg).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.picture).visibility = View.VISIBLE
                    Glide.with(requireActivity()).load(Constants.videoUrl).into(requireView().findViewById<ImageView>(R.id.picture))
                }
            }
        }
        // Requests the combo list, and the observer below fills vipType. LiveData delivers its
        // latest value when an observer becomes active, so registering after the request still
        // receives the result.
        payViewModel.getVipType()
        payViewModel.getVipTypeLiveData().observe(this, object : Observer<VipTypeBean> {
            override fun onChanged(it: VipTypeBean?) {
                // Every delivery replaces vipType and reruns initPayWay, which resets the
                // selection to combo 0 and the payment way to its starting choice.
                it?.let { vip ->
                    vipType = vip
                    initPayWay()
                    // Tile visibility follows the combo count: 0 hides all tiles, 1 shows one, 2
                    // shows two, and 3 or more shows three and ignores the rest. Each real_price
                    // goes through formatPrice, so it must contain a dot.
                    if (vip.combos.size == 0) {
                        requireView().findViewById<LinearLayout>(R.id.type1).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.type2).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.type3).visibility = View.GONE
                    } else if (vip.combos.size == 1) {
                        requireView().findViewById<LinearLayout>(R.id.type1).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.name1).text = vip.combos[0].name
                        requireView().findViewById<TextView>(R.id.money1).text = formatPrice(vip.combos[0].real_price)
                        requireView().findViewById<TextView>(R.id.price1).text = vip.combos[0].price
                        requireView().findViewById<TextView>(R.id.unit1).text = vip.combos[0].unit
                        requireView().findViewById<LinearLayout>(R.id.type2).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.type3).visibility = View.GONE
                        setLabels(vip.combos[0].label1)
                    } else if (vip.combos.size == 2) {
                        requireView().findViewById<LinearLayout>(R.id.type1).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.type2).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.type3).visibility = View.GONE
                        setLabels(vip.combos[0].label1, vip.combos[1].label1)
                        requireView().findViewById<TextView>(R.id.name1).text = vip.combos[0].name
                        requireView().findViewById<TextView>(R.id.money1).text = formatPrice(vip.combos[0].real_price)
                        requireView().findViewById<TextView>(R.id.price1).text = vip.combos[0].price
                        requireView().findViewById<TextView>(R.id.unit1).text = vip.combos[0].unit
                        requireView().findViewById<TextView>(R.id.name2).text = vip.combos[1].name
                        requireView().findViewById<TextView>(R.id.money2).text = formatPrice(vip.combos[1].real_price)
                        requireView().findViewById<TextView>(R.id.price2).text = vip.combos[1].price
                        requireView().findViewById<TextView>(R.id.unit2).text = vip.combos[1].unit

                    } else if (vip.combos.size > 2) {
                        requireView().findViewById<LinearLayout>(R.id.type1).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.type2).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.type3).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.name1).text = vip.combos[0].name
                        requireView().findViewById<TextView>(R.id.money1).text = formatPrice(vip.combos[0].real_price)
                        requireView().findViewById<TextView>(R.id.price1).text = vip.combos[0].price
                        requireView().findViewById<TextView>(R.id.unit1).text = vip.combos[0].unit
                        requireView().findViewById<TextView>(R.id.name2).text = vip.combos[1].name
                        requireView().findViewById<TextView>(R.id.money2).text = formatPrice(vip.combos[1].real_price)
                        requireView().findViewById<TextView>(R.id.price2).text = vip.combos[1].price
                        requireView().findViewById<TextView>(R.id.unit2).text = vip.combos[1].unit
                        requireView().findViewById<TextView>(R.id.name3).text = vip.combos[2].name
                        requireView().findViewById<TextView>(R.id.money3).text = formatPrice(vip.combos[2].real_price)
                        requireView().findViewById<TextView>(R.id.price3).text = vip.combos[2].price
                        requireView().findViewById<TextView>(R.id.unit3).text = vip.combos[2].unit
                        setLabels(vip.combos[0].label1, vip.combos[1].label1, vip.combos[2].label1)
                    }

                    // The first combo's is_display_choice decides whether the consent checkbox
                    // appears, and it starts unchecked. The user must then tick it, or confirm in
                    // the agreement layout, before an order is placed. When the combo does not
                    // require it, a true flag from FKUtils can still show it.
                    if (vip.combos.size > 0) {
                        // 结尾是否展示勾选框
                        setDisplayChoice(vip.combos[0].is_display_choice == 1)
                        if (isDisplayChoice()) {
                            // 展示勾选框
                            requireView().findViewById<CheckBox>(R.id.checkbox).visibility = View.VISIBLE
                            requireView().findViewById<CheckBox>(R.id.checkbox).isChecked = false
                        } else {
                            if (flag) {
                                requireView().findViewById<CheckBox>(R.id.checkbox).visibility = View.VISIBLE
                                requireView().findViewById<CheckBox>(R.id.checkbox).isChecked = false
                            }
                        }
                    }

                } ?: let {
                    // A null delivery hides all three combo tiles.
                    requireView().findViewById<LinearLayout>(R.id.type1).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.type2).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.type3).visibility = View.GONE
                }
            }
        })


        // Alipay path. A status of 0 means the bean carries a sign, which is handed to
        // PayManager.aliPay; any other status toasts the server message. Callback code 0 counts as
        // success. Any other code is reported, logged through payLog and toasted.
        payViewModel.getVipInfoLiveData().observe(this, object : Observer<VipInfoBean> {
            override fun onChanged(it: VipInfoBean?) {
                it?.let {
                    if (it.status == 0) {
                        PayManager.aliPay(it.sign, requireActivity(), object :
                            PayCallback {
                            override fun onPayResult(
                                code: Int,
                                resultStatus: String,
                                message: String,
                                memo: String
                            ) {
                                if (code == 0) {
                                    // The third field 1 marks Alipay, matching the 2 used for
                                    // WeChat in the other observer.
                                    DataReporter.report("p_s", "$source", "1")
                                    onPaySuccess(0, it)
                                } else {
                                    DataReporter.report(
                                        "p_f",
                                        "$source",
                                        "1",
                                        resultStatus,
                                        message,
                                        memo
                                    )
                                    // The log detail joins message and memo with a comma; for
                                    // example, message "a" and memo "b" give "a,b".
                                    payViewModel.payLog(it.sign, resultStatus, "${message},${memo}")
                                    ToastUtils.toast("支付失败")
                                }
                            }
                        })
                    } else {
                        ToastUtils.toast(it.msg)
                    }
                }
            }
        })
        // WeChat path. The whole WXVipInfoBean is serialized to JSON with Gson and passed to
        // PayManager.wxPay. On failure the same JSON goes to payLog, and the report carries an
        // empty memo.
        payViewModel.getWxVipInfoLiveData()
            .observe(this, object : Observer<WXVipInfoBean> {
                override fun onChanged(it: WXVipInfoBean?) {
                    it?.let {
                        if (it.status == 0) {
                            PayManager.wxPay(
                                Gson().toJson(it),
                                object : PayCallback {
                                    override fun onPayResult(
                                        code: Int,
                                        resultStatus: String,
                                        message: String,
                                        memo: String
                                    ) {
                                        if (code == 0) {
                                            DataReporter.report("p_s", "$source", "2")
                                            onPaySuccess(1, wxParam = it)
                                        } else {
                                            DataReporter.report(
                                                "p_f",
                                                "$source",
                                                "2",
                                                resultStatus,
                                                message,
                                                ""
                                            )
                                            payViewModel.payLog(
                                                Gson().toJson(it),
                                                resultStatus,
                                                message
                                            )
                                            ToastUtils.toast("支付失败")
                                        }
                                    }

                                })
                        } else {
                            ToastUtils.toast(it.msg)
                        }
                    }
                }

            })
    }

    // payType 0: Vip 1: WxVip
    private fun onPaySuccess(payType: Int, vip: VipInfoBean? = null, wxParam: WXVipInfoBean? = null) {
        // Marks membership in three places before any UI work: Constants, WonderFulManFragment,
        // and the activity-scoped vipPurchased LiveData.
        Constants.setVip(true)
        WonderFulManFragment.setVipPurchased(true)
        // postValue can be called from any thread; observers receive the value on the main thread.
        vipViewModel.vipPurchased().postValue(true)
        // The dialog and routing run on the main dispatcher because they touch views and
        // navigation, and the thread of the pay callback is not fixed by this code.
        GlobalScope.launch(Dispatchers.Main) {

            paySuccessDialog = PaySuccessDialog(requireActivity())


            // payType 0 fills the dialog from the Alipay bean and any other value from the WeChat
            // bean. If the matching bean is null, the dialog is still shown, just without data.
            if (payType == 0) {
                vip?.let {
                    paySuccessDialog.setData(vip)
                }

            } else {
                wxParam?.let { wxParam->
                    paySuccessDialog.setWXData(wxParam)
                }
            }
            paySuccessDialog.show()


            // The destination depends on pageType. Pages 1 and 5 replace this screen with the
            // video share page (5 adds toPage), and 3 does the same with the picture share page.
            // Pages 2 and 6 signal payBackToVideo and go back, and 4 signals payBackToResult and
            // goes back. Any other value returns to the clothing page when changeClothes is set,
            // or simply goes back. For 1, 3 or 5 with a null saveDress, nothing navigates.
            when (pageType) {
                1 -> {
                    saveDress?.let {
                        // Pops this screen first, then pushes the share page with the saved media
                        // fields.
                        router.back()
                        router.push(
                            "/funny_pic/qmdr_save_share_video", mapOf(
                                "video_url" to it.video_url,
                                "videoHeight" to it.videoHeight,
                                "videoWidth" to it.videoWidth,
                                "dressInfo" to it.dressInfo,
                                "position" to it.position,
                                "module" to it.module
                            )
                        )
                    }
                }
                2, 6 -> {
                    // Activity-scoped signal for whichever screen observes it; this screen then
                    // goes back.
                    vipViewModel.payBackToVideo().postValue(true)
                    router.back()
                }
                // 图片
                3 -> {
                    saveDress?.let {
                        router.back()
                        router.push(
                            "/funny_pic/qmdr_save_share_picture", mapOf(
                                "video_url" to it.video_url,
                                "dressInfo" to it.dressInfo,
                                "position" to it.position,
                                "module" to it.module
                            )
                        )
                    }
                }
                4 -> {
                    vipViewModel.payBackToResult().postValue(true)
                    router.back()
                }
                5 -> {
                    saveDress?.let {
                        router.back()
                        router.push(
                            "/funny_pic/qmdr_save_share_video", mapOf(
                                "video_url" to it.video_url,
                                "videoHeight" to it.videoHeight,
                                "videoWidth" to it.videoWidth,
                                "dressInfo" to it.dressInfo,
                                "position" to it.position,
                                "module" to it.module,
                                "toPage" to pageType
                            )
                        )
                    }
                }
                else -> {
                    if (changeClothes) {
                        // 跳转回换装页面
                        router.forward("/funny_pic/change_clothing")
                    } else {
                        router.back()
                    }
                }
            }
        }
    }

    /**
     * Link span for the agreement text: type 0 opens the AUTO_RENEWAL page, and any other value
     * opens the VALUE_ADDED page, each with its own report event.
     */
    inner class AgreementSpan(var type: Int) : ClickableSpan() {
        override fun onClick(widget: View) {
            if (type == 0) {
                DataReporter.report("ag_c", "${source}")
                router.push("/qmdr_mine/secret", mapOf("url" to H5.AUTO_RENEWAL))
            } else {
                DataReporter.report("ag_hc", "${source}")
                router.push("/qmdr_mine/secret", mapOf("url" to H5.VALUE_ADDED))
            }
        }

        /**
         * Removes the underline the base ClickableSpan draws; the yellow color comes from the
         * separate ForegroundColorSpan on the same range.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }

    /**
     * Inflates without attaching, leaving attachment to the fragment manager's container.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_vip, container, false)
    }

    /** The video could not be played: the bundled one plays instead. */
    fun onVideoPlayError() = playRawVideo()

    /**
     * Switches the existing player to the bundled R.raw.video through a rawresource URI and
     * prepares it. Repeat mode and playWhenReady carry over, so the clip starts and loops once
     * ready. Does nothing when no player was built.
     */
    private fun playRawVideo() {
        DataReporter.report("s_plf", "${source}", Constants.videoName)
        player?.also {
            it.setMediaItem(MediaItem.fromUri(Uri.parse("rawresource:///" + R.raw.video)))
            it.prepare()
        }
    }

    /**
     * Set from the first combo's is_display_choice in the combo observer; read back through
     * isDisplayChoice.
     */
    fun setDisplayChoice(displayChoice: Boolean) {
        this.displayChoice = displayChoice
    }

    fun isDisplayChoice(): Boolean {
        return this.displayChoice
    }

    /**
     * Banner adapter that shows local drawable resource IDs, one per page, center-cropped to fill
     * the banner.
     */
    class ImageAdapter(resIds: List<Int>) : BannerAdapter<Int, ImageAdapter.BannerViewHolder>(resIds){
        class BannerViewHolder(view: ImageView) :
            RecyclerView.ViewHolder(view) {
            var view: ImageView = view
        }

        /**
         * Each page is a plain ImageView matching the parent in both directions.
         */
        override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
            val imageView = ImageView(parent.context)
            imageView.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            return BannerViewHolder(imageView)
        }

        override fun onBindView(
            holder: BannerViewHolder?,
            data: Int?,
            position: Int,
            size: Int
        ) {
            // A null resource ID leaves the page blank.
            if(data!=null){
                holder?.view?.apply {
                    setImageResource(data)
                }
            }
        }
    }

    /**
     * Falls back to the first combo's default_pay_way: the value 3 selects payWay 1 (WeChat), and
     * any other value selects payWay 0 (Alipay). Combo 0 is selected either way. Requires a
     * non-null default_pay_way on the first combo.
     */
    fun selectDefaultPayWay() {
        val defaultPayWay = vipType?.combos?.get(0)?.default_pay_way!!
        if (defaultPayWay == 3) {
            payWay = 1
            updateComboSelection(0)
            updatePayWayUi()

        } else {
            payWay = 0
            updateComboSelection(0)
            updatePayWayUi()
        }
    }

    /**
     * Shows the agreement layout and reports only on the change from hidden, so repeated taps
     * while it is open send no extra events.
     */
    fun showAgreementLayout() {
        requireView().findViewById<LinearLayout>(R.id.agree_layout).apply {
            if (this!!.visibility == View.GONE) {
                DataReporter.report("grt_s", "${source}")
                visibility = View.VISIBLE
            }
        }
    }

    /**
     * Alipay order request for the given combo. A null id still reports the tap but requests
     * nothing. The fourth report field is 0 for a tourist and 1 otherwise.
     */
    fun purchase(vipComboId: Int?, useDiscount: Int = 0) {
        DataReporter.report("d_sf", "${source}", "1", if (Constants.IS_TOURIST) "0" else "1")
        vipComboId?.let {
            payViewModel.getVipOrderInfo(it, false, 0, useDiscount)
        }
    }

    /**
     * 微信下单
     */
    fun purchaseNamed(name: String?, vipComboId: Int?, useDiscount: Int = 0) {
        // WeChat order request. useDiscount 1 takes the discount order call, and any other value
        // takes the normal call with 0. name must be non-null whenever the id is.
        DataReporter.report("d_sf", "${source}", "2", if (Constants.IS_TOURIST) "0" else "1")
        vipComboId?.let {
            if (useDiscount == 1) {
                payViewModel.getWXVipDiscountOrderInfo(it, name!!, useDiscount)
            } else {
                payViewModel.getWXVipOrderInfo(it, name!!, 0)
            }
        }
    }

    /**
     * Requests an order with the second argument true and the given signGoodsId, with no discount;
     * a null id requests nothing.
     */
    fun purchaseWithVip(vipComboId: Int?, isFollowGzh: Boolean?, signGoodsId: Int = 0) {
        vipComboId?.let {
            payViewModel.getVipOrderInfo(it, true, signGoodsId, 0)
        }
    }

    /**
     * Entry point for the pay button. It reports the tap, then checks the consent checkbox: if
     * unchecked, it opens the agreement layout instead. If checked, it sends tourists to phone
     * login when FKUtils key 2 is set. Otherwise it orders the combo at comboIndex through WeChat
     * or Alipay according to payWay. Needs vipType with a combo at comboIndex, because the name!!
     * in the report throws otherwise.
     */
    fun onPayClick() {
        DataReporter.report(
            "but_c", "$source", if (payWay == 0) "1" else "2",
            vipType?.combos?.get(comboIndex)?.name!!,
            if (Constants.IS_TOURIST) "0" else "1", Constants.CHANNEL
        )
        if (requireView().findViewById<CheckBox>(R.id.checkbox).isChecked) {
            // No order is requested in this branch, so after logging in the user has to tap pay
            // again.
            if (FKUtils.getFKValue(2) && Constants.IS_TOURIST) {
                router.push("/qmdr_mine/phonelogin", mapOf("source" to 1, "page" to 2))
            } else {
                if (vipType?.combos?.get(comboIndex)?.sign_goods_id != null) {
                    vipType?.combos?.get(comboIndex)?.sign_goods_id!!
                }
                if (payWay == 1) {
                    // A missing WeChat app stops here with a toast and a failure report tagged
                    // wx-1, before any order is requested.
                    if (!PayManager.isWeChatInstalled()) {
                        ToastUtils.toast("未安装微信~")
                        DataReporter.report("p_f", "$source", "2", "wx-1", "", "")
                        return
                    }
                    purchaseNamed(
                        vipType?.combos?.get(comboIndex)?.name,
                        vipType?.combos?.get(comboIndex)?.id
                    )
                } else {
                    purchase(vipType?.combos?.get(comboIndex)?.id)
                }
            }
        } else {
            showAgreementLayout()
        }
    }

    /**
     * Runs once, when the fragment first becomes visible. It sizes and loads the cover image,
     * subscribes to refresh requests, builds the media and observers in setupVideo, then wires the
     * clicks in initView.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        context?.let {
            // pageType 3 and 4 use saveDress.video_url as the cover image; every other pageType
            // uses Constants.coverImgUrl.
            when (pageType) {
                3, 4 -> {
                    saveDress?.run {
                        Glide
                            .with(it)
                            .load(video_url)
                            .addListener(object : RequestListener<Drawable> {
                                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                    // Sets the cover height so the image keeps its aspect ratio at
                                    // full screen width. For example, a 720×1280 image on a
                                    // 1080-pixel-wide screen gets 1080 * 1280 / 720 = 1920.
                                    // Multiplying first keeps integer division accurate to within
                                    // one pixel. Returning false lets Glide still set the drawable
                                    // into the view.
                                    val real_width = resource!!.intrinsicWidth
                                    val real_height = resource.intrinsicHeight
                                    val scal_height: Int = ScreenUtils.getScreenWidth() * real_height / real_width

                                    requireView().findViewById<ImageView>(R.id.cover_bg).apply {
                                        layoutParams.height = scal_height
                                    }
                                    return false
                                }

                                // Returning false leaves failure handling to Glide; the cover
                                // keeps its layout height.
                                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                    return false
                                }
                            })
                            .into(requireView().findViewById<ImageView>(R.id.cover_bg))
                    }
                }
                else -> {
                    Glide.with(Device.context).load(Constants.coverImgUrl).
                    addListener(object : RequestListener<Drawable>{
                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            val real_width = resource!!.intrinsicWidth
                            val real_height = resource.intrinsicHeight
                            val scal_height: Int = ScreenUtils.getScreenWidth() * real_height / real_width

                            requireView().findViewById<ImageView>(R.id.cover_bg).apply {
                                layoutParams.height = scal_height
                            }
                            return false
                        }

                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            return false
                        }

                    }).
                    into(requireView().findViewById(R.id.cover_bg))
                }
            }
        }

        // Any true value from the activity-scoped refreshVipType re-requests the combos, which
        // reruns the combo observer and resets the selection to combo 0.
        vipViewModel.refreshVipType().observe(this, object : Observer<Boolean> {
            override fun onChanged(it: Boolean?) {
                if (it == true) {
                    payViewModel.getVipType()
                }
            }
        })

        setupVideo()
        initView()
    }

    /**
     * The player view stays hidden until playback first becomes ready, so before that nothing is
     * resumed here.
     */
    override fun onResume() {
        super.onResume()
        view?.findViewById<PlayerView>(R.id.video_view)?.also {
            if (it.visibility == View.VISIBLE) {
                it.player?.also {
                    if (!it.isPlaying) {
                        it.play()
                    }
                }
            }
        }
    }

    /**
     * Pauses only a revealed player. It uses requireView, which relies on onPause running while
     * the view still exists, as it does in the normal fragment lifecycle.
     */
    override fun onPause() {
        super.onPause()
        requireView().findViewById<PlayerView>(R.id.video_view).also {
            if (it.visibility == View.VISIBLE) {
                it.player?.also {
                    if (it.isPlaying) {
                        it.pause()
                    }
                }
            }
        }
    }

    /**
     * Hiding pauses and showing resumes the player, whether or not the player view has been
     * revealed yet.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            view?.findViewById<PlayerView>(R.id.video_view)?.also {
                it.player?.also {
                    if (it.isPlaying) {
                        it.pause()
                    }
                }
            }
        } else {
            view?.findViewById<PlayerView>(R.id.video_view)?.also {
                it.player?.also {
                    if (!it.isPlaying) {
                        it.play()
                    }
                }
            }
        }
    }

    /**
     * Drops this fragment's observers from the three payViewModel LiveData objects, all of which
     * were registered with the fragment itself as owner.
     */
    override fun onDestroy() {
        super.onDestroy()
        payViewModel.getVipTypeLiveData().removeObservers(this)
        payViewModel.getVipInfoLiveData().removeObservers(this)
        payViewModel.getWxVipInfoLiveData().removeObservers(this)
    }

    /**
     * Pauses the visible player view and releases the player when the view goes away. The player
     * field still refers to the released instance afterwards.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        view?.findViewById<PlayerView>(R.id.video_view)?.also {
            if (it.visibility == View.VISIBLE) {
                it.onPause()
            }
        }
        player?.release()
    }

    /**
     * Turns a price with two decimal digits into display text: "30.00" becomes "￥ 30", and "29.90"
     * becomes "￥ 29.90". The price must contain a dot, since ss[1] is read without a check.
     */
    fun formatPrice(price: String): String {
        var real_price = ""
        val ss = price.split(".")
        if (ss[1] == "00") {
            // 整数
            real_price = "￥ " + price.split(".")[0]
        } else {
            // 小数
            real_price = "￥ " + price
        }
        return real_price
    }

    /**
     * Back handling mirrors onPaySuccess for pageType 1, 3 and 5, but adds isTry true to the share
     * page arguments. pageType 2, 4 and 6 fall to the default, which goes back or to the clothing
     * page. Always returns true, so the event counts as handled here.
     */
    override fun onBackPressed(): Boolean {
        when (pageType) {
            1 -> {
                saveDress?.let {
                    router.back()
                    router.push(
                        "/funny_pic/qmdr_save_share_video", mapOf(
                            "video_url" to it.video_url,
                            "videoHeight" to it.videoHeight,
                            "videoWidth" to it.videoWidth,
                            "dressInfo" to it.dressInfo,
                            "position" to it.position,
                            "module" to it.module,
                            "isTry" to true
                        )
                    )
                }
            }
            3 -> {
                saveDress?.let {
                    router.back()
                    router.push(
                        "/funny_pic/qmdr_save_share_picture", mapOf(
                            "video_url" to it.video_url,
                            "dressInfo" to it.dressInfo,
                            "position" to it.position,
                            "module" to it.module,
                            "isTry" to true
                        )
                    )
                }
            }
            5 -> {
                saveDress?.let {
                    router.back()
                    router.push(
                        "/funny_pic/qmdr_save_share_video", mapOf(
                            "video_url" to it.video_url,
                            "videoHeight" to it.videoHeight,
                            "videoWidth" to it.videoWidth,
                            "dressInfo" to it.dressInfo,
                            "position" to it.position,
                            "module" to it.module,
                            "isTry" to true,
                            "toPage" to pageType
                        )
                    )
                }
            }
            else -> {
                if (changeClothes) {
                    router.forward("/funny_pic/change_clothing")
                } else {
                    router.back()
                }
            }
        }

        return true
    }
}
