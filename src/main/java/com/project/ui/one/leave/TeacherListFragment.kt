/*
 * Shows users taken from a LeaveInfoData passed in the arguments and lets the user pick one. A
 * boolean flag chooses between its chao list and its xilingdao list. No presenter or network call
 * is involved: reqHttpData feeds the chosen list straight to doRightLogic and ends load-more. A
 * tap sends the picked user and the same flag back through setFragmentResult with RESULT_OK, then
 * pops this fragment, so the caller can tell which list the choice came from.
 */
package com.project.ui.one.leave

import android.app.Activity.RESULT_OK
import android.os.Bundle

import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BasePresenter
import com.common.base.BaseView
import com.common.manager.Constants.RESULT_DATA
import com.common.manager.Constants.RESULT_ID
import com.common.utils.ViewUtils
import com.common.widget.SelectableRoundedImageView
import com.project.R
import com.project.http.entity.LeaveInfoData
import com.project.http.entity.UserInfoData
import com.project.manager.BaseListFragment
import com.project.manager.glide.ImageLoader

import com.chad.library.adapter.base.BaseQuickAdapter

class TeacherListFragment : BaseListFragment<UserInfoData, TeacherListFragment.TeacherAdapter, BaseView, BasePresenter<BaseView>>() {

    /**
     * No presenter is created; the list comes from the arguments instead of a request.
     */
    override fun createPresenterInstance(): Nothing? = null

    private var mData: LeaveInfoData? = null

    private var mTitle = ""

    private var mIsChao = false

    override fun getResourceId(): Int {
        return R.layout.fragment_title_refresh_list
    }

    override fun setLoadHolder() {
        configLoadSir(smartRefreshLayout!!, mLoadSir)
    }

    override fun initAdapter(): TeacherAdapter {
        return TeacherAdapter()
    }

    override fun getExtrasData(bundle: Bundle) {
        mData = bundle.getSerializable(RESULT_DATA) as LeaveInfoData?
        mTitle = bundle.getString(RESULT_ID, "")
        // The "RESULT_POS" key carries the chao flag, not a position; instance and the click
        // result use the same key.
        mIsChao = bundle.getBoolean("RESULT_POS", false)
    }


    override fun reqHttpData() {
        if (mIsChao) doRightLogic(mData?.chao)
        else doRightLogic(mData?.xilingdao)
        // The whole list is shown at once, so load-more is ended right after it is filled.
        mCommonAdapter.loadMoreEnd()
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitle(mTitle)
        mCommonAdapter.setOnItemClickListener { _, _, position ->
            val bundle = Bundle()
            // Echoing the flag back lets the receiver put the chosen user into the matching list.
            bundle.putBoolean("RESULT_POS", mIsChao)
            bundle.putSerializable(RESULT_DATA, mCommonAdapter.data[position])
            setFragmentResult(RESULT_OK, bundle)
            pop()
        }
    }

    class TeacherAdapter : BaseQuickAdapter<UserInfoData, BaseViewHolder>(R.layout.item_list_teacher_more) {

        override fun convert(helper: BaseViewHolder?, item: UserInfoData?) {
            helper?.let {
                item?.apply {
                    val avatar: SelectableRoundedImageView = helper.getView(com.sxjialixuan.yuanyuan.R.id.iv_avatar)
                    ImageLoader.loadNormal(avatar, img, ViewUtils.dp2px(20f), ViewUtils.dp2px(20f), R.mipmap.imageloader_default)
                    helper.setText(com.sxjialixuan.yuanyuan.R.id.tv_name, name)
                    helper.setText(R.id.tv_detail, nickname)
                }
                // Registers iv_icon for child clicks.
                helper.addOnClickListener(R.id.iv_icon)
            }
        }
    }

    companion object {

        /**
         * isChao defaults to false, which selects the xilingdao list.
         */
        fun instance(data: LeaveInfoData?, title: String, isChao: Boolean = false): TeacherListFragment {
            val fragment = TeacherListFragment()
            val bundle = Bundle()
            bundle.putSerializable(RESULT_DATA, data)
            bundle.putString(RESULT_ID, title)
            bundle.putBoolean("RESULT_POS", isChao)
            fragment.arguments = bundle
            return fragment
        }

    }
}
