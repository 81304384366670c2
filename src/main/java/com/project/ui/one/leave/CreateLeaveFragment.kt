/*
 * Lets a user fill in a leave request and submit it through the presenter: start and end times
 * from two time pickers, a reason from a text field, an approver grid and a copy-to grid.
 * returnUserResult puts the counselor in the approver grid and adds a trailing blank entry to each
 * grid that acts as an add button. Tapping that entry opens TeacherListFragment for a result. The
 * picked user is taken out of the candidate lists in mData and inserted before the button, and
 * deleting a user puts it back. Submit stays disabled from the tap until dealResult answers.
 */
package com.project.ui.one.leave

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BaseFragment
import com.common.manager.Constants
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.common.widget.SelectableRoundedImageView
import com.matisse.widget.MediaGridInset
import com.project.R
import com.project.http.entity.LeaveInfoBean
import com.project.http.entity.LeaveInfoData
import com.project.http.entity.UserInfoData
import com.project.manager.glide.ImageLoader
import com.project.mvp.Contract
import com.project.mvp.LeavePresenterImpl
import com.project.utils.DateUtils

import java.util.Calendar

import kotlinx.android.synthetic.main.fragment_create_leave.*

/**
 * 请假
 */
class CreateLeaveFragment: BaseFragment<Contract.LeaveView, LeavePresenterImpl>(), Contract.LeaveView {

    // Each picker is built on the first tap and reused on later taps.
    private var pvSTime: TimePickerView? = null
    private var pvETime: TimePickerView? = null

    // Holds the candidate lists handed to TeacherListFragment. Entries leave xilingdao or chao
    // when picked and return when deleted from a grid, so each user sits in either a candidate
    // list or a grid.
    private var mData: LeaveInfoData? = null
    // The counselor's id is sent to create as its own argument, apart from the approver id list.
    private var teacher: UserInfoData? = null//辅导员
    private var teachers: MutableList<UserInfoData>? = null//系领导
    private var chaos: MutableList<UserInfoData>? = null//抄送人
    // These are lateinit and must be created by initRecyclerView before setListener or
    // returnUserResult touch them.
    private lateinit var mAdapter1: VerliAdapter
    private lateinit var mAdapter2: VerliAdapter

    // These stay empty until a picker's confirm button fires its select listener, and submit sends
    // whatever they hold.
    private var beginTime: String = ""
    private var endTime: String = ""

    override fun createPresenterInstance(): LeavePresenterImpl {
        return LeavePresenterImpl()
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_create_leave
    }

    override fun doLogicFunc() {
        setTitle("请假")
        setTitleRight("记录")
        setView()
        initRecyclerView()
        // The answer arrives in returnUserResult, which fills the adapters created just above.
        mPresenter?.getApprovalUser()
        setListener()
    }

    private fun setView() {
        view_start.initText("开始时间", "请选择")
        view_end.initText("结束时间", "请选择")
    }

    private fun initRecyclerView() {
        // The grid has four columns, and the copy-to grid below is set up the same way.
        rv_1.layoutManager = GridLayoutManager(_mActivity, 4)
        rv_1.addItemDecoration(MediaGridInset(4, 0, true))
        rv_1.setHasFixedSize(true)
        // Passing true marks the approver grid, which lets VerliAdapter hide the delete icon on a
        // role-6 first entry.
        mAdapter1 = VerliAdapter(true).apply {
            rv_1.adapter = this
        }

        rv_2.layoutManager = GridLayoutManager(_mActivity, 4)
        rv_2.addItemDecoration(MediaGridInset(4, 0, true))
        rv_2.setHasFixedSize(true)
        mAdapter2 = VerliAdapter(false).apply {
            rv_2.adapter = this
        }
    }

    private fun setListener() {
        mAdapter1.setOnItemClickListener { _, _, position ->
            if (position == mAdapter1.data.size - 1) {// 点击最后的添加按钮选择审批人
                startForResult(TeacherListFragment.instance(mData, "审批人", false), 291)
            }
        }
        // This fires for the delete icon registered in convert. The user is returned to the
        // candidate list if it is not already there, then removed from the grid.
        mAdapter1.setOnItemChildClickListener { _, _, position ->
            // 删除的人员放回可选列表
            if (mData?.xilingdao?.contains(mAdapter1.data[position]) == false) {
                mData?.xilingdao?.add(mAdapter1.data[position])
            }
            mAdapter1.remove(position)
        }

        mAdapter2.setOnItemClickListener { _, _, position ->
            if (position == mAdapter2.data.size - 1) {// 点击最后的添加按钮选择抄送人
                startForResult(TeacherListFragment.instance(mData, "抄送人", true),
                        293
                )
            }
        }
        mAdapter2.setOnItemChildClickListener { _, _, position ->
            if (mData?.chao?.contains(mAdapter2.data[position]) == false) {
                mData?.chao?.add(mAdapter2.data[position])
            }
            mAdapter2.remove(position)
        }
        attachClickListener(tv_right)
        attachClickListener(view_start)
        attachClickListener(view_end)
        attachClickListener(btn_submit)
    }

