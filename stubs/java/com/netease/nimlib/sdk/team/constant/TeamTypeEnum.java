// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.team.constant.TeamTypeEnum).
package com.netease.nimlib.sdk.team.constant;

public enum TeamTypeEnum {
    Normal,
    Advanced
}
