/*
 * Covers errand tasks, grid entry 3. Tasks are published through the base class's task helper and
 * claimed through lingSuishouzhuan. The backend record's status runs 1 open, 2 claimed, 3
 * delivered, and the detail screen's submit label follows it (领取, 已领取, 确认送达, 已送达), which the
 * button helper reads. Balances are set with payer and checked after publishing, delivery and
 * deletion. The "+" menu's first entry opens the publish form and its second opens my tasks, whose
 * tv_right opens the manager.
 */
package com.project.square2;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.project.MainActivity;
import com.project.R;
import com.project.ui.three.task.CreateTaskFragment;
import com.project.ui.three.task.TaskDetailFragment;
import com.project.ui.three.task.TaskListFragment;
import com.project.ui.three.task.TaskListManagerFragment;
import com.project.ui.three.task.TaskRecordFragment;
import com.project.ui.three.task.TaskRecordListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 50-55: errand tasks list and detail, claiming, confirming delivery, publishing, my tasks, deleting. */
public class TaskTest extends SquareTestBase {

    /**
     * Opens a task's detail by tapping the list row showing the name; row waits until the list has
     * loaded that row.
     */
    private static TaskDetailFragment detail(MainActivity main, TaskListFragment list, String name) {
        tap(row(list, name));
        waitFor("the task detail", () -> top(main, TaskDetailFragment.class) != null);
        return top(main, TaskDetailFragment.class);
    }

    /**
     * The submit button's label is how these tests read a task's state from the detail screen.
     */
    private static String button(Fragment screen) {
        return ((TextView) screen.getView().findViewById(R.id.btn_submit)).getText().toString();
    }

    @Test
    public void listAndDetail() throws Exception {
        String poster = newPhone();
        task(payer(poster, 20), "取快递 " + poster, "5");
        MainActivity main = launchVerified(newPhone());
        TaskListFragment list = openGrid(main, 3, TaskListFragment.class);
        List<String> row = texts(row(list, "取快递 " + poster));
        // The list row shows the reward with a 元 suffix, while the detail below shows the bare
        // number.
        assertTrue(row.toString(), row.contains("东门") && row.contains("备注取快递 " + poster) && row.contains("5 元"));
        TaskDetailFragment detail = detail(main, list, "取快递 " + poster);
        List<String> shown = texts(detail.getView());
        assertTrue(shown.toString(), shown.contains("取快递 " + poster) && shown.contains("东门") && shown.contains("5"));
        // A task that is open to a user who did not post it offers claiming.
        assertEquals("领取", button(detail));
    }

    @Test
    public void claimFromDetail() throws Exception {
        String poster = newPhone(), phone = newPhone();
        Map<String, Object> t = task(payer(poster, 20), "买早餐 " + poster, "3");
        MainActivity main = launchVerified(phone);
        TaskDetailFragment detail = detail(main, openGrid(main, 3, TaskListFragment.class), "买早餐 " + poster);
        tap(detail.getView().findViewById(R.id.btn_submit));
        waitFor("the claim", () -> "已领取".equals(button(detail)));
        // Status 2 marks a claimed task, and lingquuserid names the user who claimed it.
        assertEquals("2", t.get("status"));
        assertEquals(server().user(phone).get("id"), t.get("lingquuserid"));
    }

    @Test
    public void claimFromListAndOwnTasksRefused() throws Exception {
        String poster = newPhone(), phone = newPhone();
        Map<String, Object> other = task(payer(poster, 20), "打印 " + poster, "2");
        // The viewer also publishes a task of their own, so the refusals can be tested alongside
        // another poster's task.
        Map<String, Object> own = task(payer(phone, 20), "我的 " + phone, "2");
        MainActivity main = launchVerified(phone);
        TaskListFragment list = openGrid(main, 3, TaskListFragment.class);
        // Both refusals for an own task are asserted without waiting, so each comes straight from
        // the tap: one from the row button, a different one from the detail button.
        tap(row(list, "我的 " + phone).findViewById(R.id.btn_get));
        assertEquals("不可领取自己的随手赚", ShadowToast.getTextOfLatestToast());
        TaskDetailFragment detail = detail(main, list, "我的 " + phone);
        tap(detail.getView().findViewById(R.id.btn_submit));
        assertEquals("发布者不可领取", ShadowToast.getTextOfLatestToast());
        // Neither refusal changed the own task, which stays open at status 1.
        assertEquals("1", own.get("status"));
        tap(detail.getView().findViewById(R.id.iv_back));
        waitFor("the list", () -> top(main, TaskDetailFragment.class) == null);
        tap(row(list, "打印 " + poster).findViewById(R.id.btn_get));
        // Claiming from the list asks for confirmation first, unlike the detail button in
        // claimFromDetail.
        confirm();
        waitFor("the claim", () -> "2".equals(other.get("status")));
        // Once the list refreshes, the claimed row no longer shows its claim button; row is called
        // again on each check because the row view can change.
        waitFor("the list refreshed", () -> row(list, "打印 " + poster).findViewById(R.id.btn_get).getVisibility() != android.view.View.VISIBLE);
    }

