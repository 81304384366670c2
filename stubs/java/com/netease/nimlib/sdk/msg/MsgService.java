// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.MsgService): sending, history, recent contacts and
// attachments, over the in-process store. Everything acts for the logged-in account.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.store.ImStore;

import java.util.List;

public class MsgService {
    /** setChattingAccount: chatting with everyone (no notification, no unread count). */
    public static final String MSG_CHATTING_ACCOUNT_ALL = "all";
    /** setChattingAccount: chatting with nobody. */
    public static final String MSG_CHATTING_ACCOUNT_NONE = "none";

    /** Stores the message and delivers it to the other side; resend sends a failed message again. */
    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        return ImStore.sendMessage(message, resend);
    }

    /** Stores a message in the logged-in account's conversation; notify also gives it to the receive observers. */
    public InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
        return ImStore.saveMessageToLocal(message, notify);
    }

    /** Fetches a received attachment (the thumb flag changes nothing: the thumbnail is the file). */
    public AbortableFuture<Void> downloadAttachment(IMMessage message, boolean thumb) {
        return ImStore.downloadAttachment(message);
    }

    /** Up to limit messages of the anchor's conversation older (QUERY_OLD) or newer than the anchor, in time order
     *  when asc, newest first otherwise. An anchor at time 0 that is not stored stands for the newest end. */
    public InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit,
                                                               boolean asc) {
        return ImStore.queryMessages(anchor, direction, limit, asc);
    }

    /** The "server" history older than the anchor, newest first (the store is the server here). */
    public InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist) {
        return ImStore.queryMessages(anchor, QueryDirectionEnum.QUERY_OLD, limit, false);
    }

    /** The logged-in account's conversations, the latest first. */
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return ImStore.queryRecentContacts();
    }

    public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
        ImStore.clearUnreadCount(account, sessionType);
    }

    public int getTotalUnreadCount() {
        return ImStore.getTotalUnreadCount();
    }

    /** Removes the conversation from the recent list (its history stays). */
    public void deleteRecentContact(RecentContact recent) {
        ImStore.deleteRecentContact(recent.getContactId(), recent.getSessionType());
    }

    public void deleteRecentContact2(String account, SessionTypeEnum sessionType) {
        ImStore.deleteRecentContact(account, sessionType);
    }

    /** Deletes one message from the logged-in account's history. */
    public void deleteChattingHistory(IMMessage message) {
        ImStore.deleteMessage(message);
    }

    /** Deletes a whole conversation's history of the logged-in account. */
    public void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        ImStore.clearHistory(account, sessionType);
    }

    /** Stores a changed status (e.g. read after a voice message was played). */
    public void updateIMMessageStatus(IMMessage message) {
        ImStore.updateStatus(message);
    }

    /** The conversation on screen: its messages raise no notification and no unread count. */
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        ImStore.setChattingAccount(account, sessionType);
    }

    public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
        return ImStore.sendCustomNotification(notification);
    }
}
