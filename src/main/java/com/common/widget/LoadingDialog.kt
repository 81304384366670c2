/*
 * A Dialog in the CommonDialog style that shows the loading layout. Back presses and outside
 * touches can cancel it when the constructor flag is set, which is true by default. show works
 * only when the context is an Activity that is not destroyed and the dialog is not already
 * showing. dismiss works only when that Activity is not destroyed and the dialog is showing. With
 * any other context, both calls do nothing.
 */
package com.common.widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout

import project.leo.com.common.R

class LoadingDialog : Dialog {
    private var mContext: Context? = null
    private var mCancelable: Boolean = true

    constructor(context: Context?) : this(context, true)

    constructor(context: Context?, cancelable: Boolean) : super(context, R.style.CommonDialog) {
        // The !! throws on a null context, so mContext is never null once the object is built.
        this@LoadingDialog.mContext = context!!
        this@LoadingDialog.mCancelable = cancelable
        createLoadingDialog(context)
    }

    private fun createLoadingDialog(context: Context) {
        val inflater = LayoutInflater.from(context)
        val v = inflater.inflate(R.layout.layout_loading_dialog, null)
        // The layout is inflated with no parent, and only its dialog_loading_view LinearLayout
        // becomes the content, stretched to fill the dialog.
        val layout = v.findViewById<LinearLayout>(R.id.dialog_loading_view)
        this@LoadingDialog.setCanceledOnTouchOutside(mCancelable)
        this@LoadingDialog.setCancelable(mCancelable)
        this@LoadingDialog.setContentView(layout, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
    }

    override fun show() {
        if (mContext is Activity) {
            val activity: Activity = mContext as Activity
            if (activity.isDestroyed
                    || isShowing) {
                return
            }
            super.show()
            // The cancel flags are applied again after every successful show.
            this@LoadingDialog.setCanceledOnTouchOutside(mCancelable)
            this@LoadingDialog.setCancelable(mCancelable)
        }
    }

    override fun dismiss() {
        if (mContext is Activity) {
            val activity = mContext as Activity
            if (activity.isDestroyed
                    || !isShowing) {
                return
            }
            super.dismiss()
        }
    }
}
