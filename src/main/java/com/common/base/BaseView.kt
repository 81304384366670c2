/*
 * Minimal view contract: show a toast message, and show or dismiss a progress dialog.
 */
package com.common.base

/**
 * 基础View的接口
 */
interface BaseView {

    fun showToastMsg(msg: String)

    fun showProgressingDialog()

    fun dismissProgressDialog()


}
