/*
 * Holds one message record as six read-only strings, all compared by the generated equals.
 */
package com.project.http.entity

data class MyMessageInfoData(val content: String, //内容
                             val id: String, //消息id
                             val title: String, //标题
                             val type: String, //类型
                             val userid: String,
                             val createTime: String
)
