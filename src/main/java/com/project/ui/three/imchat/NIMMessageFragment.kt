/*
 * Hosts a two-tab chat screen: a contacts page and a conversations page in a ViewPager, with a tab
 * strip built from the same title list. doLogicFunc fills the titles and the page list, then wires
 * the tab strip, then attaches the pager adapter. The tab strip reads the titles through a
 * non-null assertion, so the titles must be filled before setIndicator runs.
 */
package com.project.ui.three.imchat

import android.support.v4.app.Fragment
import com.common.base.BaseFragmentAdapter
import com.common.widget.magicindicator.ViewPagerHelper
import com.common.widget.magicindicator.buildins.commonnavigator.CommonNavigator
import com.project.R
import com.project.ui.tabcommon.BaseNormalFragment
import kotlinx.android.synthetic.main.fragment_nim_message.*

class NIMMessageFragment : BaseNormalFragment() {

    private var mTitleDataList: MutableList<String>? = null
    private var fragmentAdapter: BaseFragmentAdapter? = null

    override fun getResourceId(): Int {
        return R.layout.fragment_nim_message
    }

    override fun doLogicFunc() {
        initIndicatorData()
    }

    private fun initIndicatorData() {
        // Title positions must line up with the fragment list below: title 0 belongs to
        // ContactFragment and title 1 to ConversationFragment.
        mTitleDataList = ArrayList()
        mTitleDataList?.add("好友")
        mTitleDataList?.add("消息")
        val fragments = ArrayList<Fragment>()
        fragments.add(ContactFragment())
        fragments.add(ConversationFragment())
        setIndicator()
        setFragment(fragments)
    }

    private fun setIndicator() {
        val commonNavigator = CommonNavigator(_mActivity)
        commonNavigator.isAdjustMode = true

        val commonNavigatorAdapter = ChatTabNavigatorAdapter()
        commonNavigatorAdapter.setTitles(mTitleDataList!!)
        commonNavigatorAdapter.setOnTabClickListener(object : ChatTabNavigatorAdapter.OnTabClickListener {
            override fun onTabClick(position: Int) {
                pager.currentItem = (position)
            }
        })

        commonNavigator.adapter = commonNavigatorAdapter
        indicator.navigator = commonNavigator
        // Keeps the tab strip's selection and scroll in step with pager swipes, while the click
        // listener above moves the pager when a tab is tapped.
        ViewPagerHelper.bind(indicator, pager)
    }

    private fun setFragment(fragment: ArrayList<Fragment>) {
        if (fragmentAdapter == null) {
            fragmentAdapter = BaseFragmentAdapter(childFragmentManager, fragment, mTitleDataList)
        } else {
            fragmentAdapter?.setFragments(childFragmentManager, fragment, mTitleDataList)
        }
        pager!!.offscreenPageLimit = 2
        pager!!.adapter = fragmentAdapter
    }

}
