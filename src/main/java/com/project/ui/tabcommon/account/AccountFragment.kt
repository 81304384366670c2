/*
 * Hosts the two sign-in pages in a pager under a tab indicator, with a greeting above them.
 * doLogicFunc fills the greeting, then builds the tab titles and the page list in the same order.
 * Title index 0 (quick login) pairs with RegisterFragment and index 1 (account login) pairs with
 * LoginFragment. A tab tap sets the pager's page, and LoginFragment's register callback jumps back
 * to page 0.
 */
package com.project.ui.tabcommon.account

import android.support.v4.app.Fragment

import com.common.base.BaseFragmentAdapter
import com.common.widget.magicindicator.ViewPagerHelper
import com.common.widget.magicindicator.buildins.commonnavigator.CommonNavigator
import com.project.R
import com.project.ui.tabcommon.BaseNormalFragment
import com.project.ui.tabcommon.TabAccountAdapter
import com.project.utils.DateUtils

import kotlinx.android.synthetic.main.fragment_account.*

class AccountFragment : BaseNormalFragment() {

    private lateinit var mLoginFragment: LoginFragment
    private var fragmentAdapter: BaseFragmentAdapter? = null
    private var mTitleDataList: MutableList<String>? = null


    override fun initSwipeEnable(): Boolean = false

    override fun getResourceId(): Int = R.layout.fragment_account

    override fun setImmersionBar() {
        mImmersionBar.statusBarDarkFont(false).transparentStatusBar().init()
    }

    override fun doLogicFunc() {
        tv_welcome.text = "${DateUtils.getCurrentDayTime()}好,\n欢迎来到${getString(R.string.app_name)}"
        initIndicatorData()
    }

    // Titles must be filled before setIndicator, which reads mTitleDataList with !!. The fragment
    // list must be added in the same order as the titles.
    private fun initIndicatorData() {
        mTitleDataList = mutableListOf()
        mTitleDataList?.add("快捷登录")
        mTitleDataList?.add("账号登录")

        val mFragment = arrayListOf<Fragment>()
        mLoginFragment = LoginFragment()
        mLoginFragment.registerListener = object : LoginFragment.RegisterListener {
            override fun goToRegister() {
                // Page 0 is RegisterFragment, so the register link on the account page switches to
                // the quick-login tab.
                pager.currentItem = 0
            }
        }
        mFragment.add(RegisterFragment())
        mFragment.add(mLoginFragment)
        setIndicator()
        setFragment(mFragment)
    }


    private fun setIndicator() {
        val commonNavigator = CommonNavigator(_mActivity)
        commonNavigator.isAdjustMode = true
        val commonNavigatorAdapter = TabAccountAdapter()
        commonNavigatorAdapter.setTitles(mTitleDataList!!)
        commonNavigatorAdapter.setOnTabClickListener(object : TabAccountAdapter.OnTabClickListener {
            override fun onTabClick(position: Int) {
                pager.currentItem = position
            }
        })
        commonNavigator.adapter = commonNavigatorAdapter
        indicator.navigator = commonNavigator
        ViewPagerHelper.bind(indicator, pager)
    }


    private fun setFragment(fragment: ArrayList<Fragment>) {
        // On a later call the existing adapter is handed the new pages instead of being replaced.
        if (fragmentAdapter == null) {
            fragmentAdapter = BaseFragmentAdapter(childFragmentManager, fragment, mTitleDataList)
        } else {
            fragmentAdapter?.setFragments(childFragmentManager, fragment, mTitleDataList)
        }
        // A limit of 2 covers both pages, so neither is destroyed when the user switches tabs.
        pager.offscreenPageLimit = 2
        pager.adapter = fragmentAdapter
    }


}
