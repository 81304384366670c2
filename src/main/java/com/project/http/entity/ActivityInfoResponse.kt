/*
 * Wraps a status code and message around a list of ActivityInfoData entries.
 */
package com.project.http.entity

data class ActivityInfoResponse(
    val code: Int,
    var message: String,
    var data: List<ActivityInfoData>
)
