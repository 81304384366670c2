/*
 * Sends app messages to the toast library's show call.
 */
package com.common.manager

import com.hjq.toast.ToastUtils

object ToastManager {

    fun showShortToast(msg: String) {
        ToastUtils.show(msg)
    }
}
