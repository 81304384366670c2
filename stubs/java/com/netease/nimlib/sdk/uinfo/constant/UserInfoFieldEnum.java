// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum): the profile fields that
// UserService.updateUserInfo changes.
package com.netease.nimlib.sdk.uinfo.constant;

public enum UserInfoFieldEnum {
    Name,
    AVATAR,
    SIGNATURE,
    /** an Integer: GenderEnum's value */
    GENDER,
    BIRTHDAY,
    MOBILE,
    EMAIL,
    EXTEND
}
