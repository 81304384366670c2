/*
 * Pairs a status code and message with a single broadcast record.
 */
package com.project.http.entity

data class BroadcastRecordInfoResponse(
        val code: Int,
        var message: String,
        var data: BroadcastRecordInfoData
)
