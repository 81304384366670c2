/*
 * Binds each search result name to a row and highlights the first occurrence of searchKey in the
 * title color, while the rest of the name stays in the grey content color. A name equal to the key
 * is shown whole in the title color. Names without the key, and every name when the key is empty,
 * are shown plain grey.
 */
package com.project.ui.two

import android.support.v4.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.common.utils.EmptyUtils
import com.common.utils.SpannableStringUtils
import com.common.utils.StringUtils
import com.project.R
import com.project.http.entity.SearchInfoData

/**
 * 商店
 */
class SearchItemAdapter : BaseQuickAdapter<SearchInfoData, BaseViewHolder>(R.layout.item_list_school) {

    /**
     * Empty by default, which turns highlighting off for every row.
     */
    var searchKey: String = ""

    override fun convert(helper: BaseViewHolder?, item: SearchInfoData?) {
        if (null == helper || null == item) return

        val itemContent = item.name
        // Resets the color first, because rows are recycled and an exact match leaves a row in the
        // title color.
        helper.setTextColor(R.id.tv_name, ContextCompat.getColor(mContext, R.color.text_content_99))

        if (EmptyUtils.isNotEmpty(itemContent) && EmptyUtils.isNotEmpty(searchKey) && itemContent.contains(searchKey)) {
            if (itemContent == searchKey) {
                helper.setTextColor(R.id.tv_name, ContextCompat.getColor(mContext, R.color.text_title))
                helper.setText(R.id.tv_name, searchKey)
            } else {
                // Splits the name around the first match; e.g. name "abcd" with key "bc" gives
                // index 1, so the prefix is "a" and the suffix is "d".
                val searchStartIndex = itemContent.indexOf(searchKey)
                if (searchStartIndex > -1 && searchStartIndex < itemContent.length) {
                    var startStr = ""
                    var endStr = ""
                    // A match at index 0 leaves no prefix; e.g. name "abc" with key "ab" gives the
                    // suffix "c".
                    if (searchStartIndex == 0) {
                        startStr = ""
                        endStr = itemContent.substring(searchKey.length, itemContent.length)
                    } else {
                        // A match starting at the last character leaves the suffix empty.
                        if (searchStartIndex == itemContent.length - 1) {
                            startStr = itemContent.substring(0, searchStartIndex)
                            endStr = ""
                        } else {
                            startStr = itemContent.substring(0, searchStartIndex)
                            endStr = itemContent.substring(searchStartIndex + searchKey.length, itemContent.length)
                        }
                    }

                    // Builds three spans: the prefix in grey, the key in the title color and the
                    // suffix in grey.
                    helper.setText(R.id.tv_name, SpannableStringUtils.getBuilder(StringUtils.nullToStr(startStr))
                            .setForegroundColor(ContextCompat.getColor(mContext, R.color.text_content_99))
                            .append(searchKey)
                            .setForegroundColor(ContextCompat.getColor(mContext, R.color.text_title))
                            .append(endStr)
                            .setForegroundColor(ContextCompat.getColor(mContext, R.color.text_content_99))
                            .create()
                    )
                } else {
                    helper.setText(R.id.tv_name, itemContent)
                }
            }
        } else {
            helper.setText(R.id.tv_name, itemContent)
        }
    }
}
