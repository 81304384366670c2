package com.project.im;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.store.ImStore;
import com.project.MainActivity;
import com.project.R;
import com.project.ui.four.MessageListFragment;
import com.project.ui.three.imchat.SingleChatFragment;

import org.junit.Test;
import org.robolectric.Shadows;

import java.lang.reflect.Method;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NotificationTest extends ImTestBase {

    @Test
    public void tappingNotificationsOpensTheChatOrTheMessageList() throws Exception {
        String me = newPhone(), other = newPhone();
        verified(me);
        register(other);
        MainActivity main = launchSignedIn(me);

        // An incoming chat message shows in the status bar; its tap opens the chat with the sender.
        IMMessage incoming = MessageBuilder.createTextMessage(im(other), SessionTypeEnum.P2P, "来自通知");
        incoming.setFromAccount(im(other));
        incoming.setDirect(MsgDirectionEnum.In);
        ImStore.saveMessageToLocal(incoming, true);
        Notification chatNote = waitForNotification(main, "来自通知");
        tap(main, chatNote);
        waitFor("the chat", () -> top(main, SingleChatFragment.class) != null);
        waitFor("the message in the chat", () -> texts(top(main, SingleChatFragment.class).getView()).contains("来自通知"));
        main.onBackPressed();
        advance(500);
        waitFor("back on the main screen", () -> top(main, SingleChatFragment.class) == null);

        // A custom notice: a status-bar notification and a badge on the Mine tab; its tap opens the message list.
        CustomNotification notice = new CustomNotification();
        notice.setSessionId(im(me));
        notice.setSessionType(SessionTypeEnum.P2P);
        notice.setContent("{\"title\":\"系统通知\",\"content\":\"您有一条新消息\"}");
        ImStore.sendCustomNotification(notice);
        Notification customNote = waitForNotification(main, "您有一条新消息");
        assertTrue(texts(((com.project.widget.bottomview.BottomBar) main.findViewById(R.id.bottomBar)).getItem(3)).toString(),
                texts(((com.project.widget.bottomview.BottomBar) main.findViewById(R.id.bottomBar)).getItem(3)).size() > 1);
        tap(main, customNote);
        waitFor("the message list", () -> top(main, MessageListFragment.class) != null);
    }

    private static Notification waitForNotification(MainActivity main, String text) {
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] found = {null};
        waitFor("the notification " + text, () -> {
            List<Notification> all = Shadows.shadowOf(manager).getAllNotifications();
            for (Notification n : all) {
                if (String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains(text)) found[0] = n;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The tap: the notification's intent reaches the running MainActivity (single top). */
    private static void tap(MainActivity main, Notification notification) throws Exception {
        Intent intent = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        Method onNewIntent = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
        onNewIntent.setAccessible(true);
        onNewIntent.invoke(main, intent);
    }
}
