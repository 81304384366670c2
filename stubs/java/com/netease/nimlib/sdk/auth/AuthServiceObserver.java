// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.auth.AuthServiceObserver): online status changes.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.store.ImStore;

public class AuthServiceObserver {

    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        ImStore.observe(ImStore.ONLINE_STATUS, observer, register);
    }
}
