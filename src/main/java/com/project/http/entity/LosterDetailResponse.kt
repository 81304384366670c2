/*
 * Holds an immutable code plus a reassignable message and LosterInfoBean payload.
 */
package com.project.http.entity

data class LosterDetailResponse(
    val code: Int,
    var message: String,
    var data: LosterInfoBean,
)
