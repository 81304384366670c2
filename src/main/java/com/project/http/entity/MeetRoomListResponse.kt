/*
 * Wraps a status code, a changeable message and a list of meeting room records.
 */
package com.project.http.entity

data class MeetRoomListResponse(
        val code: Int,
        var message: String,
        var data: List<MeetRoomInfoData>
)
