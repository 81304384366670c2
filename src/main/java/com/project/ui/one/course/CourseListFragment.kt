/*
 * Shows one day's courses in a refreshable, paged list, which the presenter loads for the date
 * held in mTime. A year-month-day dialog changes that date, resets paging and reloads.
 * Long-pressing a row reveals its delete button, and the row leaves the list only when
 * createResult reports success. A separate hour-minute dialog writes a reminder time into
 * whichever row's remind_time view was tapped. Both dialogs are built on first use and then
 * reused.
 */
package com.project.ui.one.course

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.project.R
import com.project.http.entity.CourseInfoBean
import com.project.manager.BaseListFragment
import com.project.mvp.Contract
import com.project.mvp.CoursePresenterImpl
import com.project.utils.DateUtils
import com.project.widget.picker.HalfWheelTime

import java.text.SimpleDateFormat
import java.util.Calendar

import kotlinx.android.synthetic.main.fragment_list_course.*

class CourseListFragment : BaseListFragment<CourseInfoBean, CourseItemAdapter, Contract.CourseView, CoursePresenterImpl>()
        , Contract.CourseView {

    // Date string sent to getList and to CreateCourseFragment; it is set again in doLogicFunc and
    // whenever the date picker confirms a day.
    private var mTime: String = DateUtils.getCurrentTime()
    private var clockTime: OptionsPickerView<String>? = null
    private var calendarTime: TimePickerView? = null
    // The reminder picker is built once and shared by all rows, so its callback cannot capture a
    // row's view; it writes into this last-tapped view instead.
    private var clockView: TextView? = null

    override fun getResourceId(): Int = R.layout.fragment_list_course
    override fun createPresenterInstance(): CoursePresenterImpl = CoursePresenterImpl()
    override fun setLoadHolder() {
        configLoadSir(smartRefreshLayout!!, mLoadSir)
    }

    override fun initAdapter(): CourseItemAdapter = CourseItemAdapter(_mActivity)
    override fun reqHttpData() {
        mPresenter?.getList(mTime)
    }

    override fun doLogicFunc() {
        super.doLogicFunc()
        setTitle("课程表")
        mTime = DateUtils.getCurrentTime()
        tv_time.text = mTime + "   " + DateUtils.getWeek(null)
        recyclerView.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.bg_color))
        // Returns true to mark the long press as handled once the delete button is shown.
        mCommonAdapter.setOnItemLongClickListener { adapter, view, position ->
            mCommonAdapter.showDelete(position, recyclerView)
            true
        }
        // An ordinary tap hides any delete button that is showing.
        mCommonAdapter.setOnItemClickListener { adapter, view, position ->
            mCommonAdapter.resetShowDelete(position, recyclerView)
        }
        mCommonAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.btn_delete -> {
                    // The adapter position goes to the presenter so that createResult can remove
                    // that same row once the server confirms.
                    mCommonAdapter.resetShowDelete(position, recyclerView)
                    mPresenter?.deleteCourse(mCommonAdapter.data[position].id, position)
                }

                R.id.remind_time -> initClockPicker(view as TextView)
                else -> {
                }
            }
        }
        setEmptyView("今日没课，好好放松一下吧", ContextCompat.getColor(_mActivity, R.color.base_color), R.mipmap.icon_result_no_course)
        attachClickListener(tv_time)
        attachClickListener(btn_create)
    }

    override fun onViewClicked(view: View) {
        when (view) {
            tv_time -> initTimePicker()
            // Opens the creation screen for a result, preset to the day currently shown.
            btn_create -> startForResult(CreateCourseFragment.instance(mTime), 291)
        }
    }

    override fun createResult(isSuccess: Boolean, position: Int) {
        // On failure the list is left as it was.
        if (isSuccess) {
            remove(position)
        }

    }

    override fun returnResult(list: List<CourseInfoBean>?) {
        doRightLogic(list)
    }

    private fun initTimePicker() {
        //因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
        calendarTime?.let { calendarTime?.show() } ?: run {

            val selectedDate = Calendar.getInstance()//系统当前时间
            val startDate = Calendar.getInstance()


            // With current year Y, the wheels run from January 1 of Y−10 to December 31 of Y+10.
            startDate.set(selectedDate.get(Calendar.YEAR) - 10, Calendar.JANUARY, 1)

            val endDate = Calendar.getInstance()
            endDate.set(selectedDate.get(Calendar.YEAR) + 10, Calendar.DECEMBER, 31)
            //时间选择器
            calendarTime = TimePickerBuilder(_mActivity, OnTimeSelectListener { date, v ->//选中事件回调
                mTime = HalfWheelTime.dateFormat.format(date)
                // The label uses a readable year-month-day form plus the weekday, while mTime
                // keeps HalfWheelTime's format for the request.
                tv_time.text = SimpleDateFormat("yyyy年MM月dd日").format(date) + "   " + DateUtils.getWeek(date)
                // Paging restarts from the first page so the new date's list is not appended to
                // the old one.
                mPageIndex = PAGE_START
                reqHttpData()
            })
                    .setLayoutRes(R.layout.pickerview_date, CustomListener { v ->
                        val btnSubmit = v.findViewById<Button>(R.id.btnSubmit)
                        btnSubmit.setOnClickListener {
                            // returnData fires the select listener with the chosen date, and the
                            // picker closes afterward. Cancel only closes it, so mTime stays the
                            // same.
                            calendarTime?.returnData()
                            calendarTime?.dismiss()
                        }
                        val btnCancel = v.findViewById<Button>(R.id.btnCancel)
                        btnCancel.setOnClickListener {
                            calendarTime?.dismiss()
                        }
                    })
                    .setType(booleanArrayOf(true, true, true, false, false, false))
                    .setLabel("年", "月", "日", "", "", "")
                    .setContentTextSize(17)
                    .setDate(selectedDate)
                    .isDialog(true)
                    .setLineSpacingMultiplier(2.0f)
                    .setRangDate(startDate, endDate)
                    .build()
            calendarTime?.show()
        }
    }

    private fun initClockPicker(view: TextView) {
        clockView = view
        clockTime?.let {
            clockTime?.show()
        } ?: run {
            // Two-digit labels, for example 7 becomes "07", so the times line up.
            val listHour = (0..23).map { if (it < 10) "0$it" else "$it" }
            val listMinute = (0..59).map { if (it < 10) "0$it" else "$it" }
            // options1 and option2 index the hour and minute lists; for example 9 and 5 give "提醒时间
            // 09:05". The third index is unused.
            clockTime = OptionsPickerBuilder(_mActivity, OnOptionsSelectListener { options1, option2, options3, v ->
                //返回的分别是三个级别的选中位置
                clockView?.text = "提醒时间 " + listHour[options1] + ":" + listMinute[option2]
            }).setLayoutRes(R.layout.pickerview_option, CustomListener { v ->
                val btnSubmit = v.findViewById<Button>(R.id.btnSubmit)
                btnSubmit.setOnClickListener {
                    clockTime?.returnData()
                    clockTime?.dismiss()
                }
                val btnCancel = v.findViewById<Button>(R.id.btnCancel)
                btnCancel.setOnClickListener {
                    clockTime?.dismiss()
                }
            }).setContentTextSize(17).isDialog(true).setLineSpacingMultiplier(2.0f)
                    .build()

            // The wheels are filled after build and before the first show; they are independent,
            // not linked, and the third level is null, so only two wheels appear.
            clockTime?.setNPicker(listHour, listMinute, null)
            clockTime?.show()
        }

    }

}
