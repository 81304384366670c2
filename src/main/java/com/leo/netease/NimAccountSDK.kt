/*
 * Wraps the IM SDK's AuthService for login, logout and online-status observation, and keeps the
 * account and token in a private SharedPreferences file for later logins. Each call looks the
 * service up through NIMClient anew. Stored values go only through prefs(), so without an
 * application context saves are skipped and reads return null.
 */
package com.leo.netease

import android.content.Context
import android.content.SharedPreferences
import com.common.utils.ContextUtils
import com.netease.nimlib.sdk.AbortableFuture
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.AuthServiceObserver
import com.netease.nimlib.sdk.auth.LoginInfo

/**
 * IM 账号：登录、登出、在线状态，以及自动登录用的账号和 token（存于 SharedPreferences）
 */
object NimAccountSDK {

    private const val PREFS = "nim_account"
    private const val KEY_ACCOUNT = "account"
    private const val KEY_TOKEN = "token"

    fun login(account: String?, token: String?, callback: RequestCallback<LoginInfo>): AbortableFuture<LoginInfo> {
        // The callback is attached to the returned future, which the caller can keep to abort the
        // login.
        val future = NIMClient.getService(AuthService::class.java).login(LoginInfo(account, token))
        future.setCallback(callback)
        return future
    }

    fun logout() {
        NIMClient.getService(AuthService::class.java).logout()
    }

    fun onlineStatusListener(observer: Observer<StatusCode>, register: Boolean) {
        NIMClient.getService(AuthServiceObserver::class.java).observeOnlineStatus(observer, register)
    }

    fun saveUserAccount(account: String?) {
        // apply() writes in the background; putting a null account removes the key.
        prefs()?.edit()?.putString(KEY_ACCOUNT, account)?.apply()
    }

    fun getUserAccount(): String? = prefs()?.getString(KEY_ACCOUNT, null)

    fun saveUserToken(token: String?) {
        prefs()?.edit()?.putString(KEY_TOKEN, token)?.apply()
    }

    fun getUserToken(): String? = prefs()?.getString(KEY_TOKEN, null)

    fun removeUserInfo() {
        // Both keys are removed in one edit, so they are dropped together.
        prefs()?.edit()?.remove(KEY_ACCOUNT)?.remove(KEY_TOKEN)?.apply()
    }

    private fun prefs(): SharedPreferences? =
        ContextUtils.getAppContext()?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
