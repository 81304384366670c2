/*
 * Adapts an RxJava observer to a two-method listener. Each onNext value is passed straight
 * through. Each error is first normalized by ExceptionHandle into a message and a code before the
 * listener sees it. An error can also raise a short toast, and a server ApiException with code 401
 * posts a TOKEN_ERROR ValueEvent to the default EventBus. onComplete does nothing.
 */
package com.common.request

import android.content.Context

import com.common.manager.ToastManager
import com.common.manager.eventbus.ValueEvent

import io.reactivex.observers.DisposableObserver

import org.greenrobot.eventbus.EventBus

class CommonSubscriber<T> : DisposableObserver<T> {

    private var mContext: Context? = null
    /**
     * Defaults to true, so the one-argument constructor shows toasts.
     */
    private var isShowError = true
    private val subscriberListener: SubscriberListener<in T>

    constructor(subscriberListener: SubscriberListener<in T>) {
        this.subscriberListener = subscriberListener
    }

    constructor(subscriberListener: SubscriberListener<in T>, isShowError: Boolean, context: Context) : this(subscriberListener) {
        this.isShowError = isShowError
        this.mContext = context
    }

    /**
     * One toast per error, only while isShowError is set; the listener callback runs for every
     * error.
     */
    override fun onError(e: Throwable) {
        // Normalization runs before the type checks, so a failure while the device is offline
        // still reaches the listener as code 1006 with its connection message.
        val ex = ExceptionHandle.handleException(e)
        // The ApiException check and the 401 check look at the original error, not at the
        // normalized one.
        if (e is ApiException) {
            if (isShowError) {
                ToastManager.showShortToast(e.displayMessage ?: "")
            }
            // 401: the token is no longer valid
            if (e.code == 401) {
                EventBus.getDefault().post(ValueEvent(ValueEvent.TOKEN_ERROR, true))
            }
        }
        // A server-side ApiException has had its toast above.
        if (isShowError && e !is ApiException) {
            ToastManager.showShortToast(ex.displayMessage ?: "")
        }
        // For a server ApiException, ex carries the same code and displayMessage, so the listener
        // sees the server's values.
        subscriberListener.onError(ex.displayMessage, ex.code)
    }

    override fun onComplete() {

    }

    override fun onNext(t: T) {
        subscriberListener.onNext(t)
    }

    interface SubscriberListener<in T> {
        fun onNext(t: T?)
        fun onError(e: String?, code: Int?)
    }
}
