// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.StatusCode): the client's online status.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN,
    LOGINING,
    LOGINED,
    KICKOUT,
    KICK_BY_OTHER_CLIENT
}
