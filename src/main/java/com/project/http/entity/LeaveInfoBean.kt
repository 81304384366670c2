/*
 * Holds one leave record with every scalar field stored as a String, including times, days and
 * status, plus its LeaveProgressInfoData entries under process.
 */
package com.project.http.entity

data class LeaveInfoBean(
    val beanid: String,
    val begintime: String,
    val chaoids: String,
    val createTime: String,
    val days: String,
    val endtime: String,
    val fuid: String,
    val id: String,
    val img: String,
    val nickname: String,
    val reason: String,
    val refuse: String,
    val status: String,
    val userid: String,
    val xiid: String,
    val process: List<LeaveProgressInfoData>
)
