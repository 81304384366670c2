/*
 * Holds one record's text fields and derives a display label that wraps the tag name in # marks.
 */
package com.project.http.entity

import com.common.utils.EmptyUtils

/**
 * 表白bean
 */
data class BiaobaiInfoBean(
    val content: String,
    val id: String,
    val img: String,
    val name: String, //标签名
    val nickname: String, //表白人
    val title: String,
    val userid: String,
    val createTime: String //创建时间
) {
    /**
     * The label is recomputed on each read, and it is left out of the data class equals, hashCode
     * and copy.
     */
    val loveName: String get() {
        // For example, name "abc" gives "#abc#". A name that fails EmptyUtils.isNotEmpty gives an
        // empty string.
        return if (EmptyUtils.isNotEmpty(name)) "#" + name + "#" else ""
    }
}
