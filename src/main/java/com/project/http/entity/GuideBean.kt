/*
 * Holds one guide page's image resource, color resource, title and content text.
 */
package com.project.http.entity

data class GuideBean(val imageRes: Int, val colorRes: Int, val title: String,    val content: String)
