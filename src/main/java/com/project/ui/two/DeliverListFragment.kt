/*
 * Shows the delivery tab: a paged list of stores under a header that holds a search bar, a
 * five-column grid of store types and an auto-turning banner of activities. The presenter reports
 * back through the StoreView callbacks. Banner data goes into initBanner, type data into the
 * header grid, and store pages into the main adapter. doLogicFunc must build the header before the
 * first results arrive, because those callbacks look up views inside bannerFuncView. Taps on
 * stores, types, banner pages, the search bar and the two title texts push new fragments through
 * the parent MainFragment, and a location event refreshes the left title text.
 */
package com.project.ui.two

import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.holder.Holder
import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.common.manager.eventbus.ValueEvent
import com.common.utils.EmptyUtils
import com.common.utils.ViewUtils
import com.project.MainFragment
import com.project.R
import com.project.http.DataCenter
import com.project.http.entity.ActivityInfoData
import com.project.http.entity.StoreInfoData
import com.project.http.entity.StoreTypeInfoData
import com.project.manager.BaseListFragment
import com.project.manager.BaseMainListTabFragment
import com.project.mvp.Contract
import com.project.mvp.StorePresenterImpl
import com.project.ui.tabcommon.BannerViewHolder
import com.project.ui.tabcommon.BaseUrlFragment
import com.project.ui.two.address.AddressListFragment
import com.project.ui.two.food.FoodListFragment
import com.project.ui.two.order.OrderListFragment
import com.project.widget.CustomRecyclerView

import org.greenrobot.eventbus.Subscribe

/**
 * 跑腿界面
 */
class DeliverListFragment : BaseMainListTabFragment<StoreInfoData, DeliverItemAdapter, Contract.StoreView, StorePresenterImpl>(), Contract.StoreView {
    /**
     * Inflated in addHeaderView and holds the search bar, type grid and banner; it stays null
     * until then.
     */
    private var bannerFuncView: View? = null
    /**
     * Assigned on each banner result and null before the first one, which is why the visibility
     * callbacks check it before turning.
     */
    private var banner: ConvenientBanner<ActivityInfoData>? = null
    /**
     * Adapter for the five-column store-type grid inside the header.
     */
    private var mAdapter: StoreTypeAdapter? = null

    override fun initEventBusEnable(): Boolean {
        return true
    }

    override fun initSwipeEnable(): Boolean {
        return false
    }

    override fun createPresenterInstance(): StorePresenterImpl {
        return StorePresenterImpl()
    }

    /**
     * Restarts banner page turning every 3000 ms when the tab becomes visible and sets a
     * transparent status bar with dark font; onSupportInvisible stops the turning again.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (null != banner) {
            banner!!.startTurning(3000)
        }
        mImmersionBar.statusBarDarkFont(true).transparentStatusBar().init()
    }

    override fun onSupportInvisible() {
        super.onSupportInvisible()
        if (null != banner) {
            banner!!.stopTurning()
        }
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_list_deliver
    }

    override fun setLoadHolder() {
        configLoadSir(smartRefreshLayout!!, mLoadSir)
    }

    override fun initAdapter(): DeliverItemAdapter {
        return DeliverItemAdapter()
    }

    /**
     * At the start page the banner is requested again alongside the store list, so both reload
     * together; later pages fetch only stores.
     */
    override fun reqHttpData() {
        if (mPageIndex == BaseListFragment.PAGE_START) {
            mPresenter?.getBannerList()
        }
        mPresenter?.getList()
    }

    /**
     * Order matters here: the header and its grid adapter must exist before the getTypeList and
     * getBannerList results come back, because those callbacks write into them.
     */
    override fun doLogicFunc() {
        super.doLogicFunc()

        statusContent()

        addHeaderView()

        // 两个接口
        mPresenter?.getTypeList()
        mPresenter?.getBannerList()

        // Opens the tapped store's food list by its id; a null id is passed on as an empty string.
        mCommonAdapter.setOnItemClickListener { _, _, position ->
            (parentFragment as MainFragment).start(FoodListFragment.instance(mCommonAdapter.data[position]?.id ?: ""))
        }

        // Both title texts share onViewClicked, which tells them apart by comparing view identity.
        attachClickListener(view!!.findViewById<TextView>(R.id.tv_left))
        attachClickListener(view!!.findViewById<TextView>(R.id.tv_right))
    }

