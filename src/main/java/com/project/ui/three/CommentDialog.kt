/*
 * A dialog pinned to the bottom of the screen that collects a comment and passes the text to a
 * SendTextListener. onCreate stretches the window to the display width and limits input to a count
 * of 100. It routes the submit button and the keyboard's send key to sendText, and closes the
 * dialog when the keyboard goes down. dismiss hides the keyboard and clears the tracked positions,
 * so the next showing starts fresh.
 */
package com.project.ui.three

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

class CommentDialog(mContext: Context, private val listener: SendTextListener?) : AppCompatDialog(mContext, R.style.BottomInputDialog) {

    private var mBtn: Button? = null
    private var countEditText: CountEditText? = null
    private var mExpandMinY: Int = 0
    private var mExpandMaxY: Int = 0
    private var content: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_comment)

        this.window!!.attributes.width = this.window!!.windowManager.defaultDisplay.width
        this.window!!.attributes.gravity = Gravity.BOTTOM

        this.mBtn = this.findViewById(R.id.btnSubmit)
        this.countEditText = findViewById(R.id.et_input)
        countEditText?.setCountView(null, 100)
        // Closes the dialog when the edit box reports that the soft keyboard went down.
        countEditText!!.listener = CountEditText.OnSoftKeyboardDownListener {
            if (this@CommentDialog.isShowing) {
                dismiss()
            }
        }
        val rootView = this.findViewById<View>(R.id.root)

        // Each layout pass reads the input's y position on screen and keeps the largest value as
        // max; a smaller value becomes min. For example, y=1800 sets max=1800, the keyboard
        // opening moves it to y=1000 so min=1000, and a return to 1800 is above min, so the dialog
        // closes. Requiring both values to be nonzero stops the first pass from closing it.
        rootView?.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            if (countEditText != null) {
                val values = IntArray(2)
                countEditText!!.getLocationOnScreen(values)
                if (values[1] >= mExpandMaxY) {
                    mExpandMaxY = values[1]
                } else {
                    mExpandMinY = values[1]
                }
                if (mExpandMinY != 0 && mExpandMaxY != 0 && values[1] > mExpandMinY && this@CommentDialog.isShowing) {
                    dismiss()
                }
            }
        }

        mBtn!!.setOnClickListener {
            sendText()
        }
        countEditText!!.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendText()
            }
            // Returning false leaves the editor's default handling of the action in place.
            false
        }
    }

    private fun sendText() {
        content = countEditText!!.text.toString()
        // Empty input shows a toast and keeps the dialog open.
        if (TextUtils.isEmpty(content)) {
            ToastManager.showShortToast(this@CommentDialog.context.getString(R.string.string_input_something))
            return
        }
        if (this.isShowing) {
            dismiss()
        }
        // The dialog is already dismissed when the listener receives the text.
        listener?.complete(countEditText?.text.toString())
    }

    override fun dismiss() {
        KeyBoardUtils.hideKeyboard(countEditText!!)
        super.dismiss()
        // The positions are reset only after dismissal, so a reopened dialog does not close at
        // once based on stale positions.
        mExpandMaxY = 0
        mExpandMinY = 0
    }

    interface SendTextListener {
        fun complete(content: String)
    }
}
