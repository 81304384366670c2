/*
 * Checks that blocking a stranger from the chat screen puts them on the block list and makes their
 * later messages fail. The stranger first sends a message through greet, so the signed-in user has
 * a conversation to open. The user confirms the block in the tips dialog. The IM store is then
 * logged out so the stranger can sign in and send again, and the send callback's code is compared
 * with the in-black-list response.
 */
package com.project.im;

import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.store.ImStore;
import com.project.MainActivity;
import com.project.R;
import com.project.ui.three.imchat.SingleChatFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BlockTest extends ImTestBase {

    @Test
    public void blockingAStrangerStopsTheirMessages() throws Exception {
        String me = newPhone(), other = newPhone();
        verified(me);
        register(other);
        // Must run before launchSignedIn, because asAccount logs the shared ImStore in and out.
        // The message gives openFirstConversation its row at position 0.
        greet(im(other), im(me), "在吗");
        MainActivity main = launchSignedIn(me);
        SingleChatFragment chat = openFirstConversation(main);

        tap(chat.getView().findViewById(R.id.view_shield));
        confirm(main, "确认屏蔽此人吗？");
        waitFor("the block toast", () -> "屏蔽成功".equals(ShadowToast.getTextOfLatestToast()));
        // Moves the clock 300 ms so work posted after the toast can run before polling for the
        // closed chat.
        advance(300);
        waitFor("the chat closed", () -> top(main, SingleChatFragment.class) == null);
        assertTrue(ImStore.getBlackList().contains(im(other)));

        // ImStore holds one login at a time, so the user is signed out before asAccount signs in
        // as the stranger.
        ImStore.logout();
        // A one-element array because the callback can only write to effectively final captures. 0
        // stands for no answer yet, so the wait below polls until the callback stores a code.
        int[] code = {0};
        asAccount(im(other), () -> ImStore.sendMessage(MessageBuilder.createTextMessage(im(me), SessionTypeEnum.P2P, "还在吗"), false)
                .setCallback(new com.netease.nimlib.sdk.RequestCallbackWrapper<Void>() {
                    @Override
                    public void onResult(int c, Void result, Throwable exception) {
                        code[0] = c;
                    }
                }));
        waitFor("the send result", () -> code[0] != 0);
        assertEquals(ResponseCode.RES_IN_BLACK_LIST, code[0]);
    }
}
