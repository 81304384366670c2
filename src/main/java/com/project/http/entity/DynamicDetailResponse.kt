/*
 * Pairs a status code and a mutable message with a single DynamicInfoData payload.
 */
package com.project.http.entity

data class DynamicDetailResponse(
        val code: Int,
        var message: String,
        var data: DynamicInfoData
)
