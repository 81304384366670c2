/*
 * Immutable value for one broadcast record, with every field a string except the Double money;
 * both response wrappers carry it as their data.
 */
package com.project.http.entity

data class BroadcastRecordInfoData(
        val content: String,
        val createTime: String,
        val id: String,
        val img: String,
        val ispay: String,
        val money: Double,
        val nickname: String,
        val orderid: String,
        val payid: String,
        val paytype: String,
        val type: String,
        val userid: String,
        val userimg: String,
        val zhifutime: String
)
