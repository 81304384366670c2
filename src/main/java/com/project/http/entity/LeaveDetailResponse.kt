/*
 * Wraps a status code and a message around a single LeaveInfoBean payload.
 */
package com.project.http.entity

data class LeaveDetailResponse(
    val code: Int,
    var message: String,
    var data: LeaveInfoBean
)
