// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.friend.FriendService): friends and black list of the
// logged-in account, over the in-process store.
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.store.ImStore;

import java.util.List;

public class FriendService {

    /** DIRECT_ADD: both accounts become friends of each other. */
    public InvocationFuture<Void> addFriend(AddFriendData data) {
        return ImStore.addFriend(data.getAccount());
    }

    /** Ends the friendship on both sides. */
    public InvocationFuture<Void> deleteFriend(String account) {
        return ImStore.deleteFriend(account);
    }

    public boolean isMyFriend(String account) {
        return ImStore.getFriend(account) != null;
    }

    public Friend getFriendByAccount(String account) {
        return ImStore.getFriend(account);
    }

    public List<String> getFriendAccounts() {
        return ImStore.getFriendAccounts();
    }

    public List<Friend> getFriends() {
        return ImStore.getFriends();
    }

    /** Messages from an account in the black list are refused. */
    public InvocationFuture<Void> addToBlackList(String account) {
        return ImStore.setBlackListed(account, true);
    }

    public InvocationFuture<Void> removeFromBlackList(String account) {
        return ImStore.setBlackListed(account, false);
    }

    public boolean isInBlackList(String account) {
        return ImStore.getBlackList().contains(account);
    }

    public List<String> getBlackList() {
        return ImStore.getBlackList();
    }
}
