/*
 * Extends BaseView with four screen-state callbacks: loading, no network, error and content.
 */
package com.common.base

/**
 * 数据状态view
 */
interface BaseMainView : BaseView {

    fun statusLoading()
    fun statusNoNetwork()
    fun statusError()
    fun statusContent()
}
