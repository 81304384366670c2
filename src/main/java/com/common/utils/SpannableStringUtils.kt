/*
 * Builds a SpannableStringBuilder from text pieces, each styled by the setters called after that
 * piece was given. The Builder holds one pending piece together with its colour, size and click
 * span. Both append and create first flush that piece into the builder, covering exactly its range
 * with those spans, and then clear the pending state.
 */
package com.common.utils

import android.support.annotation.ColorInt
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan

/**
 * Builds styled text piece by piece: each setter styles the piece appended last.
 */
object SpannableStringUtils {

    fun getBuilder(text: CharSequence): Builder = Builder(text)

    class Builder(text: CharSequence) {
        private val builder = SpannableStringBuilder()
        private var text: CharSequence = text
        private var foregroundColor: Int? = null
        // The value -1f means no size change, because applyLast adds no RelativeSizeSpan for it,
        // so -1f itself cannot be used as a proportion.
        private var proportion = -1f
        private var clickSpan: ClickableSpan? = null

        fun append(text: CharSequence): Builder {
            applyLast()
            this.text = text
            return this
        }

        fun setForegroundColor(@ColorInt color: Int): Builder {
            foregroundColor = color
            return this
        }

        /**
         * Text size relative to the view's, e.g. 1.5f for half again as large.
         */
        fun setProportion(proportion: Float): Builder {
            this.proportion = proportion
            return this
        }

        fun setClickSpan(clickSpan: ClickableSpan): Builder {
            this.clickSpan = clickSpan
            return this
        }

        fun create(): SpannableStringBuilder {
            applyLast()
            return builder
        }

        // Appends the pending piece, then styles the range it now fills. For example,
        // getBuilder("a").setForegroundColor(red).append("bc").create() colours 0..1 and leaves
        // 1..3 plain. With the exclusive flags, text inserted later at a piece's edges does not
        // take its spans.
        private fun applyLast() {
            val start = builder.length
            builder.append(text)
            val end = builder.length
            val flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            foregroundColor?.let { builder.setSpan(ForegroundColorSpan(it), start, end, flag) }
            if (proportion != -1f) {
                builder.setSpan(RelativeSizeSpan(proportion), start, end, flag)
            }
            clickSpan?.let { builder.setSpan(it, start, end, flag) }
            text = ""
            foregroundColor = null
            proportion = -1f
            clickSpan = null
        }
    }
}
