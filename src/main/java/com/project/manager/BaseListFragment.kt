/*
 * Provides a paged, pull-to-refresh list screen that subclasses fill by supplying an adapter, a
 * request method and a load-state holder. doLogicFunc builds the views, list and listeners in
 * order, then posts the first reqHttpData call. The subclass reports back through doRightLogic on
 * success or setErrorData on failure, and both read and adjust the shared mPageIndex.
 * Pull-to-refresh, the retry buttons on the LoadSir pages and a matching fragment result each
 * reset or reuse the page and call reqHttpData again. Load-more comes only from the adapter, which
 * increments the page.
 */
package com.project.manager

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BaseFragment
import com.common.base.BasePresenter
import com.common.base.BaseView
import com.common.base.LoadingCallback
import com.common.utils.EmptyUtils
import com.common.utils.NetworkUtils
import com.common.utils.ViewUtils
import com.kingja.loadsir.core.LoadSir
import com.kingja.loadsir.core.Transport
import com.project.R
import com.project.widget.CustomLoadMoreView
import com.project.widget.loadsir.ErrorCallback
import com.project.widget.loadsir.TimeoutCallback
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

/**
 * T is the row type, Adapter the quick adapter that shows those rows, and V and P the view and
 * presenter pair passed to BaseFragment.
 */
abstract class BaseListFragment<T, Adapter : BaseQuickAdapter<T, BaseViewHolder>, V : BaseView, P : BasePresenter<V>> : BaseFragment<V, P>() {
    /**
     * The adapter shows this view when the first page is empty or fails, and when the last row is
     * removed.
     */
    lateinit var listEmptyView: View

    /**
     * Assigned once in initRecyclerView from initAdapter, so reading it before doLogicFunc runs
     * throws.
     */
    lateinit var mCommonAdapter: Adapter
        protected set

    //RecyclerView
    @get:JvmName("recyclerViewValue") lateinit var recyclerView: RecyclerView
    //smartRefresh
    @JvmField var smartRefreshLayout: SmartRefreshLayout? = null

    //空布局元素
    private var tvEmptyTitle: TextView? = null
    private var ivEmpty: ImageView? = null
    private var btnEmpty: AppCompatButton? = null

    //rv数据
    protected var mPageIndex = PAGE_START
    /**
     * mPageIndex is the page being requested: it is reset to PAGE_START on refresh, incremented by
     * load-more and decremented when a later page fails.
     */
    protected var mPageSize = PAGE_SIZE

    override fun getResourceId(): Int {
        return R.layout.layout_refresh
    }

    /**
     * 初始化数据
     */
    override fun doLogicFunc() {
        //初始化view
        initView()
        //数据加载失败显示
        setLoadHolder()
        //初始化rv
        initRecyclerView()
        //设置监听
        initListener()
        // The first request is posted on the list's queue 200 ms later, after setup has run,
        // rather than being called directly.
        recyclerView?.postDelayed({
            reqHttpData()
        },200)

    }

    /**
     * 初始化控件
     */
    open fun initView() {
        // The view is inflated with no parent, so it can later be attached as the adapter's empty
        // view.
        listEmptyView = LayoutInflater.from(_mActivity).inflate(R.layout.base_layout_empty, null)
        tvEmptyTitle = listEmptyView.findViewById(R.id.tv_empty_title)
        ivEmpty = listEmptyView.findViewById(R.id.iv_empty)
        btnEmpty = listEmptyView.findViewById(R.id.btn_empty)
        smartRefreshLayout = rootView?.findViewById(com.leo.netease.R.id.smartRefreshLayout)
        // The `!!` throws if rootView is null or the layout has no view with this id.
        recyclerView = rootView?.findViewById<RecyclerView>(com.leo.netease.R.id.recyclerView)!!
    }

    /**
     * 加载布局
     */
    abstract fun setLoadHolder()

    /**
     * 设置adapter
     * */
    private fun initRecyclerView() {
        // The listener is registered just after the adapter is created, because
        // setOnLoadMoreListener needs both the adapter and recyclerView.
        mCommonAdapter = initAdapter()
        //是否设置上拉加载
        mCommonAdapter.setLoadMoreView(CustomLoadMoreView())

        // listener is a property initializer, so it is already set by the time this runs.
        setAdapterListener(listener)
        //设置动画
        mCommonAdapter.openLoadAnimation()
        recyclerView?.apply {
            layoutManager = setRecyclerViewManager()
            adapter = mCommonAdapter
            setHasFixedSize(true)
            // A change duration of 0 makes item change updates apply with no change animation
            // time.
            itemAnimator?.changeDuration = 0
        }
        setRecyclerView()
    }

