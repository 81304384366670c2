/*
 * Binds one course per row and keeps each row's switch in step with a calendar reminder. The
 * reminders are read from the device calendar through CalendarReminderManager, but only after
 * calendar permission is granted. Turning a switch on adds an event, and turning it off deletes
 * one; after each change the reminder list is read again. showDelete and resetShowDelete track the
 * single row whose cover is showing, and convert hides or shows the cover from that same position
 * whenever a row is rebound.
 */
package com.project.ui.one.course

import android.Manifest.permission.READ_CALENDAR
import android.Manifest.permission.WRITE_CALENDAR
import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.widget.Switch
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.manager.ToastManager
import com.common.utils.EmptyUtils
import com.project.R
import com.project.http.DataCenter
import com.project.http.entity.CourseInfoBean
import com.project.http.entity.RemindInfoBean
import com.project.manager.CalendarReminderManager
import com.project.utils.DateUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer

class CourseItemAdapter(var mActivity: Activity) : BaseQuickAdapter<CourseInfoBean, BaseViewHolder>(R.layout.item_list_course) {
    /**
     * Adapter position of the one row whose cover is shown; -1 means none.
     */
    private var lastClickPos: Int = -1
    /**
     * Snapshot of calendar reminders. It stays null until permission is granted and the calendar
     * is read.
     */
    private var mAllCalendar: List<RemindInfoBean>? = null

    /**
     * Calendar permission is requested once, when the adapter is built. Until it is granted and
     * read, mAllCalendar stays null and no reminder lookup happens while binding. Each add or
     * delete below reads it again, so a rebound row shows its current reminder.
     */
    init {
        RxPermissions(mActivity).request(READ_CALENDAR, WRITE_CALENDAR)
                .subscribe(Consumer<Boolean> {
                    if (it) {
                        mAllCalendar = CalendarReminderManager.getInstance().getcalendar(mActivity)
                    }
                })
    }

