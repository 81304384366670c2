/*
 * Exercises the leave feature reached from the Home grid's second entry. It covers filling and
 * submitting the leave form with time pickers, approvers and copies; the three tabs of the records
 * screen; the detail page's progress timeline; and approving or refusing as the counselor. Tests
 * seed leaves straight through post to appIndex/saveApproval and check results in the server's
 * leaves table through leaveOf. Screens are reached in a fixed order: openHome, then openLeave,
 * then openRecords from the form's right-hand button, then openRow for one leave's detail.
 */
package com.project.home;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.project.MainActivity;
import com.project.R;
import com.project.ui.one.leave.CreateLeaveFragment;
import com.project.ui.one.leave.LeaveAuditingFragment;
import com.project.ui.one.leave.LeaveRecordFragment;
import com.project.ui.one.leave.LeaveRecordListFragment;
import com.project.ui.one.leave.TeacherListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LeaveTest extends HomeTestBase {
    private static final String TEACHER = "13800000002";  // the counselor (辅导员) every new student gets
    /**
     * This account's id is expected as xiid of the submitted form, and as the pending second step
     * in detailShowsTheProgress.
     */
    private static final String DIRECTOR = "13800000003";

    /**
     * Taps grid position 1, then returns the CreateLeaveFragment once it is on top.
     */
    private static CreateLeaveFragment openLeave(MainActivity main) {
        tapFunc(main, 1);
        until("the leave form", () -> top(main, CreateLeaveFragment.class) != null);
        return top(main, CreateLeaveFragment.class);
    }

    /** Taps the add button (the last entry) of a person list and picks the person with this nickname. */
    private static void addPerson(MainActivity main, View root, int listId, String nickname) {
        android.support.v7.widget.RecyclerView people = root.findViewById(listId);
        // The add entry is the list's last adapter position, so itemCount minus one selects it.
        tap(row(people, people.getAdapter().getItemCount() - 1));
        // Waits for the people screen and also for its list to hold the nickname, since the list
        // is filled only after the screen opens.
        until("the people list", () -> top(main, TeacherListFragment.class) != null
                && rowTexts(list(top(main, TeacherListFragment.class).getView())).contains(nickname));
        android.support.v7.widget.RecyclerView list = list(top(main, TeacherListFragment.class).getView());
        // Only the first row whose texts contain the nickname is tapped; if none matches, nothing
        // is tapped and the wait below times out.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (texts(row(list, i)).contains(nickname)) {
                tap(row(list, i));
                break;
            }
        }
        until("the form again", () -> top(main, TeacherListFragment.class) == null);
    }

    /** The list page the records screen shows now. */
    private static LeaveRecordListFragment shownTab(MainActivity main) {
        LeaveRecordFragment records = top(main, LeaveRecordFragment.class);
        // The ViewPager's current index is compared with each child list fragment's RESULT_DATA
        // argument, which holds a page index as a string; null means no fragment for that page
        // exists yet.
        int page = ((android.support.v4.view.ViewPager) records.getView().findViewById(R.id.pager)).getCurrentItem();
        for (android.support.v4.app.Fragment f : records.getChildFragmentManager().getFragments()) {
            if (f instanceof LeaveRecordListFragment && String.valueOf(page).equals(f.getArguments().getString("RESULT_DATA"))) {
                return (LeaveRecordListFragment) f;
            }
        }
        return null;
    }

    private static List<String> shownRows(MainActivity main) {
        LeaveRecordListFragment tab = shownTab(main);
        // Returns an empty list while the tab or its view is not ready, so the waits that poll it
        // keep going instead of failing.
        return tab == null || tab.getView() == null ? java.util.Collections.emptyList() : rowTexts(list(tab.getView()));
    }

    private static Map<String, Object> leaveOf(String phone) {
        // Matches the userid column as a string against the user's id and returns the first leave
        // or null; the tests that call it post one leave per user.
        return server().table("leaves").stream().filter(l -> id(phone).equals(String.valueOf(l.get("userid")))).findFirst().orElse(null);
    }

    @Test
    public void createALeaveWithApproversAndCopies() throws Exception {
        String phone = newPhone();
        MainActivity main = openHome(phone);
        CreateLeaveFragment form = openLeave(main);
        View root = form.getView();
        // The form's first person list fills after the form opens; waiting for 辅导员 makes sure it
        // is loaded before people are added.
        until("the counselor", () -> rowTexts(root.findViewById(R.id.rv_1)).contains("辅导员"));

        // Worked example: run on the 10th, begin is the 11th at 08:30 and end is the 13th at
        // 18:30, because the clone keeps minute 30 and only the day and hour change.
        Calendar begin = Calendar.getInstance();
        begin.add(Calendar.DAY_OF_MONTH, 1);
        begin.set(Calendar.HOUR_OF_DAY, 8);
        begin.set(Calendar.MINUTE, 30);
        Calendar end = (Calendar) begin.clone();
        end.add(Calendar.DAY_OF_MONTH, 2);
        end.set(Calendar.HOUR_OF_DAY, 18);
        tap(root.findViewById(R.id.view_start));
        // wheelsOf gives year, month, day, hour and minute, which pick turns on the picker's
        // visible wheels in that order.
        pick(main, wheelsOf(begin, true));
        tap(root.findViewById(R.id.view_end));
        pick(main, wheelsOf(end, true));
        addPerson(main, root, R.id.rv_1, "张主任");
        addPerson(main, root, R.id.rv_2, "陈院长");
        ((EditText) root.findViewById(R.id.et_name)).setText("回家看病");
        tap(root.findViewById(R.id.btn_submit));

        until("the records", () -> top(main, LeaveRecordFragment.class) != null);
        Map<String, Object> leave = leaveOf(phone);
        // Both times are formatted to the minute so they match the strings the server stores.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        assertEquals(f.format(begin.getTime()), leave.get("begintime"));
        assertEquals(f.format(end.getTime()), leave.get("endtime"));
        assertEquals("回家看病", leave.get("reason"));
        assertEquals(id(TEACHER), leave.get("fuid"));
        assertEquals(id(DIRECTOR), leave.get("xiid"));
        // chaoids must hold exactly one id, that of account 13800000004, so the copy list gained a
        // single person.
        assertEquals(id("13800000004"), leave.get("chaoids"));
        assertEquals("请假提交成功", ShadowToast.getTextOfLatestToast());
        // the records open on the tab of the leaves I started
        until("my leave listed", () -> shownRows(main).stream().anyMatch(t -> t.contains("回家看病")));
        // Page 1 of the pager is the tab the records open on after a submit.
        assertEquals(1, ((android.support.v4.view.ViewPager) top(main, LeaveRecordFragment.class).getView().findViewById(R.id.pager)).getCurrentItem());
    }

    /** Posts a leave for tomorrow as the user with this token. */
    private static void postLeave(String token, String reason, String fuid, String xiid, String chaoids) throws Exception {
        // Both times fall on tomorrow, 08:00 to 18:00, with days sent empty; fuid, xiid and
        // chaoids are user ids as strings, left empty when unused.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        post("appIndex/saveApproval", token, "begintime", date + " 08:00", "days", "", "endtime", date + " 18:00",
                "fuid", fuid, "reason", reason, "xiid", xiid, "chaoids", chaoids);
    }

    private static void openRecords(MainActivity main) {
        CreateLeaveFragment form = openLeave(main);
        tap(form.getView().findViewById(R.id.tv_right));
        // Waiting for shownTab as well makes sure the current page's list fragment exists before
        // its rows are read.
        until("the records", () -> top(main, LeaveRecordFragment.class) != null && shownTab(main) != null);
    }

    /** Opens the row of the shown tab whose text holds the reason. */
    private static LeaveAuditingFragment openRow(MainActivity main, String reason) {
        // Rows match by contains, so the reason only needs to be part of a row's text; callers
        // append the phone number to keep reasons unique.
        until("the leave " + reason, () -> shownRows(main).stream().anyMatch(t -> t.contains(reason)));
        android.support.v7.widget.RecyclerView rows = list(shownTab(main).getView());
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            if (texts(row(rows, i)).stream().anyMatch(t -> t.contains(reason))) {
                tap(row(rows, i));
                break;
            }
        }
        // Checking tv_sign for the reason confirms the detail shows this leave, not just any
        // detail page.
        until("the leave detail", () -> top(main, LeaveAuditingFragment.class) != null
                && ((TextView) top(main, LeaveAuditingFragment.class).getView().findViewById(R.id.tv_sign)).getText().toString().contains(reason));
        return top(main, LeaveAuditingFragment.class);
    }

    @Test
    public void recordsInThreeTabs() throws Exception {
        // Three leaves give each tab one expected row: one naming me as approver (fuid), one
        // copying me (chaoids), and one of my own.
        String other = newPhone(), me = newPhone();
        String otherToken = register(other), myToken = register(me);
        postLeave(otherToken, "甲请我审批", id(me), "", "");
        postLeave(otherToken, "甲抄送给我", id(TEACHER), "", id(me));
        postLeave(myToken, "我自己的假", id(TEACHER), "", "");
        MainActivity main = openHome(me);
        openRecords(main);
        View records = top(main, LeaveRecordFragment.class).getView();

        until("the approvals tab", () -> String.join("|", shownRows(main)).contains("甲请我审批"));
        assertTrue(!String.join("|", shownRows(main)).contains("甲抄送给我"));
        tapText(records.findViewById(R.id.indicator), "我发起的");
        until("my leaves tab", () -> String.join("|", shownRows(main)).contains("我自己的假"));
        // Both of the other user's reasons contain 甲, so this one check keeps both of them out of
        // my tab.
        assertTrue(!String.join("|", shownRows(main)).contains("甲"));
        tapText(records.findViewById(R.id.indicator), "抄送我的");
        until("the copies tab", () -> String.join("|", shownRows(main)).contains("甲抄送给我"));
        assertTrue(!String.join("|", shownRows(main)).contains("甲请我审批"));
    }

    @Test
    public void detailShowsTheProgress() throws Exception {
        String me = newPhone();
        String reason = "看牙" + me;
        // The leave goes to TEACHER and then DIRECTOR; TEACHER approves through
        // appIndex/getApprovalShen with status 1 and a comment, so the timeline should hold one
        // approved step and one pending one.
        postLeave(register(me), reason, id(TEACHER), id(DIRECTOR), "");
        String leaveId = String.valueOf(leaveOf(me).get("id"));
        post("appIndex/getApprovalShen", register(TEACHER), "id", leaveId, "status", "1", "content", "早去早回");
        MainActivity main = openHome(me);
        openRecords(main);
        tapText(top(main, LeaveRecordFragment.class).getView().findViewById(R.id.indicator), "我发起的");
        LeaveAuditingFragment detail = openRow(main, reason);
        View root = detail.getView();

        String nickname = String.valueOf(server().user(me).get("nickname"));
        // The title uses the nickname field, while the progress rows below use each user's name
        // field.
        assertEquals(nickname + "的请假", ((TextView) root.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((TextView) root.findViewById(R.id.tv_sign)).getText().toString().contains("08:00"));
        String teacher = String.valueOf(server().user(TEACHER).get("name")), director = String.valueOf(server().user(DIRECTOR).get("name"));
        // Waiting for the second approver's name makes sure the timeline holds both steps before
        // they are checked.
        until("the progress", () -> rowTexts(root.findViewById(R.id.rv_rate)).contains(director));
        List<String> steps = rowTexts(root.findViewById(R.id.rv_rate));
        assertTrue(steps.toString(), steps.containsAll(java.util.Arrays.asList(teacher, "已同意", "备注:早去早回", director, "待审批")));
        // only the approver gets the buttons
        assertEquals(View.GONE, root.findViewById(R.id.view_btn).getVisibility());
    }

    @Test
    public void approverAllowsWithAComment() throws Exception {
        String student = newPhone();
        String reason = "参加比赛" + student;
        postLeave(register(student), reason, id(TEACHER), "", "");
        MainActivity main = openHome(TEACHER);
        openRecords(main);
        LeaveAuditingFragment detail = openRow(main, reason);
        View root = detail.getView();
        // TEACHER is this leave's fuid, so the decision buttons are shown.
        assertEquals(View.VISIBLE, root.findViewById(R.id.view_btn).getVisibility());
        // The first timeline row's left edge is kept to compare after the progress reloads.
        int timelineLeft = row(root.findViewById(R.id.rv_rate), 0).getLeft();

        tap(root.findViewById(R.id.btn_allow));
        ((EditText) dialog().findViewById(R.id.et_input)).setText("同意，注意安全");
        tapInDialog(R.id.btnSubmit);

        until("the approval shown", () -> "审批成功".equals(ShadowToast.getTextOfLatestToast()));
        // With no second approver set, allowing stores status "2" on the server.
        assertEquals("2", leaveOf(student).get("status"));
        until("the progress updated", () -> rowTexts(root.findViewById(R.id.rv_rate)).contains("已同意"));
        assertTrue(rowTexts(root.findViewById(R.id.rv_rate)).contains("备注:同意，注意安全"));
        // the reloaded progress keeps one timeline gutter
        assertEquals(timelineLeft, row(root.findViewById(R.id.rv_rate), 0).getLeft());
    }

    @Test
    public void refusingNeedsACommentAndEndsTheLeave() throws Exception {
        String student = newPhone();
        String reason = "出去玩" + student;
        postLeave(register(student), reason, id(TEACHER), id(DIRECTOR), "");
        MainActivity main = openHome(TEACHER);
        openRecords(main);
        View root = openRow(main, reason).getView();

        tap(root.findViewById(R.id.btn_refuse));
        // An empty refusal must show the toast and leave the dialog open.
        tapInDialog(R.id.btnSubmit);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        ((EditText) dialog().findViewById(R.id.et_input)).setText("理由不充分");
        tapInDialog(R.id.btnSubmit);

        // A refusal stores status "3" and the typed text in the refuse column.
        until("the refusal stored", () -> "3".equals(leaveOf(student).get("status")));
        assertEquals("理由不充分", leaveOf(student).get("refuse"));
        until("the progress updated", () -> rowTexts(root.findViewById(R.id.rv_rate)).contains("已拒绝"));

        // a decided leave cannot be decided again: the server's answer is shown
        tap(root.findViewById(R.id.btn_allow));
        ((EditText) dialog().findViewById(R.id.et_input)).setText("又同意了");
        tapInDialog(R.id.btnSubmit);
        until("the error", () -> "该请假已审批".equals(ShadowToast.getTextOfLatestToast()));
        // The second answer leaves the stored status unchanged.
        assertEquals("3", leaveOf(student).get("status"));
    }

    @Test
    public void leaveFormRules() throws Exception {
        String phone = newPhone();
        MainActivity main = openHome(phone);
        View root = openLeave(main).getView();
        until("the counselor", () -> rowTexts(root.findViewById(R.id.rv_1)).contains("辅导员"));
        // With no start time picked, a toast is shown and the submit button stays enabled, so the
        // form can be sent again.
        tap(root.findViewById(R.id.btn_submit));
        until("the missing start", () -> "请选择开始时间".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(root.findViewById(R.id.btn_submit).isEnabled());

        // Worked example: run on the 10th, the start is the 12th and the end, after moving back
        // one day, is the 11th at the same time, so the end falls before the start.
        Calendar begin = Calendar.getInstance();
        begin.add(Calendar.DAY_OF_MONTH, 2);
        tap(root.findViewById(R.id.view_start));
        pick(main, wheelsOf(begin, true));
        begin.add(Calendar.DAY_OF_MONTH, -1);
        tap(root.findViewById(R.id.view_end));
        pick(main, wheelsOf(begin, true));
        ((EditText) root.findViewById(R.id.et_name)).setText("家里有事");
        tap(root.findViewById(R.id.btn_submit));
        until("the time order", () -> "结束时间必须晚于开始时间".equals(ShadowToast.getTextOfLatestToast()));
        // The rejected form stores no leave and stays on the form, without opening the records.
        assertTrue(leaveOf(phone) == null);
        assertTrue(top(main, CreateLeaveFragment.class) != null && top(main, LeaveRecordFragment.class) == null);
    }
}
