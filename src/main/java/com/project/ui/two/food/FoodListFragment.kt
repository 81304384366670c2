/*
 * Shows one store's hot-selling food list under a header card, with a floating checkout bar and a
 * title bar that changes as the list scrolls. The store id arrives in the arguments, and the
 * presenter is asked for store details only after the enter animation ends. storeResult then fills
 * the header and the list. The adapter's amount listener keeps the bar's total current, and when
 * an item is added while the bar is on screen, an icon flies to the total first. Most steps look
 * views up through view!!, so they need the fragment's view to exist.
 */
package com.project.ui.two.food

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.PointF
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.common.utils.EmptyUtils
import com.common.utils.SpannableStringUtils
import com.common.utils.ViewUtils
import com.common.widget.SelectableRoundedImageView
import com.jchou.imagereview.util.ScreenUtils
import com.project.R
import com.project.http.entity.FoodInfoData
import com.project.http.entity.OrderInfoData
import com.project.http.entity.StoreInfoData
import com.project.http.entity.WxPayData
import com.project.manager.BaseListFragment
import com.project.manager.glide.ImageLoader
import com.project.mvp.Contract
import com.project.mvp.OrderPresenterImpl
import com.project.widget.AmountView
import com.scwang.smartrefresh.layout.util.DensityUtil

class FoodListFragment : BaseListFragment<FoodSectionData,FoodItemAdapter, Contract.OrderView,OrderPresenterImpl>(),Contract.OrderView {

    /**
     * Set by storeResult; onViewClicked later overwrites its hots and totalPrice before handing it
     * on.
     */
    private var mData: StoreInfoData? = null

    /**
     * Starts false so that the first handleTitle(true) in doLogicFunc is not skipped as unchanged.
     */
    private var mLastTitleState = false

    /**
     * Assigned in addHeaderView during doLogicFunc; storeResult reads it, so store data must
     * arrive after doLogicFunc has run.
     */
    lateinit var headerCardView: View

    private var mId = ""

    companion object {
        private const val ID = "ID"
        /**
         * Stores the id under ID; getExtrasData reads it back into mId.
         */
        fun instance(id: String): FoodListFragment {
            val fragment = FoodListFragment()
            val args = Bundle()
            args.putString(ID, id)
            fragment.arguments = args
            return fragment
        }
    }

    override fun getExtrasData(bundle: Bundle) {
        // A missing key leaves mId as an empty string.
        mId = bundle.getString(ID, "")
    }

    override fun createPresenterInstance(): OrderPresenterImpl {
        return OrderPresenterImpl()
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_list_food
    }

    override fun setLoadHolder() {
        configLoadSir(getSmartRefreshLayout()!!, mLoadSir)
    }

    override fun initAdapter(): FoodItemAdapter {
        return FoodItemAdapter()
    }

