// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.uinfo.model.NimUserInfo): an account's IM profile.
package com.netease.nimlib.sdk.uinfo.model;

import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.io.Serializable;

/**
 * A concrete class with a public constructor and a set method here, unlike the SDK, where
 * NimUserInfo is an interface with getters only; set turns every value into text, except GENDER,
 * which takes a Number (anything else counts as 0, UNKNOWN).
 */
public class NimUserInfo implements Serializable {
    private final String account;
    private String name = "";
    private String avatar;
    private String signature;
    private GenderEnum genderEnum = GenderEnum.UNKNOWN;
    private String birthday;
    private String mobile;
    private String email;
    private String extension;

    public NimUserInfo(String account) {
        this.account = account;
    }

    /** Sets one field as UserService.updateUserInfo gets it. */
    public void set(UserInfoFieldEnum field, Object value) {
        String text = value == null ? null : value.toString();
        switch (field) {
            case Name:
                name = text == null ? "" : text;
                break;
            case AVATAR:
                avatar = text;
                break;
            case SIGNATURE:
                signature = text;
                break;
            case GENDER:
                genderEnum = GenderEnum.genderOfValue(value instanceof Number ? ((Number) value).intValue() : 0);
                break;
            case BIRTHDAY:
                birthday = text;
                break;
            case MOBILE:
                mobile = text;
                break;
            case EMAIL:
                email = text;
                break;
            case EXTEND:
                extension = text;
                break;
        }
    }

    public String getAccount() {
        return account;
    }

    /** Empty when the account never set a name. */
    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSignature() {
        return signature;
    }

    public GenderEnum getGenderEnum() {
        return genderEnum;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getExtension() {
        return extension;
    }
}
