/*
 * Converts sp and dp to pixels with the application context's display metrics, caches the screen
 * size, toggles view visibility and tests whether an EditText can scroll vertically. The screen
 * width and height are stored in object fields the first time they are measured and reused
 * afterwards, so later calls ignore their activity argument. A stored 0 counts as unmeasured and
 * triggers a new measurement.
 */
package com.common.utils

import android.app.Activity
import android.graphics.Point
import android.util.TypedValue
import android.view.View
import android.widget.EditText

object ViewUtils {

    /**
     * Zero means the dimension has not been measured yet.
     */
    private var s_screenWidth = 0
    private var s_screenHeight = 0

    /**
     * applyDimension scales SP by the scaled density and DIP by the density, e.g. dp2px(8f)
     * returns 16f at density 2.0.
     */
    fun sp2px(spValue: Float): Float {
        val appContext = ContextUtils.appContext
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            spValue, appContext?.resources?.displayMetrics
        )
    }

    fun dp2px(dpValue: Float): Float {
        val appContext = ContextUtils.appContext
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpValue, appContext?.resources?.displayMetrics
        )
    }

    fun getScreenHeight(activity: Activity): Int {
        if (s_screenHeight == 0) {
            val display = activity.windowManager?.defaultDisplay
            val size = Point()
            display?.getSize(size)
            s_screenHeight = size.y
        }
        return s_screenHeight
    }

    fun getScreenWidth(activity: Activity): Int {
        if (s_screenWidth == 0) {
            val display = activity.windowManager?.defaultDisplay
            val size = Point()
            display?.getSize(size)
            s_screenWidth = size.x
        }
        return s_screenWidth
    }

    fun setViewVisible(isVisible: Boolean, view: View?) {
        if (view != null) {
            val visibility = if (isVisible) View.VISIBLE else View.GONE
            // Assigns only when the visibility actually changes.
            if (view.visibility != visibility) {
                view.visibility = visibility
            }
        }
    }

    /**
     * Here true hides the view with INVISIBLE, which keeps its layout space, and false shows it;
     * GONE is never used.
     */
    fun setViewInVisible(isVisible: Boolean, view: View?) {
        if (view != null) {
            val visibility = if (isVisible) View.INVISIBLE else View.VISIBLE
            if (view.visibility != visibility) {
                view.visibility = visibility
            }
        }
    }

    fun canVerticalScroll(editText: EditText): Boolean {
        //滚动的距离
        val scrollY = editText.scrollY
        //控件内容的总高度
        val scrollRange = editText.layout.height
        //控件实际显示的高度
        val scrollExtent = editText.height - editText.compoundPaddingTop -
                editText.compoundPaddingBottom
        //控件内容总高度与实际显示高度的差值
        val scrollDifference = scrollRange - scrollExtent

        // True unless the content height equals the visible height, or scrollY is at most 0 and at
        // least the difference minus 1; e.g. a difference of 100 at scrollY 0 gives true.
        return !(scrollDifference == 0 ||
                (scrollY <= 0 && scrollY >= scrollDifference - 1))
    }

}
