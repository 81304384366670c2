/*
 * Wraps a status code and message around a list of AddressInfoData records.
 */
package com.project.http.entity

data class AddressListResponse(
    val code: Int,
    var message: String,
    var data: List<AddressInfoData>
)
