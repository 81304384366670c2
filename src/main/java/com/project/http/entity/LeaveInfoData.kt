package com.project.http.entity

import java.io.Serializable

/**
 * Only fudaoyuan may be null; UserInfoData must also be Serializable.
 */
data class LeaveInfoData(
    val xilingdao: List<UserInfoData>,
    val chao: List<UserInfoData>,
    val fudaoyuan : UserInfoData?
):Serializable
