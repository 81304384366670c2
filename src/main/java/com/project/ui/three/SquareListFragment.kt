/*
 * Shows a paged feed of dynamic posts with two header views above it: a broadcast card and a
 * four-entry function grid. reqHttpData sends requests to SquarePresenterImpl, whose callbacks
 * fill the list (returnResult), fill or hide the card (returnBroadcastResult) and update one item
 * after a like or collect (dealResult). Every navigation goes through parentFragment cast to
 * MainFragment, so this fragment must be hosted inside MainFragment. EventBus events ask for the
 * broadcast card again or reload the feed from its first page.
 */
package com.project.ui.three

import android.app.Activity
import android.graphics.Color
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.common.manager.eventbus.ValueEvent
import com.common.utils.EmptyUtils
import com.common.utils.ViewUtils
import com.common.widget.SelectableRoundedImageView
import com.common.widget.popwindow.BasePopupWindow
import com.project.MainFragment
import com.project.R
import com.project.http.entity.BroadcastRecordInfoData
import com.project.http.entity.DynamicInfoData
import com.project.http.entity.FuncBean
import com.project.manager.BaseMainListTabFragment
import com.project.manager.glide.ImageLoader
import com.project.mvp.Contract
import com.project.mvp.SquarePresenterImpl
import com.project.ui.tabcommon.FuncAdapter
import com.project.ui.three.boardcast.BroadcastListFragment
import com.project.ui.three.drag.CreateDynamicFragment
import com.project.ui.three.dynamicmanager.DynamicMultiData
import com.project.ui.three.imchat.NIMMessageFragment
import com.project.ui.three.imchat.NearDetailFragment
import com.project.ui.three.lost.LostListFragment
import com.project.ui.three.love.LoveListFragment
import com.project.ui.three.task.TaskListFragment
import com.project.ui.three.trade.TradeListFragment
import com.project.widget.CustomItemDecoration
import com.project.widget.CustomRecyclerView

import org.greenrobot.eventbus.Subscribe

