/*
 * A span that sets the text paint's alpha to printAlpha both when the covered text is measured and
 * when it is drawn.
 */
package com.dalmevio.andy.simpleeyes.widget.font

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class PrintSpan(var printAlpha: Int) : MetricAffectingSpan() {
    override fun updateMeasureState(tp: TextPaint) {
        tp.alpha = printAlpha
    }

    override fun updateDrawState(tp: TextPaint) {
        tp.alpha = printAlpha
    }
}
