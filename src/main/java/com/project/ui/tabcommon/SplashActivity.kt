/*
 * Hosts the launch flow: instance starts the activity with a logout flag, onCreate reads it, and
 * doLogicFunc copies the saved token into Constants, hides the status bar and loads either the
 * account screen (after logout) or the splash screen into fl_container.
 */
package com.project.ui.tabcommon

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.common.base.BaseActivity
import com.common.manager.Constants
import com.gyf.barlibrary.BarHide
import com.gyf.barlibrary.ImmersionBar
import com.project.R
import com.project.http.DataCenter
import com.project.ui.tabcommon.account.AccountFragment

class SplashActivity : BaseActivity() {

    companion object {

        const val LOGOUT = "LOGOUT"

        fun instance(context: Context, isLogout: Boolean) {
            val intent = Intent(context, SplashActivity::class.java)
            intent.putExtra(LOGOUT, isLogout)
            context.startActivity(intent)
        }

    }

    private var isLogout: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so the flag is already set if the base class reaches
        // doLogicFunc during that call; a missing intent or extra gives false.
        isLogout = intent?.getBooleanExtra(LOGOUT, false) ?: false
        super.onCreate(savedInstanceState)
    }

    override fun getResourceId(): Int = R.layout.activity_main

    override fun doLogicFunc() {
        Constants.TOKEN = DataCenter.instance.token
        // 隐藏状态栏
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .init()
        loadConfig()
    }

    private fun loadConfig() {
        if (isLogout) {
            loadRootFragment(com.sxjialixuan.yuanyuan.R.id.fl_container, AccountFragment())
        } else {
            loadRootFragment(com.sxjialixuan.yuanyuan.R.id.fl_container, SplashFragment())
        }
    }

}
