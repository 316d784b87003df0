/*
 * Builds a privacy-policy dialog view in code. It stacks a title, an optional caller-supplied body
 * view, a one-pixel-high spacer, a horizontal row of policy text pieces, and a pair of
 * agree/decline controls. Each text, size and color starts from a built-in default and is replaced
 * only when `PrivacyPolicyImpl.policyProvider.style()` returns a usable value. The constructor's
 * `type` is compared with the provider's `textButtonLayoutType()` to choose one of two button
 * builders. `agreeBtn` and `disAgreeBtn` repeat that comparison to hand back whichever views that
 * builder created. All building runs once from `init`, so the view is complete when the
 * constructor returns.
 */
package com.star.sdk.ui

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cp.sdk.common.gui.RoundRectLayout
import com.cp.sdk.common.gui.SizeHelper
import com.sdk.text.codec.StringDecoder
import com.star.sdk.impl.PrivacyPolicyImpl
import sdk.support.res.util.ResHelper

/**
 * `bodyView` may be null, in which case `createBodyLayout` still adds an empty container, so the
 * order of children stays the same.
 */
class PolicyDialogLayout constructor(context: Context, bodyView: View?, type: Int) :
    LinearLayout(context) {
    /**
     * Assigned in `init` before `initViews` runs, because `createBodyLayout` reads it while the
     * view tree is being built.
     */
    private var bodyView: View? = null

    /**
     * `agreeButton` and `disAgreeButton` are filled only by `createButtonLayout`, and
     * `disAgreeAltBtn` only by `createTextButtonLayout`. On any one instance only the set from the
     * chosen branch is non-null.
     */
    private var agreeButton: TextView? = null
    private var disAgreeButton: TextView? = null
    private var disAgreeAltBtn: TextView? = null
    /**
     * Set by `createPolicyTextLayout`. Other code can read these two text pieces, but only this
     * class can replace them.
     */
    var userText: TextView? = null
        private set
    var privateText: TextView? = null
        private set

    // The constructor's type: the provider's textButtonLayoutType() or another layout.
    private val layoutType: Int = type
    /**
     * Filled by `createTextButtonLayout`. In that branch `agreeBtn` returns this rounded container
     * rather than the `TextView` inside it.
     */
    private var roundLayout: RoundRectLayout? = null

    /**
     * Spacing values in pixels from `SizeHelper`. They stay 0 until `init` assigns them, so every
     * builder must run after those assignments.
     */
    private var itemPadding = 0
    private var bottomMargin = 0
    private var mediumPadding = 0
    private var smallPadding = 0

    private var horizontalPadding = 0
    private var horizontalMargin = 0
    private var topPadding = 0

    /**
     * Text sizes are applied with `COMPLEX_UNIT_PX`, so these are raw pixels, not scaled sp units.
     */
    private var titleTextSize = 0
    private var bodyTextSize = 0
    private var smallTextSize = 0
    private var dividerHeight = 0
    private var roundRadius = 0

    /**
     * Kotlin runs property initializers and `init` blocks in declaration order. `layoutType` above
     * is therefore already set when `initViews` compares it here.
     */
    init {
        this.bodyView = bodyView
        // `prepare(context)` is called before any `fromPxWidth` conversion that follows.
        SizeHelper.prepare(context)
        dividerHeight = SizeHelper.fromPxWidth(1)
        SizeHelper.fromPxWidth(3)
        smallPadding = SizeHelper.fromPxWidth(5)
        mediumPadding = SizeHelper.fromPxWidth(7)
        bottomMargin = SizeHelper.fromPxWidth(8)
        itemPadding = SizeHelper.fromPxWidth(10)
        smallTextSize = SizeHelper.fromPxWidth(12)
        bodyTextSize = SizeHelper.fromPxWidth(14)
        horizontalPadding = SizeHelper.fromPxWidth(15)
        SizeHelper.fromPxWidth(16)
        titleTextSize = SizeHelper.fromPxWidth(17)
        horizontalMargin = SizeHelper.fromPxWidth(18)
        topPadding = SizeHelper.fromPxWidth(20)
        SizeHelper.fromPxWidth(22)
        SizeHelper.fromPxWidth(32)
        // Corner radius handed to `RoundRectLayout.setRound` in the text-button layout.
        roundRadius = SizeHelper.fromPxWidth(50)
        // Runs last so that every size field and `bodyView` are in place before any child view
        // reads them.
        initViews()
    }


    /**
     * Vertical column with two rows. The agree `TextView` is wrapped in a `RoundRectLayout`, and
     * the decline `TextView` sits below it, separated by a top margin of `itemPadding`.
     */
    fun createTextButtonLayout(): View {
        val layout: LinearLayout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val roundLayout: RoundRectLayout = RoundRectLayout(context)
        this.roundLayout = roundLayout
        roundLayout.setRound(roundRadius)
        roundLayout.setGravity(Gravity.CENTER)

        val tvAgree: TextView = TextView(context)
        tvAgree.gravity = Gravity.CENTER
        tvAgree.setPadding(0, mediumPadding, 0, mediumPadding)
        // A fixed default background color is set first. In this builder `agreeBackground()` is
        // applied as a color, and only when it converts to a positive int.
        tvAgree.setBackgroundColor(-0xe4e4e5)
        val provider = PrivacyPolicyImpl.policyProvider
        provider.style()?.let { style ->
            val agreeBkgResId = style.agreeBackground()
            if (agreeBkgResId != null) {
                val color = agreeBkgResId.toInt()
                if (color > 0) {
                    tvAgree.setBackgroundColor(color)
                }
            }
        }
        // The style's text wins whenever style is non-null and returns non-null. Otherwise the
        // text comes from `StringDecoder`.
        val agreeBtnText = provider.style()?.agreeText() ?: StringDecoder.decode("", "")
        tvAgree.text = agreeBtnText
        // Default size is `titleTextSize`. For example, an `agreeTextSize()` of null, or one that
        // converts to 0, leaves `titleTextSize` in place. A value of 40 makes the text 40 px.
        tvAgree.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize.toFloat())
        provider.style()?.let { style ->
            val size = style.agreeTextSize()
            if (size != null) {
                val fSize = size.toFloat()
                if (fSize > 0) {
                    tvAgree.setTextSize(TypedValue.COMPLEX_UNIT_PX, fSize)
                }
            }
        }
        tvAgree.setTextColor(-0x646465)
        provider.style()?.let { style ->
            val agreeTextColor = style.agreeTextColor()
            if (agreeTextColor != null) {
                val color = agreeTextColor.toInt()
                // A converted color of 0 is treated as unset, so the default text color stays.
                if (color != 0) {
                    tvAgree.setTextColor(color)
                }
            }
        }
        // This one params object is used twice: for `tvAgree` inside `roundLayout`, and for
        // `roundLayout` inside the column. Both get full width, wrapped height and centered
        // gravity.
        var layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = Gravity.CENTER
        roundLayout.addView(tvAgree, layoutParams)
        layout.addView(roundLayout, layoutParams)

        val tvCancel: TextView = TextView(context)
        // Kept so `disAgreeBtn` can return it when this layout was chosen.
        disAgreeAltBtn = tvCancel
        tvCancel.gravity = Gravity.CENTER
        tvCancel.setBackgroundColor(-0x1)
        val disAgreeText = provider.style()?.disAgreeText() ?: StringDecoder.decode("", "")
        tvCancel.text = disAgreeText
        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize.toFloat())
        provider.style()?.let { style ->
            val size = style.disAgreeTextSize()
            if (size != null) {
                val fSize = size.toFloat()
                if (fSize > 0) {
                    tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, fSize)
                }
            }
        }
        tvCancel.setTextColor(-0x646465)
        provider.style()?.let { style ->
            val disAgreeTextColor = style.disAgreeTextColor()
            if (disAgreeTextColor != null) {
                val color = disAgreeTextColor.toInt()
                if (color != 0) {
                    tvCancel.setTextColor(color)
                }
            }
        }
        // Fresh params: the ones above belong to the agree button and its container.
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // `itemPadding` separates the decline text from the rounded agree control above it.
        layoutParams.topMargin = itemPadding
        layout.addView(tvCancel, layoutParams)

        return layout
    }

    /**
     * Wraps the optional `bodyView` in a vertical container with `itemPadding` above and below.
     * When `bodyView` is null, the container is returned empty.
     */
    fun createBodyLayout(): View {
        val bodyLayout: LinearLayout = LinearLayout(context)
        bodyLayout.orientation = LinearLayout.VERTICAL
        if (bodyView != null) {
            val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(0, itemPadding, 0, itemPadding)
            bodyLayout.addView(bodyView, layoutParams)
        }
        return bodyLayout
    }

    /**
     * Sets up this layout and appends every child in order: title, body, spacer, policy text row,
     * buttons. Each call appends another full set, which is why `init` calls it exactly once.
     */
    fun initViews() {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        val backgroundName = StringDecoder.decode("", "")
        // Loads the dialog background as a drawable looked up by name through `ResHelper`.
        setBackgroundResource(ResHelper.getDrawableId(context, backgroundName))
        // The provider's text-button type gets no bottom padding, while every other type gets
        // `horizontalPadding` at the bottom too.
        if (layoutType == PrivacyPolicyImpl.policyProvider.textButtonLayoutType()) {
            setPadding(0, horizontalPadding, 0, 0)
        } else {
            setPadding(0, horizontalPadding, 0, horizontalPadding)
        }
        // `mWrapper` is used only for `createButtonLayout`. `textBtnLp` is one shared object for
        // the body, the policy text row and the `createTextButtonLayout` column, so all three get
        // the same side margins.
        val mWrapper = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        )
        val textBtnLp = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        )
        val lp = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        )
        // These margins apply to the title alone.
        lp.setMargins(horizontalMargin, bottomMargin, horizontalMargin, bottomMargin)
        textBtnLp.setMargins(horizontalPadding, 0, horizontalPadding, 0)
        mWrapper.gravity = Gravity.CENTER
        addView(createTitleView(), lp)
        addView(createBodyLayout(), textBtnLp)
        // 分割线
        val divider = View(context)
        // The spacer is `dividerHeight` pixels tall, inset on both sides, with `bottomMargin`
        // below it before the policy text row.
        val dividerLp = LayoutParams(
            LayoutParams.MATCH_PARENT, dividerHeight
        )
        dividerLp.setMargins(horizontalPadding, 0, horizontalPadding, bottomMargin)
        addView(divider, dividerLp)

        addView(createPolicyTextLayout(), textBtnLp)
        val provider = PrivacyPolicyImpl.policyProvider
        // Same comparison as in the padding step above, so the padding and the button builder
        // always agree for a given construction.
        if (layoutType == provider.textButtonLayoutType()) {
            mWrapper.setMargins(horizontalMargin, topPadding, horizontalMargin, topPadding)
            addView(createButtonLayout(), mWrapper)
        } else {
            addView(createTextButtonLayout(), textBtnLp)
        }
    }

    /**
     * Builds a horizontal row (the `LinearLayout` default), centered, holding five `TextView`s in
     * order: header, user text, body, private text, footer. All five share one wrap-content params
     * object. Each size defaults to `smallTextSize`, and the style's single `textSize()` overrides
     * all five when it is positive.
     */
    fun createPolicyTextLayout(): View {
        val layout: LinearLayout = LinearLayout(context)
        layout.gravity = Gravity.CENTER
        val tvHeader: TextView = TextView(context)
        val provider = PrivacyPolicyImpl.policyProvider
        val headerTitle = provider.style()?.headerText() ?: StringDecoder.decode("", "")
        tvHeader.text = headerTitle
        tvHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize.toFloat())
        provider.style()?.let { style ->
            val size = style.textSize()
            if (size != null) {
                val fSize = size.toFloat()
                if (fSize > 0) {
                    tvHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, fSize)
                }
            }
        }
        tvHeader.setTextColor(-0x9a9a9b)
        // Fake bold is taken from `boldText()`. A missing style yields false.
        tvHeader.paint.setFakeBoldText(provider.style()?.boldText() ?: false)
        provider.style()?.let { style ->
            val textColor = style.textColor()
            if (textColor != null) {
                val color = textColor.toInt()
                if (color != 0) {
                    tvHeader.setTextColor(color)
                }
            }
        }
        val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        layout.addView(tvHeader, layoutParams)
        // Assigned here and used right after with `!!`, which holds because the property was just
        // set on the same thread.
        userText = TextView(context)
        val provider1 = PrivacyPolicyImpl.policyProvider
        val userTitle = provider1.style()?.userText() ?: StringDecoder.decode("", "")
        userText!!.text = userTitle
        userText!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize.toFloat())
        provider1.style()?.let { style ->
            val size = style.textSize()
            if (size != null) {
                val fSize = size.toFloat()
                if (fSize > 0) {
                    userText!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, fSize)
                }
            }
        }
        userText!!.paint
            .setFakeBoldText(provider1.style()?.boldText() ?: false)
        // User text, private text and footer share one default color, while header and body share
        // another. Each piece has its own style color getter; the footer's is `footerTextColor()`.
        userText!!.setTextColor(-0xe58c2b)
        provider1.style()?.let { style ->
            val userTextColor = style.userTextColor()
            if (userTextColor != null) {
                val color = userTextColor.toInt()
                if (color != 0) {
                    userText!!.setTextColor(color)
                }
            }
        }
        layout.addView(userText, layoutParams)

        val tvBody: TextView = TextView(context)
        val provider2 = PrivacyPolicyImpl.policyProvider
        val bodyTitle = provider2.style()?.bodyText() ?: StringDecoder.decode("", "")
        tvBody.text = bodyTitle
        tvBody.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize.toFloat())
        provider2.style()?.let { style ->
            val size = style.textSize()
            if (size != null) {
                val fSize = size.toFloat()
                if (fSize > 0) {
                    tvBody.setTextSize(TypedValue.COMPLEX_UNIT_PX, fSize)
                }
            }
        }
        tvBody.paint
            .setFakeBoldText(provider2.style()?.boldText() ?: false)
        tvBody.setTextColor(-0x9a9a9b)
        provider2.style()?.let { style ->
            val textColor = style.textColor()
            if (textColor != null) {
                val color = textColor.toInt()
                if (color != 0) {
                    tvBody.setTextColor(color)
                }
            }
        }
        layout.addView(tvBody, layoutParams)

        // Built the same way as `userText`, but its color override comes from
        // `privateTextColor()`.
        privateText = TextView(context)
        val provider3 = PrivacyPolicyImpl.policyProvider
        val content = provider3.style()?.privateText() ?: StringDecoder.decode("", "")
        privateText!!.text = content
        privateText!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize.toFloat())
        provider3.style()?.let { style ->
            val size = style.textSize()
            if (size != null) {
                val fSize = size.toFloat()
                if (fSize > 0) {
                    privateText!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, fSize)
                }
            }
        }
        privateText!!.paint
            .setFakeBoldText(provider3.style()?.boldText() ?: false)
        privateText!!.setTextColor(-0xe58c2b)
        provider3.style()?.let { style ->
            val privateColor = style.privateTextColor()
            if (privateColor != null) {
                val color = privateColor.toInt()
                if (color != 0) {
                    privateText!!.setTextColor(color)
                }
            }
        }
        layout.addView(privateText, layoutParams)

        val tvLast: TextView = TextView(context)
        val provider4 = PrivacyPolicyImpl.policyProvider
        // Unlike the other pieces, the footer falls back to a literal instead of `StringDecoder`,
        // and it gets no fake-bold setting.
        val lastTitle = provider4.style()?.footerText() ?: ""
        tvLast.text = lastTitle
        tvLast.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize.toFloat())
        provider4.style()?.let { style ->
            val size = style.textSize()
            if (size != null) {
                val fSize = size.toFloat()
                if (fSize > 0) {
                    tvLast.setTextSize(TypedValue.COMPLEX_UNIT_PX, fSize)
                }
            }
        }
        tvLast.setTextColor(-0xe58c2b)
        provider4.style()?.let { style ->
            val lastTextColor = style.footerTextColor()
            if (lastTextColor != null) {
                val color = lastTextColor.toInt()
                if (color != 0) {
                    tvLast.setTextColor(color)
                }
            }
        }
        layout.addView(tvLast, layoutParams)

        return layout
    }

    /**
     * Centered title. Its bold flag comes from `titleBold()`. Color and size default to fixed
     * values and are overridden by `titleColor()` and `titleSize()`.
     */
    fun createTitleView(): View {
        val tvTitle: TextView = TextView(context)
        tvTitle.gravity = Gravity.CENTER
        val provider = PrivacyPolicyImpl.policyProvider
        val textTitle = provider.style()?.titleText() ?: StringDecoder.decode("", "")
        tvTitle.text = textTitle
        tvTitle.paint
            .setFakeBoldText(provider.style()?.titleBold() ?: false)
        tvTitle.setTextColor(-0xcccccd)
        provider.style()?.let { style ->
            val titleColor = style.titleColor()
            if (titleColor != null) {
                val color = titleColor.toInt()
                if (color != 0) {
                    tvTitle.setTextColor(color)
                }
            }
        }
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize.toFloat())
        provider.style()?.let { style ->
            val size = style.titleSize()
            // `titleSize()` is used without a null check and passed straight in as the pixel size.
            // For example, 0 or below keeps `titleTextSize`, while 18 gives 18 px.
            if (size > 0) {
                tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
            }
        }
        return tvTitle
    }

    /**
     * Vertical column with a full-width agree `TextView` over a decline `TextView`. Both use the
     * same match-width, wrap-height params.
     */
    fun createButtonLayout(): View {
        val buttonLayout: LinearLayout = LinearLayout(context)
        val config: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        buttonLayout.orientation = LinearLayout.VERTICAL
        agreeButton = TextView(context)
        agreeButton!!.gravity = Gravity.CENTER
        val backgroundName = StringDecoder.decode("", "")
        // The default background here is a drawable found by name. `agreeBackground()` then
        // replaces it as a drawable resource id, but only when it converts to a positive int.
        agreeButton!!.setBackgroundResource(ResHelper.getDrawableId(context, backgroundName))
        val provider = PrivacyPolicyImpl.policyProvider
        provider.style()?.let { style ->
            val agreeBkgResId = style.agreeBackground()
            if (agreeBkgResId != null) {
                val resId = agreeBkgResId.toInt()
                if (resId > 0) {
                    agreeButton!!.setBackgroundResource(resId)
                }
            }
        }
        val agreeBtnText = provider.style()?.agreeText() ?: StringDecoder.decode("", "")
        agreeButton!!.text = agreeBtnText
        agreeButton!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, bodyTextSize.toFloat())
        provider.style()?.let { style ->
            val size = style.agreeTextSize()
            if (size != null) {
                val fSize = size.toFloat()
                if (fSize > 0) {
                    agreeButton!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, fSize)
                }
            }
        }
        agreeButton!!.setTextColor(-0x1)
        provider.style()?.let { style ->
            val agreeTextColor = style.agreeTextColor()
            if (agreeTextColor != null) {
                val color = agreeTextColor.toInt()
                if (color != 0) {
                    agreeButton!!.setTextColor(color)
                }
            }
        }
        // Equal vertical padding of `itemPadding` sets the agree button's height around its text.
        agreeButton!!.setPadding(0, itemPadding, 0, itemPadding)
        buttonLayout.addView(agreeButton, config)
        disAgreeButton = TextView(context)
        disAgreeButton!!.gravity = Gravity.CENTER
        // The decline button gets a background only when `disAgreeBackground()` converts to a
        // positive resource id; no default is set.
        provider.style()?.let { style ->
            val bkgResId = style.disAgreeBackground()
            if (bkgResId != null) {
                val resId = bkgResId.toInt()
                if (resId > 0) {
                    disAgreeButton!!.setBackgroundResource(resId)
                }
            }
        }
        val disAgreeText = provider.style()?.disAgreeText() ?: StringDecoder.decode("", "")
        disAgreeButton!!.text = disAgreeText
        disAgreeButton!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize.toFloat())
        provider.style()?.let { style ->
            val size = style.disAgreeTextSize()
            if (size != null) {
                val fSize = size.toFloat()
                if (fSize > 0) {
                    disAgreeButton!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, fSize)
                }
            }
        }
        disAgreeButton!!.setTextColor(-0x646465)
        provider.style()?.let { style ->
            val disTextColor = style.disAgreeTextColor()
            if (disTextColor != null) {
                val color = disTextColor.toInt()
                if (color != 0) {
                    disAgreeButton!!.setTextColor(color)
                }
            }
        }
        // Asymmetric padding: `topPadding` above puts space between the two buttons, and
        // `smallPadding` sits below.
        disAgreeButton!!.setPadding(0, topPadding, 0, smallPadding)
        buttonLayout.addView(disAgreeButton, config)
        return buttonLayout
    }

    /**
     * Returns the view that should receive agree clicks for the chosen layout. That is
     * `agreeButton` for the text-button type, or otherwise the rounded container. The result is
     * correct only while the provider's `textButtonLayoutType()` still returns the value it
     * returned during construction.
     */
    val agreeBtn: View?
        get() = if (layoutType == PrivacyPolicyImpl.policyProvider.textButtonLayoutType()) {
            agreeButton
        } else {
            roundLayout
        }

    /**
     * Same branch rule as `agreeBtn`. It returns `disAgreeButton` for the text-button type and
     * `disAgreeAltBtn` otherwise, each created by its matching builder.
     */
    val disAgreeBtn: View?
        get() {
            return if (layoutType == PrivacyPolicyImpl.policyProvider.textButtonLayoutType()) {
                disAgreeButton
            } else {
                disAgreeAltBtn
            }
        }
}