    private fun addHeaderView() {
        // Inflated with no parent and then attached as the main adapter's header below.
        bannerFuncView = LayoutInflater.from(_mActivity).inflate(R.layout.include_deliver_func, null)
        initFuncView()
        val searchBar = bannerFuncView?.findViewById<FrameLayout>(R.id.view_search)
        if (null != searchBar) {
            searchBar.setOnClickListener { (parentFragment as MainFragment).start(SearchListFragment()) }
        }
        mCommonAdapter.addHeaderView(bannerFuncView)
    }

    private fun initFuncView() {
        var mRecyclerView: CustomRecyclerView?
        mRecyclerView = if (null != bannerFuncView) {
            bannerFuncView!!.findViewById<CustomRecyclerView>(R.id.rv_func)
        } else null

        // Lays out five store types per row.
        val layoutManager = GridLayoutManager(_mActivity, 5)
        if (null != mRecyclerView) {
            mRecyclerView.layoutManager = layoutManager
        }

        mAdapter = StoreTypeAdapter()
        mAdapter?.bindToRecyclerView(mRecyclerView)
        // Each type tap opens the store list for that type's id, falling back to an empty id and
        // the title 店铺 when the entry is missing.
        mAdapter?.setOnItemClickListener { _, _, position ->
            (parentFragment as MainFragment).start(
                    StoreListFragment.instance(mAdapter?.data?.get(position)?.id ?: "",
                            mAdapter?.data?.get(position)?.name ?: "店铺"))
        }
    }

    /**
     * Runs on every banner result. Empty or null data hides the banner and its spacer; otherwise
     * both are shown and the pages loop with dot indicators.
     */
    private fun initBanner(data: List<ActivityInfoData>?) {
        banner = bannerFuncView?.findViewById<ConvenientBanner<ActivityInfoData>>(R.id.view_banner)

        if (EmptyUtils.isNotEmpty(data)) {
            ViewUtils.setViewVisible(true, banner)
            ViewUtils.setViewVisible(true, bannerFuncView?.findViewById<View>(R.id.view_space))

            banner?.setPages(object : CBViewHolderCreator {
                override fun createHolder(itemView: View?): Holder<ActivityInfoData> {
                    return BannerViewHolder(itemView!!)
                }

                override fun getLayoutId(): Int {
                    return R.layout.view_picture_banner
                }
            }, data)?.setPageIndicator(intArrayOf(R.mipmap.icon_dot_normal, R.mipmap.icon_dot_selected))?.setCanLoop(true)
                    ?.setOnItemClickListener(object : OnItemClickListener {
                        // The position indexes the same data list given to setPages, so the tap
                        // opens that activity's url, or an empty url if the url is absent.
                        override fun onItemClick(position: Int) {
                            (parentFragment as MainFragment).start(BaseUrlFragment.instance(data?.get(position)?.url ?: "", ""))
                        }
                    })
        } else {
            ViewUtils.setViewVisible(false, banner)
            ViewUtils.setViewVisible(false, bannerFuncView?.findViewById<View>(R.id.view_space))
        }
    }

    override fun bannerResult(data: List<ActivityInfoData>?) {
        initBanner(data)
    }

    override fun returnResult(list: List<StoreInfoData>?) {
        // An empty first page ends loading at once; any other result, including an empty later
        // page, is handed to doRightLogic.
        if (mPageIndex == BaseListFragment.PAGE_START && EmptyUtils.isEmpty(list)) {
            statusContent()
            mCommonAdapter.loadMoreEnd()
        } else {
            doRightLogic(list)
        }
    }

    override fun returnTypeResult(list: List<StoreTypeInfoData>?) {
        // Replaces the whole type grid with each result.
        mAdapter?.setNewData(list)
    }

    override fun onViewClicked(view: View) {
        // Looks up both title views again on every click. The left one's current text, which
        // onEventBus fills with the city, is passed to the address list.
        if (view == this.view!!.findViewById<TextView>(R.id.tv_left)) {
            (parentFragment as MainFragment).start(AddressListFragment.instance(this.view!!.findViewById<TextView>(R.id.tv_left).text.toString()))

        } else if (view == this.view!!.findViewById<TextView>(R.id.tv_right)) {     // 订单
            (parentFragment as MainFragment).start(OrderListFragment())
        }
    }

    @Subscribe
    fun onEventBus(event: ValueEvent) {
        // Only RESET_LOCATION events are handled; they set the left title to the current city text
        // from DataCenter.
        if (event.mKey == ValueEvent.RESET_LOCATION) {
            val tvLocation: TextView? = view!!.findViewById<TextView>(R.id.tv_left)

            tvLocation?.text = DataCenter.instance.cityDirec
        }
    }
}
