/*
 * Shows a text whose one or two target substrings become tappable, bold and colored, and a tap on
 * each target runs its own callback. The spans are built either from XML attributes read once in
 * the constructor or from setHighlightText. Both paths go through applyHighlight, which replaces
 * the view's whole text with a new span builder. Only the first occurrence of each target gets
 * spans.
 */
package com.star.sdk.ui.view

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.android.sdk.lib.common.util.StringUtil
import com.google.gms.comm.R

class DiscolorationTextView : AppCompatTextView {

    /**
     * Read from XML with -1 as the default when the attribute is missing, so an absent color still
     * passes the non-zero check in loadAttributes.
     */
    private var highlightColor: Int = 0
    private var firstText: String? = null
    private var secondText: String? = null
    private var allText: String? = null
    /**
     * The spans read these at tap time, so assigning them after the text is built still takes
     * effect; both default to no-ops.
     */
    var userClickCallback: () -> Unit = {}
    var privateClickCallback: () -> Unit = {}

    /**
     * Each constructor force-unwraps the context, so a null context throws NullPointerException
     * before loadAttributes runs.
     */
    constructor(context: Context?) : super(context!!) {
        loadAttributes(null)
    }
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        loadAttributes(attrs)
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context!!, attrs, defStyleAttr) {
        loadAttributes(attrs)
    }

    private fun loadAttributes(attrs: AttributeSet?){
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DiscolorationTextView)
            highlightColor = typedArray.getColor(R.styleable.DiscolorationTextView_discoloration_color, -1)
            firstText = typedArray.getString(R.styleable.DiscolorationTextView_discoloration_color_text1)
            secondText = typedArray.getString(R.styleable.DiscolorationTextView_discoloration_color_text2)
            allText = typedArray.getString(R.styleable.DiscolorationTextView_discoloration_all_text)

            typedArray.recycle()
        }

        // Highlights only when allText is non-empty, at least one target is non-empty and the
        // color is not 0; with null attrs the fields stay null and nothing is applied.
        if (!TextUtils.isEmpty(allText) && !(TextUtils.isEmpty(firstText) && TextUtils.isEmpty(secondText))&& highlightColor != 0) {
            applyHighlight(allText!!, firstText ?: "", secondText ?: "", highlightColor)
        }

    }

    /**
     * Entry point for text set from code; it does not update the fields read from XML, and each
     * call discards the spans from any earlier call.
     */
    fun setHighlightText(allText: String, text1: String, text2: String, color: Int) =
        applyHighlight(allText, text1, text2, color)

    private fun applyHighlight(allText: String,text1: String, text2: String, color: Int) {
        val spannableString = SpannableStringBuilder(allText).apply {
            // End offsets are exclusive: for allText "Agree to Terms and Privacy" and text1
            // "Terms", indexOf gives 9 and firstIndex 14. A missing target gives -1 plus its
            // length, which is why every setSpan is guarded by has1 or has2, since a negative
            // start makes setSpan throw.
            val firstIndex = allText.indexOf(text1)+text1.length
            val secondIndex = allText.indexOf(text2)+text2.length
            // A highlight text that is empty or not in allText gets no spans.
            val has1 = text1.isNotEmpty() && allText.contains(text1)
            val has2 = text2.isNotEmpty() && allText.contains(text2)

            if (has1) setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        userClickCallback()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = ds.linkColor
                        ds.isUnderlineText = false  // 去掉下划线
                    }
                },
                allText.indexOf(text1),
                firstIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            if (has2) setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        privateClickCallback()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = ds.linkColor
                        ds.isUnderlineText = false  // 去掉下划线
                    }
                },
                allText.indexOf(text2),
                secondIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // Inside the builder's apply block this resolves to the TextView's movementMethod, as
            // the builder has no such property.
            movementMethod = LinkMovementMethod.getInstance()  // 使 TextView 支持点击

            // 高亮第一个目标文本
            if (has1 && !StringUtil.isBlank(text1)){
                setSpan(
                    ForegroundColorSpan(color),
                    allText.indexOf(text1),
                    firstIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            // 高亮第二个目标文本
            if (has2 && !StringUtil.isBlank(text2)){
                setSpan(
                    ForegroundColorSpan(color),
                    allText.indexOf(text2),
                    secondIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            // Bold is added whenever the target is present, even where the color span above was
            // skipped.
            if (has1) setSpan(
                StyleSpan(Typeface.BOLD),
                allText.indexOf(text1),
                firstIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            if (has2) setSpan(
                StyleSpan(Typeface.BOLD),
                allText.indexOf(text2),
                secondIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // 设置 SpannableString
        text = spannableString
    }
}
