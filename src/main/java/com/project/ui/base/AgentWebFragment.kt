/*
 * Shows a web page inside a fragment through the AgentWeb library. Each subclass supplies the
 * address via setWebUrl, and doLogicFunc builds a full-size web view inside the layout's container
 * and loads that address. The lifecycle overrides pass pause, resume and destroy on to the web
 * view, so doLogicFunc must run before any of them.
 */
package com.project.ui.base

import android.widget.LinearLayout

import com.common.base.BaseFragment
import com.common.base.BasePresenter
import com.common.base.BaseView
import com.just.agentweb.AgentWeb
import com.project.R
import kotlinx.android.synthetic.main.fragment_base_web.*

abstract class AgentWebFragment<V : BaseView, P : BasePresenter<V>> : BaseFragment<V, P>() {

    companion object {
        const val WEB_URL = "web_url"
        const val WEB_TITLE = "web_title"
    }

    // This is lateinit and assigned only in doLogicFunc, so a lifecycle callback that runs earlier
    // throws UninitializedPropertyAccessException.
    private lateinit var mAgentWeb: AgentWeb

    override fun getResourceId(): Int = R.layout.fragment_base_web

    override fun createPresenterInstance() = null

    override fun doLogicFunc() {
        // The web view fills the container in both directions.
        mAgentWeb = AgentWeb.with(this).setAgentWebParent(container, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)).useDefaultIndicator().createAgentWeb().ready().go(setWebUrl())
    }

    override fun initSwipeEnable(): Boolean = true

    abstract fun setWebUrl(): String


    fun setTitle(title: String) {
        tv_title.text = title
    }

    override fun onPause() {
        mAgentWeb.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb.webLifeCycle.onResume()
        super.onResume()
    }

    override fun onDestroyView() {
        // The cache is cleared before the web view is destroyed, and both happen before the
        // superclass tears down the view.
        mAgentWeb.clearWebCache()
        mAgentWeb.webLifeCycle.onDestroy()
        super.onDestroyView()
    }
}
