package com.project.http.entity

import java.io.Serializable

/**
 * 菜品信息
 */
data class FoodInfoData(
    val adminhot: String,
    val dianpuid: String,
    val hot: String,
    val id: String,//菜品id
    val img: String,//菜品图片
    val money: Double,//菜品金额
    val name: String,//菜品名称
    val xiaoum: String,
    var checkCount: Int//与购物车中选择的数量
) : Serializable
