// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg.MsgServiceObserve): message events of the logged-in
// account, delivered on the main thread.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.store.ImStore;

import java.util.List;

public class MsgServiceObserve {

    /** Messages received by the logged-in account. */
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        ImStore.observe(ImStore.RECEIVE_MESSAGE, observer, register);
    }

    /** Status and attachment status changes of messages. */
    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        ImStore.observe(ImStore.MSG_STATUS, observer, register);
    }

    public void observeAttachmentProgress(Observer<AttachmentProgress> observer, boolean register) {
        ImStore.observe(ImStore.ATTACHMENT_PROGRESS, observer, register);
    }

    /** Recent contacts that changed (new message, unread cleared). */
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        ImStore.observe(ImStore.RECENT_CONTACT, observer, register);
    }

    public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
        ImStore.observe(ImStore.RECENT_CONTACT_DELETED, observer, register);
    }

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        ImStore.observe(ImStore.CUSTOM_NOTIFICATION, observer, register);
    }
}