    override fun onViewClicked(view: View) {
        when (view) {
        view_start-> {
                // The picker is built only on the first tap; later taps just show it again.
                initSTimePicker()
                pvSTime?.show()
            }
        view_end-> {
                initETimePicker()
                pvETime?.show()
            }
        btn_submit-> {
                // The button stays disabled until dealResult re-enables it, so repeated taps
                // cannot send a second request while one is pending.
                btn_submit.isEnabled = false
                // The arguments are, in order: start, an empty value, end, the counselor id (or
                // empty), the reason text, then the approver ids and copy-to ids, each joined by
                // StringUtils.formatWithDot.
                mPresenter?.create(beginTime, "", endTime,
                    teacher?.id ?: "", StringUtils.getEditTextStr(et_name),
                    StringUtils.formatWithDot(getCheckList(mAdapter1)), StringUtils.formatWithDot(getCheckList(mAdapter2)))
            }
        tv_right -> {
                start(LeaveRecordFragment())
            }
        }
    }

    // Collects the ids in a grid, skipping entries with an empty id and role-6 users. Example:
    // [counselor with role 6, user A with id a1] yields [a1].
    private fun getCheckList(adapter: CreateLeaveFragment.VerliAdapter): List<String> {
        val list = mutableListOf<String>()
        adapter.data.forEach {
            if (EmptyUtils.isNotEmpty(it.id) && it.role != 6) {
                list.add(it.id)
            }
        }
        return list
    }

