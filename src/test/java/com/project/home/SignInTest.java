/*
 * Tests the sign-in screen reached from the Home grid's first entry: signing in at the current
 * place once location permission is granted, a record list that follows the calendar's picked day,
 * and no record when permission is missing or the place dialog is cancelled. Results are checked
 * both in the server's signs table, filtered by user through signs, and in the screen's record
 * adapter.
 */
package com.project.home;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import com.project.MainActivity;
import com.project.R;
import com.project.ui.one.sign.SignInFragment;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SignInTest extends HomeTestBase {

    private static List<Map<String, Object>> signs(String phone) {
        // Both ids go through String.valueOf so a number and its string form match.
        Object uid = server().user(phone).get("id");
        return server().table("signs").stream().filter(r -> String.valueOf(uid).equals(String.valueOf(r.get("userid"))))
                .collect(Collectors.toList());
    }

    private static SignInFragment openSignIn(MainActivity main) {
        tapFunc(main, 0);
        // Also waits for getRecordAdapter to be non-null, since the tests read its data directly.
        until("the sign-in screen", () -> top(main, SignInFragment.class) != null
                && top(main, SignInFragment.class).getRecordAdapter() != null);
        return top(main, SignInFragment.class);
    }

    @Test
    public void signInAtTheCurrentLocation() throws Exception {
        String phone = newPhone();
        MainActivity main = openHome(phone);
        // Permissions are granted after Home opens but before the sign-in screen is used.
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SignInFragment sign = openSignIn(main);
        until("no records yet", () -> sign.getView().findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);

        tap(sign.getView().findViewById(R.id.view_sign));
        until("the place dialog", () -> dialog() != null && dialog().isShowing()
                && texts(dialog().getWindow().getDecorView()).contains("签到地点"));
        // Only a non-empty place is required; the same text must then be stored as the record's
        // address and listed in a row.
        String place = ((TextView) dialog().findViewById(R.id.tv_content)).getText().toString();
        assertTrue(place, !place.isEmpty());
        tapInDialog(R.id.btn_sure);

        until("the stored sign-in", () -> signs(phone).size() == 1);
        assertEquals(place, signs(phone).get(0).get("address"));
        until("the result dialog", () -> texts(dialog().getWindow().getDecorView()).contains("签到成功"));
        until("the record listed", () -> sign.getRecordAdapter().getData().size() == 1);
        assertTrue(rowTexts(list(sign.getView())).contains(place));
    }

    @Test
    public void recordsFollowThePickedDate() throws Exception {
        String phone = newPhone();
        String token = register(phone);
        // Two sign-ins are posted for today, then the second row's shijian is moved to the first
        // of next month in place, e.g. a run in March gives April 1. Today then shows only 图书馆,
        // and that day only 教学楼.
        post("appIndex/saveQiandao", token, "address", "图书馆");
        post("appIndex/saveQiandao", token, "address", "教学楼");
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        next.set(Calendar.DAY_OF_MONTH, 1);
        String firstOfNext = new SimpleDateFormat("yyyy-MM-dd").format(next.getTime());
        signs(phone).get(1).put("shijian", firstOfNext);

        MainActivity main = openHome(phone);
        SignInFragment sign = openSignIn(main);
        View root = sign.getView();
        until("today's record", () -> sign.getRecordAdapter().getData().size() == 1);
        assertTrue(rowTexts(list(root)).contains("图书馆"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), ((TextView) root.findViewById(R.id.show_year_view)).getText().toString());

        // the calendar's next-month button picks the first day of that month
        tapText(root.findViewById(R.id.calendar_view), "›");
        // show_year_view must read that date, with a single record whose address is 教学楼.
        until("next month's record", () -> firstOfNext.equals(((TextView) root.findViewById(R.id.show_year_view)).getText().toString())
                && sign.getRecordAdapter().getData().size() == 1 && "教学楼".equals(sign.getRecordAdapter().getData().get(0).getAddress()));
        // The sign button is expected hidden on this future day.
        assertEquals(View.GONE, root.findViewById(R.id.view_sign).getVisibility());

        // a day with no sign-in shows the empty view
        tapText(root.findViewById(R.id.calendar_view), "2");
        // The second day of next month has no sign-in, so the empty view shows.
        until("the empty day", () -> root.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertTrue(sign.getRecordAdapter().getData().isEmpty());
    }

    @Test
    public void noSignInWithoutLocationPermissionOrWhenCancelled() throws Exception {
        String phone = newPhone();
        MainActivity main = openHome(phone);
        SignInFragment sign = openSignIn(main);
        android.app.Dialog before = dialog();
        tap(sign.getView().findViewById(R.id.view_sign));
        // Moving the clock a second lets delayed work run; then either no new dialog appeared or
        // the latest one is not the place dialog.
        advance(1000);
        assertTrue(dialog() == before || !texts(dialog().getWindow().getDecorView()).contains("签到地点"));

        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        tap(sign.getView().findViewById(R.id.view_sign));
        until("the place dialog", () -> dialog() != null && dialog().isShowing()
                && texts(dialog().getWindow().getDecorView()).contains("签到地点"));
        // Cancelling the place dialog must store no sign-in.
        tapInDialog(R.id.btn_cancel);
        advance(1000);
        assertTrue(signs(phone).isEmpty());
    }
}
