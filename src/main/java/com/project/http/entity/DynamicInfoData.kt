package com.project.http.entity

import java.io.Serializable

/**
 * 动态信息
 */
data class DynamicInfoData(
    val address: String?,//用户地址
    val content: String?,//动态内容
    val id: String,//动态Id
    val img: String?,//	动态图片
    var isCollection: String,//	 是否收藏 1是0否
    var isLike: String,//	 是否点赞 1是0否
    val nickname: String?,//	 	用户名称
    var num: Int,//点赞数量
    val chuangjiantime: Long,//创建时间(动态信息)
    val title: String?,//标题
    val userid: String,//用户Id
    val createTime: String,//创建时间
    val pings: List<CommentInfoData>//	评论


) : Serializable {

    /**
     * 是否点赞（true点赞，false未点赞）
     */
    val isLiked: Boolean get() {
        // Only the exact string "1" counts as liked; "0", an empty string or any other value reads
        // as not liked.
        return isLike == "1"
    }

    /**
     * 是否收藏（true收藏，false未收藏）
     */
    val isCollected: Boolean get() {
        // Same rule as likes: only "1" means collected.
        return isCollection == "1"
    }


}
