/*
 * Holds one comment's fields as read-only strings; implementing Serializable lets instances go
 * through Java object serialization.
 */
package com.project.http.entity

import java.io.Serializable

data class CommentInfoData(
    val content: String,
    val createTime: String,
    val dongtaiid: String,
    val id: String,
    val img: String,
    val nickname: String,
    val phone: String,
    val userid: String
) : Serializable
