/*
 * Checks that a friend appears in the contact list under the name they set, below the
 * nearby-people header row, and that tapping the row opens a chat titled with that name. The
 * friend's name change and the friend request are made through asAccount before the user signs in.
 */
package com.project.im;

import android.support.v7.widget.RecyclerView;

import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.store.ImStore;
import com.project.MainActivity;
import com.project.R;
import com.project.ui.three.imchat.ContactFragment;
import com.project.ui.three.imchat.NIMMessageFragment;
import com.project.ui.three.imchat.SingleChatFragment;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertTrue;

public class FriendListTest extends ImTestBase {

    @Test
    public void friendsAreListedAndARowOpensTheChat() throws Exception {
        String me = newPhone(), friend = newPhone();
        verified(me);
        register(friend);
        String name = "好友" + friend;
        asAccount(im(friend), () -> {
            // The name is set before the friend request, so the contact row and the chat title can
            // both show it.
            ImStore.updateUserInfo(Collections.<UserInfoFieldEnum, Object>singletonMap(UserInfoFieldEnum.Name, name));
            ImStore.addFriend(im(me));
        });

        MainActivity main = launchSignedIn(me);
        NIMMessageFragment messages = openMessages(main);
        RecyclerView list = top(main, ContactFragment.class).getView().findViewById(R.id.recyclerView);
        // Row 0 is the nearby-people header, so friends start at row 1.
        assertTrue(texts(row(list, 0)).toString(), texts(row(list, 0)).contains("附近的人"));
        waitFor("the friend row", () -> texts(row(list, 1)).contains(name));

        tap(row(list, 1));
        waitFor("the chat", () -> top(main, SingleChatFragment.class) != null);
        SingleChatFragment chat = top(main, SingleChatFragment.class);
        // The title may load after the fragment appears, so it is polled for.
        waitFor("the chat title", () -> texts(chat.getView()).contains(name));
    }
}
