/*
 * Shows one leave request with its approval process, and lets the user approve or refuse it when
 * opened with type "0". instance stores the id and type, getExtrasData reads them back, and
 * doLogicFunc sets the title and button visibility. Only after the enter animation is the list
 * bound and detailLeave requested; the answer arrives in detailResult. Approve or refuse opens a
 * DescribeDialog whose text goes to dealLeave with status "1" or "2", and dealResult then reloads
 * the detail. returnResult and returnUserResult do nothing here.
 */
package com.project.ui.one.leave

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.common.base.BaseFragment
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.project.R
import com.project.http.entity.LeaveInfoBean
import com.project.http.entity.LeaveInfoData
import com.project.manager.glide.ImageLoader
import com.project.mvp.Contract
import com.project.mvp.LeavePresenterImpl
import com.project.widget.DecorationBuild
import com.project.widget.ItemDecoration
import kotlinx.android.synthetic.main.fragment_auditing.*

/**
 * 请假评分审批
 */
class LeaveAuditingFragment : BaseFragment<Contract.LeaveView, LeavePresenterImpl>(), Contract.LeaveView {
    private var adapter: RateAdapter? = null
    // "0" shows the approve and refuse buttons; any other value hides them.
    private var type = ""
    private var leaveId = ""

    companion object {
        fun instance(id: String, type: String): LeaveAuditingFragment {
            val fragment = LeaveAuditingFragment()
            val args = Bundle()
            args.putString("RESULT_ID", id)
            args.putString("RESULT_DATA", type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun createPresenterInstance(): LeavePresenterImpl {
        return LeavePresenterImpl()
    }

    override fun getExtrasData(bundle: Bundle) {
        // A missing key falls back to "0", which also makes the buttons visible.
        leaveId = bundle.getString("RESULT_ID", "0")
        type = bundle.getString("RESULT_DATA", "0")
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_auditing
    }

    override fun doLogicFunc() {
        setTitle("审批详情")
        navigation.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.transparent))

        if (type == "0") {
            ViewUtils.setViewVisible(true, view_btn)
        } else {
            ViewUtils.setViewVisible(false, view_btn)
        }

        attachClickListener(btn_allow)
        attachClickListener(btn_refuse)
    }

    // The list and the first detail request wait for the enter animation to finish, so
    // detailResult cannot arrive before the adapter exists.
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        initRateView()
    }

    private fun initRateView() {
        rv_rate?.layoutManager = LinearLayoutManager(_mActivity)
        adapter = RateAdapter()
        adapter?.bindToRecyclerView(rv_rate)
        // If mPresenter is null, no request is made and the list stays empty.
        mPresenter?.detailLeave(leaveId)
    }

    // Fixed dp spacing plus the current number of process items; this is rebuilt on every detail
    // result.
    private fun returnDecorationBuild(size: Int): DecorationBuild {
        return DecorationBuild(ViewUtils.dp2px(25f), ViewUtils.dp2px(12f), ViewUtils.dp2px(25f),
                ViewUtils.dp2px(3f), hideTop = false, hideBottom = true, size = size)
    }

    override fun onViewClicked(view: View) {
        if (view == btn_allow || view == btn_refuse) {
            val listener = object :DescribeDialog.SendTextListener{
                override fun complete(content: String) {
                    // The listener captures the clicked view, so the allow button sends "1" and
                    // the refuse button sends "2".
                    val status = if (view == btn_allow) "1" else "2"
                    mPresenter?.dealLeave(leaveId, status, content)
                }

            }

            // A new dialog is created on each click; nothing is sent unless the user enters
            // non-empty text.
            DescribeDialog(_mActivity, listener).show()
        }
    }

    override fun returnResult(list: List<LeaveInfoBean>?) {

    }

    override fun returnUserResult(data: LeaveInfoData?) {
    }

    // isSuccess is ignored; the detail is reloaded after either outcome.
    override fun dealResult(isSuccess: Boolean) {
        mPresenter?.detailLeave(leaveId)
    }

    override fun detailResult(data: LeaveInfoBean?) {
        // A null result leaves the screen as it was.
        data?.let { info ->
            ImageLoader.loadRound(iv_avatar, info.img, ViewUtils.dp2px(17.5f), ViewUtils.dp2px(35f), ViewUtils.dp2px(35f))
            tv_name.text = StringUtils.nullToStr(info.nickname) + "的请假"
            tv_information.text = "等待审批"
            tv_sign.text = "开始时间：${info.begintime}\n" +
                    "结束时间：${info.endtime}\n" +
                    "请假事由：${info.reason}"
            // If process is empty, the previous list and decoration are kept.
            if (EmptyUtils.isNotEmpty(info.process)){
                adapter?.setNewData(info.process)
                // The decoration is given the process count along with hideBottom true; the one
                // from an earlier detail result is replaced, so the gutter does not grow.
                if (rv_rate.itemDecorationCount > 0) rv_rate.removeItemDecorationAt(0)
                rv_rate.addItemDecoration(ItemDecoration(_mActivity, returnDecorationBuild(info.process.size)))
            }
        }
    }
}
