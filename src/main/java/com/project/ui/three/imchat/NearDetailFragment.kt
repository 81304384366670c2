/*
 * Shows one nearby user's profile and lets the viewer open a one-to-one chat with them. The user
 * id arrives in the arguments bundle, and doLogicFunc asks the presenter for the detail.
 * returnDetail then either leaves the screen or stores the chat account and fills the views. The
 * chat button depends on that stored account, so it only opens a chat after a detail with a
 * non-empty account has come back.
 */
package com.project.ui.three.imchat

import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.common.base.BaseFragment
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.project.R
import com.project.http.entity.UserInfoData
import com.project.manager.glide.ImageLoader
import com.project.mvp.Contract
import com.project.mvp.NearPresenterImpl
import kotlinx.android.synthetic.main.fragment_near_detail.*

class NearDetailFragment : BaseFragment<Contract.NearView, NearPresenterImpl>(), Contract.NearView {

    private var mId: String = ""
    private var mIm: String = ""

    override fun createPresenterInstance(): NearPresenterImpl = NearPresenterImpl()

    companion object {
        private const val ID = "ID"
        fun instance(id: String): NearDetailFragment {
            val fragment = NearDetailFragment()
            val bundle = Bundle()
            bundle.putString(ID, id)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getExtrasData(bundle: Bundle) {
        // A missing id becomes an empty string rather than null.
        mId = bundle.getString(ID, "")
    }

    override fun getResourceId(): Int = R.layout.fragment_near_detail

    override fun doLogicFunc() {
        navigation.setBackgroundColor(Color.TRANSPARENT)
        mPresenter?.getDetail(mId)
        attachClickListener(btn_click)
    }

    override fun onViewClicked(view: View) {
        // mIm stays empty until returnDetail stores it, so a tap before the detail arrives, or for
        // a user with no chat account, shows the offline toast.
        if (EmptyUtils.isEmpty(mIm)) {
            showToastMsg("对方已下线")
        } else {
            start(SingleChatFragment.instance("", StringUtils.nullToStr(mIm), SessionTypeEnum.P2P))
        }
    }

    override fun returnResult(list: List<UserInfoData>?) {

    }

    override fun returnDetail(data: UserInfoData?) {
        if (EmptyUtils.isEmpty(data)) {
            showToastMsg("该用户不存在")
            pop()
        } else {
            // A null chat account is stored as empty, which the click handler treats as offline.
            mIm = data?.im ?: ""
            setViewData(data!!)
        }
    }

    private fun setViewData(data: UserInfoData) {
        ImageLoader.loadNormal(iv_avatar, data.img, ViewUtils.dp2px(50f), ViewUtils.dp2px(50f), R.mipmap.imageloader_default)
        tv_name.text = data.nickname
        tv_describe.text = data.mood
        if (data.isMan) {
            iv_sex.setImageResource(R.mipmap.icon_man)
        } else {
            iv_sex.setImageResource(R.mipmap.icon_woman)
        }
        tv_age.text = "${data.age}岁"
        tv_distance.text = data.distance
    }

}
