/*
 * Pairs a status code and message with one store's detail data.
 */
package com.project.http.entity

data class StoreDetailResponse(
    val code: Int,
    var message: String,
    var data: StoreInfoData
)
