/*
 * Checks that three square sections (lost and found, trade and tasks) each lead from a detail
 * screen to a chat with the poster. Each test creates the post through the backend as one user,
 * then launches a second verified user. It opens the section through its grid entry, opens the row
 * holding the post's text and taps the contact control. chatOpensWith then compares the chat's
 * account argument with the poster's backend id.
 */
package com.project.square2;

import com.project.MainActivity;
import com.project.R;
import com.project.ui.three.imchat.SingleChatFragment;
import com.project.ui.three.lost.LostDetailFragment;
import com.project.ui.three.lost.LostListFragment;
import com.project.ui.three.task.TaskDetailFragment;
import com.project.ui.three.task.TaskListFragment;
import com.project.ui.three.trade.TradeDetailFragment;
import com.project.ui.three.trade.TradeListFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Job 56: the poster of a lost item, a trade or a task is reached in a chat with their IM account. */
public class ContactPosterTest extends SquareTestBase {

    /**
     * Both sides go through String.valueOf, so a numeric backend id and the string argument
     * compare as text.
     */
    private static void chatOpensWith(MainActivity main, String poster) {
        waitFor("the chat", () -> top(main, SingleChatFragment.class) != null);
        assertEquals(String.valueOf(server().user(poster).get("id")),
                top(main, SingleChatFragment.class).getArguments().getString("account"));
    }

    @Test
    public void lostItem() throws Exception {
        String poster = newPhone();
        post("appGuangchang/saveShiwu", register(poster), "name", "校园卡 " + poster, "address", "食堂", "shijian", "今天", "content", "");
        MainActivity main = launchVerified(newPhone());
        tap(row(openGrid(main, 0, LostListFragment.class), "校园卡 " + poster));
        // The wait below requires a click listener on the button, not just the detail screen, so
        // the tap that follows reaches a handler.
        advance(300);
        waitFor("the lost detail", () -> top(main, LostDetailFragment.class) != null
                && top(main, LostDetailFragment.class).getView().findViewById(R.id.btn_click).hasOnClickListeners());
        tap(top(main, LostDetailFragment.class).getView().findViewById(R.id.btn_click));
        chatOpensWith(main, poster);
    }

    @Test
    public void trade() throws Exception {
        String seller = newPhone();
        post("appGuangchang/saveXianzhi", register(seller), "title", "吉他 " + seller, "money", "300", "content", "");
        MainActivity main = launchVerified(newPhone());
        tap(row(openGrid(main, 2, TradeListFragment.class), "吉他 " + seller));
        advance(300);
        waitFor("the trade detail", () -> top(main, TradeDetailFragment.class) != null
                && texts(top(main, TradeDetailFragment.class).getView()).contains("吉他 " + seller));
        tap(top(main, TradeDetailFragment.class).getView(), "我想要");
        chatOpensWith(main, seller);
    }

    @Test
    public void task() throws Exception {
        String poster = newPhone();
        // The poster gets a balance of 20 through payer because task publishes with the balance as
        // its pay type; the reward of 2 fits within it.
        task(payer(poster, 20), "借书 " + poster, "2");
        MainActivity main = launchVerified(newPhone());
        tap(row(openGrid(main, 3, TaskListFragment.class), "借书 " + poster));
        waitFor("the task detail", () -> top(main, TaskDetailFragment.class) != null);
        tap(top(main, TaskDetailFragment.class).getView(), "疑问");
        chatOpensWith(main, poster);
    }
}
