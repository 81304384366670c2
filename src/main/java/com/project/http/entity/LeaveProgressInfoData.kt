/*
 * Immutable eleven-field record whose data class equality and copy() cover every field.
 */
package com.project.http.entity

data class LeaveProgressInfoData(
    val beanid: String,
    val createTime: String,
    val id: String,
    val img: String,
    val name: String,
    val op: Int,
    val optime: String,
    val qingid: String,
    val reason: String,
    val role: String,
    val userid: String
)
