// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.InvocationFuture): a pending request whose callback is set later.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<? super T> callback);
}
