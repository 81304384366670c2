/*
 * Wraps a status code, a changeable message and a LosterInfoBean list.
 */
package com.project.http.entity

data class LosterListResponse(
        val code: Int,
        var message: String,
        var data: List<LosterInfoBean>
)
