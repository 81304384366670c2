/*
 * Formats the current moment or a given timestamp with fixed Chinese-locale patterns, and parses
 * "yyyy-MM-dd HH:mm" text back to milliseconds. The formatters are shared object fields. Each
 * method that reads the private calendar first replaces it with a fresh instance, so each call
 * reflects the time it was made. getTime(String) relies on getCurrentTime to attach today's date
 * to a bare time.
 */
package com.project.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {

    val FORMAT_DATE_DETAIL = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)

    val FORMAT_DATE = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    /**
     * The aa pattern adds the am/pm marker for the Chinese locale.
     */
    val FORMAT_DATE_AP = SimpleDateFormat("yyyy-MM-dd aa", Locale.CHINESE)

    val FORMAT_DATE_SIMPLE = SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA)

    val FORMAT_DATE_HOUR = SimpleDateFormat("HH:mm", Locale.CHINA)

    /**
     * 缩短的月份-日期 时间
     */
    val FORMAT_DATE_TIME = SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)

    private var calendar = Calendar.getInstance()

    fun formatDate(format: SimpleDateFormat, calendar: Calendar): String {
        return format.format(calendar.time)
    }

    fun getCurrentTime(): String {
            calendar = Calendar.getInstance()
            return formatDate(FORMAT_DATE, calendar)
        }

    val currentHourTime: String
        get() {
            calendar = Calendar.getInstance()
            return formatDate(FORMAT_DATE_HOUR, calendar)
        }

    fun getCurrentAndWeekTime(): String {
            calendar = Calendar.getInstance()
            return formatDate(FORMAT_DATE_SIMPLE, calendar) +
                    getWeek(null)
        }

    fun getCurrentDayTime(): String {
            calendar = Calendar.getInstance()
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            // Hour 0 falls through to 深夜, hours 1 to 4 give 凌晨, and for example hour 13 gives 中午.
            return if (1 <= hour && 4 >= hour) "凌晨"
            else if (hour == 0) "深夜"
            else if (hour < 8) "早上"
            else if (hour < 12) "上午"
            else if (hour < 14) "中午"
            else if (hour < 17) "下午"
            else if (hour < 19) "傍晚"
            else if (hour < 22) "晚上"
            else if (hour < 24 || hour == 0) "深夜" else ""
        }

    fun getWeek(date: Date?): String {
        val weekDays = arrayListOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
        calendar = Calendar.getInstance()
        if (date != null) {
            calendar.time = date
        }

        // DAY_OF_WEEK is 1 for Sunday, so subtracting one makes index 0 map to 周日; a null date
        // uses today.
        var w = calendar.get(Calendar.DAY_OF_WEEK) - 1
        if (w < 0) {
            w = 0
        }
        return weekDays[w]
    }

    @Throws(ParseException::class)
    fun getTime(date: String): Long {
        // Expects an "HH:mm" string: "09:30" is prefixed with today's "yyyy-MM-dd" and parsed,
        // throwing ParseException if the result does not fit the pattern.
        return FORMAT_DATE_DETAIL.parse(getCurrentTime() + " " + date).time
    }

    @Throws(ParseException::class)
    fun getNormalTime(date: String): Long {
        return FORMAT_DATE_DETAIL.parse(date).time
    }

    fun getTime(date: Long): String {
        return FORMAT_DATE_DETAIL.format(Date(date))
    }

    fun getShortTime(date: Long): String {
        return FORMAT_DATE_HOUR.format(Date(date))
    }
}
