package com.project.ui.two.food

import android.animation.TypeEvaluator
import android.graphics.PointF

/**
 * A point on the quadratic Bezier curve from the start to the end point, bent toward the
 * control point: the path of an item flying into the cart.
 */
class BezierTypeEvaluator(private val control: PointF) : TypeEvaluator<PointF> {

    override fun evaluate(fraction: Float, startValue: PointF, endValue: PointF): PointF {
        val rest = 1 - fraction
        val x = rest * rest * startValue.x + 2 * fraction * rest * control.x + fraction * fraction * endValue.x
        val y = rest * rest * startValue.y + 2 * fraction * rest * control.y + fraction * fraction * endValue.y
        return PointF(x, y)
    }
}
