/*
 * Wraps a list of stores together with a status code and message.
 */
package com.project.http.entity

data class StoreListResponse(
        val code: Int,
        var message: String,
        var data:List<StoreInfoData>
)
