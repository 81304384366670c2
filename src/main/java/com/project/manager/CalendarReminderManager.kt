/*
 * Keeps a single shared manager that writes reminder events into the system calendar through the
 * Calendar Provider and reads them back. Building the manager looks up a calendar row or creates
 * one, and stores its id. addCalendarEvent needs that id and does nothing without it.
 * deleteCalendarEvent scans every event for a matching title and start time. getcalendar turns the
 * stored events into RemindInfoBean objects with formatted times.
 */
package com.project.manager

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.provider.CalendarContract
import android.text.TextUtils
import com.common.utils.ContextUtils
import com.common.utils.EmptyUtils
import com.project.http.entity.RemindInfoBean
import com.project.utils.DateUtils
import java.text.ParseException
import java.util.TimeZone

class CalendarReminderManager {
    companion object {
        /**
         * The instance is built on first access through the holder object, so the calendar lookup
         * or insert in the constructor runs once per process.
         */
        fun getInstance(): CalendarReminderManager {
            return Holder.instance
        }

        private object Holder {
            val instance = CalendarReminderManager()
        }

        /**
         * Calendar Provider 对应账户类型
         */
        const val CALENDARS_ACCOUNT_TYPE = "com.android.calendar"
        /**
         * Calendar Provider 应用程序名称
         */
        const val CALENDARS_NAME = "calendar"
        /**
         * Calendar Provider 账户名称
         */
        const val CALENDARS_ACCOUNT_NAME = "calendar@test.com"
        /**
         * 用户可显示的Calendar Provider 应用程序名称。
         */
        const val CALENDARS_DISPLAY_NAME = "calendarAccount"
        /**
         * Calendar Provider Insert URL
         */
        const val CALENDAR_URL = "content://com.android.calendar/calendars"
        /**
        Calendar Provider Event URL
         */
        const val CALENDAR_EVENT_URL = "content://com.android.calendar/events"
        /**
         * Calendar Provider 的 Reminder URL
         */
        const val CALENDAR_REMINDER_URL = "content://com.android.calendar/reminders"
    }

    /**
     * 系统方式添加的账户的ID
     */
    private var calendarAccountId: Int = -1

    /**
     * The id is resolved once, here; if both the lookup and the insert fail it stays -1 and later
     * adds are skipped.
     */
    constructor() {
        calendarAccountId = checkAndAddCalendarAccount()
    }

    /**
     * 添加日历事件之前需要检查与创建用于更新的账户
     */
    private fun checkAndAddCalendarAccount(): Int {
        var oldId = checkCalendarAccount()
        // A negative result means no calendar row was found, so one is created; a failed insert
        // also gives -1.
        if (oldId < 0) {
            oldId = addCalendarAccount().toInt()
        }
        return oldId
    }

