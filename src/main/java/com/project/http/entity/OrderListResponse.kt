/*
 * Response wrapper carrying a status code, a message and a list of orders.
 */
package com.project.http.entity

data class OrderListResponse(
    val code: Int,
    var message: String,
    var data: List<OrderInfoData>
)
