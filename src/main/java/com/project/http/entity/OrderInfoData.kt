/*
 * Holds one order as an immutable value of strings, Double money and peisong amounts, Int codes
 * and a childs list, with no behaviour beyond what Kotlin generates.
 */
package com.project.http.entity

/**
 * As a data class it gains equals, hashCode, toString and copy over every property; none is
 * nullable, so each must be supplied.
 */
data class OrderInfoData(
    val address: String,
    val addressmenpai: String,
    val addressname: String,
    val addressphone: String,
    val addresssex: String,
    val baozhuang: Int,
    val beanid: String,
    val beginTime: String,
    val beizhu: String,
    val childs: List<Child>,
    val createTime: String,
    val dabao: String,
    val dianpuaddress: String,
    val dianpuid: String,
    val dianpuname: String,
    val dianpuphone: String,
    val endTime: String,
    val id: String,
    val img: String,
    val miaoshu: String,
    val money: Double,
    val nickname: String,
    val ordernum: String,
    val payid: String,
    val peisong: Double,
    val phone: String,
    val quxiaoreason: String,
    val quxiaotime: String,
    val status: Int,
    val dianpuimg: String,
    val type: String,
    val userid: String,
    val zhifu: Int,
    val zhifutime: String,
    val ziqutime: String
)
