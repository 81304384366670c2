// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.AbortableFuture): a pending request that can be aborted.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    /** The callback is not called after an abort. */
    boolean abort();
}
