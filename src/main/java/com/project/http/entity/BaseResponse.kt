package com.project.http.entity

/**
 * 基础响应
 */
data class BaseResponse(
    val code: Int,
    var message: String
)
