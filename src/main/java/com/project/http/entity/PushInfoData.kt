/*
 * Push message whose display title falls back to a fixed default when the title is empty.
 */
package com.project.http.entity

import com.common.utils.EmptyUtils

data class PushInfoData(val title: String, val content: String) {
    val mTitle: String
        get() = if (EmptyUtils.isEmpty(this.title)) "缘园" else title

}
