/*
 * Response wrapper with an integer code, a message and a list of user records.
 */
package com.project.http.entity

data class UserListResponse(
    val code: Int,
    var message:String,
    var data: MutableList<UserInfoData>
)
