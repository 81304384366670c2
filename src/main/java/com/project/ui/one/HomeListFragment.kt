/*
 * Builds the home tab: a two-column list of ActivityInfoData rows sits below two header views. The
 * first header is a greeting card that also shows the text from getLizhi; the second holds four
 * shortcut entries and a carousel. doLogicFunc sends both presenter requests, and their results
 * come back through lizhiResult and bannerResult, which fill the card, the carousel and the list.
 * Paging stays off, since load-more is ended after every first-page request and every banner
 * result. All navigation casts parentFragment to MainFragment, so this fragment must be hosted
 * inside one.
 */
package com.project.ui.one

import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.EmptyUtils
import com.common.utils.ViewUtils
import com.project.MainFragment
import com.project.R
import com.project.http.DataCenter
import com.project.http.entity.ActivityInfoData
import com.project.http.entity.FuncBean
import com.project.http.entity.LiZhiInfoData
import com.project.manager.BaseMainListTabFragment
import com.project.mvp.Contract
import com.project.mvp.HomePresenterImpl
import com.project.ui.one.booking.BookingListFragment
import com.project.ui.one.course.CourseListFragment
import com.project.ui.one.leave.CreateLeaveFragment
import com.project.ui.one.sign.SignInFragment
import com.project.ui.tabcommon.BannerViewHolder
import com.project.ui.tabcommon.BaseUrlFragment
import com.project.ui.tabcommon.FuncAdapter
import com.project.utils.DateUtils
import com.project.widget.CustomRecyclerView

class HomeListFragment : BaseMainListTabFragment<ActivityInfoData, HomeItemAdapter, Contract.HomeView, HomePresenterImpl>(), Contract.HomeView {

    /**
     * Inflated in addHeaderView. Until then the ?. calls on it skip their work.
     */
    private var headerCardView:View? = null
    /**
     * Hosts both the shortcut grid and the carousel, so initBanner looks its views up here.
     */
    private var headerFuncView:View? = null

    override fun initSwipeEnable(): Boolean {
        return false
    }

    override fun createPresenterInstance(): HomePresenterImpl {
        return HomePresenterImpl()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // The carousel advances every 3000 ms while the tab is visible, and onSupportInvisible
        // stops it; the call does nothing while banner is still null.
        banner?.startTurning(3000)

        mImmersionBar.statusBarDarkFont(true).transparentStatusBar().init()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        banner?.stopTurning()
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_title_refresh_list
    }

    override fun setLoadHolder() {
        configLoadSir(smartRefreshLayout!!, mLoadSir)
    }

    override fun initAdapter(): HomeItemAdapter {
        return HomeItemAdapter()
    }

    override fun reqHttpData() {
        // Only a first-page request fetches anything: the banners reload and load-more ends at
        // once, so the adapter reports no further pages.
        if (mPageIndex == PAGE_START) {
            mPresenter?.getBannerList()
            mCommonAdapter.loadMoreEnd()
        }
    }

