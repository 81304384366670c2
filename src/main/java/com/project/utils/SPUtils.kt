package com.project.utils

/**
 * 应用的 SharedPreferences 工具，与 com.common.utils.SPUtils 为同一个
 */
typealias SPUtils = com.common.utils.SPUtils
