/*
 * Builds a confirm-style dialog whose views are inflated once in newInstance and kept in fields,
 * so every setter can be chained right after creation, before the fragment is shown. newInstance
 * inflates the layout, binds the views through init and applies the TITLE layout. Callers then set
 * texts, listeners and a TYPE, and show adds the fragment with a state-loss-tolerant commit.
 * onCreateView hands back the pre-built root view and applies the outside-touch setting stored
 * earlier, so setCanceledOnTouchOutside must run before the dialog is shown. Each button wrapper
 * set here dismisses the dialog before running the caller's callback.
 */
package com.project.widget

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.project.R

class CommonDialog : DialogFragment() {

    /**
     * Picks which of the two-button row, the single function button, the top view and the content
     * text are visible, as applied in setDialogType.
     */
    enum class TYPE {
        SURE,//只有确定
        CANCEL_AND_SURE,//取消和确定按钮
        TITLE,
        TITLE_OTHER,
        CONTENT,//content包括 只有确定的footer
        CONTENT_OTHER,//content包括 只有两个按钮的footer
    }


    companion object {
        fun newInstance(context: Context): CommonDialog {
            val dialog = CommonDialog()
            // The view is built here rather than in onCreateView, which is what lets setters touch
            // the views before show; with a null parent the root's own layout params are not
            // applied.
            dialog.rootView = LayoutInflater.from(context).inflate(R.layout.layout_base_dialog, null)
            dialog.init(dialog.rootView)
            // TITLE is the starting layout: the two-button row and content are shown, while the
            // function button and top view are hidden.
            dialog.setDialogType(TYPE.TITLE)
            return dialog
        }
    }

