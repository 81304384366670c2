/*
 * Shows a list dialog pinned to the bottom of the screen. newInstance inflates its views ahead of
 * time, so callers can set the cancel text, the cancel listener and the outside-touch behaviour
 * before showing it. show adds the fragment through a commit that tolerates state loss.
 * onCreateView then sizes the window to the screen width, anchors it to the bottom and returns the
 * already inflated view. addItem needs that view, so rows can be added only after the fragment's
 * view exists.
 */
package com.common.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.common.manager.ToastManager
import com.common.utils.ViewUtils
import project.leo.com.common.R

class BaseCommonDialog : DialogFragment() {

    private lateinit var rootView: View
    private lateinit var btnCancel: Button
    private lateinit var itemContainer: LinearLayout
    /**
     * Read only in onCreateView, so setCanceledOnTouchOutside must be called before the view is
     * created; false also makes the back key do nothing.
     */
    private var outSideDismiss = true
    private val cancelClick = View.OnClickListener { dismiss() }

    companion object {
        fun newInstance(context: Context): BaseCommonDialog {
            val dialog = BaseCommonDialog()
            // Inflated with the caller's context and no parent, before the fragment is attached,
            // so the setters can reach the cancel button right away.
            dialog.rootView = LayoutInflater.from(context).inflate(R.layout.layout_base_bottom_dialog, null)
            dialog.init(dialog.rootView)
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.CommonDialog)
        // Rebuilt by the system through the bare constructor (the activity recreated), the dialog has
        // neither its views nor its listeners, so it closes instead of showing.
        if (!this::rootView.isInitialized) {
            showsDialog = false
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returning null leaves the fragment without a view; onCreate has already asked for it to
        // be dismissed.
        if (!this::rootView.isInitialized) return null
        dialog.setCanceledOnTouchOutside(outSideDismiss)
        val window = dialog.window!!
        val lp = window.attributes
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        // The width is the screen width in pixels; the cast needs the fragment to be hosted by an
        // Activity.
        lp.width = ViewUtils.getScreenWidth(context as Activity)
        lp.gravity = Gravity.BOTTOM
        // 拦截返回键
        if (!outSideDismiss) {
            // Returning true consumes the back key, so only the cancel button or a dismiss call
            // closes the dialog.
            dialog.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
        }

        return rootView
    }

    private fun init(rootView: View) {
        btnCancel = rootView.findViewById(R.id.btn_cancel)
        itemContainer = rootView.findViewById(R.id.ll_item)
        btnCancel.setOnClickListener(cancelClick)
    }

    fun setCancelText(str: String) {
        btnCancel.text = str
    }

    fun setCancelText(str: String, color: String) {
        btnCancel.text = str
        btnCancel.setTextColor(Color.parseColor(color))
    }

    fun addItem(str: String) {
        // view is the inflated root only after onCreateView has run; before that the !! throws
        // instead of returning.
        if (view!!.findViewById<LinearLayout>(R.id.ll_item) == null) {
            return
        }
        val textView = TextView(context)
        textView.text = str
        // getDimension gives pixels, already scaled for the screen.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.sp_15))
        textView.setBackgroundColor(ContextCompat.getColor(context!!, R.color.red))
        // A tap only shows the row's text as a short toast; it neither closes the dialog nor
        // reports the choice.
        textView.setOnClickListener { ToastManager.showShortToast(str) }

        // 新建的TextView还没有LayoutParams
        val params = textView.layoutParams as LinearLayout.LayoutParams?
                ?: LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.width = LinearLayout.LayoutParams.MATCH_PARENT
        // Each row is 40dp high; gravity here places the row inside the LinearLayout, not its
        // text.
        params.height = ViewUtils.dp2px(40f).toInt()
        params.gravity = Gravity.CENTER
        textView.layoutParams = params
        view!!.findViewById<LinearLayout>(R.id.ll_item).addView(textView)
    }

    fun setCancel(cancel: View.OnClickListener?) {
        if (cancel == null) {
            // A null listener restores the default dismiss.
            btnCancel.setOnClickListener(cancelClick)
        } else {
            btnCancel.setOnClickListener(cancel)
        }
    }

    fun setCanceledOnTouchOutside(bool: Boolean?) {
        // A null argument throws here.
        outSideDismiss = bool!!
    }

    override fun show(manager: FragmentManager, tag: String) {
        // Earlier transactions run first, but this add is committed asynchronously, so addItem
        // works only once that commit has run.
        manager.executePendingTransactions()
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

}
