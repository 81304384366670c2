/*
 * Pairs a status code and message with a list of space entries.
 */
package com.project.http.entity

data class SpaceListResponse(
    val code: Int,
    var message: String,
    var data: List<SpaceInfoBean>
)
