package com.project.http.entity

/**
 * 【随手转】列表
 */
data class SuiShouZhuanListResponse(
    val code: Int,
    var message:String,
    var data: MutableList<SuiShouZhuanInfoData>
)
