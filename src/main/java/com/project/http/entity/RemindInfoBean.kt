/*
 * Holds one reminder event's title, description, location and times, matches it to an id by the
 * description's ending, and builds a display line for the reminder time.
 */
package com.project.http.entity

import com.common.utils.EmptyUtils

data class RemindInfoBean(
    val eventTitle: String,
    val description: String,
    val location: String,
    val startTime: String,
    val endTime: String
) {

    /**
     * 是否是《id》的提醒：描述以“课程编号：id”结尾，所以 1 不会匹配 12 或时间里的数字
     */
    fun isContainRemind(id: String): Boolean = description.endsWith("课程编号：$id")

    /**
     * Splits startTime on spaces and keeps the last piece, so "day 08:30" gives "提醒时间 08:30".
     */
    val remindTime: String get() {
        val split = startTime.split(" ")
        return if (EmptyUtils.isEmpty(split)) "" else "提醒时间 ${split[split.size - 1]}"
    }
}
