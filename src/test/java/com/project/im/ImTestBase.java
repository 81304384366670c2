package com.project.im;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.nimlib.sdk.auth.LoginInfo;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.robolectric.Shadows;

import java.lang.reflect.Method;
import java.util.List;

import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.project.ui.three.imchat.ConversationFragment;
import com.project.ui.three.imchat.SingleChatFragment;
import com.netease.nimlib.store.ImStore;
import com.netease.nimlib.store.LocalFuture;
import com.project.AppTestBase;
import com.project.MainActivity;
import com.project.R;
import com.project.ui.three.SquareListFragment;
import com.project.ui.three.imchat.NIMMessageFragment;
import com.project.widget.bottomview.BottomBar;

/** IM helpers: verified users, their IM accounts acting from "another device", the message screen, list rows. */
abstract class ImTestBase extends AppTestBase {

    /** The user's IM account (the backend user id). */
    static String im(String phone) {
        return String.valueOf(server().user(phone).get("id"));
    }

    /** Runs cloud-side actions as another IM account, before the app under test logs in. */
    static void asAccount(String account, Runnable action) {
        ImStore.login(new LoginInfo(account, "im-" + account));
        action.run();
        ImStore.logout();
    }

    /** What an IM store request answers (its callback runs on the main looper). */
    @SuppressWarnings("unchecked")
    static <T> T result(LocalFuture<T> future) {
        Object[] box = {null, null};
        future.setCallback(new RequestCallbackWrapper<T>() {
            @Override
            public void onResult(int code, T result, Throwable exception) {
                box[0] = result;
                box[1] = code;
            }
        });
        waitFor("the IM store's answer", () -> box[1] != null);
        return (T) box[0];
    }

    /** Taps the confirm button of the app's two-button dialog. */
    static void confirm(MainActivity main, String content) {
        waitFor("the dialog " + content, () -> main.getSupportFragmentManager().findFragmentByTag("tips") != null
                && main.getSupportFragmentManager().findFragmentByTag("tips").getView() != null);
        View dialog = main.getSupportFragmentManager().findFragmentByTag("tips").getView();
        if (!texts(dialog).contains(content)) throw new AssertionError(texts(dialog).toString());
        tap(dialog.findViewById(R.id.btn_sure));
    }

    /** A message the other account sent before this one logged in, so the chat can be opened from the 消息 tab. */
    static void greet(String from, String to, String text) {
        asAccount(from, () -> ImStore.sendMessage(MessageBuilder.createTextMessage(to, SessionTypeEnum.P2P, text), false));
    }

    /** Opens the message screen's 消息 tab and taps the first conversation. */
    static SingleChatFragment openFirstConversation(MainActivity main) {
        NIMMessageFragment messages = openMessages(main);
        ((ViewPager) messages.getView().findViewById(R.id.pager)).setCurrentItem(1);
        RecyclerView conversations = top(main, ConversationFragment.class).getView().findViewById(R.id.recyclerView);
        tap(row(conversations, 0));
        waitFor("the chat", () -> top(main, SingleChatFragment.class) != null);
        advance(500);
        return top(main, SingleChatFragment.class);
    }

    static Notification waitForNotification(MainActivity main, String text) {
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
    static void tap(MainActivity main, Notification notification) throws Exception {
        Intent intent = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        if (!MainActivity.class.getName().equals(intent.getComponent().getClassName())) throw new AssertionError(intent.toString());
        Method onNewIntent = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
        onNewIntent.setAccessible(true);
        onNewIntent.invoke(main, intent);
    }

    /** Taps the Square tab, then its top-left icon: the message screen. */
    static NIMMessageFragment openMessages(MainActivity main) {
        BottomBar bar = main.findViewById(R.id.bottomBar);
        tap(bar.getItem(2));
        waitFor("the square tab", () -> top(main, SquareListFragment.class) != null);
        tap(top(main, SquareListFragment.class).getView().findViewById(R.id.iv_back));
        waitFor("the message screen", () -> top(main, NIMMessageFragment.class) != null);
        return top(main, NIMMessageFragment.class);
    }

    /** The bound row view of an adapter position (headers included), scrolled into view. */
    static View row(RecyclerView list, int position) {
        waitFor("row " + position, () -> {
            if (list.getAdapter() == null || list.getAdapter().getItemCount() <= position) return false;
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
