/*
 * Holds one space entry's fields plus a derived view-count label.
 */
package com.project.http.entity

data class SpaceInfoBean(
    val content: String,
    val detail: String,
    val id: String,
    val img: String,
    val xinjiu: String,
    val money: Int,
    val nickname: String,
    val num: Int,
    val title: String,
    val userid: String,
    val im: String
) {

    val numText: String get() {
        // A positive num gives a label, so 12 yields "12人浏览"; zero or negative gives an empty
        // string.
        return if (num > 0) {
            num.toString() + "人浏览"
        } else {
            ""
        }

    }
}
