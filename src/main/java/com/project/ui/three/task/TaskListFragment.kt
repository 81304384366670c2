/*
 * Lists tasks page by page through the presenter, opens a task's details on row tap, and on the
 * claim button asks for confirmation before claiming. Claiming your own task is blocked by
 * comparing the task's userid with the logged-in uid. The title's right icon opens a popup for
 * creating a task or viewing records. A successful claim result reloads the list.
 */
package com.project.ui.three.task

import android.app.Activity
import android.view.View
import android.widget.ImageView

import com.common.utils.EmptyUtils
import com.common.utils.ViewUtils
import com.common.widget.popwindow.BasePopupWindow
import com.project.R
import com.project.http.DataCenter
import com.project.http.entity.SuiShouZhuanInfoData
import com.project.http.entity.WxPayData
import com.project.manager.BaseListFragment
import com.project.mvp.Contract
import com.project.mvp.SuiShouZhuanPresenterImpl
import com.project.utils.DialogUtils

class TaskListFragment :
    BaseListFragment<SuiShouZhuanInfoData, TaskItemAdapter, Contract.SuiShouZhuanView, SuiShouZhuanPresenterImpl>(),
    Contract.SuiShouZhuanView {

    override fun createPresenterInstance(): SuiShouZhuanPresenterImpl = SuiShouZhuanPresenterImpl()

    override fun getResourceId(): Int = R.layout.fragment_title_refresh_list

    override fun setLoadHolder() {
        configLoadSir(smartRefreshLayout!!, mLoadSir)
    }

    /**
     * Built with the default isManager, so rows show no checkbox here.
     */
    override fun initAdapter(): TaskItemAdapter = TaskItemAdapter()

    override fun reqHttpData() {
        // Uses the paging state kept by BaseListFragment.
        mPresenter?.getList(mPageIndex, mPageSize)
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        handleTitle()

        // Only btn_get is registered as a child click in the adapter, so this handles claim taps.
        mCommonAdapter.setOnItemChildClickListener { _, _, position ->
            val id = mCommonAdapter.data[position].id
            val data = mCommonAdapter.data[position]
            if (data?.userid == DataCenter.instance.uid) {
                showToastMsg("不可领取自己的随手赚")
            } else {
                // The id is captured when the dialog opens; pressing confirm sends it through
                // lingquLost, and cancel does nothing.
                DialogUtils.showBaseDialog(_mActivity, "领取确认", "该任务领取后不可取消，${getString(R.string.app_name)}将收取部分手续费，确认领取吗？"  ,
                    "取消", "确认", View.OnClickListener {
                        //领取
                        mPresenter?.lingquLost(id)
                    }, null)
            }
        }

        mCommonAdapter.setOnItemClickListener { _, _, position ->
            start(TaskDetailFragment.instance(mCommonAdapter.data[position]))
        }
    }

    private fun handleTitle() {
        setTitle("随手赚")
        view!!.findViewById<ImageView>(R.id.iv_right).setImageResource(R.mipmap.icon_add_white)
        ViewUtils.setViewVisible(true, view!!.findViewById<ImageView>(R.id.iv_right))
        // Clicks on this icon reach onViewClicked and then moreFunc.
        attachClickListener(view!!.findViewById<ImageView>(R.id.iv_right))
    }

    override fun onViewClicked(view: View) {
        moreFunc(view)
    }

    private var menuPopup: TaskCreatePopup? = null

    private fun moreFunc(v: View) {
        // The popup is created on the first tap and reused after that; its listeners are set again
        // on each show.
        if (EmptyUtils.isEmpty(menuPopup)) {
            menuPopup = TaskCreatePopup(context as Activity)
        }

        menuPopup?.showPopupWindow(v)

        menuPopup?.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
            override fun onDismiss() {
            }
        })

        menuPopup?.setTypeListener(object : TaskCreatePopup.TypeListener {
            override fun setPosition(position: Int) {
                // Position 0 opens task creation expecting a result with request code 0x123; any
                // other position opens the records page.
                if (position == 0) {
                    startForResult(CreateTaskFragment(), 0x123)
                } else {
                    start(TaskRecordFragment())
                }
            }
        })
    }

    override fun returnResult(list: List<SuiShouZhuanInfoData>?) = doRightLogic(list)

    override fun dealResult(isSuccess: Boolean, type: Int, aliResult: String?, wechat: WxPayData?) {
        // Only a successful result of type 1 triggers a reload, using the current page index and
        // size.
        if (isSuccess && type == 1) reqHttpData()
    }

}
