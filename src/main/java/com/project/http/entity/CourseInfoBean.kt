package com.project.http.entity

/**
 * Times and weekday are kept as raw strings; unlike CommentInfoData, this class is not
 * Serializable.
 */
data class CourseInfoBean(
    val address: String, //上课地点
    val begin: String, // 开始时间
    val createTime: String,
    val end: String, // 结束时间
    val id: String,
    val name: String, // 课名
    val shijian: String, //日期, 如周一, 周二, 周三等
    val teacher: String, //老师
    val userid: String
)
