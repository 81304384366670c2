/*
 * Wraps a dynamic record for a multi-type list and picks its layout type from how many
 * comma-separated entries its content holds.
 */
package com.project.ui.three.dynamicmanager

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.common.utils.EmptyUtils
import com.project.http.entity.DynamicInfoData

/**
 * 动态实体类
 */
class DynamicMultiData(var data: DynamicInfoData?) : MultiItemEntity {
    companion object {
        //单张图片
        const val TYPE_SINGLE_IMG = 1
        //多张图片
        const val TYPE_MULTI_IMG = 0
    }

    /**
     * Content "a,b" gives TYPE_MULTI_IMG; "a" or null data gives TYPE_SINGLE_IMG.
     */
    override fun getItemType(): Int {
        return if (EmptyUtils.isNotEmpty(data?.content?.split(",")) && (data?.content?.split(",")?.size ?: 0 )>1) TYPE_MULTI_IMG else TYPE_SINGLE_IMG
    }

}
