/*
 * Wraps a LeaveInfoBean list with an Int code and a message.
 */
package com.project.http.entity

data class LeaveListResponse(
    val code: Int,
    var message: String,
    var data: List<LeaveInfoBean>
)
