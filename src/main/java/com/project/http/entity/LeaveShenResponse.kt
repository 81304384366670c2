/*
 * Pairs an immutable code with a reassignable message and LeaveInfoData payload.
 */
package com.project.http.entity

data class LeaveShenResponse(
    val code: Int,
    var message: String,
    var data: LeaveInfoData,
)
