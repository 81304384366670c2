/*
 * Groups two mutable UserInfoData lists and one nullable UserInfoData, and is Serializable.
 */
package com.project.http.entity

import java.io.Serializable

data class LeaveInfoData(
    val xilingdao: MutableList<UserInfoData>,
    val chao: MutableList<UserInfoData>,
    val fudaoyuan : UserInfoData?
):Serializable
