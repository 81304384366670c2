package com.common.utils

object AppUtils {

    /**
     * The app's versionName from its manifest, or "" when it can't be read.
     */
    fun getVersionName(): String {
        val context = ContextUtils.getAppContext() ?: return ""
        return try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
