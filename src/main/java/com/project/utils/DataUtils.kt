/*
 * Formats numbers to two decimals, converts a past timestamp into a Chinese relative-time label,
 * rounds milliseconds to whole seconds and checks mobile numbers against a fixed pattern, all
 * without shared state.
 */
package com.project.utils

import com.common.utils.EmptyUtils

import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

object DataUtils {

    /**
     * Accepts a three-digit prefix from the listed groups followed by exactly eight digits, with
     * nothing allowed before or after.
     */
    private const val REGEX_MOBILE_EXACT =
        "^((13[0-9])|(14[5,7])|(15[0-3,5-9])|(17[0,3,5-8])|(18[0-9])|(147))\\d{8}$"

    fun doubleFormat(d: String): String? {
        // Throws NumberFormatException when the text is not a number; for example "3.14159"
        // becomes "3.14" and "5" becomes "5.00".
        val dd = d.toDouble()
        val df = DecimalFormat("0.00")
        return df.format(dd)
    }

    fun doubleFormat(d: Double): String? {
        val df = DecimalFormat("0.00")
        return df.format(d)
    }

    fun getMsgFormatTime(time: Long): String {
        var shortstring = ""
        // A zero timestamp skips all branches and returns an empty string; otherwise 5000 elapsed
        // seconds gives 1小时前, exactly 86400 gives 昨天, and one-day spans other than 86400 fall to
        // the formatted date.
        if (time != 0L) {
            val now = Calendar.getInstance().timeInMillis
            val datetime = (now - time) / 1000
            if (datetime < 60) {
                shortstring = "刚刚"
            } else if (datetime < 1800) {
                shortstring = (datetime / 60).toInt().toString() + "分钟前"
            } else if (datetime < 2400) {
                shortstring = "半小时前"
            } else if (datetime < 3600) {
                shortstring = (datetime / 60).toInt().toString() + "分钟前"
            } else if (datetime < 86400) {
                shortstring = (datetime / (60 * 60)).toInt().toString() + "小时前"
            } else if (datetime == 86400L) {
                shortstring = "昨天"
            } else if ((datetime / (24 * 60 * 60)).toInt() == 2) {
                shortstring = "前天"
            } else if ((datetime / (24 * 60 * 60)).toInt() >= 3) {
                shortstring = "三天前"
            } else {
                val dd = SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA)
                shortstring = dd.format(Date(time))
            }
        }
        return shortstring
    }

    fun getSecondsByMilliseconds(milliseconds: Long): Long {
        // Rounds half up, so 1500 ms gives 2 and 1499 ms gives 1.
        return BigDecimal((milliseconds.toFloat() / 1000).toDouble()).setScale(0, BigDecimal.ROUND_HALF_UP).toInt()
            .toLong()
    }

    /**
     * 手机号验证
     *
     * @param string
     * @return 验证通过返回true
     */
    fun isPhone(string: String): Boolean {
        // Empty input returns false without running the pattern.
        if (EmptyUtils.isNotEmpty(string)) {
            return Pattern.matches(REGEX_MOBILE_EXACT, string)
        } else {
            return false
        }


    }
}
