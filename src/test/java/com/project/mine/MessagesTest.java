/*
 * Checks the message list behind Mine row 0. Two withdrawal requests are posted straight to the
 * server with the user's token, each creates a message, and the list must show both with the
 * newest first. A new user sees the empty page instead.
 */
package com.project.mine;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.project.MainActivity;
import com.project.R;
import com.project.ui.four.MessageListFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MessagesTest extends MineTestBase {

    @Test
    public void myMessagesListsTheServersMessagesNewestFirst() throws Exception {
        String phone = newPhone();
        MainActivity main = launchSignedIn(phone);
        // A balance of 500 covers both requests, 60 and 70.
        server().user(phone).put("money", 500.0);
        post("appUser/shenqingTixian", token(), "money", "60", "name", "张三", "zhifubao", "a@b.cn");
        post("appUser/shenqingTixian", token(), "money", "70", "name", "张三", "zhifubao", "a@b.cn");

        tapItem(openMine(main), 0);
        MessageListFragment messages = waitTop(main, MessageListFragment.class);
        RecyclerView list = messages.getView().findViewById(R.id.recyclerView);
        waitFor("two messages", () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2);
        advance(300);
        String shown = texts(list).toString();
        // "提现70.00元" must appear before "提现60.00元" in the joined texts, because the 70 request was
        // posted second and so is newer; shown doubles as the failure message.
        assertTrue(shown, shown.indexOf("提现70.00元") >= 0 && shown.indexOf("提现70.00元") < shown.indexOf("提现60.00元"));
        // Each of the two rows has exactly the text "提现申请已提交".
        assertEquals(2, texts(list).stream().filter("提现申请已提交"::equals).count());
    }

    @Test
    public void noMessagesShowsTheEmptyPage() throws Exception {
        MainActivity main = launchSignedIn(newPhone());
        tapItem(openMine(main), 0);
        RecyclerView list = waitTop(main, MessageListFragment.class).getView().findViewById(R.id.recyclerView);
        waitFor("the empty page", () -> texts(list).contains("暂无数据"));
        // "暂无数据" shows while the adapter data is empty, so that text comes from the empty view and
        // not from a row.
        assertEquals(0, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
    }
}
