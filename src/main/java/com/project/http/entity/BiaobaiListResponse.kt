package com.project.http.entity

/**
 * 表白list
 */
data class BiaobaiListResponse(
    val code: Int,
    var message: String,
    var data: List<BiaobaiInfoBean>
)
