/*
 * A tabbed leave-record screen with three titled pages, each a LeaveRecordListFragment created
 * with "0", "1" or "2", linked to a ViewPager through a CommonNavigator indicator. instance stores
 * the starting tab, getExtrasData reads it (default 0), and doLogicFunc builds everything in
 * order. mTitleDataList must be filled before setIndicator, which asserts it non-null, and before
 * setFragment passes it to the adapter. Tab clicks move the pager, and ViewPagerHelper.bind keeps
 * the indicator in step with swipes.
 */
package com.project.ui.one.leave

import android.os.Bundle
import android.support.v4.app.Fragment
import com.common.base.BaseFragmentAdapter
import com.common.widget.magicindicator.ViewPagerHelper
import com.common.widget.magicindicator.buildins.commonnavigator.CommonNavigator
import com.project.R
import com.project.ui.tabcommon.BaseNormalFragment
import com.project.ui.tabcommon.TabNavigatorAdapter
import kotlinx.android.synthetic.main.fragment_tab_switch.*

/**
 * 请假记录
 */
class LeaveRecordFragment : BaseNormalFragment() {
    private var fragmentAdapter: BaseFragmentAdapter? = null
    private var mTitleDataList: MutableList<String>? = null
    // Index of the tab to open first; pages are 0 to 2 in the order added below.
    private var position = 0

    companion object {
        fun instance(pos: Int = 0): LeaveRecordFragment {
            val fragment = LeaveRecordFragment()
            val args = Bundle()
            args.putInt("RESULT_DATA", pos)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_tab_switch
    }

    override fun getExtrasData(bundle: Bundle) {
        position = bundle.getInt("RESULT_DATA", 0)
    }

    override fun doLogicFunc() {
        setTitle("请假记录")
        initIndicatorData()
    }

    private fun initIndicatorData() {
        mTitleDataList = ArrayList<String>()
        mTitleDataList?.add("我审批的")
        mTitleDataList?.add("我发起的")
        mTitleDataList?.add("抄送我的")

        // Page order must match the title order, because tab position maps directly to pager
        // index.
        val mFragment = ArrayList<Fragment>()
        mFragment.add(LeaveRecordListFragment.instance("0"))
        mFragment.add(LeaveRecordListFragment.instance("1"))
        mFragment.add(LeaveRecordListFragment.instance("2"))
        setIndicator()
        setFragment(mFragment)
    }

    private fun setIndicator() {
        val commonNavigator = CommonNavigator(_mActivity)
        commonNavigator.isAdjustMode = true
        val commonNavigatorAdapter = TabNavigatorAdapter()
        commonNavigatorAdapter.setTitles(mTitleDataList!!)
        commonNavigatorAdapter.setOnTabClickListener(object : TabNavigatorAdapter.OnTabClickListener {
            override fun onTabClick(position: Int) {
                pager.currentItem = position
            }
        })
        commonNavigator.adapter = commonNavigatorAdapter
        indicator.navigator = commonNavigator
        ViewPagerHelper.bind(indicator, pager)
    }

    /**
     * 碎片
     */
    private fun setFragment(fragment: ArrayList<Fragment>) {
        // An existing adapter is reused, and its fragments and titles are replaced.
        if (fragmentAdapter == null) {
            fragmentAdapter = BaseFragmentAdapter(childFragmentManager, fragment, mTitleDataList)
        } else {
            fragmentAdapter!!.setFragments(childFragmentManager, fragment, mTitleDataList)
        }
        // With three pages, a limit of 2 keeps every page alive from any selected tab.
        pager.offscreenPageLimit = 2
        pager!!.adapter = fragmentAdapter
        // Set after the adapter so the starting tab applies; ViewPager clamps out-of-range
        // indexes.
        pager!!.currentItem = position
    }
}
