/*
 * Picture list item for a multi-item adapter, whose type (TYPE_OTHER or TYPE_ADD) picks its
 * layout.
 */
package com.project.http.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class PictureMultiData(var data: String?, var type: Int) : MultiItemEntity {

    companion object {
        /**
         * 其他
         */
        const val TYPE_OTHER = 0
        const val TYPE_ADD = 1
    }

    override fun getItemType(): Int = type


}
