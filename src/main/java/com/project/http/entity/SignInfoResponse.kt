/*
 * Pairs a status code and message with a list of sign info entries.
 */
package com.project.http.entity

data class SignInfoResponse(
    val code: Int,
    var message: String,
    var data: List<SignInfoBean>
)
