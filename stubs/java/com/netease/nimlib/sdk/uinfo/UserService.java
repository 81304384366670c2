// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.uinfo.UserService): IM profiles, over the in-process store.
// Every account that logged in or took part in a conversation has one.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.store.ImStore;

import java.util.List;
import java.util.Map;

public class UserService {

    /** The profiles of the known accounts among those asked for. */
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        return ImStore.fetchUserInfo(accounts);
    }

    /** The profile, or null for an unknown account. */
    public NimUserInfo getUserInfo(String account) {
        return ImStore.getUserInfo(account);
    }

    public List<NimUserInfo> getUserInfoList(List<String> accounts) {
        return ImStore.getUserInfoList(accounts);
    }

    /** Changes the logged-in account's profile. */
    public InvocationFuture<Void> updateUserInfo(Map<UserInfoFieldEnum, Object> fields) {
        return ImStore.updateUserInfo(fields);
    }
}
