/*
 * Thin wrappers over the IM SDK's FriendService and its observer for friend checks, adding,
 * deleting, blacklisting and change notifications. Each call fetches the service from NIMClient,
 * and the asynchronous results reach the caller through the RequestCallback set on the returned
 * future.
 */
package com.leo.netease

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.friend.FriendService
import com.netease.nimlib.sdk.friend.FriendServiceObserve
import com.netease.nimlib.sdk.friend.constant.VerifyType
import com.netease.nimlib.sdk.friend.model.AddFriendData
import com.netease.nimlib.sdk.friend.model.Friend
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify

/**
 * IM 好友关系与黑名单
 */
object NimFriendSDK {

    private fun service() = NIMClient.getService(FriendService::class.java)

    fun observeFriendChangedNotify(observer: Observer<FriendChangedNotify>, register: Boolean) {
        // Passing register false removes an observer that was added with true.
        NIMClient.getService(FriendServiceObserve::class.java).observeFriendChangedNotify(observer, register)
    }

    fun isMyFriend(account: String): Boolean = service().isMyFriend(account)

    /** 直接添加好友，无需对方验证 */
    fun addFriend(account: String, msg: String, callback: RequestCallback<Void?>) {
        service().addFriend(AddFriendData(account, VerifyType.DIRECT_ADD, msg)).setCallback(callback)
    }

    fun deleteFriend(account: String, callback: RequestCallback<Void?>) {
        service().deleteFriend(account).setCallback(callback)
    }

    fun addToBlackList(account: String, callback: RequestCallback<Void?>) {
        service().addToBlackList(account).setCallback(callback)
    }

    /**
     * Typed nullable, so callers must handle an account with no friend record.
     */
    fun getFriendByAccount(account: String): Friend? = service().getFriendByAccount(account)
}
