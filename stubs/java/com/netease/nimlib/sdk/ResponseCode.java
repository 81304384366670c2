// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.ResponseCode): result codes given to RequestCallback.onFailed.
package com.netease.nimlib.sdk;

public final class ResponseCode {
    public static final int RES_SUCCESS = 200;
    /** wrong account or token */
    public static final int RES_EUIDPASS = 302;
    /** the thing asked for does not exist (account, file) */
    public static final int RES_ENONEXIST = 404;
    /** the team does not exist */
    public static final int RES_ETEAM_NOT_EXIST = 803;
    /** the receiver has put the sender in its black list */
    public static final int RES_IN_BLACK_LIST = 7101;
    /** local failure: not logged in, file not written */
    public static final int RES_EXCEPTION = 1000;

    private ResponseCode() {
    }
}
