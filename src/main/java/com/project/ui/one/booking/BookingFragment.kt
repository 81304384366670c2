/*
 * Shows the booking screen for one meeting room: it lists the slots already booked on a chosen
 * date and submits a new booking. The room id travels from instance through the fragment arguments
 * into mId in getExtrasData. doLogicFunc then wires the clicks, fills in the current date, builds
 * the grid and asks the presenter for that date's bookings. The presenter answers through
 * returnResult, which fills BookedAdapter or shows an empty message, and through createResult
 * after a submit. The date picker and the hour/minute picker are each built on first use and
 * reused; isBegin decides whether a picked time goes to the start field or the end field.
 */
package com.project.ui.one.booking

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.GridLayoutManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.base.BaseFragment
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.matisse.widget.MediaGridInset
import com.project.R
import com.project.http.entity.MeetRoomInfoData
import com.project.mvp.Contract
import com.project.mvp.MeetRoomPresenterImpl
import com.project.utils.DateUtils
import com.project.utils.DialogUtils
import com.project.widget.CustomRecyclerView
import com.project.widget.picker.HalfWheelTime

import java.util.Calendar
import java.util.Date

class BookingFragment : BaseFragment<Contract.MeetRoomView, MeetRoomPresenterImpl>(), Contract.MeetRoomView {

