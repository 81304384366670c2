/*
 * Supplies the layout resource LoadSir inflates for its timeout or no-network state.
 */
package com.project.widget.loadsir

import com.kingja.loadsir.callback.Callback
import com.project.R

/**
 * loadSir 网络超时/无网络页（含重试按钮 btn_retry）
 */
class TimeoutCallback : Callback() {
    override fun onCreateView(): Int = R.layout.layout_timeout_callback
}
