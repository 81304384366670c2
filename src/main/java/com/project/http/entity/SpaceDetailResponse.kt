/*
 * Pairs a status code and message with one space's details.
 */
package com.project.http.entity

data class SpaceDetailResponse(
    val code: Int,
    var message: String,
    var data: SpaceInfoBean
)
