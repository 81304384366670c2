/*
 * Wraps a status code, a changeable message and a list of message records.
 */
package com.project.http.entity

data class MyMessageListResponse(
        val code: Int,
        var message: String,
        var data: List<MyMessageInfoData>
)
