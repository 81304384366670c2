/*
 * Provides a form for adding a course, built from a time string passed in through instance plus
 * text fields and two chained hour-minute pickers. Tapping the time field opens a start picker;
 * its next button stores mBegin and opens an end picker, which stores mEnd and writes the range
 * into that field. Submit disables the button and hands location, begin, end, course name, mTime
 * and teacher name to the presenter's create. createResult re-enables the button and, on success,
 * returns RESULT_OK and pops the fragment.
 */
package com.project.ui.one.course

import android.app.Activity.RESULT_OK
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.common.base.BaseFragment
import com.common.utils.StringUtils
import com.project.R
import com.project.http.entity.CourseInfoBean
import com.project.mvp.Contract
import com.project.mvp.CoursePresenterImpl
import com.project.utils.DateUtils

class CreateCourseFragment : BaseFragment<Contract.CourseView, CoursePresenterImpl>(), Contract.CourseView {
    /**
     * Both hold "HH:mm" strings set only by the pickers; if the user never confirms them, they
     * stay empty and are still sent as-is on submit.
     */
    private var mBegin = ""
    private var mEnd = ""
    private var clockTime: OptionsPickerView<String>? = null
    private var clockEndTime: OptionsPickerView<String>? = null

    companion object {
        private const val TIME = "TIME"
        /**
         * Stores the time under the TIME key in the arguments bundle, which getExtrasData reads
         * back.
         */
        fun instance(time: String): CreateCourseFragment {
            val mFragment: CreateCourseFragment = CreateCourseFragment()
            val mBundle = Bundle()
            mBundle.putString(TIME, time)
            mFragment.arguments = mBundle
            return mFragment
        }
    }

    /**
     * Starts at the current time; getExtrasData overwrites it with the TIME argument, falling back
     * to the current time when that key is absent.
     */
    private var mTime = DateUtils.getCurrentTime()

    override fun createPresenterInstance() = CoursePresenterImpl()

    override fun getExtrasData(bundle: Bundle) {
        mTime = bundle.getString(TIME, DateUtils.getCurrentTime())
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_create_course
    }

    override fun doLogicFunc() {
        setTitle("添加课程")
        // Both views route through onViewClicked, which tells them apart by comparing against
        // fresh findViewById lookups.
        attachClickListener(getView()!!.findViewById<AppCompatButton>(R.id.btn_submit))
        attachClickListener(getView()!!.findViewById<TextView>(R.id.tv_time))
    }

    override fun onViewClicked(view: View) {
        if (view == getView()!!.findViewById<AppCompatButton>(R.id.btn_submit)) {
            // Disabling the button before the request stops repeated taps from sending duplicate
            // creates until createResult answers.
            getView()!!.findViewById<AppCompatButton>(R.id.btn_submit).isEnabled = false
            // Argument order matters here: location, begin, end, course name, date-like mTime,
            // then teacher name.
            mPresenter?.create(StringUtils.getTextStr(getView()!!.findViewById<EditText>(R.id.tv_location)), mBegin, mEnd, StringUtils.getTextStr(getView()!!.findViewById<EditText>(R.id.tv_course_name)), mTime, StringUtils.getTextStr(getView()!!.findViewById<EditText>(R.id.tv_teacher_name)))
        } else if (view == getView()!!.findViewById<TextView>(R.id.tv_time)) {
            initClockPicker()
        }
    }

    // Start-time picker; confirming it opens the end-time picker.
    private fun initClockPicker() {
        // Zero-padded labels, so index 7 yields "07" and 23 yields "23"; a picker index maps
        // straight to its label.
        val listHour = mutableListOf<String>().apply {
            for (i in 0..23) add(if (i < 10) "0$i" else i.toString())
        }
        val listMinute = mutableListOf<String>().apply {
            for (i in 0..59) add(if (i < 10) "0$i" else i.toString())
        }

        clockTime = OptionsPickerBuilder(_mActivity,
                OnOptionsSelectListener { options1: Int, option2: Int, _, _ ->
                    mBegin = "${listHour[options1]}:${listMinute[option2]}"
                })
                .setLayoutRes(R.layout.view_custom_pickerview_option, object : CustomListener {
                    override fun customLayout(view: View) {
                        view.findViewById<TextView>(R.id.tvTitle).text = "上课时间"
                        view.findViewById<Button>(R.id.btnSubmit).apply {
                            text = "下一步"
                            setOnClickListener {
                                // returnData fires the select listener first, so mBegin is set
                                // before the end picker is built and shown.
                                clockTime?.returnData()
                                clockTime?.dismiss()
                                initClockEndPicker()
                            }
                        }
                        view.findViewById<Button>(R.id.btnCancel).setOnClickListener {
                            // Cancelling keeps the previous mBegin and never opens the end picker.
                            clockTime?.dismiss()
                        }
                    }
                })
                .setContentTextSize(17)
                .setLineSpacingMultiplier(2.0f)
                .isDialog(false)
                .setDecorView(_mActivity.window.decorView.findViewById(android.R.id.content))
                .build()
        // Passing null as the third list leaves a two-column hour and minute picker.
        clockTime?.setNPicker(listHour, listMinute, null)
        clockTime?.show()
    }

    // End-time picker; on confirm shows the "begin - end" range.
    private fun initClockEndPicker() {
        val listHour = mutableListOf<String>().apply {
            for (i in 0..23) add(if (i < 10) "0$i" else i.toString())
        }
        val listMinute = mutableListOf<String>().apply {
            for (i in 0..59) add(if (i < 10) "0$i" else i.toString())
        }

        clockEndTime = OptionsPickerBuilder(_mActivity,
                OnOptionsSelectListener { options1: Int, option2: Int, _, _ ->
                    mEnd = "${listHour[options1]}:${listMinute[option2]}"
                    // This is the only place tv_time changes; it shows, for example, "09:05 -
                    // 10:30", using whatever mBegin currently holds.
                    getView()!!.findViewById<TextView>(R.id.tv_time).setText("${mBegin} - ${mEnd}")
                })
                .setLayoutRes(R.layout.view_custom_pickerview_option, object : CustomListener {
                    override fun customLayout(view: View) {
                        view.findViewById<TextView>(R.id.tvTitle).text = "下课时间"
                        view.findViewById<Button>(R.id.btnSubmit).apply {
                            text = "确定"
                            setOnClickListener {
                                clockEndTime?.returnData()
                                clockEndTime?.dismiss()
                            }
                        }
                        view.findViewById<Button>(R.id.btnCancel).setOnClickListener {
                            clockEndTime?.dismiss()
                        }
                    }
                })
                .setContentTextSize(17)
                .setLineSpacingMultiplier(2.0f)
                .isDialog(false)
                .setDecorView(_mActivity.window.decorView.findViewById(android.R.id.content))
                .build()
        clockEndTime?.setNPicker(listHour, listMinute, null)
        clockEndTime?.show()
    }

    /**
     * Intentionally empty because this screen only creates a course and never shows a course list.
     */
    override fun returnResult(list: List<CourseInfoBean>?) {
    }

    override fun createResult(isSuccess: Boolean, position: Int) {
        // Re-enabled on both outcomes so the user can retry after a failed create.
        getView()!!.findViewById<AppCompatButton>(R.id.btn_submit).isEnabled = true
        if (isSuccess) {
            // The caller receives RESULT_OK with an empty Bundle, and then this fragment is
            // popped; on failure the form stays open.
            setFragmentResult(RESULT_OK, Bundle())
            pop()
        }
    }

}
