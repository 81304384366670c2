/*
 * Shows one listed item. The id taken from the arguments is sent to the presenter's getDetail, and
 * the reply arrives through detailResult, which fills a header view with the title, description,
 * condition text and a red price line. Below the header, the adapter lays out the item's image
 * URLs in a two-column grid whose first two images each take a full row. Tapping an image opens
 * the image pager over all URLs at that index. The bottom button opens a single chat using the im
 * value from the detail, or shows an offline toast when that value is empty.
 */
package com.project.ui.three.trade

import android.graphics.Rect
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.common.utils.EmptyUtils
import com.common.utils.SpannableStringUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.jchou.imagereview.ui.ImagePagerActivity
import com.project.R
import com.project.http.entity.SpaceInfoBean
import com.project.manager.BaseListFragment
import com.project.mvp.Contract
import com.project.mvp.XianzhiPresenterImpl
import com.project.ui.three.imchat.SingleChatFragment

class TradeDetailFragment : BaseListFragment<String, TradeDetailItemAdapter, Contract.XianzhiView, XianzhiPresenterImpl>(),
    Contract.XianzhiView {

    override fun createPresenterInstance() = XianzhiPresenterImpl()

    private var mId = ""
    private var headerView: View? = null
    /**
     * Chat id from the loaded detail; it stays empty until then, which onViewClicked treats as the
     * other party being offline.
     */
    private var im:String? = ""

    override fun getExtrasData(bundle: Bundle) {
        mId = bundle.getString(ID, "")
    }

    override fun getResourceId() = R.layout.fragment_title_refresh_list_detail

    override fun setLoadHolder() {
        configLoadSir(smartRefreshLayout!!, mLoadSir)
    }

    override fun initAdapter() = TradeDetailItemAdapter(_mActivity)

    override fun reqHttpData() {
        mPresenter?.getDetail(mId)
        // The whole detail comes from one request, so load-more is ended at once, with the footer
        // hidden by the true argument.
        mCommonAdapter.loadMoreEnd(true)
    }

    override fun setAdapterListener(listener: BaseQuickAdapter.RequestLoadMoreListener?) {
        // Null is passed on whatever the argument is, so no load-more listener is ever installed.
        super.setAdapterListener(null)
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitle("闲置详情")
        headerView = LayoutInflater.from(_mActivity).inflate(R.layout.include_header_trade, null)
        mCommonAdapter.addHeaderView(headerView)
        // These views belong to the fragment's own layout, not to the header.
        view.findViewById<TextView>(R.id.tv_tips).text = "仅支持线下自提"
        view.findViewById<AppCompatTextView>(R.id.btn_click).text = "我想要"
        recyclerView.setBackgroundColor(0)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                // Every child, the header included, gets an 8dp gap below it.
                outRect?.bottom = ViewUtils.dp2px(8f).toInt()
            }
        })

        mCommonAdapter.setSpanSizeLookup(object : BaseQuickAdapter.SpanSizeLookup {
            override fun getSpanSize(gridLayoutManager: GridLayoutManager?, position: Int): Int {
                // 前两项占满整行，其余每项占半行
                return if (position >= 2) {
                    1
                } else {
                    2
                }
            }
        })
        mCommonAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // position indexes into listStr, which holds the adapter's URLs in the same order.
                ImagePagerActivity.startImagePage(_mActivity, listStr, position, arrayListOf(view))
            }
        }
    }

    /**
     * Rebuilt on each access as a fresh copy of the adapter data, with null entries turned into
     * empty strings so the indices still line up with the grid.
     */
    private val listStr: ArrayList<String>
        get() {
            val list = mCommonAdapter.data
            val listStr = ArrayList<String>()
            for (str in list) {
                listStr.add(str ?: "")
            }
            return listStr
        }

    override fun setRecyclerViewManager(): RecyclerView.LayoutManager? {
        return GridLayoutManager(_mActivity , 2)
    }

    override fun detailResult(data: SpaceInfoBean?) {
        initHeadView(data)
    }

    override fun returnResult(list: List<SpaceInfoBean>?) {
    }

    override fun onViewClicked(view: View) {
        if (EmptyUtils.isEmpty(im)){
            showToastMsg("对方已下线")
        } else {
            start(SingleChatFragment.instance("",StringUtils.nullToStr(im)))
        }
    }

    private fun initHeadView(data: SpaceInfoBean?) {
        // A missing detail closes the screen after a toast saying the item does not exist.
        if (EmptyUtils.isEmpty(data)) {
            showToastMsg("该物品不存在")
            pop()
        } else {
            headerView?.run {
                val tv_title = findViewById<TextView>(R.id.tv_title)
                val tv_detail = findViewById<TextView>(R.id.tv_detail)
                val tv_price = findViewById<TextView>(R.id.tv_price)
                val tv_new = findViewById<TextView>(R.id.tv_new)
                statusContent()
                // Builds "￥ " followed by the money and two spaces, styled red with
                // setProportion(1.5f), and then appends numText.
                val priceStr = SpannableStringUtils
                    .getBuilder("￥ ")
                    .setForegroundColor(ContextCompat.getColor(_mActivity, R.color.red))
                    .append(StringUtils.nullToStr("${data?.money}  ", "0  "))
                    .setForegroundColor(ContextCompat.getColor(_mActivity, R.color.red))
                    .setProportion(1.5f)
                    .append(data?.numText ?: "")
                    .create()
                tv_new?.text = data?.xinjiu
                tv_title?.text = data?.title
                tv_detail?.text = data?.detail
                tv_price?.text = priceStr
                im = data?.im ?: ""
                // content is converted by StringUtils.formatList and handed to doRightLogic only
                // when it is non-empty.
                if (EmptyUtils.isNotEmpty(data?.content)) {
                    doRightLogic(StringUtils.formatList(data?.content!!))
                }
                // The button is handed to attachClickListener only after im has been assigned
                // above.
                attachClickListener(view.findViewById<AppCompatTextView>(R.id.btn_click))

            }
        }
    }

    override fun dealResult(isSuccess: Boolean, type: Int, image: String) {
    }

    companion object {
        private const val ID = "ID"

        /**
         * The id is stored under ID and read back in getExtrasData, which falls back to an empty
         * string.
         */
        fun instance(id: String): TradeDetailFragment {
            val fragment = TradeDetailFragment()
            val args = Bundle()
            args.putString(ID, id)
            fragment.arguments = args
            return fragment
        }
    }
}