@Suppress("UNREACHABLE_CODE")
class SquareListFragment : BaseMainListTabFragment<DynamicInfoData, DynamicItemAdapter, Contract.SquareView, SquarePresenterImpl>(),
    Contract.SquareView {

    /**
     * Inflated in addHeaderView and null before doLogicFunc runs; initCardView fills or hides it
     * whenever a broadcast result arrives.
     */
    private var headerCardView: View? = null //名片卡
    /**
     * Holds the rv_func grid; it is added as the second header, so it sits below the card.
     */
    private var headerFuncView: View? = null //功能入口
    override fun initSwipeEnable(): Boolean {
        return false
    }

    /**
     * Turns on EventBus handling; onEventBus below depends on it.
     */
    override fun initEventBusEnable(): Boolean {
        return true
    }

    override fun createPresenterInstance(): SquarePresenterImpl {
        return SquarePresenterImpl()
    }

    /**
     * Runs each time the fragment becomes visible, because handleTitle makes the title bar
     * transparent and other screens may change the status bar style.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        mImmersionBar.statusBarDarkFont(false).transparentStatusBar().init()
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_list_square
    }

    override fun setLoadHolder() {
        // The !! throws if smartRefreshLayout has not been set up yet.
        configLoadSir(smartRefreshLayout!!, mLoadSir)
    }

    override fun initAdapter(): DynamicItemAdapter {
        return DynamicItemAdapter(this)
    }

    /**
     * The broadcast card is requested only for the first page; later pages ask only for more
     * posts.
     */
    override fun reqHttpData() {
        if (mPageIndex == PAGE_START) {
            mPresenter?.getBroadcast()
        }
        mPresenter?.getDynamicList(mPageIndex, mPageSize)
    }

    /**
     * The header views are added to mCommonAdapter, so the base setup must run first and the
     * adapter must already exist.
     */
    override fun doLogicFunc() {
        super.doLogicFunc()
        handleTitle()
        addHeaderView()
        recyclerView.addItemDecoration(CustomItemDecoration(_mActivity, 12, R.color.bg_color))
        recyclerView.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.transparent))
        setListener()
    }

    private fun setListener() {
        // position is an index into adapter.data, so it does not count the header views.
        mCommonAdapter.setOnItemChildClickListener { adapter, view, position ->
            var item = adapter.data[position] as DynamicInfoData
            when (view.id) {
                com.sxjialixuan.yuanyuan.R.id.ll_praise -> {
                    // Disabling the view blocks repeated taps while the request is pending;
                    // dealResult enables it again.
                    view.isEnabled = false
                    mPresenter?.likeDynamic(item.id, !item.isLiked, position, view)
                }
                com.sxjialixuan.yuanyuan.R.id.ll_comment -> {
                    CommentDialog(_mActivity, object : CommentDialog.SendTextListener {
                        override fun complete(content: String) {
                            // The view is disabled only after text is sent, so closing the dialog
                            // without sending leaves it usable.
                            view.isEnabled = false
                            mPresenter?.commentDynamic(item.id, content, position, view)
                        }
                    }).show()
                }

                com.sxjialixuan.yuanyuan.R.id.iv_avatar -> {
                    (parentFragment as MainFragment).start(NearDetailFragment.instance(item.userid))
                }
            }
        }

        // The clicked post object itself is passed to the detail screen.
        mCommonAdapter.setOnItemClickListener { adapter, view, position ->
            (parentFragment as MainFragment).start(DynamicDetailFragment.instance(mCommonAdapter.data[position]))
        }
    }

    private fun handleTitle() {
        setTitle("广场")
        // Every lookup here uses view!!, so this must run after onCreateView; the iv_back check
        // below guards the rest of the block.
        view!!.findViewById<ConstraintLayout>(R.id.navigation).setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.transparent))
        view!!.findViewById<TextView>(R.id.tv_title).setTextColor(Color.WHITE)
        if (view!!.findViewById<ImageView>(R.id.iv_back) != null) {
            // setCompoundDrawables uses the drawable's own bounds, so a 20dp square is set;
            // without bounds the icon would not show.
            val mDrawableSize = ViewUtils.dp2px(20f).toInt()
            val rightDrawable = ContextCompat.getDrawable(_mActivity, R.mipmap.icon_add_white).apply {
                this?.setBounds(0, 0, mDrawableSize, mDrawableSize)
            }
            view!!.findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.icon_user_white)
            view!!.findViewById<TextView>(R.id.tv_right)?.setCompoundDrawables(null, null, rightDrawable, null)
            ViewUtils.setViewVisible(true, view!!.findViewById<TextView>(R.id.tv_right))
            // Both clicks are handled in onViewClicked.
            attachClickListener(view!!.findViewById<ImageView>(R.id.iv_back))
            attachClickListener(view!!.findViewById<TextView>(R.id.tv_right))
        }
    }

    private fun addHeaderView() {
        // Inflated with no parent, so the card's layout params come from the adapter's header
        // container.
        headerCardView = LayoutInflater.from(_mActivity).inflate(R.layout.include_square_card, null)
        mCommonAdapter.addHeaderView(headerCardView)
        headerCardView?.setOnClickListener {
            (parentFragment as MainFragment).start(BroadcastListFragment())
        }
        headerFuncView = LayoutInflater.from(_mActivity).inflate(R.layout.include_square_func, null)
        // The grid is set up before it is added as a header.
        initFuncView()
        mCommonAdapter.addHeaderView(headerFuncView)
    }

    private fun initFuncView() {
        val rvFunc = headerFuncView?.findViewById<CustomRecyclerView>(R.id.rv_func)
        // Four columns, so the four entries fit in one row.
        rvFunc?.layoutManager = GridLayoutManager(_mActivity, 4)
        val mAdapter = FuncAdapter().apply {
            bindToRecyclerView(rvFunc)
        }
        val list = mutableListOf<FuncBean>()
        list.apply {
            add(FuncBean(R.mipmap.icon_square_grid_1, "失物招领"))
            add(FuncBean(R.mipmap.icon_square_grid_2, "表白墙"))
            add(FuncBean(R.mipmap.icon_square_grid_3, "闲置交易"))
            add(FuncBean(R.mipmap.icon_square_grid_4, "随手赚"))
        }
        mAdapter.setNewData(list)
        // The branches depend on the order of list above; reordering entries means changing these
        // indexes too.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            when (position) {
                0 -> (parentFragment as MainFragment).start(LostListFragment()) //失物招领
                1 -> (parentFragment as MainFragment).start(LoveListFragment()) //表白墙
                2 -> (parentFragment as MainFragment).start(TradeListFragment())//闲置交易
                3 -> (parentFragment as MainFragment).start(TaskListFragment())//随手赚
            }
        }


    }

    override fun onViewClicked(view: View) {
        // Compares the clicked view with the views found from this fragment's root, matching the
        // two listeners set in handleTitle.
        if (view == this.view!!.findViewById<ImageView>(R.id.iv_back)) {
            (parentFragment as MainFragment).start(NIMMessageFragment())
        } else if (view == this.view!!.findViewById<TextView>(R.id.tv_right)) {
            moreFunc(view)
        }
    }

    private var menuPopup: DynamicCreatePopup? = null
    /**
     * The popup is created the first time and then reused; each call sets its listeners again,
     * replacing the earlier ones.
     */
    private fun moreFunc(v: View) {
        if (EmptyUtils.isEmpty(menuPopup)) {
            menuPopup = DynamicCreatePopup(context as Activity)
        }
        menuPopup?.showPopupWindow(v)
        menuPopup?.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
            }
        })
        menuPopup?.setTypeListener(object : DynamicCreatePopup.TypeListener {
            override fun setPosition(position: Int) {
                // Position 0 opens CreateDynamicFragment and any other position opens
                // DynamicListManagerFragment, both with request code 291.
                if (position == 0) {
                    (parentFragment as MainFragment).startForResult(CreateDynamicFragment(), 291)
                } else {
                    (parentFragment as MainFragment).startForResult(DynamicListManagerFragment(), 291)
                }
            }
        })
    }

    override fun returnResult(list: List<DynamicInfoData>?) {
        // An empty first page shows the content state and stops load-more. An empty later page, or
        // any non-empty page, goes to doRightLogic.
        if (mPageIndex == PAGE_START && EmptyUtils.isEmpty(list)) {
            statusContent()
            mCommonAdapter.loadMoreEnd()
        } else {
            doRightLogic(list)
        }
    }

    /**
     * Delete results are ignored by this screen.
     */
    override fun deleteResult(isSuccess: Boolean, itemList: List<DynamicMultiData>?) {

    }

    override fun dealResult(isSuccess: Boolean, position: Int, funType: Int, view: View?) {
        // The view is enabled again whether the request worked or not, so a failed request does
        // not leave the button dead.
        view?.isEnabled = true
        if (isSuccess) {
            // Moves the count one step away from the current flag. For example, isLike "0" with
            // num 5 becomes num 6 and isLike "1". A null num counts as 0.
            if (funType == 1) {//点赞
                var isLike = mCommonAdapter.data[position].isLike
                var praiseNum = mCommonAdapter.data[position]?.num?:0
                if(isLike == "0"){
                    praiseNum ++
                }else{
                    praiseNum --
                }
                mCommonAdapter.data[position].num = praiseNum
                mCommonAdapter.data[position].isLike = if (isLike == "1")"0" else "1"
            } else if (funType == 2) {//收藏
                var isCollect = mCommonAdapter.data[position].isCollected
                mCommonAdapter.data[position].isCollection = if (isCollect)"0" else "1"
            }
            // Adapter positions count the header views, so with two headers, data index 3 is
            // refreshed at adapter position 5.
            mCommonAdapter.notifyItemChanged( position + mCommonAdapter.headerLayoutCount)
        }
    }

    override fun returnBroadcastResult(data: BroadcastRecordInfoData?) {
        initCardView(data)
    }

    /**
     * Empty data hides the whole card. Otherwise its fields are filled and the avatar click is set
     * again each time.
     */
    private fun initCardView(data: BroadcastRecordInfoData?) {
        if (EmptyUtils.isNotEmpty(data)) {
            ViewUtils.setViewVisible(true, headerCardView)
            val iv_avatar = headerCardView?.findViewById<SelectableRoundedImageView>(com.sxjialixuan.yuanyuan.R.id.iv_avatar)
            val iv_cover = headerCardView?.findViewById<ImageView>(R.id.iv_cover)
            val tv_name = headerCardView?.findViewById<TextView>(com.sxjialixuan.yuanyuan.R.id.tv_name)
            val tv_information = headerCardView?.findViewById<TextView>(com.sxjialixuan.yuanyuan.R.id.tv_information)
            val tv_sign = headerCardView?.findViewById<TextView>(com.sxjialixuan.yuanyuan.R.id.tv_sign)
            if (data != null) {
                tv_name?.text = data.nickname
                tv_information?.text = data.createTime
                tv_sign?.text = data.content
                // The !! throws if the card layout has no iv_avatar or iv_cover.
                ImageLoader.loadRound(iv_avatar!!, data.userimg, ViewUtils.dp2px(16f), ViewUtils.dp2px(32f), ViewUtils.dp2px(32f))
                ImageLoader.loadNormalNone(iv_cover!!, data.img)
                iv_avatar.setOnClickListener {
                    (parentFragment as MainFragment).start(NearDetailFragment.instance(data.userid))
                }
            }
        } else {
            ViewUtils.setViewVisible(false, headerCardView)
        }
    }

    /**
     * RESET_BROADCAST refreshes only the card. RESET_DYNAMIC resets to the first page and calls
     * reqHttpData, which then requests the broadcast card too.
     */
    @Subscribe
    fun onEventBus(event:ValueEvent){
        if(event.mKey == ValueEvent.RESET_BROADCAST){
            mPresenter?.getBroadcast()
        }else if(event.mKey == ValueEvent.RESET_DYNAMIC){
            mPageIndex = PAGE_START
            reqHttpData()
        }

    }
}
