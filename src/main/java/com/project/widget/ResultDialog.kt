/*
 * Shows a result as a dialog fragment with an icon, a title, a content text and one button. Build
 * it with newInstance, which inflates and binds the views before the fragment is attached, then
 * chain setters that return this and call show. show adds the fragment in a transaction committed
 * with state loss allowed. The lateinit rootView marks a properly built instance: onCreate and
 * onCreateView both check it. The outside-touch and back-key setting is read only when the view is
 * created.
 */
package com.project.widget

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentManager
import android.support.v7.widget.AppCompatButton
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.project.R

class ResultDialog : DialogFragment() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle runs here in onCreate, so it takes effect before the dialog window is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CommonDialog)
        // Rebuilt by the system through the bare constructor (the activity recreated), the dialog has
        // neither its views nor its listeners, so it closes instead of showing.
        if (!this::rootView.isInitialized) {
            showsDialog = false
            dismissAllowingStateLoss()
        }
    }


    /**
     * Read only in onCreateView, so a call to setCanceledOnTouchOutside after the view exists
     * changes nothing.
     */
    private var outSideDismiss = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // No view is returned for an instance that onCreate is already dismissing.
        if (!this::rootView.isInitialized) return null
        dialog.setCanceledOnTouchOutside(outSideDismiss)
        if (!outSideDismiss) {
            // Consume the back key so the dialog can't be dismissed with it
            dialog.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, _ -> keyCode == android.view.KeyEvent.KEYCODE_BACK })
        }
        return rootView
    }

    private lateinit var rootView: View

    private lateinit var tvTitle: TextView
    private lateinit var tvContent: TextView
    private lateinit var btnFunc: AppCompatButton

    private lateinit var ivResult: ImageView

    companion object {

        /**
         * Views are inflated and bound before the fragment is attached, so setters work right
         * after this call. A ResultDialog built any other way has no rootView and closes in
         * onCreate.
         */
        fun newInstance(context: Context): ResultDialog {
            val dialog = ResultDialog()
            // Because the parent is null, the layout_ attributes on the layout's root element are
            // ignored.
            val view = LayoutInflater.from(context).inflate(com.project.R.layout.layout_result_dialog, null)
            dialog.rootView = view
            dialog.init(dialog.rootView)
            return dialog
        }
    }

    fun init(rootView: View) {
        tvTitle = rootView.findViewById(R.id.tv_title)
        tvContent = rootView.findViewById(R.id.tv_task)
        btnFunc = rootView.findViewById(R.id.btn_cancel)
        ivResult = rootView.findViewById(R.id.iv_result)
        // By default the button only dismisses the dialog, and setBtnFunc(null) brings this back.
        btnFunc.setOnClickListener(cancelClick)
    }


    /**
     * Set in a property initializer, so it already exists when newInstance calls init.
     */
    private val cancelClick = View.OnClickListener { this@ResultDialog.dismiss() }

    fun setContentText(text: String): ResultDialog {
        this.tvContent.text = text
        return this
    }


    fun setTitleText(text: String): ResultDialog {
        this.tvTitle.text = text
        return this
    }

    /**
     * The size is in dp, so a size of 16 gives 16dip text that scales with screen density.
     */
    fun setContentText(text: String, size: Int): ResultDialog {
        tvContent.text = text
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size.toFloat())
        return this
    }

    fun setResultRes(image: Int): ResultDialog {
        ivResult.setImageResource(image)
        return this
    }

    fun setFuncText(str: String): ResultDialog {
        btnFunc.text = str
        return this
    }

    fun setBtnFunc(listener: View.OnClickListener?): ResultDialog {
        if (listener == null)
            btnFunc.setOnClickListener(cancelClick)
        else {
            // The dialog is dismissed before the caller's listener runs, so the listener cannot
            // keep it open.
            btnFunc.setOnClickListener {
                this.dismiss()
                listener.onClick(it)
            }
        }
        return this
    }

    /**
     * Unlike the other setters, this one returns nothing and cannot be chained.
     */
    fun setContentListener(listener: View.OnClickListener) {
        tvContent.setOnClickListener(listener)
    }

    fun setCanceledOnTouchOutside(bool: Boolean?): ResultDialog {
        // A null argument throws here, despite the nullable parameter type.
        outSideDismiss = bool!!
        return this
    }


    /**
     * Committing with state loss allowed avoids the exception a plain commit throws after the
     * activity has saved its state. The commit runs asynchronously, so the dialog appears only
     * later.
     */
    override fun show(manager: FragmentManager, tag: String) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

}
