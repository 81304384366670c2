/*
 * Shows one lost item as a list of its images under a header of text fields. The item id travels
 * in the arguments built by instance and is read back in getExtrasData. reqHttpData asks the
 * presenter for the detail, which comes back through detailResult to fill the header, store the
 * chat id and hand on the image list. Tapping an image opens a pager over all images, and the
 * header button opens a chat.
 */
package com.project.ui.three.lost

import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.jchou.imagereview.ui.ImagePagerActivity
import com.project.R
import com.project.http.entity.LosterInfoBean
import com.project.manager.BaseListFragment
import com.project.mvp.Contract
import com.project.mvp.LostPresenterImpl
import com.project.ui.three.imchat.SingleChatFragment

class LostDetailFragment : BaseListFragment<String, LostImageItemAdapter, Contract.LostView, LostPresenterImpl>(), Contract.LostView {
    /**
     * Item id read from the arguments; it stays empty if none was passed.
     */
    private var mId = ""
    /**
     * Chat id of the poster, set only in initHeadView; onViewClicked treats an empty value as
     * unreachable and shows a toast instead.
     */
    private var mIm = ""

    override fun createPresenterInstance(): LostPresenterImpl {
        return LostPresenterImpl()
    }

    companion object {
        private const val ID = "ID"


        fun instance(id: String): LostDetailFragment {
            val fragment = LostDetailFragment()
            val bundle = Bundle()
            // Stored under ID so that getExtrasData can read it back into mId.
            bundle.putString(ID, id)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun getExtrasData(bundle: Bundle) {
        mId = bundle.getString(ID, "")
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_title_refresh_list_detail
    }

    override fun setLoadHolder() {
        configLoadSir(smartRefreshLayout!!, mLoadSir)
    }

    override fun initAdapter(): LostImageItemAdapter {
        return LostImageItemAdapter(_mActivity)
    }

    override fun reqHttpData() {
        mPresenter?.getDetail(mId)
        // The detail has a single page, so load-more is ended at once; passing true hides the
        // load-more footer.
        mCommonAdapter.loadMoreEnd(true)
    }

    override fun setAdapterListener(listener: BaseQuickAdapter.RequestLoadMoreListener?) {
        // Ignores the given listener and registers none, so reaching the end of the list never
        // asks for another page.
        super.setAdapterListener(null)
    }

    private var headerView: View? = null

    override fun doLogicFunc() {
        super.doLogicFunc()

        setTitle("失物详情")

        recyclerView.setBackgroundColor(Color.TRANSPARENT)

        // The header must exist before detailResult arrives, because initHeadView fills it only
        // through headerView?.let.
        headerView = LayoutInflater.from(_mActivity).inflate(R.layout.include_header_lost, null)
        mCommonAdapter.addHeaderView(headerView)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect?, view: View?, parent: RecyclerView?, state: RecyclerView.State?) {
                outRect?.let {
                    // Every child, the header included, gets 8 dp of space below it.
                    it.bottom = ViewUtils.dp2px(8f).toInt()
                }
            }
        })

        mCommonAdapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Opens the pager at the tapped position over every image, with the tapped view as
                // the only shared view.
                ImagePagerActivity.startImagePage(_mActivity, listStr, position, arrayListOf<View>(view))
            }


        }


    }

    private val listStr: ArrayList<String>
        get() {
            // Copies the adapter's nullable entries into an ArrayList<String>, turning each null
            // into an empty string.
            val list = mCommonAdapter.data
            val listStr = arrayListOf<String>()
            list.forEach {
                listStr.add(it ?: "")
            }
            return listStr
        }

    private fun initHeadView(data: LosterInfoBean?) {
        // A missing detail shows a toast, closes the screen and returns before the header is
        // touched.
        if (EmptyUtils.isEmpty(data)) {
            showToastMsg("该失物不存在")
            pop()
            return
        }
        headerView?.let {

            val tvTitle = it.findViewById<TextView>(R.id.tv_title)
            val tvDetail = it.findViewById<TextView>(R.id.tv_detail)
            val tvPlaceDetail = it.findViewById<TextView>(R.id.tv_place_detail)

            statusContent()

            tvTitle?.text = data?.name
            tvDetail?.text = data?.shijian
            tvPlaceDetail?.text = data?.address

            mIm = data?.im ?: ""

            if (EmptyUtils.isNotEmpty(data?.content)) {
                // The content string goes through formatList to doRightLogic only when it is
                // non-empty; otherwise doRightLogic is not called.
                doRightLogic(StringUtils.formatList(data?.content!!))
            }

            // The button is looked up in the fragment's root view, not in headerView, and is
            // attached again on each detail result.
            attachClickListener(view!!.findViewById<AppCompatTextView>(R.id.btn_click))
        }


    }

    override fun returnResult(list: List<LosterInfoBean>?) {
    }

    override fun detailResult(data: LosterInfoBean?) {
        initHeadView(data)
    }

    override fun dealResult(isSuccess: Boolean, type: Int) {

    }

    override fun onViewClicked(view: View) {
        if (EmptyUtils.isEmpty(mIm)) {
            showToastMsg("对方已下线")
        } else {
            start(SingleChatFragment.instance("", StringUtils.nullToStr(mIm)))
        }
    }
}