    /**
     * Left empty because loading starts from onEnterAnimationEnd instead.
     */
    override fun reqHttpData() {}

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        mPresenter?.getStoreDetail(mId)
    }

    /**
     * The order matters: setFloatVisible(false) hides the bar because isFloatVisible starts true,
     * setTotalMoney(0f) shows the nothing-selected text, and the header is added before any data
     * arrives.
     */
    override fun doLogicFunc() {
        super.doLogicFunc()
        recyclerView.setBackgroundColor(Color.TRANSPARENT)
        view!!.findViewById<ConstraintLayout>(R.id.navigation).setBackgroundColor(Color.TRANSPARENT)
        setFloatVisible(false)
        handleTitle(true)
        setTotalMoney(0f)
        addHeaderView()
        scroll()
        mCommonAdapter.setAmountListener(object : FoodItemAdapter.AmountListener {
            override fun add(view: View, position: Int, amount: Int, item: FoodInfoData) {
                // The flying icon runs only while the bottom bar sits fully on screen
                // (translationY 0); otherwise the total is refreshed at once.
                if (this@FoodListFragment.view!!.findViewById<ConstraintLayout>(R.id.view_complete).translationY == 0f) {
                    // 开始位置
                    val startPosition = IntArray(2)
                    // 结束位置
                    val endPosition = IntArray(2)
                    (view as AmountView).increaseView.getLocationInWindow(startPosition)
                    // The flight ends at the total label, shifted right by 25dp on x.
                    this@FoodListFragment.view!!.findViewById<TextView>(R.id.tv_total).getLocationInWindow(endPosition)
                    // 开始掉落的商品
                    val goods = ImageView(_mActivity)
                    val startP = PointF()
                    val endP = PointF()
                    // controlP.x stays 0 because PointF starts at (0,0), so the curve is pulled
                    // toward the left edge at the start height.
                    val controlP = PointF()
                    startP.x = startPosition[0].toFloat()
                    startP.y = startPosition[1].toFloat()
                    endP.x = endPosition[0].toFloat() + ViewUtils.dp2px(25f)
                    endP.y = endPosition[1].toFloat()

                    // 贝塞尔曲线的控制点
                    controlP.y = startP.y

                    // The icon is 25dp square and starts at the plus button's window position.
                    this@FoodListFragment.view!!.findViewById<ConstraintLayout>(R.id.view_parent).addView(goods)
                    goods.setImageResource(R.mipmap.icon_add_circle_base)
                    goods.layoutParams.width = ViewUtils.dp2px(25f).toInt()
                    goods.layoutParams.height = ViewUtils.dp2px(25f).toInt()
                    goods.x = startP.x
                    goods.y = startP.y

                    // Each frame, BezierTypeEvaluator built with controlP gives a point between
                    // startP and endP, and the icon is moved to it.
                    val valueAnimator = ValueAnimator.ofObject(BezierTypeEvaluator(controlP), startP, endP)
                    valueAnimator.addUpdateListener { valueAnimator ->
                        val pointF = valueAnimator.animatedValue as PointF
                        goods.x = pointF.x
                        goods.y = pointF.y
                    }
                    valueAnimator.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animator: Animator?) {
                            ViewUtils.setViewVisible(true, goods)
                        }

                        override fun onAnimationEnd(animator: Animator?) {
                            ViewUtils.setViewVisible(false, goods)
                            // The page may have been closed while the icon flew.
                            if (this@FoodListFragment.view == null) return
                            this@FoodListFragment.view!!.findViewById<ConstraintLayout>(R.id.view_parent).removeView(goods)
                            // The total changes only when the icon lands, not when the tap
                            // happens.
                            setTotalMoney(mCommonAdapter.totalPrice)
                        }

                        override fun onAnimationRepeat(animator: Animator?) {
                        }

                        override fun onAnimationCancel(animator: Animator?) {
                        }
                    })
                    valueAnimator.duration = 800L
                    valueAnimator.start()
                } else {
                    // While the bar is hidden or still sliding, translationY is not 0, so the
                    // total is updated with no animation.
                    setTotalMoney(mCommonAdapter.totalPrice)
                }
            }

            override fun remove(view: View, position: Int, amount: Int, item: FoodInfoData) {
                setTotalMoney(mCommonAdapter.totalPrice)
            }
        })
        // Taps on btn_click reach onViewClicked.
        attachClickListener(view!!.findViewById<AppCompatButton>(R.id.btn_click))
    }

    /**
     * 添加头
     */
    private fun addHeaderView() {
        // Inflated without a parent and then handed to the adapter as its header.
        headerCardView = LayoutInflater.from(_mActivity).inflate(R.layout.include_shop_card, null)
        mCommonAdapter.addHeaderView(headerCardView)
    }

    /**
     * Fills the card from mData, then builds the list as one "热销套餐" header section followed by one
     * entry per hot item. With no data or no hots, the list holds only that header and the bar
     * stays hidden. Setting otherStr here drops the service-fee text, and the change shows on the
     * next setTotalMoney call.
     */
    private fun initHeaderView(headerCardView: View?) { // 头部信息
        if (headerCardView != null) {
            val ivAvatar = headerCardView.findViewById<SelectableRoundedImageView>(R.id.iv_avatar)
            val tvName = headerCardView.findViewById<TextView>(R.id.tv_name)
            val tvNum = headerCardView.findViewById<TextView>(R.id.tv_sale_num)
            val tvTime = headerCardView.findViewById<TextView>(R.id.tv_deliver_time)
            val tvNotice = headerCardView.findViewById<TextView>(R.id.tv_notice)
            mData?.run {
                ImageLoader.loadRound(ivAvatar, img, ViewUtils.dp2px(31f), ViewUtils.dp2px(31f), ViewUtils.dp2px(31f))
                tvName.text = name
                tvNum.text = "月销$xiaoum"
                tvTime.text = "配送约${peisongtime}分钟"
                tvNotice.text = "公告: $content"
                otherStr = "支持自取"
                setTitle(name)
            }
        }
        val list = mutableListOf<FoodSectionData>()
        list.add(FoodSectionData(true, "热销套餐"))
        if (mData?.hots != null) mData?.hots?.forEach {
            list.add(FoodSectionData(it))
        }
        doRightLogic(list)
        mCommonAdapter.loadMoreEnd()
        if (EmptyUtils.isNotEmpty(mData?.hots)) {
            setFloatVisible(true)
        } else {
            setFloatVisible(false)
        }
    }

    /**
     * Starts true so that the first hide request actually runs the slide-out.
     */
    private var isFloatVisible = true
    /**
     * Does nothing when the state has not changed, so repeated scroll-state events never restart
     * the animation. Hiding slides the bar down by the screen height over 800 ms. The flag flips
     * at once, while translationY only reaches its target when the animation ends.
     */
    private fun setFloatVisible(visible: Boolean) {
        if (view!!.findViewById<ConstraintLayout>(R.id.view_complete) == null) return
        if (visible) {
            if (isFloatVisible) return
            view!!.findViewById<ConstraintLayout>(R.id.view_complete).animate().translationY(0f).setInterpolator(DecelerateInterpolator(2f)).setDuration(800).start()
        } else {
            if (!isFloatVisible) return
            view!!.findViewById<ConstraintLayout>(R.id.view_complete).animate().translationY(ScreenUtils.getScreenHeight(_mActivity).toFloat()).setInterpolator(AccelerateInterpolator(2f)).setDuration(800).start()
        }
        isFloatVisible = visible
    }

    private fun scroll() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // lastScrollY adds up each dy to estimate how far the list has scrolled. h is the 60dp
            // fade distance, and color is the base colour with its alpha bits cleared.
            private var lastScrollY = 0 //用于滚动距离淡出渐变样式操作时的高度管理变量
            val h: Int = DensityUtil.dp2px(60f)
            val color = ContextCompat.getColor(_mActivity, R.color.base_color) and 0x00ffffff
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                lastScrollY += dy
                if (lastScrollY > 0) {
                    // Example with h = 180px and lastScrollY = 90: alpha is 90*255/180 = 127, so
                    // the background becomes 0x7F shifted into the top byte, ORed with color.
                    // Since 90 is not below h/2, the title text appears.
                    val mScrollY = if (lastScrollY > h) h else lastScrollY
                    handleTitle(mScrollY < h / 2)
                    if (view!!.findViewById<ConstraintLayout>(R.id.navigation) != null) view!!.findViewById<ConstraintLayout>(R.id.navigation).setBackgroundColor(mScrollY * 255 / h shl 24 or color)
                } else {
                    // Scrolling back to the top or past it resets the offset and makes the
                    // background fully transparent.
                    lastScrollY = 0
                    handleTitle(true)
                    if (view!!.findViewById<ConstraintLayout>(R.id.navigation) != null) view!!.findViewById<ConstraintLayout>(R.id.navigation).setBackgroundColor(lastScrollY * 255 / h shl 24 or color)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The bar shows only when the list is idle and hides during any drag or fling.
                setFloatVisible(newState == RecyclerView.SCROLL_STATE_IDLE)
            }
        })
        if (view!!.findViewById<ConstraintLayout>(R.id.navigation) != null) view!!.findViewById<ConstraintLayout>(R.id.navigation).setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Acts only on a real change; normal=true hides the title text and false shows it, while the
     * back icon is set white either way.
     */
    private fun handleTitle(normal: Boolean) { //切换标题显示状态
        if (mLastTitleState != normal) {
            mLastTitleState = normal
            if (view!!.findViewById<ImageView>(R.id.iv_back) != null) {
                view!!.findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.icon_back_white)
                if (!normal) {
                    ViewUtils.setViewVisible(true, view!!.findViewById<TextView>(R.id.tv_title))
                } else {
                    ViewUtils.setViewVisible(false, view!!.findViewById<TextView>(R.id.tv_title))
                }
            }
        }
    }

    /**
     * Shown as the second line of the total label.
     */
    private var otherStr = "另需服务费2元 | 支持自取"

    fun setTotalMoney(total: Float) {
        // For example, 12.5 gives "12.50 元\n", while zero or less gives the nothing-selected text;
        // the format uses the default locale.
        val money = if (total > 0) "${String.format("%.2f", total)} 元\n" else "未选购商品\n"
        val totalStr = SpannableStringUtils.getBuilder(money)
                .append(otherStr)
                .setProportion(0.7f)
                .create()
        view!!.findViewById<TextView>(R.id.tv_total).text = totalStr
        // The button background marks whether anything has been picked.
        if (total > 0) {
            view!!.findViewById<AppCompatButton>(R.id.btn_click).setBackgroundResource(R.drawable.shape_food_submit_right_base)
        } else {
            view!!.findViewById<AppCompatButton>(R.id.btn_click).setBackgroundResource(R.drawable.shape_food_submit_right)
        }
    }

    /**
     * mData itself is changed, so it keeps only the checked items after this call.
     */
    override fun onViewClicked(view: View) {
        // 只提交选中的商品和总价
        mData?.hots = mCommonAdapter.checkedItemData
        mData?.totalPrice = mCommonAdapter.totalPrice
        start(FoodSubmitFragment.instance(mData))
    }

    /**
     * Left empty; this page reacts only to storeResult.
     */
    override fun returnResult(list: List<OrderInfoData>?) {
    }

    override fun dealResult(isSuccess: Boolean) {
    }

    override fun createResult(isSuccess: Boolean, aliResult: String?, wechat: WxPayData?, orderId: String?) {
    }

    override fun orderResult(data: OrderInfoData?) {

    }

    /**
     * A null result shows a message and closes the page; otherwise the header and list are built
     * from the data.
     */
    override fun storeResult(data: StoreInfoData?) {
        if (data == null) {
            showToastMsg("该店铺不存在")
            pop()
        } else {
            mData = data
            initHeaderView(headerCardView)
        }
    }
}
