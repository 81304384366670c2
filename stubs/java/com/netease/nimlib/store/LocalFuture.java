// Part of the NetEase IM SDK stand-in: a request of the in-process IM store. The store answers at once; the callback
// is called on the main thread, like the real SDK's.
package com.netease.nimlib.store;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;

public final class LocalFuture<T> implements AbortableFuture<T> {
    private final int code;
    private final T result;
    private boolean aborted;
    private boolean called;

    private LocalFuture(int code, T result) {
        this.code = code;
        this.result = result;
    }

    public static <T> LocalFuture<T> success(T result) {
        return new LocalFuture<>(ResponseCode.RES_SUCCESS, result);
    }

    public static <T> LocalFuture<T> failed(int code) {
        return new LocalFuture<>(code, null);
    }

    @Override
    public synchronized void setCallback(final RequestCallback<? super T> callback) {
        if (callback == null || called) {
            return;
        }
        called = true;
        ImStore.post(new Runnable() {
            @Override
            public void run() {
                if (isAborted()) {
                    return;
                }
                if (code == ResponseCode.RES_SUCCESS) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }

    private synchronized boolean isAborted() {
        return aborted;
    }

    @Override
    public synchronized boolean abort() {
        aborted = true;
        return true;
    }
}