    private fun initSTimePicker() {
        if (pvSTime == null) {
            val selectedDate = Calendar.getInstance()
            val startDate = Calendar.getInstance()
            // Calendar.set(year, month, day) leaves the hour and minute at the current time, so
            // the earliest selectable moment is now.
            startDate.set(selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH))
            val endDate = Calendar.getInstance()
            // Opened in year Y, the last selectable day is 31 December of Y+1.
            endDate.set(selectedDate.get(Calendar.YEAR) + 1, Calendar.DECEMBER, 31)

            //时间选择器
            pvSTime = TimePickerBuilder(_mActivity, OnTimeSelectListener { date, v ->//选中事件回调
                beginTime = DateUtils.FORMAT_DATE_DETAIL.format(date)
                view_start.setResultText(beginTime)
            })
                .setLayoutRes(R.layout.pickerview_half_time, CustomListener {
                    val btnSubmit = it.findViewById<Button>(R.id.btnSubmit)
                    btnSubmit.setOnClickListener {
                        // returnData passes the wheels' current date to the OnTimeSelectListener
                        // above, which stores it and shows it in view_start.
                        pvSTime?.returnData()
                        pvSTime?.dismiss()
                    }
                    val btnCancel = it.findViewById<Button>(R.id.btnCancel)
                    btnCancel.setOnClickListener {
                        pvSTime?.dismiss()//关闭
                    }
                })
                .setType(booleanArrayOf(true, true, true, true, true, false))
                .setLabel("", "", "", "", "", "")
                .setContentTextSize(17)
                .setDate(selectedDate)
                .isDialog(false)
                .setDecorView(_mActivity.window.decorView.findViewById(android.R.id.content) as ViewGroup?)
                .setRangDate(startDate, endDate)
                .build()
        }
    }

    // This mirrors initSTimePicker with the same range but writes endTime and view_end.
    private fun initETimePicker() {
        if (pvETime == null) {
            val selectedDate = Calendar.getInstance()
            val startDate = Calendar.getInstance()
            startDate.set(
                selectedDate.get(Calendar.YEAR),
                selectedDate.get(Calendar.MONTH),
                selectedDate.get(Calendar.DAY_OF_MONTH)
            )
            val endDate = Calendar.getInstance()
            endDate.set(selectedDate.get(Calendar.YEAR) + 1, Calendar.DECEMBER, 31)

            //时间选择器
            pvETime = TimePickerBuilder(_mActivity, OnTimeSelectListener { date, v ->//选中事件回调
                endTime = DateUtils.FORMAT_DATE_DETAIL.format(date)
                view_end.setResultText(endTime)
            })
                .setLayoutRes(R.layout.pickerview_half_time, CustomListener {
                    val btnSubmit = it.findViewById<Button>(R.id.btnSubmit)
                    btnSubmit.setOnClickListener {
                        pvETime?.returnData()
                        pvETime?.dismiss()
                    }
                    val btnCancel = it.findViewById<Button>(R.id.btnCancel)
                    btnCancel.setOnClickListener {
                        pvETime?.dismiss()//关闭
                    }
                })
                .setType(booleanArrayOf(true, true, true, true, true, false))
                .setLabel("", "", "", "", "", "")
                .setContentTextSize(17)
                .setDate(selectedDate)
                .isDialog(false)
                .setDecorView(_mActivity.window.decorView.findViewById(android.R.id.content) as ViewGroup?)
                .setRangDate(startDate, endDate)
                .build()
        }
    }

    override fun returnResult(list: List<LeaveInfoBean>?) {
    }

    override fun returnUserResult(data: LeaveInfoData?) {
        // Without data or a counselor, nothing is stored and both grids stay empty, so no add
        // button appears.
        if (EmptyUtils.isEmpty(data) || EmptyUtils.isEmpty(data?.fudaoyuan)) {
            return
        }
        mData = data
        teacher = data?.fudaoyuan
        teachers = data?.xilingdao
        chaos = data?.chao

        // The approver grid becomes [counselor, button] and the copy-to grid becomes [button]. A
        // later call replaces both, dropping earlier picks.
        val list = mutableListOf<UserInfoData>()
        teacher?.let {
            list.add(it)
        }
        // 空数据项作为添加按钮
        list.add(UserInfoData())
        mAdapter1.setNewData(list)
        mAdapter2.setNewData(arrayListOf(UserInfoData()))
    }

    override fun dealResult(isSuccess: Boolean) {
        // The button is re-enabled on either outcome, and only success moves on to the record
        // list.
        btn_submit.isEnabled = true
        if (isSuccess) {
            start(LeaveRecordFragment.instance(1))
        }
    }

    override fun detailResult(data: LeaveInfoBean?) {
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // Only an OK result with a bundle is handled, and RESULT_DATA carries the chosen user.
        if (resultCode == Activity.RESULT_OK && data != null) {
            val result = data.getSerializable("RESULT_DATA") as UserInfoData
            if (requestCode == 291) {
                // Removing the user from the candidate list keeps it only in the grid.
                if (mData?.xilingdao?.contains(result) == true) {
                    mData?.xilingdao?.remove(result)
                }
                // The user is inserted before the trailing button. [counselor, button] has size 2,
                // so the user goes to index 1, giving [counselor, user, button].
                mAdapter1.addData(mAdapter1.data.size - 1, result)
            } else if (requestCode == 293) {
                if (mData?.chao?.contains(result) == true) {
                    mData?.chao?.remove(result)
                }
                mAdapter2.addData(mAdapter2.data.size - 1, result)
            }
        }
    }

    // Draws one grid cell per user, with verli true for the approver grid.
    class VerliAdapter(var verli: Boolean) : BaseQuickAdapter<UserInfoData, BaseViewHolder>(R.layout.item_list_level_teacher) {

        override fun convert(helper: BaseViewHolder?, item: UserInfoData?) {
            helper?.run {
                item?.let {
                    val avatar: SelectableRoundedImageView = getView(R.id.iv_avatar)
                    if (EmptyUtils.isNotEmpty(it.img)) {
                        ImageLoader.loadNormal(
                            avatar,
                            it.img,
                            ViewUtils.dp2px(24f),
                            ViewUtils.dp2px(24f),
                            R.mipmap.imageloader_default
                        )
                    } else {
                        // An entry without an image shows the add icon only when it is the last
                        // cell.
                        if (layoutPosition == data.size - 1) {
                            avatar.setImageResource(R.mipmap.icon_add_white)
                        }
                    }
                    // Role 0, negative roles, and roles past the end of ROLE_TYPE_LIST get an
                    // empty label.
                    if (it.role > 0 && it.role < Constants.ROLE_TYPE_LIST.size) {
                        setText(R.id.tv_detail, Constants.ROLE_TYPE_LIST[it.role])
                    } else {
                        setText(R.id.tv_detail, "")
                    }
                    var isVisible = false
                    // The delete icon shows for any entry with a non-empty id, except a role-6
                    // user at position 0 of the approver grid.
                    if (verli && layoutPosition == 0 && it.role == 6) {
                        // 审批人首位的辅导员不显示删除图标
                        isVisible = false
                    } else {
                        if (EmptyUtils.isNotEmpty(it.id)) {
                            isVisible = true
                        }
                    }
                    // setGone shows the icon when isVisible is true and hides it with GONE
                    // otherwise.
                    setGone(R.id.iv_icon, isVisible)
                }
                // Registers the delete icon so that taps reach the onItemChildClick listeners set
                // in setListener.
                addOnClickListener(R.id.iv_icon)
            }
        }
    }

}
