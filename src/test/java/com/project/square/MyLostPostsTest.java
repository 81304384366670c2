/*
 * Drives the manager page for the signed-in user's own lost-item posts. openManager reaches the
 * page through the lost list's right icon and the popup entry 管理. Both tests then check row boxes,
 * press delete and confirm the dialog. Results are checked in the server's lost table through
 * record and in the adapter's data. A post by another account is seeded first, so the tests show
 * that it is neither listed nor removed.
 */
package com.project.square;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.project.MainActivity;
import com.project.R;
import com.project.ui.three.lost.LostListFragment;
import com.project.ui.three.lost.LostListManagerFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MyLostPostsTest extends SquareTestBase {

    /** Lost & found, then its menu's 管理: the page of my posts with their boxes. */
    private static View openManager(MainActivity main) {
        openFunc(main, 0);
        waitFor("the lost list", () -> top(main, LostListFragment.class) != null);
        advance(300);
        // The right icon opens a popup menu, and the entry is picked by its text.
        tap(top(main, LostListFragment.class).getView().findViewById(R.id.iv_right));
        tap(popup(), "管理");
        waitFor("the manager", () -> top(main, LostListManagerFragment.class) != null);
        advance(300);
        return top(main, LostListManagerFragment.class).getView();
    }

    @Test
    public void deleteTheCheckedLostPosts() throws Exception {
        // A post by another account: it must not be among the three rows and must survive the
        // deletion.
        post("appGuangchang/saveShiwu", verified(newPhone()), "name", "别人的失物", "address", "", "shijian", "", "content", "");
        String me = newPhone();
        String token = verified(me);
        for (String n : new String[]{"雨伞", "水杯", "耳机"})
            post("appGuangchang/saveShiwu", token, "name", n + me, "address", "", "shijian", "", "content", "");
        MainActivity main = launchSignedIn(me);
        View page = openManager(main);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Newest comes first: 耳机 was saved last, so it is row 0 and 雨伞 is row 2, and these are the
        // two rows checked below.
        waitFor("my three posts", () -> adapter.getData().size() == 3 && texts(row(list, 0)).contains("耳机" + me));

        // Pressing delete with nothing checked leaves all three items in place, as the next
        // assertion shows.
        tap(page.findViewById(R.id.btn_delete));
        assertEquals(3, adapter.getData().size());
        tap(row(list, 0).findViewById(R.id.view_check));
        tap(row(list, 2).findViewById(R.id.view_check));
        advance(600); // the button takes one tap per half second
        tap(page.findViewById(R.id.btn_delete));
        tapDialog("删除");
        // The server records and the adapter size must both agree before the remaining checks run.
        waitFor("two deleted", () -> record("lost", "name", "耳机" + me) == null && record("lost", "name", "雨伞" + me) == null
                && adapter.getData().size() == 1);
        assertNotNull(record("lost", "name", "水杯" + me));
        assertNotNull(record("lost", "name", "别人的失物"));
        assertEquals(1, adapter.getData().size());
        assertNull(record("lost", "name", "雨伞" + me));
    }

    @Test
    public void aCheckedPostStaysCheckedWhenItsRowIsScrolledAwayAndBack() throws Exception {
        String me = newPhone();
        String token = verified(me);
        // Fifteen posts are enough for row 0's view to be reused by other items while the list is
        // scrolled away, which the check below depends on.
        for (int i = 0; i < 15; i++)
            post("appGuangchang/saveShiwu", token, "name", "失物" + i + "_" + me, "address", "", "shijian", "", "content", "");
        MainActivity main = launchSignedIn(me);
        View page = openManager(main);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // 失物14 was saved last and so heads the list.
        waitFor("my posts", () -> list.getAdapter().getItemCount() >= 15 && texts(row(list, 0)).contains("失物14_" + me));
        tap(row(list, 0).findViewById(R.id.view_check));
        // scrolled to the bottom, its row view shows other rows; back at the top it shows it again
        scrollAwayAndBack(list);
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.view_check)).isChecked());
        tap(page.findViewById(R.id.btn_delete));
        tapDialog("删除");
        waitFor("the checked post deleted", () -> record("lost", "name", "失物14_" + me) == null);
        // Only the checked post is gone: 15 saved minus 1 deleted leaves 14 with this phone's
        // suffix.
        assertEquals(14, server().table("lost").stream().filter(r -> String.valueOf(r.get("name")).endsWith("_" + me)).count());
    }
}
