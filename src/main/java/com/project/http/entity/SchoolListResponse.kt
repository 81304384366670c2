/*
 * Response wrapper holding a status code, a message and a list of school entries.
 */
package com.project.http.entity

data class SchoolListResponse(
    val code: Int,
    var message: String,
    var data: List<SchoolInfoData>
)
