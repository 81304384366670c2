/*
 * Turns a list of image URLs into one detail fragment per page of a DragViewPager. A URL ending in
 * "gif" in any letter case gets a GifDetailFragment, and every other URL gets an
 * ImageDetailFragment. Construction attaches the adapter to the pager first and then builds the
 * list. Only the fragment at enterPos hands its view to the pager through setCurrentShowView, and
 * it does so when onInit fires.
 */
package com.common.imagereview

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.PagerAdapter
import com.leo.eyepetizerkotlin.imagereview.BaseDetailFragment

class ImagePagerAdapter(
    fm: FragmentManager?,
    data: MutableList<String>, pager: DragViewPager,
    private var enterPos: Int
) :
    FragmentStatePagerAdapter(fm) {

    private var mFragmentList: ArrayList<Fragment>? = null
    private var mPager: DragViewPager? = pager

    init {
        // The adapter is attached before updateData, because setViewList then calls
        // notifyDataSetChanged on it.
        mPager?.adapter = this
        updateData(data)
    }

    private fun updateData(datas: MutableList<String>) {

        val fragments = ArrayList<Fragment>()
        for (i in 0 until datas.size) {
            val fragment: BaseDetailFragment = when {
                datas[i].toLowerCase().endsWith("gif") -> {
                    GifDetailFragment.newInstance(datas[i])
                }
                else -> {
                    ImageDetailFragment.newInstance(datas[i])
                }
            }

            fragment.onImageListener = object : BaseDetailFragment.OnImageListener {
                override fun onInit() {
                    val imageView = fragment.view
                    // i is captured per iteration, so each listener compares its own page index
                    // against enterPos.
                    if (enterPos == i && mPager != null) {
                        mPager!!.setCurrentShowView(imageView!!)
                    }
                }
            }
            fragments.add(fragment)
        }
        setViewList(fragments)
    }

    private fun setViewList(fragmentList: ArrayList<Fragment>) {
        // The previous list is emptied before it is replaced.
        if (mFragmentList != null) {
            mFragmentList!!.clear()
        }
        mFragmentList = fragmentList
        notifyDataSetChanged()
    }

    /**
     * 始终返回 POSITION_NONE，数据更新时重建所有页面
     */
    override fun getItemPosition(`object`: Any): Int {

        return PagerAdapter.POSITION_NONE
    }

    override fun getItem(position: Int): Fragment {

        return mFragmentList!![position]
    }

    /**
     * Reports zero pages until a list has been set.
     */
    override fun getCount(): Int = mFragmentList?.size ?: 0
}
