package com.leo.netease

import com.netease.nimlib.sdk.media.record.RecordType

/**
 * IM 模块常量
 */
object AppConst {

    /** 语音消息的录音格式 */
    val audioRecordType = RecordType.AAC
}
