/*
 * Reads user profiles from the SDK's local cache, fetches them from the server, and updates the
 * user's own profile through UserService; getFriendAccounts reads FriendService instead. Server
 * calls report through the callback on the returned future, while local reads return at once.
 */
package com.leo.netease

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.friend.FriendService
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo

/**
 * IM 用户资料：本地缓存读取、从服务器获取、更新自己的资料
 */
object NimUserInfoSDK {

    private fun service() = NIMClient.getService(UserService::class.java)

    fun getUserInfosFromServer(accounts: List<String>, callback: RequestCallback<List<NimUserInfo>>) {
        service().fetchUserInfo(accounts).setCallback(callback)
    }

    fun getUserInfoFromServer(account: String, callback: RequestCallback<List<NimUserInfo>>) {
        // The single account is wrapped in a one-element list, so the callback still receives a
        // list.
        service().fetchUserInfo(listOf(account)).setCallback(callback)
    }

    fun getFriendAccounts(): List<String>? = NIMClient.getService(FriendService::class.java).friendAccounts

    fun getUsers(accounts: List<String>): List<NimUserInfo> = service().getUserInfoList(accounts)

    /** 本地缓存的用户资料 */
    fun getUser(account: String) = service().getUserInfo(account)

    fun updateUserInfo(fields: Map<UserInfoFieldEnum, Any>, callback: RequestCallback<Void>) {
        // fields maps each UserInfoFieldEnum to its new value and is passed to the SDK as is.
        service().updateUserInfo(fields).setCallback(callback)
    }
}
