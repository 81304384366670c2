/*
 * Pairs a status code and a mutable message with a list of CourseInfoBean entries.
 */
package com.project.http.entity

data class CourseListResponse(
    val code: Int,
    var message: String,
    var data: List<CourseInfoBean>
)
