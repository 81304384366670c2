package com.project.http.entity

/**
 * 活动信息响应
 */
data class BeginInfoResponse(
    val code: Int,
    var message: String,
    var data: ActivityInfoData
)
