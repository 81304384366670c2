/*
 * Holds a loading Dialog rather than being one, and builds it once when the object is created. The
 * back key never cancels it, and iscancel controls only outside touches. show needs a context and
 * a dialog that is not already showing. dismiss treats the context as an Activity and acts only if
 * that Activity is not finishing.
 */
package com.common.widget.progress

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import project.leo.com.common.R

@Suppress("DEPRECATION")
class LoadingDialog(cxt: Context?, iscancel: Boolean){

    private val context: Context?

    private var load: Dialog? = null

    init {
        this.context = cxt
        createLoadingView(iscancel)
    }


    /**
     * 显示对话框
     */
    fun show() {
        // show checks that the context is not null, but dismiss casts the context to Activity
        // without checking it.
        if (load != null && !load!!.isShowing && context != null) {
            load!!.show()
        }
    }

    /**
     * 隐藏对话框
     */
    fun dismiss() {
        if (load != null && load!!.isShowing) {
            val mActivity = context as Activity
            //双重保险
            if (!mActivity.isFinishing) {
                load!!.dismiss()
                // Dropping the reference means that after one dismiss, later show and dismiss
                // calls find no dialog and do nothing.
                load = null
            }
        }
    }

    private fun createLoadingView(iscancel: Boolean?) {
        // The null check means the dialog is built only once; the constructor is the only caller.
        if (load == null) {
            load = createLoadingDialog(context, "", iscancel)
        }
    }

     @SuppressLint("InflateParams") private fun createLoadingDialog(context: Context?, msg: String, isCanceledOnTouchOutside: Boolean?): Dialog {

        val inflater = LayoutInflater.from(context)
        val v = inflater.inflate(R.layout.layout_loading_dialog, null)// 得到加载view
        val layout = v.findViewById<View>(R.id.dialog_loading_view) as LinearLayout// 加载布局
        // The !! throws on a null context, so a null context fails here during construction.
        val loadingDialog = Dialog(context!!, R.style.CommonDialog)// 创建自定义样式dialog
        // Back presses never cancel the dialog, whatever iscancel is.
        loadingDialog.setCancelable(false)// 不可以用"返回键"取消
        loadingDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside!!)
        loadingDialog.setContentView(layout, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))// 设置布局
        return loadingDialog
    }


}
