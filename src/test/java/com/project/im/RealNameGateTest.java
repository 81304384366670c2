/*
 * Checks that when a user who was never verified taps a chat notification, the "tips" dialog with
 * "您还未实名认证" appears and the chat does not open. Unlike NotificationTest, me is never passed to
 * verified, and that is what brings the gate into play.
 */
package com.project.im;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.store.ImStore;
import com.project.MainActivity;
import com.project.ui.three.imchat.SingleChatFragment;

import org.junit.Test;

import static org.junit.Assert.assertNull;

public class RealNameGateTest extends ImTestBase {

    @Test
    public void aChatNotificationAsksAnUnverifiedUserToVerifyFirst() throws Exception {
        String me = newPhone(), other = newPhone();
        register(other);
        MainActivity main = launchSignedIn(me);

        IMMessage incoming = MessageBuilder.createTextMessage(im(other), SessionTypeEnum.P2P, "你好");
        incoming.setFromAccount(im(other));
        incoming.setDirect(MsgDirectionEnum.In);
        ImStore.saveMessageToLocal(incoming, true);
        tap(main, waitForNotification(main, "你好"));

        // Each condition guards the next one: the fragment and then its view must exist before
        // their texts are read.
        waitFor("the real-name dialog", () -> main.getSupportFragmentManager().findFragmentByTag("tips") != null
                && main.getSupportFragmentManager().findFragmentByTag("tips").getView() != null
                && texts(main.getSupportFragmentManager().findFragmentByTag("tips").getView()).contains("您还未实名认证"));
        advance(500);
        // Half a second later no chat is on top, so the gate stopped the navigation and did not
        // just cover the chat.
        assertNull(top(main, SingleChatFragment.class));
    }
}
