/*
 * Shows one dynamic post as a header card above a paged comment list, with like and comment
 * buttons. The post arrives through the fragment arguments and is replaced by the detail the
 * presenter returns. reqHttpData asks for that detail on the first page and for comments on every
 * page. returnDetail fills the header or leaves the screen, and returnResult feeds the comment
 * list. The praise and comment taps go to the presenter, which reports back through dealResult;
 * that method re-enables the button and updates the like count or reloads the comments.
 */
package com.project.ui.three

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.jchou.imagereview.ui.ImagePagerActivity
import com.project.R
import com.project.http.entity.CommentInfoData
import com.project.http.entity.DynamicInfoData
import com.project.manager.BaseListFragment
import com.project.manager.glide.ImageLoader
import com.project.mvp.Contract
import com.project.mvp.DynamicDetailPresenterImpl
import com.project.ui.three.imchat.NearDetailFragment
import com.project.utils.DataUtils
import com.project.widget.DynamicBottomView
import com.project.widget.ninegrid.NineGridView
import com.project.widget.ninegrid.NineImageAdapter

class DynamicDetailFragment : BaseListFragment<CommentInfoData, CommentItemAdapter, Contract.DynamicDetailView, DynamicDetailPresenterImpl>(),
    Contract.DynamicDetailView {
    override fun createPresenterInstance() = DynamicDetailPresenterImpl()

    companion object {
        // Puts the post under "RESULT_DATA", the same key getExtrasData reads, so the two keys
        // must stay in step.
        fun instance(data: DynamicInfoData?): DynamicDetailFragment {
            val args = Bundle()
            args.putSerializable("RESULT_DATA", data)
            val fragment = DynamicDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var mData: DynamicInfoData? = null
    /**
     * Assigned in addHeaderView during doLogicFunc, so initHeaderView must not run before it or
     * the lateinit access throws.
     */
    private lateinit var headerCardView: View
    override fun getExtrasData(bundle: Bundle) {
        mData = bundle.getSerializable("RESULT_DATA") as DynamicInfoData?
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_dynamic_detail
    }

    override fun setLoadHolder() {
        configLoadSir(smartRefreshLayout!!, mLoadSir)
    }

    override fun initAdapter(): CommentItemAdapter {
        return CommentItemAdapter()
    }

    /**
     * Only the first page also fetches the detail, so a refresh redraws the header while load-more
     * fetches comments alone; a missing id is sent as an empty string.
     */
    override fun reqHttpData() {
        if (mPageIndex == PAGE_START) {
            mPresenter?.getDetail(mData?.id ?: "")
        }
        mPresenter?.getCommentList(mPageIndex, mPageSize, mData?.id ?: "")
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitle("动态详情")
        // The header is added before the loading state so it sits above the comments once content
        // is shown.
        addHeaderView()
        statusLoading()
        mCommonAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.data[position] as CommentInfoData
            when (view.id) {
                R.id.iv_avatar -> {
                    start(NearDetailFragment.instance(data.userid))
                }
            }
        }
        // Registers both bottom buttons; onViewClicked tells them apart by looking up the same ids
        // again.
        attachClickListener(this.view!!.findViewById<LinearLayout>(R.id.ll_comment))
        attachClickListener(this.view!!.findViewById<LinearLayout>(R.id.ll_praise))
    }

    private fun addHeaderView() {
        // Reuses the list item layout for the header, but hides its own bottom bar because likes
        // are shown on the fragment's bottom_fun_view.
        headerCardView = LayoutInflater.from(_mActivity).inflate(R.layout.item_list_dynamic, null)
        val layout = headerCardView.findViewById<LinearLayout>(R.id.view_content)
        val bottomView = headerCardView.findViewById<DynamicBottomView>(R.id.view_bottom)
        layout.setBackgroundColor(Color.WHITE)
        ViewUtils.setViewVisible(false, bottomView)
        mCommonAdapter.addHeaderView(headerCardView)
    }

    private fun initHeaderView() {
        val avatar = headerCardView.findViewById<ImageView>(R.id.iv_avatar)
        val ninePic = headerCardView.findViewById<NineGridView>(R.id.view_pictures)
        val tv_name = headerCardView.findViewById<TextView>(R.id.tv_name)
        val tv_information = headerCardView.findViewById<TextView>(R.id.tv_information)
        val tv_describe = headerCardView.findViewById<TextView>(R.id.tv_describe)
        val tv_place = headerCardView.findViewById<TextView>(R.id.tv_place)
        // With no data the header stays blank and the loading state is not cleared here.
        mData?.let { data ->
            statusContent()
            ImageLoader.loadNormal(
                avatar, data.img,
                ViewUtils.dp2px(17f), ViewUtils.dp2px(17f), R.mipmap.imageloader_default
            )
            tv_name.text = StringUtils.nullToStr(data.nickname)
            tv_information.text = DataUtils.getMsgFormatTime(data.chuangjiantime)
            // Title and address views are hidden when empty, and their text goes through nullToStr
            // so null never reaches setText.
            ViewUtils.setViewVisible(EmptyUtils.isNotEmpty(data.title), tv_describe)
            ViewUtils.setViewVisible(EmptyUtils.isNotEmpty(data.address), tv_place)
            tv_describe.text = StringUtils.nullToStr(data.title)
            tv_place.text = StringUtils.nullToStr(data.address)


            this.view!!.findViewById<DynamicBottomView>(R.id.bottom_fun_view).setIsLike(data.isLiked)
            this.view!!.findViewById<DynamicBottomView>(R.id.bottom_fun_view).setLikeNum(data.num)
            //格式化图片
            val images: String = StringUtils.nullToStr(data.content)
            formatList(images, ninePic)
            avatar.setOnClickListener {
                //用户详情
                start(NearDetailFragment.instance(data.userid))
            }
        }
    }

    /**
     * The tag remembers the last content drawn, so the same string is not rebuilt. For "p1,p2"
     * where only p2 passes isHttp, the grid shows one image and the tag is set. If no part passes,
     * the grid is hidden and the tag is left as it was.
     */
    private fun formatList(content: String, view: NineGridView) {
        if (view.tag == content) return
        val list = ArrayList<String>()
        val images = content.split(",")
        images.forEach {
            if (StringUtils.isHttp(it)) {
                list.add(it)
            }
        }
        if (EmptyUtils.isNotEmpty(list)) {
            view.tag = content
            ViewUtils.setViewVisible(true, view)
            val imageAdapter = NineImageAdapter(_mActivity, list)
            view.adapter = imageAdapter
            view.setOnImageClickListener { position, _ ->
                ImagePagerActivity.startImagePage(_mActivity, list, position, view.imageViews)
            }
        } else {
            ViewUtils.setViewVisible(false, view)
        }
    }

    /**
     * An empty first page still shows the content state, keeping the header visible, and stops
     * further loading; other cases go to doRightLogic.
     */
    override fun returnResult(list: List<CommentInfoData>?) {
        if (mPageIndex == PAGE_START && EmptyUtils.isEmpty(list)) {
            statusContent()
            mCommonAdapter.loadMoreEnd()
        } else {
            doRightLogic(list)
        }
    }

    /**
     * A missing post shows a toast and closes this fragment.
     */
    override fun returnDetail(data: DynamicInfoData?) {
        if (EmptyUtils.isNotEmpty(data)) {
            mData = data
            initHeaderView()
        } else {
            showToastMsg("该动态不存在")
            pop()
        }
    }

    override fun dealResult(isSuccess: Boolean, funType: Int, view: View?) {
        // The button is re-enabled whether or not the request succeeded.
        view?.isEnabled = true
        if (isSuccess) {
            // For funType 1 the count and flag are flipped here rather than reloaded: a liked post
            // with num 5 becomes num 4 with isLike "0".
            if (funType == 1) {
                val like = mData?.isLiked
                var praiseNum = mData?.num ?: 0
                if (like == true) {
                    praiseNum--
                } else {
                    praiseNum++
                }
                mData?.num = praiseNum
                mData?.isLike = if (like == true) "0" else "1"
                this.view!!.findViewById<DynamicBottomView>(R.id.bottom_fun_view).setIsLike(
                    (mData?.isLiked ?: false))
                this.view!!.findViewById<DynamicBottomView>(R.id.bottom_fun_view).setLikeNum(
                    (mData?.num ?: 0))
            } else if (funType == 2) {
                // For funType 2 the list restarts at the first page, so reqHttpData also fetches
                // the detail again.
                mPageIndex = PAGE_START
                reqHttpData()
            }
        }
    }

    override fun onViewClicked(view: View) {
        when (view) {
            // The praise button stays disabled until dealResult, which blocks double taps, and the
            // presenter gets the opposite of the current like state.
            this.view!!.findViewById<LinearLayout>(R.id.ll_praise) -> {
                view.isEnabled = false
                mPresenter?.likeDynamic(mData?.id ?: "", mData?.isLiked != true, view)
            }
            this.view!!.findViewById<LinearLayout>(R.id.ll_comment) -> {
                // The comment button is disabled only after the dialog returns text, so closing
                // the dialog leaves it enabled.
                val listener: CommentDialog.SendTextListener = object : CommentDialog.SendTextListener {
                    override fun complete(content: String) {
                        view.isEnabled = false
                        mPresenter?.commentDynamic(mData?.id ?: "", content,view)
                    }
                }
                CommentDialog(_mActivity, listener).show()
            }
        }
    }
}