    /**
     * Read only in onCreateView; when false, outside touches and the back key no longer close the
     * dialog.
     */
    private var outSideDismiss = true
    private lateinit var rootView: View
    private lateinit var btnCancel: Button
    private lateinit var btnSure: Button
    private lateinit var btnFunc: Button
    private lateinit var tvTitle: TextView
    private lateinit var tvContent: TextView
    private lateinit var viewTop: View
    private lateinit var llButton: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CommonDialog)
        // Rebuilt by the system through the bare constructor (the activity recreated), the dialog has
        // neither its views nor its listeners, so it closes instead of showing.
        if (!this::rootView.isInitialized) {
            // Turned off so the fragment does not build a dialog window for this empty instance.
            showsDialog = false
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Returns before using dialog, which is not created for the empty instance handled in
        // onCreate.
        if (!this::rootView.isInitialized) return null
        dialog.setCanceledOnTouchOutside(outSideDismiss)
        if (!outSideDismiss) {
            // Returning true for KEYCODE_BACK consumes the back key, so the user can close the
            // dialog only through its buttons; other keys pass through.
            dialog.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK })
        }
        return rootView
    }

    // init view
    fun init(rootView: View) {
        // Must run before any setter, since they all use these lateinit views; newInstance calls
        // it right after inflating.
        viewTop = rootView.findViewById(R.id.view_top)
        tvTitle = rootView.findViewById(R.id.tv_title)
        tvContent = rootView.findViewById(R.id.tv_content)
        btnCancel = rootView.findViewById(R.id.btn_cancel)
        btnSure = rootView.findViewById(R.id.btn_sure)
        btnFunc = rootView.findViewById(R.id.btn_gofunc)
        llButton = rootView.findViewById(R.id.ll_button)
        // Cancel and function buttons start out only dismissing; btnSure gets no listener from
        // this class until setSubmit is called.
        btnCancel.setOnClickListener(cancelClick)
        btnFunc.setOnClickListener(cancelClick)
    }

    fun setContentText(text: String): CommonDialog {
        tvContent.text = text
        return this
    }

    fun setTitleText(text: String): CommonDialog {
        tvTitle.text = text
        return this
    }

    fun setContentText(text: String, size: Int): CommonDialog {
        tvContent.text = text
        // Size is taken as dp, not sp, so it does not follow the user's font scale; for example,
        // 16 gives 16dp text.
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
        return this
    }

    fun setSubmitText(str: String): CommonDialog {
        btnSure.text = str
        return this
    }

    fun setSubmitText(str: String, color: Int): CommonDialog {
        btnSure.text = str
        // color is a color resource id resolved through ContextCompat, not a raw ARGB value.
        btnSure.setTextColor(ContextCompat.getColor(btnSure.context, color))
        return this
    }

    fun setCancelText(str: String): CommonDialog {
        btnCancel.text = str
        return this
    }

    fun setCancelText(str: String, color: Int): CommonDialog {
        btnCancel.text = str
        btnCancel.setTextColor(ContextCompat.getColor(btnCancel.context, color))
        return this
    }

    fun setFuncText(str: String): CommonDialog {
        btnFunc.text = str
        return this
    }

    fun setDialogType(type: TYPE): CommonDialog {
        // Only the last four branches set viewTop and tvContent; SURE and CANCEL_AND_SURE keep
        // whatever an earlier type set, so CONTENT followed by SURE still shows the top view and
        // content.
        when (type) {
            TYPE.SURE -> {
                llButton.visibility = View.GONE
                btnFunc.visibility = View.VISIBLE
            }
            TYPE.CANCEL_AND_SURE -> {
                llButton.visibility = View.VISIBLE
                btnFunc.visibility = View.GONE
            }
            TYPE.TITLE -> {
                llButton.visibility = View.VISIBLE
                btnFunc.visibility = View.GONE
                viewTop.visibility = View.GONE
                tvContent.visibility = View.VISIBLE
            }
            TYPE.TITLE_OTHER -> {
                llButton.visibility = View.GONE
                btnFunc.visibility = View.VISIBLE
                viewTop.visibility = View.GONE
                tvContent.visibility = View.GONE
            }
            TYPE.CONTENT -> {
                llButton.visibility = View.GONE
                btnFunc.visibility = View.VISIBLE
                viewTop.visibility = View.VISIBLE
                tvContent.visibility = View.VISIBLE
            }
            TYPE.CONTENT_OTHER -> {
                llButton.visibility = View.VISIBLE
                btnFunc.visibility = View.GONE
                viewTop.visibility = View.VISIBLE
                tvContent.visibility = View.VISIBLE
            }
        }
        return this
    }

    fun setCancel(cancel: View.OnClickListener?): CommonDialog {
        // A null listener falls back to plain dismissal.
        if (cancel == null) {
            btnCancel.setOnClickListener(cancelClick)
        } else {
            btnCancel.setOnClickListener {
                // dismiss runs before the callback, so the callback should not count on the dialog
                // staying shown.
                dismiss()
                cancel.onClick(it)
            }
        }
        return this
    }

    fun setSubmit(submit: View.OnClickListener?): CommonDialog {
        if (submit == null) {
            btnSure.setOnClickListener(cancelClick)
        } else {
            btnSure.setOnClickListener {
                dismiss()
                submit.onClick(it)
            }
        }
        return this
    }

    fun setBtnFunc(listener: View.OnClickListener?): CommonDialog {
        if (listener == null) {
            btnFunc.setOnClickListener(cancelClick)
        } else {
            btnFunc.setOnClickListener {
                dismiss()
                listener.onClick(it)
            }
        }
        return this
    }

    /**
     * Unlike the button setters, this neither adds dismissal nor returns the dialog, so it ends a
     * call chain.
     */
    fun setContentListener(listener: View.OnClickListener) {
        tvContent.setOnClickListener(listener)
    }

    fun setCanceledOnTouchOutside(bool: Boolean?): CommonDialog {
        // A null argument throws NullPointerException here.
        outSideDismiss = bool!!
        return this

    }

    /**
     * The initializer runs in the constructor, before newInstance calls init, so init always sees
     * this listener set.
     */
    private val cancelClick: View.OnClickListener = View.OnClickListener {
        dismiss()
    }

    override fun show(manager: FragmentManager, tag: String) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        // Lets show run after the host has saved its state without throwing; the transaction is
        // queued, so the dialog appears later rather than during this call.
        ft.commitAllowingStateLoss()
    }
}
