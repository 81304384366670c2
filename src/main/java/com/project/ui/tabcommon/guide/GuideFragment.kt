/*
 * Shows a three-page carousel that does not loop, plus a button that leads on to the account
 * screen. doLogicFunc builds the page data and creates the banner in code. It wires the banner's
 * holder creator and page listener, adds the banner to the view_guide container, then brings
 * btn_into back above it. The page listener fades the button in and hides the dots on the last
 * page, and reverses both when the user swipes back. Tapping the button replaces this fragment
 * with AccountFragment.
 */
package com.project.ui.tabcommon.guide

import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.bigkoo.convenientbanner.listener.OnPageChangeListener
import com.common.utils.ViewUtils
import com.project.R
import com.project.http.entity.GuideBean
import com.project.ui.tabcommon.BaseNormalFragment
import com.project.ui.tabcommon.account.AccountFragment

class GuideFragment : BaseNormalFragment() {

    /**
     * Answers false to the base class's swipe query, so this screen opts out of swiping.
     */
    override fun initSwipeEnable(): Boolean {
        return false
    }


    override fun getResourceId(): Int {
        return R.layout.fragment_guide
    }

    override fun doLogicFunc() {
        // List order is page order, and the list size also decides which index onPageSelected
        // treats as last. Adding a fourth page would move the button's appearance to index 3.
        val data = ArrayList<GuideBean>()
        data.add(GuideBean(imageRes = R.mipmap.bg_guide_1, colorRes = R.color.color_FFAC2A, title = "惠", content = "每个点击都是惊喜！"))
        data.add(GuideBean(imageRes = R.mipmap.bg_guide_2, colorRes = R.color.color_85B8FD, title = "赚", content = "安心赚，安心花！"))
        data.add(GuideBean(imageRes = R.mipmap.bg_guide_3, colorRes = R.color.color_FFA9B9, title = "喊", content = "表白是爱大声喊出来"))

        val convenientBanner = ConvenientBanner<GuideBean>(_mActivity)
        convenientBanner.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The dot container lives inside the banner's own layout. Its existing params are changed
        // in place to sit 45dp above the bottom edge.
        val dotView = convenientBanner.findViewById<LinearLayout>(R.id.loPageTurningPoint)
        val layoutParams = dotView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.bottomMargin = ViewUtils.dp2px(45F).toInt()

        // setPages returns the banner, so the indicator images, the looping switch and the page
        // listener are chained onto it. With looping turned off, the last index is a real end
        // page.
        convenientBanner.setPages(object : CBViewHolderCreator {
            override fun createHolder(itemView: View?): Holder<GuideBean> {
                // The banner inflates each page from getLayoutId and passes the view here.
                // GuideViewHolder then binds that position's GuideBean.
                return GuideViewHolder(itemView!!)

            }

            override fun getLayoutId(): Int {
                return R.layout.item_list_guide
            }
        }, data)
                .setPageIndicator(intArrayOf(R.mipmap.icon_dot_normal, R.mipmap.icon_dot_selected))
                .setCanLoop(false)
                .setOnPageChangeListener(object : OnPageChangeListener {
                    override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                    }

                    override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                    }

                    override fun onPageSelected(index: Int) {
                        // With three pages, selecting index 2 shows the button and any other index
                        // hides it. The exact alpha checks start an animation only on a change of
                        // state, not on every reselection.
                        if (index == data.size - 1) {
                            //if that page is the last page,need to show btn
                            if (view!!.findViewById<AppCompatButton>(R.id.btn_into).alpha == 0f) {
                                // Fades and scales the button to full size over 500 ms, and hides
                                // the dots so they don't sit under it.
                                view!!.findViewById<AppCompatButton>(R.id.btn_into).animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(500).start()
                                convenientBanner.setPointViewVisible(false)
                            }
                        } else {
                            if (view!!.findViewById<AppCompatButton>(R.id.btn_into).alpha == 1f) {
                                // The hide animation uses the default duration and shrinks the
                                // button to zero scale.
                                view!!.findViewById<AppCompatButton>(R.id.btn_into).animate().alpha(0f).scaleX(0f).scaleY(0f).start()
                                convenientBanner.setPointViewVisible(true)
                            }
                        }
                    }

                })
        // The banner is added after the layout's button already exists, so it would draw on top of
        // it. The bringToFront call below restores the button's place.
        rootView?.findViewById<RelativeLayout>(R.id.view_guide)?.addView(convenientBanner)

        view!!.findViewById<AppCompatButton>(R.id.btn_into).bringToFront()
        // onViewClicked matches this same button, found again by id, by identity.
        attachClickListener(view!!.findViewById<AppCompatButton>(R.id.btn_into))

    }

    override fun onViewClicked(view: View) {
        when (view) {
            // Only btn_into is handled; any other clicked view falls through the when and does
            // nothing.
            this.view!!.findViewById<AppCompatButton>(R.id.btn_into) -> {
                // Opens AccountFragment and pops this guide, so the guide is left behind on the
                // way forward.
                startWithPop(AccountFragment())
            }
        }
    }

}
