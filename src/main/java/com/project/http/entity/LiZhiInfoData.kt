/*
 * Immutable pair of non-nullable strings, content and id, compared field by field.
 */
package com.project.http.entity

data class LiZhiInfoData(
    val content: String,
    val id: String
)
