// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.friend.constant.VerifyType): how a friend is added.
package com.netease.nimlib.sdk.friend.constant;

public enum VerifyType {
    /** Both accounts become friends at once. */
    DIRECT_ADD
}
