/*
 * Builds and shows preset dialogs: a two-button or single-button CommonDialog, or an image
 * ResultDialog. Each function configures a new instance through chained setters and shows it on
 * the supportFragmentManager of the caller's context. It then returns the instance so the caller
 * keeps a handle to it.
 */
package com.project.utils

import android.content.Context
import android.view.View

import com.common.base.BaseActivity
import com.project.widget.CommonDialog
import com.project.widget.ResultDialog

object DialogUtils {
    /**
     * Requires both button texts and a submit listener; the cancel listener defaults to null.
     */
    fun showBaseDialog(mContext: Context, title: String, content: String, tvCancel: String, tvSubmit: String, listenerSubmit: View.OnClickListener?, listenerCancel: View.OnClickListener? = null): CommonDialog {
        val commonDialog = CommonDialog.newInstance(mContext)
        val dialog = commonDialog.setCanceledOnTouchOutside(true)
            .setTitleText(title)
            .setContentText(content)
            .setDialogType(CommonDialog.TYPE.CANCEL_AND_SURE)
            .setCancelText(tvCancel)
            .setSubmitText(tvSubmit)
            .setSubmit(listenerSubmit)
            .setCancel(listenerCancel)

        // The context must be a BaseActivity, otherwise the cast throws ClassCastException before
        // anything is shown.
        dialog.show((mContext as BaseActivity).supportFragmentManager, "tips")
        return commonDialog
    }

    /**
     * Single-button variant that uses the SURE type and takes only the function text and listener.
     */
    fun showBaseDialog(mContext: Context, title: String, content: String, tvFunc: String, listenerFunc: View.OnClickListener? = null): CommonDialog {
        val commonDialog = CommonDialog.newInstance(mContext)
        val dialog = commonDialog.setCanceledOnTouchOutside(true)
            .setTitleText(title)
            .setContentText(content)
            .setFuncText(tvFunc)
            .setDialogType(CommonDialog.TYPE.SURE)
            .setBtnFunc(listenerFunc)

        dialog.show((mContext as BaseActivity).supportFragmentManager, "tips")
        return commonDialog
    }

    /**
     * The caller decides whether a touch outside cancels the dialog, with true as the default,
     * whereas both base dialogs hard-code true.
     */
    fun showResultDialog(mContext: Context, title: String, content: String, image: Int, canceledOnTouchOutside: Boolean = true, listener: View.OnClickListener? = null): ResultDialog {
        val resultDialog = ResultDialog.newInstance(mContext)
        val dialog = resultDialog
            .setCanceledOnTouchOutside(canceledOnTouchOutside)
            .setTitleText(title)
            .setContentText(content)
            .setResultRes(image)
            .setBtnFunc(listener)

        dialog.show((mContext as BaseActivity).supportFragmentManager, "result")
        return resultDialog
    }
}
