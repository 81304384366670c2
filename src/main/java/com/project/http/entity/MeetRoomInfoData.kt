/*
 * Holds one meeting room record, with every field kept as a string.
 */
package com.project.http.entity

data class MeetRoomInfoData(
        val content: String,
        val createTime: String,
        val id: String,
        val name: String,
        val nums: String,
        val xuexiaoid: String,
        val nickname: String,
        val begin: String,
        val end: String,
        val createBy: String
) {
    /**
     * Not part of equals; begin "9" and end "10" give "9-10".
     */
    val time: String
        get() = "$begin-$end"
}
