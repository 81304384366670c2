package com.project.ui.three.imchat

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.common.utils.ViewUtils
import com.leo.netease.NimTeamSDK
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum
import com.netease.nimlib.sdk.team.model.Team
import com.project.R
import com.common.base.BasePresenter
import com.common.base.BaseView
import com.project.manager.BaseListFragment

/**
 *
 * 群组
 *
 */
class GroupListFragment : BaseListFragment<Team, GroupItemAdapter, BaseView, BasePresenter<BaseView>>(){

    /**
     * There is no presenter. Data comes straight from NimTeamSDK.
     */
    override fun createPresenterInstance(): Nothing? = null
    override fun getResourceId(): Int = R.layout.fragment_title_refresh_list

    /**
     * 设置缺省页
     */
    override fun setLoadHolder() {

        configLoadSir(getSmartRefreshLayout() as View, mLoadSir)
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitle("群聊")

        val mDrawableSize = ViewUtils.dp2px(20f).toInt()
        val rightDrawable = ContextCompat.getDrawable(_mActivity, R.mipmap.icon_add_white)
        // setCompoundDrawables draws with the bounds it is given, so they must be set first, here
        // to 20dp square.
        rightDrawable?.setBounds(0, 0, mDrawableSize, mDrawableSize)
        view.findViewById<TextView>(R.id.tv_right)?.setCompoundDrawables(null, null, rightDrawable, null)

        ViewUtils.setViewVisible(true,view.findViewById<TextView>(R.id.tv_right))
        attachClickListener(view.findViewById<TextView>(R.id.tv_right))

        mCommonAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as Team
            // The team id is passed as the session id, together with SessionTypeEnum.Team.
            start(SingleChatFragment.instance(item.name,item.id,SessionTypeEnum.Team))
        }
     }

    override fun reqHttpData() {
        // The whole list is loaded in one call, so each refresh starts again from the first page.
        mPageIndex = PAGE_START
        getTeamList()
    }

    override fun setAdapterListener(listener: BaseQuickAdapter.RequestLoadMoreListener?) {
        // The passed listener is replaced by one that does nothing, so reaching the end of the
        // list never requests more.
        super.setAdapterListener(object: BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
            }
        })
    }

    override fun initAdapter(): GroupItemAdapter = GroupItemAdapter()

    /**
     * 获取高级群列表
     */
    private fun getTeamList() {
        // Only Advanced teams are listed.
        NimTeamSDK.queryTeamListByType(TeamTypeEnum.Advanced,object : RequestCallbackWrapper<List<Team>>(){
            override fun onResult(code: Int, result: List<Team>?, exception: Throwable?) {
              // Any other code, or an exception, leaves the list unchanged. loadMoreEnd(true)
              // hides the load-more footer, since there is nothing further to load.
              if (code == 200 && exception == null){
                  doRightLogic(result)
                  mCommonAdapter.loadMoreEnd(true)
              }
            }
        })
    }
}
