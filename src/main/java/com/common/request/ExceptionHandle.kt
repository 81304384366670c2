/*
 * Maps any Throwable to an ApiException with a numeric code and, in most branches, a user-facing
 * message. The branches are tried in order: device offline, HTTP status, connect or timeout error,
 * server ApiException, JSON or parse error, then everything else. The first branch that matches
 * decides the result.
 */
package com.common.request

import android.net.ParseException

import com.common.utils.ContextUtils
import com.common.utils.NetworkUtils
import com.google.gson.JsonParseException

import java.net.ConnectException
import java.net.SocketTimeoutException

import org.json.JSONException

import retrofit2.HttpException

class ExceptionHandle {

    companion object {

        private const val BAD_REQUEST = 400//错误请求
        private const val UNAUTHORIZED = 401   //未认证
        private const val FORBIDDEN = 403  //没权限
        private const val NOT_FOUND = 404  //资源不存在
        private const val REQUEST_TIMEOUT = 408  //请求超时
        private const val INTERNAL_SERVER_ERROR = 500  //服务器内部错误
        private const val BAD_GATEWAY = 502 //网关错误
        private const val SERVICE_UNAVAILABLE = 503  //服务器挂了
        private const val GATEWAY_TIMEOUT = 504 //网关超时

        fun handleException(e: Throwable): ApiException {
            // This default is returned only for an HttpException whose status is not listed in the
            // when below, for example 405.
            var apiException = ApiException()

            // Connectivity is checked first, so while offline every error, including a server
            // ApiException, becomes code 1006.
            if (!NetworkUtils.isWorked(ContextUtils.getAppContext())) {
                apiException = ApiException(e, 1006).apply {
                    displayMessage = "连接失败"
                }
            } else if (e is HttpException) {
                // 400, 401 and 403 keep the HTTP status as their code, but no displayMessage is
                // set in this branch. The listed 4xx and 5xx statuses collapse to 1002, so a 502
                // yields code 1002 with the retry message.
                when (e.code()) {
                    BAD_REQUEST -> apiException = ApiException(e, e.code())
                    UNAUTHORIZED -> apiException = ApiException(e, e.code())
                    FORBIDDEN -> apiException = ApiException(e, e.code())
                    NOT_FOUND, REQUEST_TIMEOUT, INTERNAL_SERVER_ERROR, BAD_GATEWAY, SERVICE_UNAVAILABLE, GATEWAY_TIMEOUT -> {
                        apiException = ApiException(e, 1002).apply {
                            displayMessage = "网络错误，请重试"
                        }
                    }
                }
            } else if (e is ConnectException || e is SocketTimeoutException) {    //  连接错误
                apiException = ApiException(e, 1006).apply {
                    displayMessage = "连接失败"
                }
            } else if (e is ApiException) {    //  服务器返回的错误信息
                // Rewraps the server error and copies its code and message, so callers always
                // receive a fresh instance.
                apiException = ApiException(e, e.code).apply {
                    displayMessage = e.displayMessage
                }
            } else if (e is JsonParseException || e is JSONException || e is ParseException) {
                apiException = ApiException(e, 1001).apply {
                    displayMessage = "解析错误"
                }
            } else {
                apiException = ApiException(e, 10000).apply {
                    displayMessage = "未知错误"
                }
            }
            return apiException
        }

    }
}
