/*
 * Covers a conversation with unread history, paging of earlier messages, and sending text with an
 * emoji. The other account sends 25 messages before the user signs in. The conversation row must
 * show the last text and the unread count, the chat shows a latest page of 20 rows, and a
 * pull-to-refresh brings the list to 25. After an emoji is inserted and sent, the other account
 * sees one unread message. A final pull made while logged out must still end the refresh.
 */
package com.project.im;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.store.ImStore;
import com.project.MainActivity;
import com.project.R;
import com.project.ui.three.imchat.ConversationFragment;
import com.project.ui.three.imchat.NIMMessageFragment;
import com.project.ui.three.imchat.SingleChatFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChatTest extends ImTestBase {

    @Test
    public void unreadConversationHistoryAndTextWithEmoji() throws Exception {
        String me = newPhone(), other = newPhone();
        verified(me);
        register(other);
        asAccount(im(other), () -> {
            // Twenty-five messages is more than the 20-row first page, so a pull loads exactly 5
            // older ones.
            for (int i = 1; i <= 25; i++) {
                ImStore.sendMessage(MessageBuilder.createTextMessage(im(me), SessionTypeEnum.P2P, "旧消息" + i), false);
            }
        });

        MainActivity main = launchSignedIn(me);
        NIMMessageFragment messages = openMessages(main);
        ((ViewPager) messages.getView().findViewById(R.id.pager)).setCurrentItem(1);
        RecyclerView conversations = top(main, ConversationFragment.class).getView().findViewById(R.id.recyclerView);
        // The row holds both the last message text and the unread count of 25.
        waitFor("the conversation row", () -> texts(row(conversations, 0)).containsAll(java.util.Arrays.asList("旧消息25", "25")));

        tap(row(conversations, 0));
        waitFor("the chat", () -> top(main, SingleChatFragment.class) != null);
        View chat = top(main, SingleChatFragment.class).getView();
        RecyclerView list = chat.findViewById(R.id.recyclerView);
        advance(500);
        // The first page holds the newest 20 messages, ending with message 25 at row 19.
        waitFor("the latest page", () -> list.getAdapter().getItemCount() == 20);
        assertTrue(texts(row(list, 19)).contains("旧消息25"));
        ((SmartRefreshLayout) chat.findViewById(R.id.smartRefreshLayout)).autoRefresh();
        // After the pull, the oldest message, number 1, is at row 0.
        waitFor("the earlier history", () -> list.getAdapter().getItemCount() == 25);
        assertTrue(texts(row(list, 0)).contains("旧消息1"));

        // Text with an emoji picked from the emoji menu.
        EditText input = chat.findViewById(R.id.et_sendmessage);
        input.setText("你好");
        // Puts the cursor after the two characters, so the picked emoji's token is appended at the
        // end.
        input.setSelection(2);
        tap(chat.findViewById(R.id.rl_face));
        advance(100);
        ViewPager faces = chat.findViewById(R.id.viewPager_face);
        View page = (View) faces.getAdapter().instantiateItem(faces, 0);
        GridView grid = page.findViewById(R.id.eg_gridView);
        assertEquals(80, grid.getAdapter().getCount());
        // Item 0 of the first emoji page inserts its bracketed token at the cursor.
        grid.performItemClick(null, 0, 0);
        assertEquals("你好[呲牙]", input.getText().toString());
        tap(chat.findViewById(R.id.btn_send));
        waitFor("the sent row", () -> list.getAdapter().getItemCount() == 26);
        assertEquals("", input.getText().toString());

        // The other account finds it in its conversation, unread.
        ImStore.logout();
        asAccount(im(other), () -> {
            RecentContact recent = result(ImStore.queryRecentContacts()).get(0);
            assertEquals(im(me), recent.getContactId());
            assertEquals(1, recent.getUnreadCount());
            // A limit of 1 returns a single message, which must be the text just sent.
            List<IMMessage> last = result(ImStore.queryMessages(MessageBuilder.createEmptyMessage(im(me), SessionTypeEnum.P2P, 0),
                    QueryDirectionEnum.QUERY_OLD, 1, true));
            assertEquals("你好[呲牙]", last.get(0).getContent());
        });

        // A pull of earlier history that fails (the IM link is down) still ends the refresh.
        SmartRefreshLayout refresh = chat.findViewById(R.id.smartRefreshLayout);
        // autoRefresh returning true shows the pull started. The wait then proves the failed load
        // still stops refreshing.
        assertTrue(refresh.autoRefresh());
        waitFor("the failed pull's end", () -> !refresh.isRefreshing());
    }
}
