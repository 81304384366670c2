/*
 * Pager adapter over a list of fragments that can be replaced. setFragments removes the given
 * fragments from the manager, waits for that to finish, swaps in the list and notifies the pager.
 * Because getItemPosition always returns POSITION_NONE, each notify rebuilds every page.
 */
package com.common.base

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.app.FragmentTransaction
import android.support.v4.view.PagerAdapter

class BaseFragmentAdapter : FragmentStatePagerAdapter {
    private var mTitle: List<String>? = null
    private lateinit var fragmentList: ArrayList<Fragment>

    constructor(fm: FragmentManager?, fragmentList: ArrayList<Fragment>) : super(fm) {
        this.fragmentList = fragmentList
        setFragments(fm, fragmentList, null)
    }

    constructor(fm: FragmentManager?, fragmentList: ArrayList<Fragment>, titles: List<String>?) : super(fm) {
        mTitle = titles
        setFragments(fm, fragmentList, titles)
    }

    fun setFragments(fm: FragmentManager?, fragmentList: ArrayList<Fragment>, titles: List<String>?) {
        mTitle = titles
        var ft: FragmentTransaction? = null
        if (fm != null) {
            ft = fm.beginTransaction()
        }
        for (f in fragmentList) {
            // It removes the fragments of the incoming list, so those same instances can be added
            // again by the pager.
            ft?.remove(f)
        }
        ft?.commitAllowingStateLoss()
        // Pending transactions run at once, so the removal is finished before
        // notifyDataSetChanged.
        fm?.executePendingTransactions()
        this.fragmentList = fragmentList
        notifyDataSetChanged()
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // Null titles give "" for every page. A titles list shorter than the fragment list throws
        // for the missing positions.
        return mTitle?.get(position) ?: ""
    }

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }

    override fun getItemPosition(`object`: Any): Int {
        // POSITION_NONE makes the pager discard and recreate every page on each notify.
        return PagerAdapter.POSITION_NONE
    }
}
