package com.project.http.method

import android.annotation.SuppressLint
import com.common.manager.Constants
import com.common.request.RequestManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.project.http.jsoncoverter.CustomConverterFactory
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * 公共请求类
 */
abstract class BaseMethods {
    /**
     * Each call builds a new Retrofit on the shared OkHttp client. Dates are written as
     * "yyyy-MM-dd HH:mm:ss", and serializeNulls keeps null fields in the JSON body instead of
     * dropping them.
     */
    fun mRetrofit(): Retrofit {
        val gson: Gson = GsonBuilder()
            .setDateFormat("yyyy-MM-dd HH:mm:ss")
            .serializeNulls()
            .create()
        return Retrofit.Builder()
            .client(RequestManager.instance.okHttpClient)
            .addConverterFactory(
                CustomConverterFactory.create(gson)
            )
            .addCallAdapterFactory(
                RxJava2CallAdapterFactory.create()
            )
            .baseUrl(Constants.getUrlBase())
            .build()
    }

    /**
     * The returned observer is ignored, hence the suppression. Work runs on the I/O pool
     * and results reach the observer on the main thread, so it may update views.
     */
    @SuppressLint("CheckResult")
    fun <T> toSubscribe(observable: Observable<T>, observer: Observer<T>) {
        observable.subscribeOn(Schedulers.io())
            .unsubscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(observer)
    }
}
