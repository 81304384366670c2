// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.friend.FriendServiceObserve): friend list changes of the
// logged-in account.
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.store.ImStore;

public class FriendServiceObserve {

    public void observeFriendChangedNotify(Observer<FriendChangedNotify> observer, boolean register) {
        ImStore.observe(ImStore.FRIEND_CHANGED, observer, register);
    }
}
