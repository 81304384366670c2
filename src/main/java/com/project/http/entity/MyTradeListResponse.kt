/*
 * Response wrapper pairing a status code and message with a list of trade records.
 */
package com.project.http.entity

data class MyTradeListResponse(
    val code: Int,
    var message: String,
    var data: List<MyTradeInfoData>
)
