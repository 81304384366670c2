/*
 * Robolectric tests of meeting-room booking from the home screen. openRooms and openRoom walk to a
 * room's booking screen for a chosen day, fill sets its time and text fields, and bookings reads
 * back one user's rows from the server. Each booking test first books 09:00-10:00 through the
 * server as a second user, on a day derived from the first user's phone. It then checks that the
 * taken slot is listed, and what a new booking stores or why it is refused.
 */
package com.project.home;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.project.MainActivity;
import com.project.R;
import com.project.ui.one.booking.BookingFragment;
import com.project.ui.one.booking.BookingListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class BookingTest extends HomeTestBase {

    private static BookingListFragment openRooms(MainActivity main) {
        tapFunc(main, 2);
        // This waits for more than one room row, not just for the fragment, so the list has loaded
        // before its rows are read.
        until("the rooms", () -> top(main, BookingListFragment.class) != null
                && list(top(main, BookingListFragment.class).getView()).getAdapter().getItemCount() > 1);
        return top(main, BookingListFragment.class);
    }

    /** Opens the booking screen of the room with this name, on a day of its own (no other test books it). */
    private static BookingFragment openRoom(MainActivity main, String name, Calendar day) {
        BookingListFragment rooms = openRooms(main);
        android.support.v7.widget.RecyclerView list = list(rooms.getView());
        // The first row whose texts hold the name is tapped. If none does, nothing is tapped and
        // the wait below fails.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (texts(row(list, i)).contains(name)) {
                tap(row(list, i));
                break;
            }
        }
        until("the booking screen", () -> top(main, BookingFragment.class) != null);
        View root = top(main, BookingFragment.class).getView();
        // The date is picked on the booking screen itself, so the taken slots it lists are those
        // of that day.
        tap(root.findViewById(R.id.tv_booking_time));
        pick(main, wheelsOf(day, false));
        return top(main, BookingFragment.class);
    }

    private static Calendar dayFor(String phone) {
        Calendar day = Calendar.getInstance();
        // The phone's digits from index 6 on, modulo 3000, plus 2 give the days ahead: digits
        // 12345 give 345 + 2 = 347. The day is never today or tomorrow, and a non-numeric tail
        // makes parseInt throw.
        day.add(Calendar.DAY_OF_MONTH, 2 + Integer.parseInt(phone.substring(6)) % 3000);
        return day;
    }

    private static void fill(MainActivity main, View root, String begin, String end, String nums, String topic) {
        tap(root.findViewById(R.id.tv_time_start));
        // Each time string is split into its hour and minute wheels, so "14:00" becomes 14 and 00.
        pick(main, begin.split(":"));
        tap(root.findViewById(R.id.tv_time_end));
        pick(main, end.split(":"));
        ((EditText) root.findViewById(R.id.ev_num)).setText(nums);
        ((EditText) root.findViewById(R.id.ev_topic)).setText(topic);
    }

    private static List<Map<String, Object>> bookings(String phone) {
        // userid is compared as text with id(phone), whatever type the stored value has.
        return server().table("bookings").stream().filter(b -> id(phone).equals(String.valueOf(b.get("userid")))).collect(Collectors.toList());
    }

    @Test
    public void roomsAreListed() throws Exception {
        MainActivity main = openHome(newPhone());
        BookingListFragment rooms = openRooms(main);
        List<String> shown = rowTexts(list(rooms.getView()));
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("第一会议室", "20人", "行政楼201，配投影仪", "研讨室", "8人")));
    }

    @Test
    public void bookAFreeSlot() throws Exception {
        String other = newPhone(), me = newPhone();
        Calendar day = dayFor(me);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        // The other user books room id 502 through the server, and the app is expected to show
        // that booking under 第二会议室.
        post("appIndex/saveHuiyishiDing", register(other), "begin", "09:00", "end", "10:00", "id", "502", "nums", "5",
                "shijian", date, "title", "周会", "beizhu", "");
        MainActivity main = openHome(me);
        View root = openRoom(main, "第二会议室", day).getView();
        until("the booked slots", () -> rowTexts(root.findViewById(R.id.rv_booking)).contains("09:00-10:00"));
        assertEquals(date, ((TextView) root.findViewById(R.id.tv_booking_time)).getText().toString());
        assertEquals("以下时间段已被预定", ((TextView) root.findViewById(R.id.tv_booking_total)).getText().toString());
        // The taken slot's row also shows who booked it, by the other user's nickname.
        assertTrue(rowTexts(root.findViewById(R.id.rv_booking)).contains(String.valueOf(server().user(other).get("nickname"))));

        fill(main, root, "14:00", "15:30", "12", "读书会");
        ((EditText) root.findViewById(R.id.ev_des)).setText("带电脑");
        tap(root.findViewById(R.id.btn_submit));

        until("the booking stored", () -> bookings(me).size() == 1);
        Map<String, Object> b = bookings(me).get(0);
        // All seven stored fields are joined with | so that one assertion covers room, day, both
        // times, people, topic and remark, and a failure prints them all.
        assertEquals("502|" + date + "|14:00|15:30|12|读书会|带电脑", String.join("|", String.valueOf(b.get("roomid")), String.valueOf(b.get("shijian")),
                String.valueOf(b.get("begin")), String.valueOf(b.get("end")), String.valueOf(b.get("nums")), String.valueOf(b.get("title")), String.valueOf(b.get("beizhu"))));
        // After storing, a dialog reports 预定成功. Closing it with btn_cancel pops the booking screen
        // back to the room list.
        until("the result dialog", () -> texts(dialog().getWindow().getDecorView()).contains("预定成功"));
        tapInDialog(R.id.btn_cancel);
        until("back to the rooms", () -> top(main, BookingFragment.class) == null && top(main, BookingListFragment.class) != null);
    }

    @Test
    public void takenSlotOrMissingTopicIsRefused() throws Exception {
        String other = newPhone(), me = newPhone();
        Calendar day = dayFor(me);
        // Room id 503 is expected to appear as 研讨室.
        post("appIndex/saveHuiyishiDing", register(other), "begin", "09:00", "end", "10:00", "id", "503", "nums", "5",
                "shijian", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), "title", "周会", "beizhu", "");
        MainActivity main = openHome(me);
        View root = openRoom(main, "研讨室", day).getView();
        until("the booked slots", () -> rowTexts(root.findViewById(R.id.rv_booking)).contains("09:00-10:00"));

        // 09:30-11:00 overlaps the other user's 09:00-10:00, so it is refused with 该时间段已被预定.
        fill(main, root, "09:30", "11:00", "4", "讨论");
        tap(root.findViewById(R.id.btn_submit));
        until("the refusal", () -> "该时间段已被预定".equals(ShadowToast.getTextOfLatestToast()));

        // The second try starts at 10:00, where the taken slot ends, and leaves the topic empty;
        // it is refused with 请输入会议主题.
        fill(main, root, "10:00", "11:00", "4", "");
        tap(root.findViewById(R.id.btn_submit));
        until("the missing topic", () -> "请输入会议主题".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refusal stores a booking or leaves the booking screen.
        assertTrue(bookings(me).isEmpty());
        assertTrue(top(main, BookingFragment.class) != null);
    }
}