    /**
     * Each bind creates a fresh isBeReminded and a new click listener that captures it, so the
     * flag belongs to the row as bound and is lost on rebind. The reminder is then looked up again
     * from mAllCalendar.
     */
    override fun convert(helper: BaseViewHolder?, item: CourseInfoBean?) {
        if (helper != null) {
            val viewSwitch = helper.getView<Switch>(R.id.view_switch)
            val remind_time = helper.getView<TextView>(R.id.remind_time)
            helper.setGone(R.id.cover, (helper.layoutPosition == lastClickPos))
            if (item != null) {
                helper.setText(R.id.tv_time, item.begin + " - " + item.end)
                helper.setText(R.id.tv_title, item.name)
                helper.setText(R.id.tv_teacher, "主讲老师：" + item.teacher)
                helper.setText(R.id.tv_place, item.address)
                // Used only as the calendar event's description in the add call.
                val describe = item.begin + " - " + item.end + " " + item.name + " 主讲老师：" + item.teacher + " 地点：" + item.address + " 课程编号：" + item.id
                var isBeReminded = false
                // The row starts with the switch off and the time cleared and editable, so a
                // recycled row never keeps the reminder of the course it showed before.
                viewSwitch.isChecked = false
                remind_time.text = ""
                remind_time.isEnabled = true
                // While the snapshot is null, every row shows as not reminded.
                if (mAllCalendar != null)
                    // The loop stops at the first reminder whose course id matches.
                    for (remind in mAllCalendar!!) {
                        if (remind.isContainRemind(item.id)) {
                            isBeReminded = true
                            viewSwitch.isChecked = true
                            remind_time.text = remind.remindTime
                            remind_time.isEnabled = false
                            break
                        }
                    }
                // A Switch has already toggled when its click listener runs, so isChecked is the
                // new state. If the time is empty, the toggle is undone. If the switch turned off
                // and a reminder exists, the reminder is deleted. If it turned on and none exists,
                // one is added. Any other combination does nothing.
                viewSwitch.setOnClickListener {
                    // Takes the time text with the literal prefix removed and surrounding spaces
                    // trimmed, so a label holding only that prefix counts as empty.
                    val remindTime = remind_time?.text.toString().replace("提醒时间", "").trim()
                    if (EmptyUtils.isEmpty(remindTime)) {
                        ToastManager.showShortToast("请设置提醒时间")
                        // Flips the switch back to where it was before the click.
                        viewSwitch.isChecked = !viewSwitch.isChecked
                    } else if (!viewSwitch.isChecked) {
                        if (isBeReminded)
                            RxPermissions(mActivity).request(READ_CALENDAR, WRITE_CALENDAR)
                                    .subscribe(Consumer<Boolean> {
                                        if (it) {
                                            // The event is found by the same title and the
                                            // course's date and time used when it was added, so
                                            // this must stay in step with the add call below.
                                            CalendarReminderManager.getInstance().deleteCalendarEvent("(" + item.name + ")课程提醒", DateUtils.getNormalTime(item.shijian + " " + remindTime))
                                            mAllCalendar = CalendarReminderManager.getInstance().getcalendar(mActivity)
                                            ToastManager.showShortToast("提醒取消成功")
                                            isBeReminded = false
                                            remind_time.isEnabled = true
                                        }
                                    })
                    } else if (!isBeReminded) {
                        RxPermissions(mActivity).request(READ_CALENDAR, WRITE_CALENDAR)
                                .subscribe(Consumer<Boolean> {
                                    if (it) {
                                        // The event time is item.shijian and the chosen time
                                        // joined by a space, converted by DateUtils.getNormalTime.
                                        // The title must match the delete call above.
                                        CalendarReminderManager.getInstance().addCalendarEvent("(" + item.name + ")课程提醒", describe, DateUtils.getNormalTime(item.shijian + " " + remindTime), 0, DataCenter.getInstance().cityName)
                                        mAllCalendar = CalendarReminderManager.getInstance().getcalendar(mActivity)
                                        ToastManager.showShortToast("提醒设置成功")
                                        isBeReminded = true
                                        remind_time.isEnabled = false
                                    }
                                })
                    }
                }
            }
            // Taps on these two views go to the adapter's child-click listener set by the owner,
            // not handled here.
            helper.addOnClickListener(R.id.btn_delete)
            helper.addOnClickListener(R.id.remind_time)
        }
    }

    /**
     * Toggles the cover at clickPos. For example, with lastClickPos 2, tapping 5 shows row 5's
     * cover, hides row 2's and stores 5. Tapping 5 again hides it and stores -1. If row clickPos
     * has no bound holder, nothing changes.
     */
    fun showDelete(clickPos: Int, recyclerView: RecyclerView) {
        val holder = recyclerView.findViewHolderForAdapterPosition(clickPos)
        if (holder != null) {
            if (lastClickPos == clickPos) {
                lastClickPos = -1
                (holder as BaseViewHolder).setGone(R.id.cover, false)
            } else {
                (holder as BaseViewHolder).setGone(R.id.cover, true)

                // An earlier row that is off screen has no holder. Its cover is hidden when it is
                // rebound, because convert compares against the new lastClickPos.
                val lastHolder = recyclerView.findViewHolderForAdapterPosition(lastClickPos)
                if (lastHolder != null) {
                    (lastHolder as BaseViewHolder).setGone(R.id.cover, false)

                }
                lastClickPos = clickPos
            }

        }



    }

    fun resetShowDelete(clickPos: Int, recyclerView: RecyclerView) {
        // The condition is false only when clickPos is -1 and lastClickPos is not. So
        // resetShowDelete(3, …) with lastClickPos 5 hides row 5's cover, while resetShowDelete(-1,
        // …) leaves it.
        if (clickPos == lastClickPos || clickPos != -1) {
            val lastHolder = recyclerView.findViewHolderForAdapterPosition(lastClickPos)
            if (lastHolder != null) {
                (lastHolder as BaseViewHolder).setGone(R.id.cover, false)

            }
            // Cleared even when the holder was not found; an off-screen row gets its cover hidden
            // when it is rebound.
            lastClickPos = -1
        }

    }
}
