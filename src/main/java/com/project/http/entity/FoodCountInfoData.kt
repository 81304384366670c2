package com.project.http.entity

/**
 * 菜品数量
 */
data class FoodCountInfoData(
    var id: String,//菜品id
    var num: String//该菜品数量
)