    override fun doLogicFunc() {
        super.doLogicFunc()

        // The headers are added before any data arrives so they sit above the list rows; the click
        // listener and both presenter requests come after the views their results fill.
        statusContent()
        handleTitle()

        addHeaderView()

        // Opens the tapped row's url and title in BaseUrlFragment, passing empty strings where the
        // row or its fields are null.
        mCommonAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(baseAdapter: BaseQuickAdapter<Any, BaseViewHolder>?, rootView: View?, position: Int) {
                (parentFragment as MainFragment).start(BaseUrlFragment.instance(mCommonAdapter.data[position]?.url ?: "", mCommonAdapter.data[position]?.title ?: ""))
            }
        })

        mPresenter?.getLizhi()
        mPresenter?.getBannerList()
    }

    override fun setRecyclerViewManager(): RecyclerView.LayoutManager? {
        // Two columns, so the advertise rows show as a grid.
        return GridLayoutManager(_mActivity, 2)
    }

    private fun addHeaderView() {
        // The card is added first, so it sits above the shortcut header; both are inflated without
        // a parent.
        headerCardView = LayoutInflater.from(_mActivity).inflate(R.layout.include_home_card, null)
        mCommonAdapter.addHeaderView(headerCardView)
        setUserData()

        headerFuncView = LayoutInflater.from(_mActivity).inflate(R.layout.include_home_func, null)
        initFuncView()
        mCommonAdapter.addHeaderView(headerFuncView)
    }

    private fun setUserData() {
        // When no user info is stored, the nickname stays empty and tv_information is not set. For
        // example, tv_name then shows the day-time greeting, its suffix and two trailing spaces
        // with no name.
        var nickname = ""
        DataCenter.instance.userInfo?.let {
            nickname = it.nickname

            headerCardView?.run {
                findViewById<TextView>(R.id.tv_information)?.text = DateUtils.getCurrentAndWeekTime()
            }
        }

        headerCardView?.run {
            findViewById<TextView>(R.id.tv_name)?.text = "${DateUtils.getCurrentDayTime()}好  $nickname"
        }
    }

    private fun initFuncView() {
        val rvFunc:CustomRecyclerView? = headerFuncView?.findViewById(R.id.rv_func)

        rvFunc?.run {
            // Four columns put all four shortcuts in one row.
            layoutManager = GridLayoutManager(_mActivity, 4)
        }

        val funcAdapter = FuncAdapter()
        funcAdapter.bindToRecyclerView(rvFunc)
        val funcList = ArrayList<FuncBean>()
        // The order here fixes the click positions below: 0 opens SignInFragment, 1
        // CreateLeaveFragment, 2 BookingListFragment and 3 CourseListFragment.
        funcList.add(FuncBean(R.mipmap.icon_home_1, "签到"))
        funcList.add(FuncBean(R.mipmap.icon_home_2, "请假"))
        funcList.add(FuncBean(R.mipmap.icon_home_3, "会议室预定"))
        funcList.add(FuncBean(R.mipmap.icon_home_4, "课程表"))
        funcAdapter.setNewData(funcList)
        funcAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(baseAdapter: BaseQuickAdapter<Any, BaseViewHolder>?, rootView: View?, position: Int) {
                // Positions outside 0..3 fall through with no action.
                when (position) {
                    0 -> {
                        (parentFragment as MainFragment).start(SignInFragment())
                    }
                    1 -> {
                        (parentFragment as MainFragment).start(CreateLeaveFragment())
                    }
                    2 -> {
                        (parentFragment as MainFragment).start(BookingListFragment())
                    }
                    3 -> {
                        (parentFragment as MainFragment).start(CourseListFragment())
                    }
                }
            }
        })
    }

    /**
     * Looked up again on each bannerResult and null before the first one.
     */
    private var banner: ConvenientBanner<ActivityInfoData>? = null
    private fun initBanner(data:List<ActivityInfoData>?) {
        banner = headerFuncView?.findViewById(R.id.view_banner)

        // The banner and the view_space spacer are shown together only when data has entries; null
        // or empty data hides both.
        if (EmptyUtils.isNotEmpty(data)) {
            ViewUtils.setViewVisible(true, banner)
            ViewUtils.setViewVisible(true, headerFuncView?.findViewById(R.id.view_space))

            banner?.run {
                // Each page is built from view_picture_banner through BannerViewHolder. Pages
                // loop, and tapping one opens that item's url in BaseUrlFragment with an empty
                // title.
                setPages(object : CBViewHolderCreator {
                    override fun getLayoutId(): Int {
                        return R.layout.view_picture_banner
                    }

                    override fun createHolder(itemView: View?): Holder<ActivityInfoData> {
                        return BannerViewHolder(itemView!!)
                    }
                }, data)?.setPageIndicator(intArrayOf(R.mipmap.icon_dot_normal, R.mipmap.icon_dot_selected))
                        ?.setCanLoop(true)
                        ?.setOnItemClickListener(object : OnItemClickListener {
                            override fun onItemClick(position: Int) {
                                (parentFragment as MainFragment).start(BaseUrlFragment.instance(data?.get(position)?.url
                                        ?: "", ""))
                            }
                        })
            }
        } else {
            ViewUtils.setViewVisible(false, banner)
            ViewUtils.setViewVisible(false, headerFuncView?.findViewById(R.id.view_space))
        }
    }

    private fun handleTitle() {
        setTitle("首页")
        // view!! throws if this runs before the fragment has a view.
        view!!.findViewById<ConstraintLayout>(R.id.navigation).setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.white))
        view!!.findViewById<TextView>(R.id.tv_title).setTextColor(Color.BLACK)
    }

    override fun onViewClicked(view: View) {
        // Only tv_right reacts, opening BaseUrlFragment with an empty url and a fixed title.
        if (view == this.view!!.findViewById<TextView>(R.id.tv_right)){
            (parentFragment as MainFragment).start(BaseUrlFragment.instance("", "疑问"))
        }
    }

    override fun lizhiResult(data: LiZhiInfoData?) {
        // A null result leaves tv_sign unchanged.
        if (data != null) {
            headerCardView?.run {
                findViewById<TextView>(R.id.tv_sign)?.text = data.content
            }
        }
    }

    /**
     * The first list feeds the carousel and the second replaces the grid rows; ending load-more
     * again keeps paging off after each reload.
     */
    override fun bannerResult(banner: List<ActivityInfoData>?, advertise: List<ActivityInfoData>?) {
        initBanner(banner)
        mCommonAdapter.setNewData(advertise)
        mCommonAdapter.loadMoreEnd()
    }
}
