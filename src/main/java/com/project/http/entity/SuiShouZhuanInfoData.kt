/*
 * Immutable record of string fields; Serializable lets Java serialization write and restore whole
 * instances.
 */
package com.project.http.entity

import java.io.Serializable

/**
 * All fields are non-null Strings, including money and the time fields.
 */
data class SuiShouZhuanInfoData(
    val address: String,
    val beizhu: String,
    val createTime: String,
    val id: String,
    val img: String,
    val lingqutime: String,
    val lingquuserid: String,
    val money: String,
    val name: String,
    val nickname: String,
    val shijian: String,
    val songtime: String,
    val status: String,
    val userid: String,
    val im: String
):Serializable
