/*
 * Wraps a list of store type entries together with a status code and message.
 */
package com.project.http.entity

data class StoreTypeListResponse(
        val code: Int,
        var message: String,
        var data:List<StoreTypeInfoData>
)
