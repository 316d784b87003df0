/*
 * Builds the dialog's content as a vertical LinearLayout with four children in order: a
 * right-aligned close icon row, an inflated body holding a DiscolorationTextView, a thin divider,
 * and the agree and disagree buttons stacked vertically. The init block converts every size field
 * with SizeHelper before initView reads them. Each button first gets built-in defaults and then
 * takes overrides from PrivacyPolicyImpl.unAgreeDialogStyle() when the style returns a usable
 * value. The owning dialog reaches the close row and both buttons through the getters to attach
 * its listeners.
 */
package com.star.sdk.ui

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import base.common.lib.record.ActivityLifecycleTracker
import base.common.lib.util.ResourceHelper
import com.cp.sdk.common.gui.SizeHelper
import com.google.gms.comm.R
import com.star.sdk.impl.PrivacyPolicyImpl
import com.star.sdk.ui.view.DiscolorationTextView
import com.text.codec.core.StringDecoder

class PolicyUnAgreeDialogLayout(context: Context) : LinearLayout(context) {
    private var bodyView: DiscolorationTextView? = null
    private var closeLayout: LinearLayout? = null
    private var disAgreeBtn: TextView? = null
    private var agreeBtn: TextView? = null

    private var bottomMargin: Int
    private var agreeTextSize: Int
    private var disAgreeTextSize: Int
    private var horizontalMargin: Int
    private var smallMargin: Int
    private var verticalMargin: Int
    private var imageSize: Int
    private var dividerHeight: Int
    private var sideMargin: Int
    private var paddingTop: Int

    /**
     * SizeHelper.prepare must come before any fromPxWidth call, and all ten size fields must be
     * set before initView runs.
     */
    init {
        SizeHelper.prepare(context)
        dividerHeight = SizeHelper.fromPxWidth(1)
        SizeHelper.fromPxWidth(3)
        smallMargin = SizeHelper.fromPxWidth(5)
        SizeHelper.fromPxWidth(7)
        bottomMargin = SizeHelper.fromPxWidth(8)
        verticalMargin = SizeHelper.fromPxWidth(10)
        imageSize = SizeHelper.fromPxWidth(12)
        agreeTextSize = SizeHelper.fromPxWidth(14)
        horizontalMargin = SizeHelper.fromPxWidth(15)
        SizeHelper.fromPxWidth(16)
        disAgreeTextSize = SizeHelper.fromPxWidth(17)
        sideMargin = SizeHelper.fromPxWidth(18)
        paddingTop = SizeHelper.fromPxWidth(20)
        SizeHelper.fromPxWidth(22)
        SizeHelper.fromPxWidth(32)
        SizeHelper.fromPxWidth(50)
        initView()
    }

    /**
     * Inflates a layout looked up by name and finds its ConstraintLayout and text view by id. It
     * then adds the ConstraintLayout to a new vertical container, full width, with verticalMargin
     * above and below.
     */
    private fun createBodyView(): View {
        val containerLayout = LinearLayout(context).also {
            it.orientation = VERTICAL
        }
        val layoutId = ResourceHelper.layoutId(context, StringDecoder.decode("", ""))
        val view = LayoutInflater.from(context).inflate(layoutId, null)
        val contentLayout = view.findViewById<ConstraintLayout>(
            ResourceHelper.viewId(context, StringDecoder.decode("", ""))
        )
        val textView = view.findViewById<DiscolorationTextView>(
            ResourceHelper.viewId(context, StringDecoder.decode("", ""))
        )
        val layoutParam = LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        layoutParam.setMargins(0, verticalMargin, 0, verticalMargin)
        // Both link callbacks record the click time first and then notify the global policy if one
        // is set.
        textView.userClickCallback = {
            ActivityLifecycleTracker.instance.recordUserClickTime(System.currentTimeMillis())
            PrivacyPolicyImpl.globalPolicy()?.onUserAgreementClick()
        }
        textView.privateClickCallback = {
            ActivityLifecycleTracker.instance.recordPrivacyClickTime(System.currentTimeMillis())
            PrivacyPolicyImpl.globalPolicy()?.onPrivacyPolicyClick()
        }
        containerLayout.addView(contentLayout, layoutParam)
        return containerLayout
    }