    @Test
    public void confirmDelivered() throws Exception {
        String phone = newPhone(), worker = newPhone();
        Map<String, Object> t = task(payer(phone, 20), "送文件 " + phone, "6");
        // The worker claims through the backend before the poster launches, so the poster's detail
        // opens at the delivery step.
        post("appGuangchang/lingSuishouzhuan", register(worker), "id", String.valueOf(t.get("id")));
        MainActivity main = launchVerified(phone);
        TaskDetailFragment detail = detail(main, openGrid(main, 3, TaskListFragment.class), "送文件 " + phone);
        assertEquals("确认送达", button(detail));
        tap(detail.getView().findViewById(R.id.btn_submit));
        confirm();
        waitFor("the delivery", () -> "已送达".equals(button(detail)));
        assertEquals("3", t.get("status"));
        // Confirming delivery pays the reward of 6 into the worker's balance.
        assertEquals(6.0, ((Number) server().user(worker).get("money")).doubleValue(), 0.001);
    }

    /**
     * Opens the publish form from the "+" menu, fills its five fields and taps submit, leaving the
     * payment choice dialog for the caller.
     */
    private static CreateTaskFragment createScreen(MainActivity main, TaskListFragment list, String name, String money) {
        menu(list.getView().findViewById(R.id.iv_right), 0);
        waitFor("the publish screen", () -> top(main, CreateTaskFragment.class) != null);
        CreateTaskFragment create = top(main, CreateTaskFragment.class);
        type(create, R.id.tv_task, name);
        type(create, R.id.tv_location, "图书馆");
        type(create, R.id.tv_time, "明天上午");
        type(create, R.id.tv_describe, "轻拿轻放");
        type(create, R.id.tv_pay, money);
        tap(create.getView().findViewById(R.id.btn_submit));
        return create;
    }

    @Test
    public void publishPaidByBalance() throws Exception {
        String phone = newPhone();
        payer(phone, 50);
        MainActivity main = launchVerified(phone);
        TaskListFragment list = openGrid(main, 3, TaskListFragment.class);
        CreateTaskFragment create = createScreen(main, list, "搬书 " + phone, "8");
        // Choosing the balance opens a password keypad dialog.
        tap(dialogView(), "账户余额");
        tap(dialogView().findViewById(R.id.iv_close)); // closed without a password: the form takes a new tap
        tap(create.getView().findViewById(R.id.btn_submit));
        tap(dialogView(), "账户余额");
        View keys = dialogView();
        // The six keys spell 123456, the pay password that payer set; no other tap follows the
        // sixth key before the form closes.
        for (String k : new String[]{"1", "2", "3", "4", "5", "6"}) tap(keys, k);
        waitFor("the list again", () -> top(main, CreateTaskFragment.class) == null);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> t = mine("tasks", phone);
        assertEquals("搬书 " + phone, t.get("name"));
        assertEquals("图书馆", t.get("address"));
        assertEquals(true, t.get("paid"));
        // Paying 8 from a balance of 50 leaves 42.
        assertEquals(42.0, ((Number) server().user(phone).get("money")).doubleValue(), 0.001);
        row(list, "搬书 " + phone);
    }

