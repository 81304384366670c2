/*
 * Holds a lazily created singleton whose init() builds the shared OkHttpClient. The client uses
 * 5000 ms connect, read and write timeouts, retries on connection failure, and has an interceptor
 * that adds token, version and system-type headers to each request. okHttpClient is lateinit, so
 * reading it before init() throws.
 */
package com.common.request

import com.common.manager.Constants
import com.common.utils.AppUtils

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

class RequestManager {
    lateinit var okHttpClient: OkHttpClient


    companion object {
        private const val CONNECT_TIME_OUT: Long = 5000
        private const val READ_TIME_OUT: Long = 5000
        private const val WRITE_TIME_OUT: Long = 5000
        val instance: RequestManager by lazy { SingletonHolder.INSTANCE }
    }

    object SingletonHolder {
        val INSTANCE = RequestManager()
    }

    fun init() {
        val builder = OkHttpClient.Builder()
        builder.retryOnConnectionFailure(true)
        builder.connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
        builder.readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
        builder.writeTimeout(WRITE_TIME_OUT, TimeUnit.MILLISECONDS)
        // Constants.TOKEN is read on every request, so a token changed after init() is still sent.
        builder.addInterceptor {
            val originRequest = it.request()
            val resultRequest = originRequest.newBuilder()
                    .addHeader("accessToken", Constants.TOKEN)
                    .addHeader("version", AppUtils.getVersionName())
                    .addHeader("systemtype", "1")
                    .build()
            return@addInterceptor it.proceed(resultRequest)
        }

        okHttpClient = builder.build()
    }

}
