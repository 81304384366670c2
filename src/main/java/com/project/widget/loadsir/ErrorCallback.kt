/*
 * Supplies the layout resource LoadSir inflates for its load-failure state.
 */
package com.project.widget.loadsir

import com.kingja.loadsir.callback.Callback
import com.project.R

/**
 * loadSir 加载失败页（含重试按钮 btn_retry）
 */
class ErrorCallback : Callback() {
    override fun onCreateView(): Int = R.layout.layout_error_callback
}
