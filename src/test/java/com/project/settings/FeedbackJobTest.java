/*
 * Drives the feedback screen, reached from the settings list, against the test backend and checks
 * what lands in the "suggests" table. One test fills in the title and content, adds two pictures
 * through the image picker and submits. It then reads the stored row back and checks the
 * comma-joined image addresses, the success toast and that the screen closes. The other test
 * submits with nothing filled in and expects an error toast, a still-enabled button and no row.
 */
package com.project.settings;

import android.support.v7.widget.RecyclerView;

import com.project.MainActivity;
import com.project.R;
import com.project.ui.four.FeedbackFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FeedbackJobTest extends SettingsTestBase {

    /**
     * Returns every "suggests" row whose userid, as a string, equals uid; String.valueOf makes a
     * numeric id and a string id compare the same way.
     */
    private static List<Map<String, Object>> mine(String uid) {
        List<Map<String, Object>> out = new java.util.ArrayList<>();
        for (Map<String, Object> r : server().table("suggests")) if (uid.equals(String.valueOf(r.get("userid")))) out.add(r);
        return out;
    }

    @Test
    public void feedbackWithTwoPicturesIsStored() throws Exception {
        String phone = newPhone();
        MainActivity main = openMine(phone);
        String uid = String.valueOf(server().user(phone).get("id"));
        // Row 2 of the settings list opens the feedback screen.
        tapRow(openSettings(main), 2);
        FeedbackFragment screen = show(main, FeedbackFragment.class);
        RecyclerView pictures = screen.getView().findViewById(R.id.rv_picture);
        // Before any picking, the picture list has one child, the add button, which is tapped
        // further down to open the picker.
        waitFor("the add button", () -> pictures.getChildCount() == 1);
        type(screen, R.id.ev_title, "闪退");
        type(screen, R.id.ev_content, "打开广场时闪退");
        tap(pictures.getChildAt(0));
        pickImages(main, 2);
        // The two picked pictures plus the add button make three adapter items.
        waitFor("the picked pictures", () -> pictures.getAdapter().getItemCount() == 3);
        tap(screen, R.id.btn_submit);

        // Submission is asynchronous, so the test polls until exactly one row exists for this
        // user.
        waitFor("the feedback", () -> mine(uid).size() == 1);
        Map<String, Object> row = mine(uid).get(0);
        assertEquals("闪退", row.get("title"));
        assertEquals("打开广场时闪退", row.get("content"));
        // imgs holds the uploaded addresses joined by commas, so two pictures split into two
        // parts; only the second is checked to be an http address.
        String[] imgs = String.valueOf(row.get("imgs")).split(",");
        assertEquals(2, imgs.length);
        assertTrue(imgs[1], imgs[1].startsWith("http"));
        waitFor("the toast", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The screen counts as gone once it is off the top or marked as removing, because removal
        // may still be running while the test polls.
        waitFor("the screen to close", () -> top(main, FeedbackFragment.class) == null || top(main, FeedbackFragment.class).isRemoving());
    }

    @Test
    public void emptyFeedbackIsRefused() throws Exception {
        String phone = newPhone();
        MainActivity main = openMine(phone);
        tapRow(openSettings(main), 2);
        FeedbackFragment screen = show(main, FeedbackFragment.class);
        tap(screen, R.id.btn_submit);
        waitFor("the error", () -> "请输入反馈内容".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the submit button must still be enabled.
        assertTrue(screen.getView().findViewById(R.id.btn_submit).isEnabled());
        // No row for this user shows that nothing was stored.
        assertEquals(0, mine(String.valueOf(server().user(phone).get("id"))).size());
    }
}
