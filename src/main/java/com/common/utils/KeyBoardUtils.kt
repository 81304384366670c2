package com.common.utils

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyBoardUtils {

    /**
     * True when the focused view is an EditText and the touch falls outside it, so a tap elsewhere
     * closes the keyboard.
     */
    fun isShouldHideKeyboard(v: View?, event: MotionEvent): Boolean {
        if (v !is EditText) {
            return false
        }
        val location = IntArray(2)
        v.getLocationInWindow(location)
        val left = location[0]
        val top = location[1]
        val inside = event.x > left && event.x < left + v.width && event.y > top && event.y < top + v.height
        return !inside
    }

    fun hideKeyBoard(v: View?) {
        if (v == null) {
            return
        }
        val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.hideSoftInputFromWindow(v.windowToken, 0)
    }

    fun hideKeyboard(v: View) = hideKeyBoard(v)
}
