/*
 * Response wrapper holding a status code, a message and a list of search results.
 */
package com.project.http.entity

data class SearchListResponse(
    val code: Int,
    var message: String,
    var data: List<SearchInfoData>
)
