/*
 * Checks, through the UI of a signed-in user, that two kinds of incoming IM events each raise a
 * status-bar notification and a bottom-bar badge, and that tapping the notification opens the
 * right screen. The test first saves an incoming P2P text message locally, then sends a custom
 * notification addressed to the signed-in account. The chat opened by the first tap must be closed
 * with back before the second part starts, so that the main screen is on top again. redDot walks a
 * tab's view tree to find the badge.
 */
package com.project.im;

import android.app.Notification;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.store.ImStore;
import android.support.v7.widget.RecyclerView;

import com.project.MainActivity;
import com.project.R;
import com.project.ui.four.MessageListFragment;
import com.project.ui.three.imchat.SingleChatFragment;

import org.junit.Test;


import static org.junit.Assert.assertTrue;

public class NotificationTest extends ImTestBase {

    @Test
    public void tappingNotificationsOpensTheChatOrTheMessageList() throws Exception {
        String me = newPhone(), other = newPhone();
        // me is verified before launch; RealNameGateTest shows that an unverified user who taps a
        // chat notification gets the real-name dialog instead of the chat.
        verified(me);
        register(other);
        MainActivity main = launchSignedIn(me);

        // An incoming chat message shows in the status bar; its tap opens the chat with the sender.
        IMMessage incoming = MessageBuilder.createTextMessage(im(other), SessionTypeEnum.P2P, "来自通知");
        // The sender and the In direction make the locally saved message count as received from
        // other, not as sent by me.
        incoming.setFromAccount(im(other));
        incoming.setDirect(MsgDirectionEnum.In);
        ImStore.saveMessageToLocal(incoming, true);
        Notification chatNote = waitForNotification(main, "来自通知");
        // Bottom-bar item 2 carries the chat badge, and item 3 carries the custom-notice badge
        // checked below.
        assertTrue(redDot(((com.project.widget.bottomview.BottomBar) main.findViewById(R.id.bottomBar)).getItem(2)));
        tap(main, chatNote);
        waitFor("the chat", () -> top(main, SingleChatFragment.class) != null);
        // The extra half-second lets the chat's list fill before row 0 is read.
        advance(500);
        RecyclerView list = top(main, SingleChatFragment.class).getView().findViewById(R.id.recyclerView);
        waitFor("the message in the chat", () -> texts(row(list, 0)).contains("来自通知"));
        main.onBackPressed();
        advance(500);
        waitFor("back on the main screen", () -> top(main, SingleChatFragment.class) == null);

        // A custom notice: a status-bar notification and a badge on the Mine tab; its tap opens the message list.
        CustomNotification notice = new CustomNotification();
        notice.setSessionId(im(me));
        notice.setSessionType(SessionTypeEnum.P2P);
        // The content is a JSON object with title and content fields, and the notification is
        // matched below on the content text.
        notice.setContent("{\"title\":\"系统通知\",\"content\":\"您有一条新消息\"}");
        ImStore.sendCustomNotification(notice);
        Notification customNote = waitForNotification(main, "您有一条新消息");
        assertTrue(redDot(((com.project.widget.bottomview.BottomBar) main.findViewById(R.id.bottomBar)).getItem(3)));
        tap(main, customNote);
        waitFor("the message list", () -> top(main, MessageListFragment.class) != null);
    }

    /** The tab's badge shown as a dot: a visible label without text. */
    private static boolean redDot(android.view.ViewGroup tab) {
        // Depth-first search that returns true at the first visible TextView with empty text
        // anywhere under tab; a label that shows text, such as a count, does not match.
        for (int i = 0; i < tab.getChildCount(); i++) {
            android.view.View child = tab.getChildAt(i);
            if (child instanceof android.widget.TextView && child.getVisibility() == android.view.View.VISIBLE
                    && ((android.widget.TextView) child).getText().length() == 0) return true;
            // Nested groups are searched recursively, so the dot may sit at any depth.
            if (child instanceof android.view.ViewGroup && redDot((android.view.ViewGroup) child)) return true;
        }
        // A tab with no children, or with no matching label, has no dot.
        return false;
    }
}
