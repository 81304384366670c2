// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.NimIntent): extras of the intent a message notification opens.
package com.netease.nimlib.sdk;

public final class NimIntent {
    /** ArrayList<IMMessage> of the messages the notification shows. */
    public static final String EXTRA_NOTIFY_CONTENT = "com.netease.nim.EXTRA.NOTIFY_CONTENT";

    private NimIntent() {
    }
}
