/*
 * Robolectric tests of the course timetable. Courses are posted to the server for a fresh user,
 * the timetable is opened from the home screen, and rows are checked for a picked date, for the
 * create form and its rules, for long-press delete and for reminders. Reminders go through the
 * calendar content provider, which Robolectric's ShadowContentResolver stubs: events() builds the
 * cursor the app reads, and the insert and delete statements it records show what the app wrote.
 * The stubbed cursor does not change when the app inserts, so the tests set it by hand to what the
 * calendar would then hold.
 */
package com.project.home;

import android.Manifest;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.project.MainActivity;
import com.project.R;
import com.project.ui.one.course.CourseListFragment;
import com.project.ui.one.course.CreateCourseFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CourseTest extends HomeTestBase {
    /**
     * yyyy-MM-dd is the form in which shijian is posted and stored; today() and the reminder start
     * times below are derived from it.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

    private static String today() {
        return DAY.format(Calendar.getInstance().getTime());
    }

    private static void addCourse(String token, String day, String name, String begin, String end) throws Exception {
        // Every course gets the same address and teacher, and those are what the row checks look
        // for.
        post("appIndex/saveKecheng", token, "address", "教学楼301", "begin", begin, "end", end, "name", name, "shijian", day, "teacher", "王老师");
    }

    private static CourseListFragment openTimetable(MainActivity main) {
        tapFunc(main, 3);
        until("the timetable", () -> top(main, CourseListFragment.class) != null);
        return top(main, CourseListFragment.class);
    }

    private static List<Map<String, Object>> courses(String phone) {
        // Only this user's rows are kept, comparing userid as text with id(phone).
        return server().table("courses").stream().filter(c -> id(phone).equals(String.valueOf(c.get("userid")))).collect(Collectors.toList());
    }

    /** The row of the list whose texts hold the course name. */
    private static View courseRow(RecyclerView list, String name) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (texts(row(list, i)).contains(name)) return row(list, i);
        }
        // A missing name fails the test here, with every row's texts in the message.
        throw new AssertionError("no course " + name + " in " + rowTexts(list));
    }

    /** The phone calendar's events as the calendar provider gives them. */
    private static RoboCursor events(Object[]... rows) {
        RoboCursor events = new RoboCursor();
        // The names are those of the calendar events columns, so each row passed in is read in
        // this order: id, title, description, location, then start and end in milliseconds.
        events.setColumnNames(Arrays.asList("_id", "title", "description", "eventLocation", "dtstart", "dtend"));
        events.setResults(rows);
        return events;
    }

    @Test
    public void timetableOfAPickedDate() throws Exception {
        String me = newPhone();
        String token = register(me);
        Calendar other = Calendar.getInstance();
        // other is three days ahead, and its course must not show on today's list.
        other.add(Calendar.DAY_OF_MONTH, 3);
        addCourse(token, today(), "大学英语", "10:00", "11:40");
        // The courses are posted out of time order; the list is expected sorted by start, with
        // 08:00 before 10:00.
        addCourse(token, today(), "高等数学", "08:00", "09:40");
        addCourse(token, DAY.format(other.getTime()), "体育", "14:00", "15:40");
        MainActivity main = openHome(me);
        View root = openTimetable(main).getView();
        until("today's courses", () -> rowTexts(list(root)).contains("大学英语"));
        List<String> shown = rowTexts(list(root));
        assertTrue(shown.toString(), shown.indexOf("08:00 - 09:40") < shown.indexOf("10:00 - 11:40"));
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("高等数学", "主讲老师：王老师", "教学楼301")) && !shown.contains("体育"));
        // reminder times picked on today's rows (no calendar to read) stay off another day's row
        tap(courseRow(list(root), "高等数学").findViewById(R.id.remind_time));
        // pick turns the hour and minute wheels of the picker the tap opened; here no permission
        // or calendar cursor is set up.
        pick(main, "7", "45");
        tap(courseRow(list(root), "大学英语").findViewById(R.id.remind_time));
        pick(main, "9", "50");

        tap(root.findViewById(R.id.tv_time));
        // wheelsOf(other, false) gives the date wheels for that day, and picking them reloads the
        // list.
        pick(main, wheelsOf(other, false));
        until("that day's course", () -> rowTexts(list(root)).contains("体育"));
        // The 体育 row's reminder text is empty, so the times picked on today's rows did not carry
        // over to another day's row.
        assertEquals("", ((TextView) courseRow(list(root), "体育").findViewById(R.id.remind_time)).getText().toString());
        assertFalse(rowTexts(list(root)).contains("高等数学"));
        // tv_time starts with the picked date in yyyy年MM月dd日 form.
        assertTrue(((TextView) root.findViewById(R.id.tv_time)).getText().toString().startsWith(new SimpleDateFormat("yyyy年MM月dd日").format(other.getTime())));

        // One more day, four days ahead, has no course, so the list shows its empty-day text.
        other.add(Calendar.DAY_OF_MONTH, 1);
        tap(root.findViewById(R.id.tv_time));
        pick(main, wheelsOf(other, false));
        until("the empty day", () -> texts(root).contains("今日没课，好好放松一下吧"));
    }

    @Test
    public void addACourse() throws Exception {
        String me = newPhone();
        // the phone's calendar holds no events yet
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Uri.parse("content://com.android.calendar/events"), events());
        // Both calendar permissions are granted before the app opens, so the reminder code may
        // query the provider.
        grant(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        MainActivity main = openHome(me);
        View list = openTimetable(main).getView();
        tap(list.findViewById(R.id.btn_create));
        until("the course form", () -> top(main, CreateCourseFragment.class) != null);
        View form = top(main, CreateCourseFragment.class).getView();
        ((EditText) form.findViewById(R.id.tv_course_name)).setText("线性代数");
        ((EditText) form.findViewById(R.id.tv_teacher_name)).setText("赵老师");
        ((EditText) form.findViewById(R.id.tv_location)).setText("理科楼205");
        tap(form.findViewById(R.id.tv_time));
        // The time field takes two picks in a row, start then end. The picks 8 and 0 are shown
        // padded as 08:00.
        pick(main, "8", "0");
        pick(main, "9", "40");
        assertEquals("08:00 - 09:40", ((TextView) form.findViewById(R.id.tv_time)).getText().toString());
        tap(form.findViewById(R.id.btn_submit));

        until("the course stored", () -> courses(me).size() == 1);
        Map<String, Object> c = courses(me).get(0);
        // No date is picked on the form, so the stored day is today's, the one the timetable
        // opened on.
        assertEquals("线性代数|赵老师|理科楼205|08:00|09:40|" + today(), String.join("|", String.valueOf(c.get("name")), String.valueOf(c.get("teacher")),
                String.valueOf(c.get("address")), String.valueOf(c.get("begin")), String.valueOf(c.get("end")), String.valueOf(c.get("shijian"))));
        // Saving closes the form and the list reloads with the new course.
        until("the list again with the course", () -> top(main, CreateCourseFragment.class) == null && rowTexts(list(list)).contains("线性代数"));

        // its reminder switched on without a time asks for one
        View row = courseRow(list(list), "线性代数");
        tap(row.findViewById(R.id.view_switch));
        assertEquals("请设置提醒时间", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the switch off rather than on with no time.
        assertFalse(((Switch) row.findViewById(R.id.view_switch)).isChecked());
    }

    @Test
    public void courseFormRules() throws Exception {
        String me = newPhone();
        MainActivity main = openHome(me);
        tap(openTimetable(main).getView().findViewById(R.id.btn_create));
        until("the course form", () -> top(main, CreateCourseFragment.class) != null);
        View form = top(main, CreateCourseFragment.class).getView();
        tap(form.findViewById(R.id.tv_time));
        // An end of 9:00, before the 10:00 start, is picked on purpose, but the name check comes
        // first.
        pick(main, "10", "0");
        pick(main, "9", "0");
        tap(form.findViewById(R.id.btn_submit));
        until("the missing name", () -> "请输入课程名称".equals(ShadowToast.getTextOfLatestToast()));
        // A refused submit leaves the button enabled, so the form can be sent again.
        assertTrue(form.findViewById(R.id.btn_submit).isEnabled());

        ((EditText) form.findViewById(R.id.tv_course_name)).setText("线性代数");
        tap(form.findViewById(R.id.btn_submit));
        // With a name filled in, the time order is the next thing refused; nothing is stored and
        // the form stays open.
        until("the time order", () -> "结束时间必须晚于开始时间".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(courses(me).isEmpty());
        assertTrue(top(main, CreateCourseFragment.class) != null);
    }

    @Test
    public void deleteACourse() throws Exception {
        String me = newPhone();
        String token = register(me);
        addCourse(token, today(), "马克思主义原理", "08:00", "09:40");
        addCourse(token, today(), "计算机基础", "10:00", "11:40");
        MainActivity main = openHome(me);
        View root = openTimetable(main).getView();
        until("today's courses", () -> rowTexts(list(root)).contains("计算机基础"));

        View row = courseRow(list(root), "马克思主义原理");
        // The cover that holds the delete button stays hidden until the row is long-pressed.
        assertEquals(View.GONE, row.findViewById(R.id.cover).getVisibility());
        row.performLongClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.cover).getVisibility());
        tap(row.findViewById(R.id.btn_delete));

        // Only the tapped course is deleted and the other stays. The row leaves the list once the
        // server has deleted it.
        until("the course deleted", () -> courses(me).size() == 1);
        assertEquals("计算机基础", courses(me).get(0).get("name"));
        until("the row gone", () -> !rowTexts(list(root)).contains("马克思主义原理"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void remindersGoToThePhoneCalendar() throws Exception {
        String me = newPhone();
        String token = register(me);
        addCourse(token, today(), "有机化学", "08:00", "09:40");
        addCourse(token, today(), "大学物理", "10:00", "11:40");
        addCourse(token, today(), "概率论", "14:00", "15:40");
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 2);
        addCourse(token, DAY.format(later.getTime()), "线性代数", "16:00", "17:40");
        // The test takes row 0 as 有机化学 and row 2 as 概率论, in the order they were posted.
        String chemistry = String.valueOf(courses(me).get(0).get("id"));
        // Today's midnight plus 13 h 50 min in milliseconds: 13*60+50 = 830 minutes, times 60000.
        // The row shows it as 提醒时间 13:50.
        long remindAt = DAY.parse(today()).getTime() + (13 * 60 + 50) * 60000L;
        // the phone has a calendar, which already holds a reminder for the third course
        String probability = String.valueOf(courses(me).get(2).get("id"));
        ShadowContentResolver resolver = Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        // An event is tied to a course by 课程编号 followed by the course id in its description. The
        // row takes its switch state and time from that event.
        resolver.setCursor(Uri.parse("content://com.android.calendar/events"),
                events(new Object[]{7, "(概率论)课程提醒", "14:00 - 15:40 概率论 课程编号：" + probability, "成都市", remindAt, remindAt + 600000},
                        // and one for a course whose number only starts with the second course's
                        new Object[]{8, "(体育)课程提醒", "16:00 - 17:40 体育 课程编号：" + courses(me).get(1).get("id") + "0", "成都市", remindAt, remindAt + 600000}));
        // The calendars query returns one calendar, with _id 1, for the app to add events to.
        RoboCursor calendars = new RoboCursor();
        calendars.setColumnNames(Arrays.asList("_id"));
        calendars.setResults(new Object[][]{{1}});
        resolver.setCursor(Uri.parse("content://com.android.calendar/calendars"), calendars);
        grant(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);

        MainActivity main = openHome(me);
        View root = openTimetable(main).getView();
        until("today's courses", () -> rowTexts(list(root)).contains("概率论"));
        View third = courseRow(list(root), "概率论");
        // The existing event turns the 概率论 switch on, and its start sets the time shown.
        assertTrue(((Switch) third.findViewById(R.id.view_switch)).isChecked());
        assertEquals("提醒时间 13:50", ((TextView) third.findViewById(R.id.remind_time)).getText().toString());

        View first = courseRow(list(root), "有机化学"), second = courseRow(list(root), "大学物理");
        // The event whose number is 大学物理's id followed by 0 must not count as that course's
        // reminder, so its switch stays off.
        assertFalse(((Switch) second.findViewById(R.id.view_switch)).isChecked());

        // each row keeps the time picked for it
        tap(first.findViewById(R.id.remind_time));
        pick(main, "7", "45");
        tap(second.findViewById(R.id.remind_time));
        pick(main, "9", "50");
        assertEquals("提醒时间 07:45", ((TextView) first.findViewById(R.id.remind_time)).getText().toString());
        assertEquals("提醒时间 09:50", ((TextView) second.findViewById(R.id.remind_time)).getText().toString());

        // This is set before the tap. The added event is given as id 9, starting 365 minutes
        // before 13:50, which is 07:45, the time picked for 有机化学.
        resolver.setCursor(Uri.parse("content://com.android.calendar/events"), // the phone's calendar once the reminder is added
                events(new Object[]{7, "(概率论)课程提醒", "14:00 - 15:40 概率论 课程编号：" + probability, "成都市", remindAt, remindAt + 600000},
                        new Object[]{9, "(有机化学)课程提醒", "08:00 - 09:40 有机化学 课程编号：" + chemistry, "成都市", remindAt - 365 * 60000L, remindAt - 355 * 60000L}));
        tap(first.findViewById(R.id.view_switch));
        // idle() runs the main looper, so the insert and its toast happen before the checks.
        idle();
        assertEquals("提醒设置成功", ShadowToast.getTextOfLatestToast());
        ShadowContentResolver.InsertStatement event = resolver.getInsertStatements().stream()
                .filter(s -> s.getUri().toString().equals("content://com.android.calendar/events")).findFirst().get();
        assertEquals("(有机化学)课程提醒", event.getContentValues().getAsString(CalendarContract.Events.TITLE));
        // DTSTART is today's midnight plus 7 h 45 min: the picked time on the course's own day.
        assertEquals(DAY.parse(today()).getTime() + (7 * 60 + 45) * 60000L, (long) event.getContentValues().getAsLong(CalendarContract.Events.DTSTART));
        assertTrue(event.getContentValues().getAsString(CalendarContract.Events.DESCRIPTION).contains("课程编号：" + chemistry));
        // A row also goes to the reminders table, besides the event itself.
        assertTrue(resolver.getInsertStatements().stream().anyMatch(s -> s.getUri().toString().equals("content://com.android.calendar/reminders")));
        // shown again after another day, the row still shows its reminder
        tap(root.findViewById(R.id.tv_time));
        pick(main, wheelsOf(later, false));
        until("that day's course", () -> rowTexts(list(root)).contains("线性代数"));
        tap(root.findViewById(R.id.tv_time));
        pick(main, wheelsOf(Calendar.getInstance(), false));
        until("today's courses again", () -> rowTexts(list(root)).contains("有机化学"));
        assertTrue(((Switch) courseRow(list(root), "有机化学").findViewById(R.id.view_switch)).isChecked());
        // After another day and back, the switch and time come from the cursor's id 9 event, whose
        // start reads 07:45.
        assertEquals("提醒时间 07:45", ((TextView) courseRow(list(root), "有机化学").findViewById(R.id.remind_time)).getText().toString());

        // switching the reminded course off deletes its event
        tap(courseRow(list(root), "概率论").findViewById(R.id.view_switch));
        idle();
        assertEquals("提醒取消成功", ShadowToast.getTextOfLatestToast());
        // The delete goes to the 概率论 event's own URI, events/7, built from the id in its cursor
        // row.
        assertEquals("content://com.android.calendar/events/7", resolver.getDeleteStatements().get(0).getUri().toString());

        // another day's course: its reminder lands on that day, and switching it off in the same visit deletes it
        tap(root.findViewById(R.id.tv_time));
        pick(main, wheelsOf(later, false));
        until("that day's course", () -> rowTexts(list(root)).contains("线性代数"));
        View linear = courseRow(list(root), "线性代数");
        tap(linear.findViewById(R.id.remind_time));
        pick(main, "20", "30");
        tap(linear.findViewById(R.id.view_switch));
        assertEquals("提醒设置成功", ShadowToast.getTextOfLatestToast());
        // Midnight of the later day plus 20 h 30 min, because the reminder must land on the
        // course's day, not today.
        long laterAt = DAY.parse(DAY.format(later.getTime())).getTime() + (20 * 60 + 30) * 60000L;
        ContentValues added = resolver.getInsertStatements().stream()
                .filter(s -> s.getUri().toString().equals("content://com.android.calendar/events")).reduce((a, b) -> b).get().getContentValues();
        assertEquals("(线性代数)课程提醒", added.getAsString(CalendarContract.Events.TITLE));
        assertEquals(laterAt, (long) added.getAsLong(CalendarContract.Events.DTSTART));
        // The cursor now holds the new event as id 8, with the description the app wrote, so
        // switching it off in the same visit can find it.
        resolver.setCursor(Uri.parse("content://com.android.calendar/events"), // the phone's calendar now holds it
                events(new Object[]{8, "(线性代数)课程提醒", added.getAsString(CalendarContract.Events.DESCRIPTION), "成都市", laterAt, laterAt + 600000}));
        tap(linear.findViewById(R.id.view_switch));
        assertEquals("提醒取消成功", ShadowToast.getTextOfLatestToast());
        // This is the second delete recorded, after events/7.
        assertEquals("content://com.android.calendar/events/8", resolver.getDeleteStatements().get(1).getUri().toString());
    }
}