    /**
     * 子类额外设置RecyclerView的属性 如分割线等
     */
    open fun setRecyclerView() {
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {

        })
    }

    /**
     * 为smartRefreshLayout设置监听器
     */
    private fun initListener() {
        // SmartRefreshLayout's own load-more is turned off, so paging depends only on the
        // adapter's load-more listener.
        smartRefreshLayout?.setEnableLoadMore(false)
        smartRefreshLayout?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // Both indicators are closed after 400 ms, whatever the outcome of the request.
                refreshlayout.finishLoadMore(400)
                refreshlayout.finishRefresh(400)
                // A refresh always reloads from the first page, and doRightLogic then replaces the
                // data rather than appending to it.
                mPageIndex = PAGE_START
                reqHttpData()
            }
        })
    }


    /**
     * 抽象确认并加载所需的Adapter
     */
    abstract fun initAdapter(): Adapter

    /**
     * 子类可以重写此方法返回你要设置的manager
     */
    open fun setRecyclerViewManager(): RecyclerView.LayoutManager? {
        // The default is a vertical linear list. Subclasses return another manager for grids or
        // other layouts.
        return LinearLayoutManager(_mActivity)
    }

    /**
     * 由子类决定是否有上拉加载
     */
    open fun setAdapterListener(listener: BaseQuickAdapter.RequestLoadMoreListener?) {
        if (recyclerView != null && listener != null) {
            mCommonAdapter.setOnLoadMoreListener(listener, recyclerView)
        }
    }

    /**
     * 加载网络数据
     */
    abstract fun reqHttpData()


    /**
     * 功能：加载结果处理
     * @param list：列表数据
     */
    open fun doRightLogic(list: List<T>?) {
        // Any LoadSir error or loading page is switched back to content before the rows are
        // applied.
        statusContent()
        if (smartRefreshLayout == null) return
        //刷新成功 设置数据
        if (EmptyUtils.isNotEmpty(list)) {
            // On the first page the data is replaced; on later pages it is appended.
            if (mPageIndex <= PAGE_START)
                mCommonAdapter.setNewData(list)
            else
                mCommonAdapter.addData(list!!)
        }
        else {
            // An empty first page clears old rows so they do not stay after a refresh.
            if (mPageIndex <= PAGE_START)
                mCommonAdapter.setNewData(null)
        }
        //没有更多了
        if (EmptyUtils.isEmpty(list)) {
            // Example: an empty page 1 shows listEmptyView, while an empty page 3 only marks the
            // end of load-more.
            if (mPageIndex <= PAGE_START){
                mCommonAdapter.emptyView = listEmptyView
            } else
                mCommonAdapter.loadMoreEnd()
        }
        else {
            // This is a short-page check against PAGE_SIZE: with the default of 20, a page of 12
            // rows ends load-more, and a page of 20 leaves it open.
            if (list?.size!! < PAGE_SIZE)
                mCommonAdapter.loadMoreEnd()
            else
                mCommonAdapter.loadMoreComplete()
        }
    }


    /**
     * 加载数据失败 恢复原页码 回调mAdapter
     */
    @JvmOverloads
    protected fun setErrorData(isShowLoadSir: Boolean = true) {
        // A first-page failure clears the list and shows the error page, or the timeout page when
        // NetworkUtils reports no network.
        if (mPageIndex == PAGE_START) {
            mCommonAdapter.setNewData(null)
            mCommonAdapter.emptyView = listEmptyView
            if (isShowLoadSir) {
                if (NetworkUtils.isWorked(_mActivity))
                    statusError()
                else
                    statusNoNetwork()
            }
        } else {
                // The page is rolled back so the next load-more asks for the same page again. For
                // example, a failure on page 3 sets the page to 2, and the next request goes back
                // to 3.
                mPageIndex--
                mCommonAdapter.loadMoreFail()
        }
    }

    /**
     *设置上拉加载监听
     */
    var listener: BaseQuickAdapter.RequestLoadMoreListener = object : BaseQuickAdapter.RequestLoadMoreListener {
        override fun onLoadMoreRequested() {
            // Any pull-refresh indicator still open is closed before the next page is requested.
            smartRefreshLayout?.finishRefresh()
            smartRefreshLayout?.finishLoadMore()
            mPageIndex++
            reqHttpData()
        }
    }
    override fun statusError() {
        mLoadService?.showCallback(ErrorCallback::class.java)
    }

    override fun statusLoading() {
        mLoadService?.showCallback(LoadingCallback::class.java)
    }

    /**
     * 功能描述：超时
     * */
    override fun statusNoNetwork() {
        // The no-network state reuses the timeout page.
        mLoadService?.showCallback(TimeoutCallback::class.java)
    }

    /**
     * 返回RecyclerView
     */
    fun getRecyclerView(): RecyclerView {
        return recyclerView!!
    }

    /**
     * 功能：移动到指定位置
     * */
    fun smoothScrollToPosition(position: Int, isSmooth:Boolean) {
        if (recyclerView != null){
            // Positions outside 0 to size-1 are ignored. For example, with 10 rows, 9 scrolls and
            // 10 does nothing.
            if (position<=mCommonAdapter.data.size-1&&position>=0){
                var endPos = position
                if (position>=mCommonAdapter.data.size-1)
                    endPos = mCommonAdapter.data.size - 1
                if (position<0)
                    endPos = 0
                if (isSmooth){
                    recyclerView!!.smoothScrollToPosition(endPos)
                }else{
                    recyclerView!!.scrollToPosition(endPos)
                }
            }
        }
    }

    /**
     * 功能：获取最后一条的下标
     * */
    val endItemPos: Int get() {
       // An empty list and a one-row list both give 0.
       return if(EmptyUtils.isNotEmpty(mCommonAdapter.data)) mCommonAdapter.data.size - 1 else 0
    }

    /**
     * [getSmartRefreshLayout]获取smartRefreshLayout
     */
    fun getSmartRefreshLayout(): SmartRefreshLayout? {
        return smartRefreshLayout
    }

    /**
     * 分页参数
     */
    companion object {
        /**
         * These values are shared by every subclass and can only be set inside the companion.
         */
        var PAGE_START = 1
            private set
        var PAGE_SIZE = 20
            private set
    }

    /**
     * 功能：配置LoadSir状态页
     * @param targetView:加载的View
     */
    fun configLoadSir(targetView: View, loadSir: LoadSir?) {
        // mLoadService stays null when loadSir is null, and every showCallback call in this class
        // then does nothing.
        mLoadService = loadSir?.register(targetView)

        mLoadService?.setCallBack(TimeoutCallback::class.java, object : Transport {

            override fun order(context: Context?, view: View?) {

                val btnRetry = view?.findViewById<Button>(R.id.btn_retry)
                btnRetry?.setOnClickListener(object : View.OnClickListener {

                    override fun onClick(v: View?) {
                        // The retry shows a progress dialog and requests again only when
                        // NetworkUtils reports a network. Otherwise it closes the dialog and stays
                        // on the timeout page.
                        showProgressingDialog()
                        if (NetworkUtils.isWorked(_mActivity)) {
                            /* 开始再次下载 */
                            reqHttpData()
                        } else {
                            dismissProgressDialog()
                            statusNoNetwork()
                        }
                    }
                })
            }
        })

        mLoadService?.setCallBack(ErrorCallback::class.java, object : Transport {
            override fun order(context: Context?, view: View?) {

                val btnRetry = view?.findViewById<Button>(R.id.btn_retry)
                btnRetry?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        showProgressingDialog()
                        if (NetworkUtils.isWorked(_mActivity)) {
                            reqHttpData()
                            // On the error page, the dialog is closed 2000 ms after the retry
                            // starts, whatever the outcome of the request.
                            btnRetry.postDelayed({
                                dismissProgressDialog()
                            }, 2000)
                        } else {
                            dismissProgressDialog()
                            statusNoNetwork()
                        }
                    }
                })
            }
        })

        // The registered view starts on the loading page until doRightLogic or setErrorData
        // changes the state.
        statusLoading()
    }

    /**
     * 设置默认的[View]
     * @param emptyView EmptyView
     * @param listener View.OnClickListener?
     */
    fun setEmptyView(emptyView: View,listener: View.OnClickListener?=null){
        // This view replaces the one from initView, and the given listener is set on its btn_empty
        // button.
        listEmptyView = emptyView
        emptyView.findViewById<AppCompatButton>(R.id.btn_empty).setOnClickListener(listener)
    }

    /**
     * [setEmptyView]设置emptyView
     * @param char 空布局文案
     * @param titleColor 空布局文案颜色
     * @param emptyRes 空布局icon
     */
    fun setEmptyView(char:String = "", titleColor: Int = -1,emptyRes: Int = -1){
        // Here -1 for titleColor or emptyRes leaves that part unchanged. A given icon also makes
        // ivEmpty visible.
        if (EmptyUtils.isNotEmpty(char))tvEmptyTitle?.text = char
        if (titleColor!=-1)tvEmptyTitle?.setTextColor(titleColor)
        if (emptyRes!=-1){
            ViewUtils.setViewVisible(true, ivEmpty)
            ivEmpty?.setImageResource(emptyRes)
        }
    }

    fun remove(position: Int){
        // Positions outside the current data are ignored. Removing the last row shows the empty
        // view.
        if (position in 0..(mCommonAdapter.data.size-1)){
            mCommonAdapter.remove(position)
            if (EmptyUtils.isEmpty(mCommonAdapter.data)){
                mCommonAdapter.emptyView = listEmptyView
            }
        }
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        when(requestCode){
            // When request code 291 returns RESULT_OK, the list reloads from the first page.
            291 ->{
                if (Activity.RESULT_OK == resultCode){
                    mPageIndex = PAGE_START
                    reqHttpData()
                }
            }
        }
    }
}
