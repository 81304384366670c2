package com.common.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's SharedPreferences store, on the application context.
 */
object SPUtils {

    /** Cleared after the first start, so the guide shows only once. */
    const val FIRST_COMING = "FIRST_COMING"

    private const val FILE_NAME = "share_data"

    private fun sp(): SharedPreferences =
            ContextUtils.getAppContext()!!.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun setShareString(key: String, value: String) {
        sp().edit().putString(key, value).apply()
    }

    fun getShareString(key: String): String = sp().getString(key, "") ?: ""

    fun setShareJson(key: String, json: String) {
        setShareString(key, json)
    }

    fun setShareBoolean(key: String, value: Boolean) {
        sp().edit().putBoolean(key, value).apply()
    }

    fun getShareBoolean(key: String, defaultValue: Boolean): Boolean = sp().getBoolean(key, defaultValue)
}
