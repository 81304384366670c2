/*
 * Serializable trade record; orderType and payType parse the string type and paytype fields into
 * integers.
 */
package com.project.http.entity

import com.common.utils.StringUtils
import java.io.Serializable

data class MyTradeInfoData(
    val createTime: String,
    val id: String,
    val jine: String,
    val money: Double,
    val name: String,
    val orderid: String,
    val paytype: String,
    val status: Int,
    val type: String,
    val userid: String
) : Serializable {
    /**
     * This is recomputed on each read, and a non-numeric value makes Integer.parseInt throw
     * NumberFormatException.
     */
    val orderType: Int
        get() = Integer.parseInt(StringUtils.nullToStr(type, "0"))

    val payType: Int
        get() = Integer.parseInt(StringUtils.nullToStr(paytype, "0"))
}
