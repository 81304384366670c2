/*
 * Payment result holding the wxpay data, the alipay string and the order id.
 */
package com.project.http.entity

data class PayResultInfoData(
    val wxpay: WxPayData,
    val alipay: String,
    /**
     * 订单id
     */
    val orderid: String
)