    /**
     * 检查是否存在用于更新日历提醒的账户
     */
    private fun checkCalendarAccount(): Int {
        // With no selection, any existing calendar's first row is reused, not only one made by
        // addCalendarAccount; a null context or cursor gives -1.
        ContextUtils.getAppContext()?.contentResolver?.query(Uri.parse(CALENDAR_URL), null, null, null, null).use { cursor ->
            return if (cursor != null && cursor.count > 0) {
                cursor.moveToFirst()
                cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID))
            } else {
                -1
            }
        }
    }

    /**
     * 系统方式添加账户
     */
    private fun addCalendarAccount(): Long {
        val timeZone = TimeZone.getDefault()
        val value = ContentValues()
        value.put(CalendarContract.Calendars.NAME, CALENDARS_NAME)
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME)
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE)
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDARS_DISPLAY_NAME)
        value.put(CalendarContract.Calendars.VISIBLE, 1)
        value.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE)
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1)
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.id)
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDARS_ACCOUNT_NAME)
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0)

        var calendarUri = Uri.parse(CALENDAR_URL)
        // Inserting into the calendars table must be done as a sync adapter, which needs this flag
        // plus the account name and type as query parameters.
        calendarUri = calendarUri.buildUpon().appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true").appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDARS_ACCOUNT_NAME).appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CALENDARS_ACCOUNT_TYPE).build()

        val result = ContextUtils.getAppContext()?.contentResolver?.insert(calendarUri, value)
        // A null insert result maps to -1, so the constructor treats it like a missing account.
        return if (result == null) -1L else ContentUris.parseId(result)
    }


    /**
     * 添加日历事件
     */
    fun addCalendarEvent(title: String, description: String, reminderTime: Long, previousDate: Int = 0, locationCity: String = "北京市") {
        // Without a calendar id there is nowhere to attach the event.
        if (calendarAccountId < 0) {
            return
        }
        val event = ContentValues()
        event.put(CalendarContract.Events.TITLE, title)
        event.put(CalendarContract.Events.DESCRIPTION, description)
        event.put(CalendarContract.Events.CALENDAR_ID, calendarAccountId)//插入账户
        event.put(CalendarContract.Events.DTSTART, reminderTime)// 提醒的时间
        // 10 * 60 * 1000 = 600000 ms, so every event lasts ten minutes from reminderTime.
        event.put(CalendarContract.Events.DTEND, reminderTime + 10 * 60 * 1000)//设置持续时间 设置10分钟的活动
        event.put(CalendarContract.Events.HAS_ALARM, 1)// 设置有闹钟提醒
        event.put(CalendarContract.Events.EVENT_LOCATION, locationCity)
        event.put(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai")// 这个是时区，必须要填写
        //添加事件
        var newEvent: Uri? = ContextUtils.getAppContext()?.contentResolver?.insert(Uri.parse(CALENDAR_EVENT_URL), event)
        // The reminder row needs the new event's id, so it is only written when the event insert
        // returned a URI.
        newEvent?.let {
            val eventID = ContentUris.parseId(it)
            //事件提醒的设定
            val values = ContentValues()
            values.put(CalendarContract.Reminders.EVENT_ID, eventID)
            // Days are turned into minutes before the start: previousDate 1 gives 1440, and the
            // default 0 alerts at the start time.
            values.put(CalendarContract.Reminders.MINUTES, previousDate * 24 * 60)// 提前previousDate天有提醒
            values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
            ContextUtils.getAppContext()?.contentResolver?.insert(Uri.parse(CALENDAR_REMINDER_URL), values)
        }
    }

    fun deleteCalendarEvent(title: String, time: Long) {
        // Every event in the provider is read with no filter, and matching is done row by row in
        // code.
        ContextUtils.getAppContext()?.contentResolver?.query(Uri.parse(CALENDAR_EVENT_URL), null, null, null, null).use { eventCursor ->
            eventCursor?.let {
                if (eventCursor.count > 0) {
                    var eventTitle: String?
                    var dtstart: String?
                    eventCursor.moveToFirst()
                    while (!eventCursor.isAfterLast) {
                        eventTitle = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE))
                        dtstart = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.DTSTART))
                        // Start times are compared as text, so time 1546300800000 matches only a
                        // dtstart of "1546300800000"; an empty title never matches.
                        if (!TextUtils.isEmpty(title) && title == eventTitle && "" + time == dtstart) {
                            // The Calendars._ID constant is the same "_id" column name that the
                            // events table uses, so this reads the event's own id.
                            val id = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Calendars._ID))//取得id
                            val deleteUri = ContentUris.withAppendedId(Uri.parse(CALENDAR_EVENT_URL), id.toLong())
                            val rows = ContextUtils.getAppContext()?.contentResolver?.delete(deleteUri, null, null)
                            // The scan stops early only if delete returns -1; otherwise it goes on
                            // and removes every matching event.
                            if (rows != null && rows == -1) {
                                return
                            }
                        }
                        eventCursor.moveToNext()
                    }
                }
            }
        }
    }

    @Throws(ParseException::class)
    fun getcalendar(context: Context): List<RemindInfoBean> {
        val cursor = context.contentResolver.query(
            Uri.parse(CALENDAR_EVENT_URL),
            null,
            null,
            null,
            null
        )
        val arr = ArrayList<RemindInfoBean>()
        // Events that start before the moment DateUtils.getNormalTime gives for this date string
        // are left out.
        val TIME = DateUtils.getNormalTime("2019-01-01 00:00")
        while (cursor.moveToNext()) {
            val description = cursor.getString(cursor.getColumnIndex("description")) ?: ""
            val location = cursor.getString(cursor.getColumnIndex("eventLocation")) ?: ""
            // A missing start time reads as "0" and is then checked against the same threshold.
            val time = cursor.getString(cursor.getColumnIndex("dtstart")) ?: "0"
            val long = time.toLong()
            // Rows with no description or no location are skipped, along with early ones.
            if (EmptyUtils.isEmpty(description) || EmptyUtils.isEmpty(location) || long < TIME) {
                continue
            }
            val startTime = DateUtils.getTime(long)
            val endTime =
                DateUtils.getTime((cursor.getString(cursor.getColumnIndex("dtend")) ?: "0").toLong())
            val title = cursor.getString(cursor.getColumnIndex("title"))?:""
            arr.add(RemindInfoBean(title,description, location, startTime, endTime))
        }
        cursor?.close()
        return arr
    }
}
