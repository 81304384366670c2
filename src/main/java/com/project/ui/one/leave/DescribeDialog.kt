/*
 * A full-width dialog, anchored to the bottom of the screen, that collects text and passes it to a
 * SendTextListener only when the text is non-empty. The submit button and the keyboard's send
 * action both go through gotoCheckContent, which dismisses the dialog before calling complete. The
 * dialog also closes itself when the keyboard goes away, either through CountEditText's down
 * callback or by tracking the input's screen Y on layout changes. dismiss hides the keyboard and
 * clears the tracked Y bounds, so each showing learns them again.
 */
package com.project.ui.one.leave

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatDialog
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import com.common.manager.ToastManager
import com.common.utils.KeyBoardUtils
import com.common.widget.CountEditText
import com.project.R

/**
 * 输入文字
 */
class DescribeDialog(mContext: Context, private val listener: SendTextListener?) : AppCompatDialog(mContext, R.style.BottomInputDialog) {
    private var countEditText: CountEditText? = null
    private var content: String? = null
    private var mBtn: Button? = null
    /**
     * Lowest and highest screen Y of the input seen since the last dismiss; 0 means no value has
     * been recorded yet.
     */
    private var mExpandMinY: Int = 0
    private var mExpandMaxY: Int = 0

    interface SendTextListener {
        fun complete(content: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_describe)
        window!!.attributes.width = window!!.windowManager.defaultDisplay.width
        window!!.attributes.gravity = Gravity.BOTTOM

        mBtn = findViewById<View>(R.id.btnSubmit) as Button
        countEditText = findViewById<View>(R.id.et_input) as CountEditText
        countEditText?.setCountView(null, 100)
        countEditText!!.listener = object : CountEditText.OnSoftKeyboardDownListener {
            override fun down() {
                if (isShowing) {
                    dismiss()
                }
            }

        }
        val root = findViewById<View>(R.id.root)
        // Dismiss once the input moves back down, i.e. the soft keyboard was hidden
        root?.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if (countEditText != null) {
                val location = IntArray(2)
                countEditText!!.getLocationOnScreen(location)
                // When max is still 0, the first reading becomes max. Example: a reading of 1800
                // with the keyboard down sets max to 1800, and 1000 with the keyboard up sets min
                // to 1000.
                if (location[1] >= mExpandMaxY)
                    mExpandMaxY = location[1]
                else
                    mExpandMinY = location[1]

                // Both bounds must be non-zero, so the first layout alone never closes the dialog.
                // Continuing the example, when the keyboard drops and Y returns to 1800, 1800 is
                // greater than 1000 and the dialog dismisses.
                if (mExpandMinY != 0 && mExpandMaxY != 0 && location[1] > mExpandMinY) {
                    if (isShowing)
                        dismiss()
                }
            }
        }

        mBtn!!.setOnClickListener { gotoCheckContent() }
        countEditText!!.setOnEditorActionListener { _, id, _ ->
            if (id == EditorInfo.IME_ACTION_SEND) {
                gotoCheckContent()
            }
            // Returning false leaves the editor's own action handling in place, even after a send.
            false
        }
    }

    private fun gotoCheckContent() {
        // Empty text only shows a toast, and the dialog stays open.
        content = countEditText!!.text.toString()
        if (TextUtils.isEmpty(content)) {
            ToastManager.showShortToast(context.getString(R.string.string_input_something))
        } else {
            if (isShowing) {
                dismiss()
            }
            // The listener runs after dismiss, so the keyboard has already been asked to hide.
            listener?.complete(countEditText?.text.toString())
        }
    }

    /**
     * Relies on onCreate having set countEditText, which the !! requires.
     */
    override fun dismiss() {
        KeyBoardUtils.hideKeyboard(countEditText!!)
        super.dismiss()
        mExpandMinY = 0
        mExpandMaxY = mExpandMinY
    }
}
