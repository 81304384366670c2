/*
 * Keeps the foreground account and notification settings in process memory; clear drops the
 * account and removes stored user info.
 */
package com.leo.netease

import com.netease.nimlib.sdk.StatusBarNotificationConfig

/**
 * 用户界面缓存类
 *
 * */
object UserCache {

    /**
     * 应用前台个人信息
     * */
    var account: String? = null

    /**
     * 消息提醒配置
     * */
    var notificationConfig: StatusBarNotificationConfig? = null

    fun clear() {
        account = null
        NimAccountSDK.removeUserInfo()
    }
}
