package com.project.http.entity

import com.google.gson.annotations.SerializedName

/**
 * 微信支付下单参数（服务器返回，交给微信 SDK 调起支付）
 */
data class WxPayData(
    var appid: String? = null,
    var nonce_str: String? = null,
    /**
     * 扩展字段，固定为 "Sign=WXPay"
     */
    @SerializedName(value = "packages", alternate = ["package"])
    var packages: String? = null,
    /**
     * 商户号
     */
    var mch_id: String? = null,
    var prepay_id: String? = null,
    var sign: String? = null,
    var timestamp: String? = null
)
