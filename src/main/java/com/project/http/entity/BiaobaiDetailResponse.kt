package com.project.http.entity

/**
 * 表白info详情
 */
data class BiaobaiDetailResponse(
    val code: Int,
    var message: String,
    var data: BiaobaiInfoBean
)
