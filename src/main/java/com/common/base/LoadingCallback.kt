/*
 * Defines LoadSir's loading state, shown by statusLoading; returning true from onReloadEvent
 * consumes reload taps on it.
 */
package com.common.base

import android.content.Context
import android.view.View
import com.kingja.loadsir.callback.Callback
import project.leo.com.common.R

/**
 * loadSir 加载的动画
 */
class LoadingCallback:Callback() {
    override fun onCreateView(): Int=R.layout.layout_loading

    override fun onReloadEvent(context: Context?, view: View?)=true

}
