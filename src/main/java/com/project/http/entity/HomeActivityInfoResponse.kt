/*
 * Wraps a status code and a message around a HomeActivityInfoData payload.
 */
package com.project.http.entity

data class HomeActivityInfoResponse(
    val code: Int,
    var message: String,
    var data: HomeActivityInfoData
)