    @Test
    public void wechatStaysUnpaidAndLowBalanceRefused() throws Exception {
        String phone = newPhone();
        // A balance of 1 cannot cover the reward of 8.
        payer(phone, 1);
        MainActivity main = launchVerified(phone);
        TaskListFragment list = openGrid(main, 3, TaskListFragment.class);
        CreateTaskFragment create = createScreen(main, list, "跑腿 " + phone, "8");
        tap(dialogView(), "账户余额");
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        // The refused balance payment saves no task.
        assertNull(mine("tasks", phone));
        advance(600); // the button ignores a second tap within half a second
        tap(create.getView().findViewById(R.id.btn_submit));
        // With WeChat the task record is saved before payment, then the payment fails, so the
        // record exists with paid false and the form stays open.
        tap(dialogView(), "微信");
        waitFor("the payment answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, mine("tasks", phone).get("paid"));
        assertTrue(top(main, CreateTaskFragment.class) != null);
    }

    /**
     * Finds the child tab whose RESULT_DATA argument matches; these tests use 1 for claimed tasks
     * and 2 for published ones.
     */
    private static TaskRecordListFragment records(TaskRecordFragment screen, int type) {
        for (Fragment f : screen.getChildFragmentManager().getFragments())
            if (f instanceof TaskRecordListFragment && f.getArguments().getInt("RESULT_DATA") == type) return (TaskRecordListFragment) f;
        throw new AssertionError("no tab " + type);
    }

    /**
     * Opens my tasks through the second entry of the task list's "+" menu.
     */
    private static TaskRecordFragment myTasks(MainActivity main) {
        TaskListFragment list = openGrid(main, 3, TaskListFragment.class);
        menu(list.getView().findViewById(R.id.iv_right), 1);
        waitFor("my tasks", () -> top(main, TaskRecordFragment.class) != null);
        return top(main, TaskRecordFragment.class);
    }

    @Test
    public void myClaimedAndPublishedTasks() throws Exception {
        String phone = newPhone(), poster = newPhone();
        Map<String, Object> claimed = task(payer(poster, 20), "代课 " + poster, "4");
        // The same token first claims the other poster's task and then publishes its own, so this
        // user appears in both tabs.
        String token = payer(phone, 20);
        post("appGuangchang/lingSuishouzhuan", token, "id", String.valueOf(claimed.get("id")));
        Map<String, Object> own = task(token, "拿外卖 " + phone, "2");
        MainActivity main = launchVerified(phone);
        TaskRecordFragment screen = myTasks(main);
        // Each tab must show only its own kind of task, which is checked both ways below.
        TaskRecordListFragment got = records(screen, 1), published = records(screen, 2);
        row(got, "代课 " + poster);
        assertFalse(texts(got.getView()).contains("拿外卖 " + phone));
        row(published, "拿外卖 " + phone);
        assertFalse(texts(published.getView()).contains("代课 " + poster));
        // the row button of my own open task asks the server to claim it, which refuses
        tap(row(published, "拿外卖 " + phone).findViewById(R.id.btn_get));
        waitFor("the refusal", () -> "不可领取自己的随手赚".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", own.get("status"));
    }

    @Test
    public void deleteMyTasks() throws Exception {
        String phone = newPhone(), worker = newPhone();
        String token = payer(phone, 20);
        Map<String, Object> open = task(token, "撤回 " + phone, "5");
        Map<String, Object> taken = task(token, "进行中 " + phone, "3");
        // The second task is claimed by another user, so it is in progress and cannot be deleted.
        post("appGuangchang/lingSuishouzhuan", register(worker), "id", String.valueOf(taken.get("id")));
        MainActivity main = launchVerified(phone);
        TaskRecordFragment screen = myTasks(main);
        TaskRecordListFragment published = records(screen, 2);
        row(published, "撤回 " + phone);
        tap(screen.getView().findViewById(R.id.tv_right));
        waitFor("the manager", () -> top(main, TaskListManagerFragment.class) != null);
        TaskListManagerFragment manager = top(main, TaskListManagerFragment.class);
        tap(row(manager, "进行中 " + phone).findViewById(R.id.view_check));
        // Checking a claimed, undelivered task is refused at once with this toast.
        assertEquals("未送达随手赚不可删除", ShadowToast.getTextOfLatestToast());
        tap(row(manager, "撤回 " + phone).findViewById(R.id.view_check));
        tap(manager.getView().findViewById(R.id.btn_delete));
        confirm();
        waitFor("the deletion", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The in-progress task is now this user's only remaining task.
        assertEquals("进行中 " + phone, mine("tasks", phone).get("name"));
        assertEquals(1, server().table("tasks").stream().filter(r -> String.valueOf(r.get("name")).endsWith(phone)).count());
        // From 20, publishing tasks of 5 and 3 leaves 12; deleting the open task of 5 brings the
        // balance back to 17.
        assertEquals(17.0, ((Number) server().user(phone).get("money")).doubleValue(), 0.001);
        assertFalse(texts(manager.getView()).contains("撤回 " + phone));
        // back on my tasks, the published tab no longer lists it
        tap(manager.getView().findViewById(R.id.iv_back));
        waitFor("my tasks again", () -> top(main, TaskListManagerFragment.class) == null);
        // The published tab is the same fragment found earlier; it reloads on return, and this
        // wait allows time for that.
        waitFor("the published tab reloaded", () -> !texts(published.getView()).contains("撤回 " + phone));
        row(published, "进行中 " + phone);
    }

    @Test
    public void aCheckedTaskStaysCheckedWhenItsRowIsScrolledAwayAndBack() throws Exception {
        String phone = newPhone();
        String token = payer(phone, 20);
        // Fifteen tasks of 1 each make a list long enough that scrolling to its bottom takes the
        // checked row out of view.
        for (int i = 0; i < 15; i++) task(token, "跑腿" + i + "_" + phone, "1");
        MainActivity main = launchVerified(phone);
        tap(myTasks(main).getView().findViewById(R.id.tv_right));
        waitFor("the manager", () -> top(main, TaskListManagerFragment.class) != null);
        TaskListManagerFragment manager = top(main, TaskListManagerFragment.class);
        checkScrollAwayAndDelete(manager, "跑腿14_" + phone);
        // Deleting 跑腿14 leaves 14 tasks, and the newest of them is 跑腿13.
        assertEquals(14, server().table("tasks").stream().filter(r -> String.valueOf(r.get("name")).endsWith("_" + phone)).count());
        assertEquals("跑腿13_" + phone, mine("tasks", phone).get("name"));
    }
}
