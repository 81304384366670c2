/*
 * One sign record with an address, a userid, shijian, creation and update details and delFlag.
 */
package com.project.http.entity

data class SignInfoBean(
    val address: String,
    val createBy: String,
    val createTime: String,
    val delFlag: Int,
    val id: String,
    val shijian: String,
    val updateBy: String,
    val updateTime: String,
    val userid: String
)
