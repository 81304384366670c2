package com.project.http.entity

/**
 * 广播列表
 */
data class BroadcastListResponse(
    val code: Int,
    var message: String,
    var data: List<BroadcastInfoData>
)
