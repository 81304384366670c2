/*
 * Response wrapper carrying a status code, a message and one order's details.
 */
package com.project.http.entity

data class OrderDetailResponse(
    val code: Int,
    var message: String,
    var data: OrderInfoData
)