    private fun createButtonsView(): View {
        val containerLayout = LinearLayout(context)
        val layoutParam = LinearLayout.LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        containerLayout.orientation = LinearLayout.VERTICAL

        //同意按钮
        agreeBtn = TextView(context).also {
            it.gravity = Gravity.CENTER
            val resId = ResourceHelper.drawableId(context, StringDecoder.decode("", ""))
            it.setBackgroundResource(resId)
            // The style background replaces the default drawable only when its resource id is
            // positive, so an id of 0 keeps the default.
            PrivacyPolicyImpl.unAgreeDialogStyle()?.agreeBackground()?.toInt()?.also { id ->
                if (id > 0) {
                    it.setBackgroundResource(id)
                }
            }

            // If there is no style or it returns null text, the decoded default text is used.
            it.text = PrivacyPolicyImpl.unAgreeDialogStyle()?.agreeText()
                ?: StringDecoder.decode("", "")
            // Text sizes are given in raw pixels, because the fields already hold
            // SizeHelper-converted values.
            it.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                agreeTextSize.toFloat()
            )

            // The style size overrides the default only when it is above 0, so a returned 0f keeps
            // agreeTextSize.
            PrivacyPolicyImpl.unAgreeDialogStyle()?.agreeTextSize()?.toFloat()?.also { id ->
                if (id > 0) {
                    it.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        id
                    )
                }
            }
            // The default colour is opaque white.
            it.setTextColor(
                -0x1
            )
            // The colour check is != 0 rather than > 0 because opaque ARGB colours are negative
            // ints. A value of 0 counts as unset.
            PrivacyPolicyImpl.unAgreeDialogStyle()?.agreeTextColor()?.toInt()?.also { id ->
                if (id != 0) {
                    it.setTextColor(id)
                }
            }

            it.setPadding(0, verticalMargin, 0, verticalMargin)
        }
        containerLayout.addView(agreeBtn, layoutParam)
        //不同意
        disAgreeBtn = TextView(context).also {
            it.gravity = Gravity.CENTER
            // Unlike the agree button, disagree has no default background and gets one only from a
            // positive style id.
            PrivacyPolicyImpl.unAgreeDialogStyle()?.disAgreeBackground()?.toInt()?.also { id ->
                if (id > 0) {
                    it.setBackgroundResource(id)
                }
            }
            it.text = PrivacyPolicyImpl.unAgreeDialogStyle()?.disAgreeText()
                ?: StringDecoder.decode("", "")

            it.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                disAgreeTextSize.toFloat()
            )

            PrivacyPolicyImpl.unAgreeDialogStyle()?.disAgreeTextSize()?.toFloat()?.also { id ->
                if (id > 0) {
                    it.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        id
                    )
                }
            }
            // The default colour is opaque grey, 0xFF9B9B9B.
            it.setTextColor(
                -0x646465
            )
            PrivacyPolicyImpl.unAgreeDialogStyle()?.disAgreeTextColor()?.toInt()?.also { id ->
                if (id != 0) {
                    it.setTextColor(id)
                }
            }

            // paddingTop on top spaces this button away from the agree button above it, and
            // smallMargin pads its bottom.
            it.setPadding(0, paddingTop, 0, smallMargin)
        }
        containerLayout.addView(disAgreeBtn, layoutParam)

        return containerLayout
    }

    /**
     * closeLayout is assigned here, which is why getCloseLayoutView returns null before initView.
     * The icon is an imageSize square, stretched with FIT_XY and pushed to the right by the row's
     * gravity.
     */
    private fun createCloseView(): View? {
        closeLayout = LinearLayout(context).also {
            it.orientation = VERTICAL
        }
        val imageView = ImageView(context).also {
            val imageLayout = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            imageLayout.height = imageSize
            imageLayout.width = imageSize
            it.scaleType = ImageView.ScaleType.FIT_XY
            it.setImageResource(R.drawable.tjtu464)
            closeLayout?.gravity = Gravity.RIGHT
            closeLayout?.addView(it, imageLayout)
        }

        return closeLayout
    }

    /**
     * The padding puts horizontalMargin above the close row. The close row's params add
     * horizontalMargin on its right and verticalMargin below it.
     */
    private fun initView() {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val resId = ResourceHelper.drawableId(context, StringDecoder.decode("", ""))
        setBackgroundResource(resId)
        setPadding(0, horizontalMargin, 0, 0)
        var layoutParam = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        layoutParam.setMargins(0, 0, horizontalMargin, verticalMargin)
        addView(
            createCloseView(),
            layoutParam
        )

        // These params, with sideMargin on both sides and paddingTop below, are used only for the
        // buttons container added last.
        layoutParam = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        layoutParam.setMargins(sideMargin, verticalMargin, sideMargin, paddingTop)
        var subParam = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        subParam.setMargins(horizontalMargin, 0, horizontalMargin, 0)
        layoutParam.gravity = Gravity.CENTER
        // The body uses subParam, with horizontalMargin on the left and right and no vertical
        // margin of its own.
        addView(createBodyView(), subParam)
        val divider = View(context)
        // The divider is dividerHeight tall, with horizontalMargin only on its left and
        // bottomMargin below it.
        subParam = LayoutParams(
            LayoutParams.MATCH_PARENT,
            dividerHeight
        )
        subParam.setMargins(horizontalMargin, 0, 0, bottomMargin)
        addView(divider, subParam)
        addView(createButtonsView(), layoutParam)
    }

    /**
     * All three getters return null until initView has built the views. Because init calls
     * initView, they are set once construction finishes.
     */
    fun getAgreeBtn(): View? = agreeBtn

    fun getCloseLayoutView(): LinearLayout? = closeLayout

    fun getDisAgreeBtn(): View? = disAgreeBtn
}
