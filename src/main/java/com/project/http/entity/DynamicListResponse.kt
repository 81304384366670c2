package com.project.http.entity

/**
 * 动态列表
 */
data class DynamicListResponse(
    val code: Int,
    var message: String,
    var data: List<DynamicInfoData>
)
