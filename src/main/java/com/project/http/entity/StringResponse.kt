/*
 * Pairs a plain string payload with a status code and a message.
 */
package com.project.http.entity

data class StringResponse(
        val code: Int,
        var message: String,
        var data:String
)