    companion object {

        /**
         * Argument key shared by instance, which writes the room id, and getExtrasData, which
         * reads it back.
         */
        private const val ID = "ID"

        fun instance(id:String): BookingFragment {
            val fragment = BookingFragment()
            val args = Bundle()
            args.putString(ID,id)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Stays null until initRecyclerView runs in doLogicFunc, so the safe call in returnResult
     * skips the data if results arrive earlier.
     */
    private var mAdapter: BookedAdapter? = null
    /**
     * Built on the first tap on the booking date, then only shown again.
     */
    private var calendarTime: TimePickerView? = null
    private var clockTime: OptionsPickerView<String>? = null
    /**
     * Written by onViewClicked before the clock picker opens and read by its listener when a time
     * is chosen: true targets tv_time_start, false targets tv_time_end.
     */
    private var isBegin = true
    /**
     * Room id passed to both getList and create; it stays empty until getExtrasData runs.
     */
    private var mId = ""

    override fun createPresenterInstance(): MeetRoomPresenterImpl {
        return MeetRoomPresenterImpl()
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_booking
    }

    override fun getExtrasData(bundle: Bundle) {
        // The !! throws if the bundle has no ID entry, so the fragment has to be created through
        // instance.
        mId = bundle.getString(ID)!!
    }

    override fun doLogicFunc() {
        requireView().findViewById<TextView>(R.id.tv_title).text = "会议室预定"
        attachClickListener(requireView().findViewById<AppCompatButton>(R.id.btn_submit))
        attachClickListener(requireView().findViewById<TextView>(R.id.tv_booking_time))
        attachClickListener(requireView().findViewById<TextView>(R.id.tv_time_start))
        attachClickListener(requireView().findViewById<TextView>(R.id.tv_time_end))
        // The shown date text is also the query value, both on the next line and in create, so it
        // has to be in the form the presenter takes.
        requireView().findViewById<TextView>(R.id.tv_booking_time).text = DateUtils.getCurrentTime()
        initRecyclerView()
        // First load for the current date; later loads come from onTimeSelect when the user
        // confirms a date.
        mPresenter?.getList(mId, StringUtils.getTextViewStr(requireView().findViewById<TextView>(R.id.tv_booking_time)))
    }

    private fun initRecyclerView() {
        requireView().findViewById<CustomRecyclerView>(R.id.rv_booking).layoutManager = GridLayoutManager(context!!, 3)
        requireView().findViewById<CustomRecyclerView>(R.id.rv_booking).addItemDecoration(MediaGridInset(3, ViewUtils.dp2px(10f).toInt(), true))
        requireView().findViewById<CustomRecyclerView>(R.id.rv_booking).setHasFixedSize(true)
        mAdapter = BookedAdapter()
        requireView().findViewById<CustomRecyclerView>(R.id.rv_booking).adapter = mAdapter
    }

    private fun initTimePicker() {
        // A later tap reuses the built dialog, so its range and starting date stay as they were
        // computed on the first tap.
        if (null != calendarTime) {
            calendarTime?.show()
            return
        }
        val selectedDate = Calendar.getInstance()
        val startDate = Calendar.getInstance()
        // In year Y the range runs from 1 January of Y-10 to 31 December of Y+10.
        startDate.set(selectedDate.get(Calendar.YEAR) - 10, Calendar.JANUARY, 1)
        val endDate = Calendar.getInstance()
        endDate.set(selectedDate.get(Calendar.YEAR) + 10, Calendar.DECEMBER, 31)
        // Formats the chosen date once for the label and once for the query with the same
        // formatter, so what is shown matches what is requested.
        calendarTime = TimePickerBuilder(this._mActivity, object : OnTimeSelectListener {

            override fun onTimeSelect(date: Date, v: View?) {
                requireView().findViewById<TextView>(R.id.tv_booking_time).text = HalfWheelTime.dateFormat.format(date)
                mPresenter?.getList(mId, HalfWheelTime.dateFormat.format(date))
            }
        })
            .setLayoutRes(R.layout.pickerview_date, object : CustomListener {

                override fun customLayout(v: View?) {
                    // returnData passes the current wheel values to onTimeSelect before the dialog
                    // closes; Cancel only dismisses, so the date and list stay unchanged.
                    v!!.findViewById<Button>(R.id.btnSubmit).setOnClickListener {
                        calendarTime?.returnData()
                        calendarTime?.dismiss()
                    }
                    v.findViewById<Button>(R.id.btnCancel).setOnClickListener { calendarTime?.dismiss() }
                }
            })
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setLabel("年", "月", "日", "", "", "")
            .setContentTextSize(17)
            .setDate(selectedDate)
            .isDialog(true)
            .setLineSpacingMultiplier(2f)
            .setRangDate(startDate, endDate)
            .build()
        calendarTime?.show()
    }

    private fun initClockPicker() {
        if (null != clockTime) {
            clockTime?.show()
            return
        }
        val listHour = mutableListOf<String>()
        // Zero-pads single digits, so hour 7 and minute 5 give the text "07:05".
        for (i in 0..23) {
            listHour.add(
                if (i < 10) "0${i}" else "${i}"
            )
        }
        val listMinute = mutableListOf<String>()
        for (i in 0..59) {
            listMinute.add(
                if (i < 10) "0${i}" else "${i}"
            )
        }
        // One picker serves both fields; the listener reads isBegin when a time is selected, not
        // when the picker is built.
        clockTime = OptionsPickerBuilder(this._mActivity, object : OnOptionsSelectListener {

            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, v: View?) {
                if (isBegin) {
                    requireView().findViewById<TextView>(R.id.tv_time_start).text = "${listHour[options1]}:${listMinute[option2]}"
                } else {
                    requireView().findViewById<TextView>(R.id.tv_time_end).text = "${listHour[options1]}:${listMinute[option2]}"
                }
            }
        })
            .setLayoutRes(R.layout.pickerview_option, object : CustomListener {

                override fun customLayout(v: View?) {
                    v!!.findViewById<TextView>(com.leo.netease.R.id.tv_title).text = "选择时间"
                    v.findViewById<Button>(R.id.btnSubmit).setOnClickListener {
                        clockTime?.returnData()
                        clockTime?.dismiss()
                    }
                    v.findViewById<Button>(R.id.btnCancel).setOnClickListener { clockTime?.dismiss() }
                }
            })
            .setContentTextSize(17)
            .isDialog(true)
            .setLineSpacingMultiplier(2f)
            .build<String>()
        // Two wheels: options1 indexes listHour and option2 indexes listMinute. The third list is
        // null, so options3 is never read.
        clockTime?.setNPicker(listHour, listMinute, null)
        clockTime?.show()
    }

    override fun returnResult(list: List<MeetRoomInfoData>?) {
        // A null or empty list hides the grid and shows the no-booking message in base_color;
        // otherwise the header turns red and the grid shows the slots.
        if (EmptyUtils.isEmpty(list)) {
            requireView().findViewById<TextView>(R.id.tv_booking_total).text = "今天没人预定哦！"
            requireView().findViewById<TextView>(R.id.tv_booking_total).setTextColor(ContextCompat.getColor(_mActivity, R.color.base_color))
            ViewUtils.setViewVisible(false, requireView().findViewById(R.id.rv_booking))
        } else {
            requireView().findViewById<TextView>(R.id.tv_booking_total).text = "以下时间段已被预定"
            requireView().findViewById<TextView>(R.id.tv_booking_total).setTextColor(ContextCompat.getColor(_mActivity, R.color.red))
            // setNewData replaces the old rows, so changing the date does not mix slots from two
            // days.
            mAdapter?.setNewData(list)
            ViewUtils.setViewVisible(true, requireView().findViewById(R.id.rv_booking))
        }
    }

    /**
     * Only a success opens the result dialog, whose button pops this fragment; a false result does
     * nothing here.
     */
    override fun createResult(isSuccess: Boolean) {
        if (isSuccess) {
            DialogUtils.showResultDialog(this._mActivity, "预定成功", "亲，请准时到达哦", R.mipmap.icon_result_book, false, View.OnClickListener { view -> pop() })
        }
    }

    override fun onViewClicked(view: View) {
        // Each branch looks up a view by id and compares it with the clicked view; any other view
        // falls through to the empty else.
        when (view) {
            // Arguments go in this order: start time, end time, room id, number, booking date,
            // topic and description. All are read from the fields at click time.
            requireView().findViewById<AppCompatButton>(R.id.btn_submit) -> mPresenter?.create(StringUtils.getTextViewStr(requireView().findViewById<TextView>(R.id.tv_time_start)),
                StringUtils.getTextViewStr(requireView().findViewById<TextView>(R.id.tv_time_end)),
                mId,
                StringUtils.getEditTextStr(requireView().findViewById<EditText>(R.id.ev_num)),
                StringUtils.getTextViewStr(requireView().findViewById<TextView>(R.id.tv_booking_time)),
                StringUtils.getEditTextStr(requireView().findViewById<EditText>(R.id.ev_topic)),
                StringUtils.getEditTextStr(requireView().findViewById<EditText>(R.id.ev_des)))
            requireView().findViewById<TextView>(R.id.tv_booking_time) -> initTimePicker()
            requireView().findViewById<TextView>(R.id.tv_time_start) -> {
                isBegin = true
                initClockPicker()
            }
            requireView().findViewById<TextView>(R.id.tv_time_end) -> {
                isBegin = false
                initClockPicker()
            }
            else -> {
            }
        }
    }

    /**
     * Grid cell for one booked slot, showing its time and the nickname of the person who booked
     * it.
     */
    class BookedAdapter : BaseQuickAdapter<MeetRoomInfoData, BaseViewHolder>(R.layout.item_list_booked) {

        /**
         * If the holder or the item is null, the cell is left unbound.
         */
        override fun convert(helper: BaseViewHolder?, item: MeetRoomInfoData?) {
            if (helper != null && item != null) {
                helper.setText(com.sxjialixuan.yuanyuan.R.id.tv_time, item.time)
                helper.setText(com.sxjialixuan.yuanyuan.R.id.tv_name, item.nickname)
            }
        }
    }
}
