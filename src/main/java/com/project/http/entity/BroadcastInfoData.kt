package com.project.http.entity

/**
 * 广播信息
 */
data class BroadcastInfoData(
    val id: String,
    val img: String,
    val money: Double,
    val type: String,
    val name: String,
    var isCheck: Boolean,
    var maxlength: Int
)
