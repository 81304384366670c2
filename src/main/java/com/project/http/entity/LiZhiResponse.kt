/*
 * Holds an immutable code plus a reassignable message and LiZhiInfoData payload.
 */
package com.project.http.entity

data class LiZhiResponse(
    val code: Int,
    var message: String,
    var data: LiZhiInfoData,
)
