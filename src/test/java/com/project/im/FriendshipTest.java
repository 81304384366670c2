/*
 * Adds a stranger as a friend from the chat screen and then removes them through the more menu.
 * The checks cover the friend list on both accounts, the contact list, and the tip message the add
 * sends. Adding hides the block view and offers delete; deleting needs the tips dialog confirmed
 * and closes the chat back to the message screen.
 */
package com.project.im;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.netease.nimlib.store.ImStore;
import com.project.MainActivity;
import com.project.R;
import com.project.ui.three.imchat.ContactFragment;
import com.project.ui.three.imchat.NIMMessageFragment;
import com.project.ui.three.imchat.SingleChatFragment;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FriendshipTest extends ImTestBase {

    @Test
    public void addAFriendThenRemoveThroughTheMoreMenu() throws Exception {
        String me = newPhone(), other = newPhone();
        verified(me);
        register(other);
        greet(im(other), im(me), "认识一下");
        MainActivity main = launchSignedIn(me);
        View chat = openFirstConversation(main).getView();
        // Before the add, the stranger's chat offers add-friend and shows the block view.
        assertTrue(texts(chat).contains("加为好友"));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.view_shield).getVisibility());

        tap(chat.findViewById(R.id.view_add));
        waitFor("the add toast", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // Once they are friends, the block view is gone and the delete label takes the add label's
        // place.
        assertEquals(View.GONE, chat.findViewById(R.id.view_shield).getVisibility());
        assertTrue(texts(chat).contains("删除此人"));
        assertTrue(ImStore.getFriendAccounts().contains(im(other)));
        BaseQuickAdapter<?, ?> contacts = (BaseQuickAdapter<?, ?>) ((RecyclerView) top(main, ContactFragment.class).getView()
                .findViewById(R.id.recyclerView)).getAdapter();
        // getData counts only data items, not the header, so the single friend makes the size 1.
        waitFor("the new friend in the contact list", () -> contacts.getData().size() == 1);

        tap(chat.findViewById(R.id.iv_right));
        // Tapping the right icon shows the more menu as the application's latest popup window.
        PopupWindow menu = Shadows.shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        tap(menu.getContentView().findViewById(R.id.tv_second));
        confirm(main, "确认删除此人吗？");
        waitFor("the delete toast", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        advance(300);
        // Both conditions are needed: the chat is gone and the message screen is back on top.
        waitFor("the chat closed", () -> top(main, SingleChatFragment.class) == null && top(main, NIMMessageFragment.class) != null);
        assertFalse(ImStore.getFriendAccounts().contains(im(other)));
        // The contact list drops the removed friend.
        waitFor("the contact list without the friend", () -> contacts.getData().isEmpty());
        ImStore.logout();
        asAccount(im(other), () -> {
            assertFalse(ImStore.getFriendAccounts().contains(im(me)));
            // The tip the add sent reached the other side.
            assertEquals("对方已与您成为好友", result(ImStore.queryRecentContacts()).get(0).getContent());
        });
    }
}
