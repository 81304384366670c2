/*
 * Holds one store's details as a serializable data class; hots and totalPrice stay mutable, and
 * endTime derives from the current clock.
 */
package com.project.http.entity

import com.project.utils.DateUtils
import java.io.Serializable

data class StoreInfoData(
        val address: String,
        val baozhuang: Float,//包装费
        val content: String,
        val hot: String,
        var hots: List<FoodInfoData>,
        val id: String,
        val img: String,
        val name: String,
        val peisong: Float,//配送费
        val peisongtime: Int,//配送时间
        val phone: String,
        val type: String,
        val xiaoum: String,//商店公告
        var totalPrice: Float//商店购物车总价格

) : Serializable {
    /**
     * Recomputed on every read, so two reads can return different times.
     */
    val endTime: String
        get() {
            // Minutes become milliseconds added to now: peisongtime 30 gives 30*60*1000 =
            // 1,800,000 ms.
            val time: Long =
                System.currentTimeMillis() + peisongtime * 60 * 1000//时间戳
            return DateUtils.getShortTime(time)
        }
}
