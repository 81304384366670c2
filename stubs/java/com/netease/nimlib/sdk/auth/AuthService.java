// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.auth.AuthService): login and logout. The sign-in side is a
// plain stand-in: any non-empty account with a non-empty token is accepted.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.store.ImStore;

public class AuthService {

    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        return ImStore.login(info);
    }

    public void logout() {
        ImStore.logout();
    }
}
