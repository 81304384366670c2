/*
 * Two pass-through history queries on MsgService around an anchor message, one over local storage
 * and one pulled from the server. Both return the SDK's future unchanged, so the caller attaches
 * its own callback.
 */
package com.leo.netease

import com.netease.nimlib.sdk.InvocationFuture
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum

/**
 * IM 历史消息：本地查询与云端拉取
 */
object NimHistorySDK {

    fun queryMessageListEx(anchor: IMMessage, direction: QueryDirectionEnum, limit: Int, asc: Boolean): InvocationFuture<List<IMMessage>> =
        NIMClient.getService(MsgService::class.java).queryMessageListEx(anchor, direction, limit, asc)

    /**
     * persist is handed straight to the SDK as its flag for keeping pulled messages locally.
     */
    fun pullMessageHistory(anchor: IMMessage, limit: Int, persist: Boolean): InvocationFuture<List<IMMessage>> =
        NIMClient.getService(MsgService::class.java).pullMessageHistory(anchor, limit, persist)
}
