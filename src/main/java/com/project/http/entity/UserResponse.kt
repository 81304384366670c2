/*
 * Response wrapper whose single user record may be null.
 */
package com.project.http.entity

data class UserResponse(
    val code: Int,
    var message:String,
    var data: UserInfoData?
)
