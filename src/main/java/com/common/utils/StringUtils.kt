/*
 * Collects stateless string helpers for an Android app: null-to-default substitution, digit
 * checks, joining and splitting comma-separated URL lists, reading text from views, readable byte
 * sizes and the great-circle distance between two coordinates. getFolderSize produces a byte total
 * that getFormatSize turns into a label. formatWithDot and formatList work as near opposites, and
 * formatList keeps only the parts that isHttp accepts. The object holds no mutable state, so its
 * methods can be called in any order.
 */
package com.common.utils

import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView

import java.io.File
import java.math.BigDecimal
import java.util.ArrayList
import java.util.UUID
import java.util.regex.Pattern
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object StringUtils {
    /**
     * 返回字符串，若为null或空则使用指定的值
     * @param content 字符串
     * @param normalValue 自定义字符串
     */
    fun nullToStr(content: String?, normalValue: String): String {
        // Only null or empty content is replaced; a blank string such as " " is returned
        // unchanged.
        return if (content.isNullOrEmpty()) {
            normalValue
        } else content

    }

    /**
     * 返回字符串，若为null或空则""
     * @param content 字符串
     */
    fun nullToStr(content: String?): String {
        return nullToStr(content, "")
    }

    /**
     * 判断字符串是否是数字
     *
     * @param number 字符串
     * @return boolean
     */
    fun isNumber(number: String?): Boolean {
        return if (TextUtils.isEmpty(number)) {
            false
        } else {
            // With matches() the whole string must be ASCII digits, so "123" is true and "12.3" or
            // "-1" false; the empty case is screened out first because this pattern would match
            // it.
            val p = Pattern.compile("[0-9]*")
            val m = p.matcher(number!!)
            m.matches()
        }
    }

    /**
     * 计算文件总大小
     *
     * @param file 文件夹
     * @return 返回Double 文件大小的字节数
     */
    @Throws(Exception::class)
    fun getFolderSize(file: File): Double {
        // Recurses into each subdirectory and adds plain file lengths, accumulating bytes as a
        // Double.
        var size = 0.0
        try {
            val fileList = file.listFiles()
            for (i in fileList.indices) {
                if (fileList[i].isDirectory) {
                    size += getFolderSize(fileList[i])
                } else {
                    size += fileList[i].length()
                }
            }
        } catch (e: Exception) {
            // Any exception is printed and swallowed, so the total gathered up to that point is
            // returned instead.
            e.printStackTrace()
        }

        return size
    }

    /**
     * 格式化文件大小
     *
     * @param size 文件大小
     */
    fun getFormatSize(size: Double): String {
        // Each step divides by 1024 and stops at the first unit below 1; e.g. 1536.0 gives
        // kiloByte 1.5 and "1.50KB", while anything under 1024 prints the raw Double, e.g.
        // "512.0Byte".
        val kiloByte = size / 1024
        if (kiloByte < 1) {
            return "$size" + "Byte"
        }

        val megaByte = kiloByte / 1024
        if (megaByte < 1) {
            // Building the BigDecimal from the string form avoids extra binary-float digits before
            // rounding half-up to two places.
            val result = BigDecimal(kiloByte.toString())
            return "${result.setScale(
                2,
                BigDecimal.ROUND_HALF_UP
            ).toPlainString()}KB"
        }

        val gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            val result = BigDecimal(megaByte.toString())
            return result.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "MB"
        }

        // Sizes of 1024 GB or more fall through to the TB branch.
        val teraBytes = gigaByte / 1024
        return if (teraBytes < 1) {
            val result = BigDecimal(gigaByte.toString())
            result.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "GB"
        } else {
            val result = BigDecimal(teraBytes)
            result.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "TB"
        }
    }

    fun get36UUID(): String {
        return UUID.randomUUID().toString()
    }

    /**
     * Each element gets a leading comma and the first comma is then removed, so ["a","b"] becomes
     * "a,b" and an empty list gives "".
     */
    fun formatWithDot(resultImages: List<String?>): String {
        var pictures = ""
        if (EmptyUtils.isEmpty(resultImages)) {
            pictures = ""
        } else {
            for (image in resultImages) {
                pictures += ",$image"
            }
            if (pictures.startsWith(",")) {
                pictures = pictures.removeRange(0, 1)
            }
        }
        return pictures
    }

    fun isHttp(content: String?): Boolean {
        return if (EmptyUtils.isEmpty(content)) {
            false
        } else content?.contains("http")!!
    }

    fun getTextStr(view: EditText?): String {
        return view?.text.toString().trim()
    }

    fun formatList(content: String): ArrayList<String> {
        val list = ArrayList<String>()
        val images = content.split(",")
        for (image in images) {
            if (isHttp(image)) {
                list.add(image)
            }
        }
        return list
    }

    /**
     * Pads values below 10 to two characters, e.g. 7 becomes "07" while 12 stays "12".
     */
    fun countFormat(number: Int): String {
        return if (number < 10) {
            "0$number"
        } else
            number.toString()
    }

    /**
     * 获取EditText字符串
     */
    fun getEditTextStr(editText: EditText, defaultValue: String = ""): String {
        // Empty text falls back to defaultValue through nullToStr.
        return if (EmptyUtils.isNotNull<Any>(editText)) nullToStr(
            editText.text.toString(),
            defaultValue
        ) else {
            defaultValue
        }
    }

    /**
     * 获取TextView字符串
     */
    fun getTextViewStr(textView: TextView): String {
        return if (EmptyUtils.isNotNull<Any>(textView))
            textView.text.toString()
        else ""
    }

    //地球半径,千米
    private const val EARTH_RADIUS = 6378.137

    //角度转弧度
    private fun rad(d: Double): Double {
        return d * Math.PI / 180.0
    }

    /**
     * 根据两个位置的经纬度，来计算两地的距离（单位为M）
     * 参数为double类型
     *
     */
    fun getDistance(
        lat1: Double, lng1: Double, lat2: Double,
        lng2: Double
    ): Double {
        formatNullToDouble(lat1)
        formatNullToDouble(lng1)
        formatNullToDouble(lat2)
        formatNullToDouble(lng2)

        // Haversine formula: s is the central angle in radians between the points, and multiplying
        // by EARTH_RADIUS turns it into kilometres.
        val radLat1 = rad(lat1)
        val radLat2 = rad(lat2)
        val a = radLat1 - radLat2
        val b = rad(lng1) - rad(lng2)
        var s = 2 * Math.asin(
            sqrt(
                sin(a / 2).pow(2.0) +
                        cos(radLat1) * cos(radLat2) * sin(b / 2).pow(2.0)
            )
        )
        s *= EARTH_RADIUS
        // Rounds the kilometres to four decimals, i.e. 0.1 m, before converting to metres; e.g.
        // 1.23456 km becomes 1.2346 and then 1234.6.
        s = Math.round(s * 10000) / 10000.0
        return s * 1000
    }

    /**
     * 当Double为空，则返回0
     *
     */
    fun formatNullToDouble(value: Double): Double {
        return if (EmptyUtils.isEmpty(value)) 0.0 else value
    }
}
