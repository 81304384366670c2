/*
 * Wraps a status code and a mutable message around a list of CommentInfoData records.
 */
package com.project.http.entity

data class CommentListResponse(
    val code: Int,
    var message: String,
    var data: List<CommentInfoData>
)
