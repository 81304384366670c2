/*
 * One activity entry with text, image, link and type fields, all non-null strings.
 */
package com.project.http.entity

data class ActivityInfoData(
    val content: String,
    val id: String,
    val img: String,
    val type: String,
    val url: String,
    val title: String,
    val child: String

)
