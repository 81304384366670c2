/*
 * One search result, holding an id, a display name and a type string.
 */
package com.project.http.entity

data class SearchInfoData(
    val id: String,
    val name: String,
    val type: String
)
