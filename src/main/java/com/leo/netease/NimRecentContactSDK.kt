/*
 * Queries the recent-contact list, observes its changes and clears unread counts through
 * MsgService and MsgServiceObserve. The query result comes back through the RequestCallbackWrapper
 * set on the SDK's future.
 */
package com.leo.netease

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact

/**
 * IM 最近会话：查询、变化观察、清除未读数
 */
object NimRecentContactSDK {

    fun queryRecentContacts(callback: RequestCallbackWrapper<List<RecentContact>>) {
        NIMClient.getService(MsgService::class.java).queryRecentContacts().setCallback(callback)
    }

    fun observeRecentContact(observer: Observer<List<RecentContact>>, register: Boolean) {
        NIMClient.getService(MsgServiceObserve::class.java).observeRecentContact(observer, register)
    }

    fun clearUnreadCount(account: String, type: SessionTypeEnum) {
        // The account and session type together pick the conversation whose unread count is reset.
        NIMClient.getService(MsgService::class.java).clearUnreadCount(account, type)
    }
}
