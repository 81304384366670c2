/*
 * Immutable record of nine non-nullable strings; equality compares all nine, including im.
 */
package com.project.http.entity

data class LosterInfoBean(
    val address: String,
    val content: String,
    val id: String,
    val img: String,
    val name: String,
    val nickname: String,
    val shijian: String,
    val userid: String,
    val im: String,
)
