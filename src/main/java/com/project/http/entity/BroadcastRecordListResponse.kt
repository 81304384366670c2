/*
 * Same code-and-message envelope, but its data holds a list of records.
 */
package com.project.http.entity

data class BroadcastRecordListResponse (
        val code: Int,
        var message: String,
        var data: List<BroadcastRecordInfoData>
)
