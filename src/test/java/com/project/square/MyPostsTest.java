/*
 * Exercises the my-posts manager reached from the square feed's menu entry 我的动态. It deletes one
 * checked post, then uses the manager bar's select-all box to delete the rest. Between the two
 * deletions, a pull-to-refresh must clear 全选 and bring in new data objects. Checks cover the
 * dynamics table, the manager list and the feed behind it, and a post by another account must
 * survive.
 */
package com.project.square;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.project.MainActivity;
import com.project.http.entity.DynamicInfoData;
import com.project.R;
import com.project.ui.three.DynamicListManagerFragment;
import com.project.ui.three.SquareListFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class MyPostsTest extends SquareTestBase {

    @Test
    public void myPostsAreListedAndDeletedOneOrSeveralAtATime() throws Exception {
        postDynamic(verified(newPhone()), "别人的动态");
        String me = newPhone();
        String token = verified(me);
        for (String t : new String[]{"我的一", "我的二", "我的三"}) postDynamic(token, t + me);
        MainActivity main = launchSignedIn(me);
        SquareListFragment square = openSquare(main);
        RecyclerView feed = square.getView().findViewById(R.id.recyclerView);
        // Row 0 of the feed is the header card, so the newest own post, 我的三, is in row 1.
        waitFor("my posts in the feed", () -> texts(row(feed, 1)).contains("我的三" + me));
        tap(square.getView().findViewById(R.id.tv_right));
        tap(popup(), "我的动态");
        waitFor("my posts", () -> top(main, DynamicListManagerFragment.class) != null);
        advance(300);
        View page = top(main, DynamicListManagerFragment.class).getView();
        RecyclerView list = page.findViewById(R.id.recyclerView);
        waitFor("three rows", () -> list.getAdapter().getItemCount() >= 3 && texts(row(list, 0)).contains("我的三" + me));
        assertEquals(3, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());

        // 管理 reveals the view_manager bar, which holds the select-all box used further down.
        tap(page, "管理");
        assertEquals(View.VISIBLE, page.findViewById(R.id.view_manager).getVisibility());
        tap(row(list, 0).findViewById(R.id.view_check));
        tap(page.findViewById(R.id.btn_delete));
        tapDialog("删除");
        waitFor("one deleted", () -> record("dynamics", "title", "我的三" + me) == null);
        assertNotNull(record("dynamics", "title", "我的二" + me));
        // The server deletion is awaited first; the list then reloads with the two posts left.
        waitFor("the list reloaded", () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2);
        advance(300);

        CheckBox all = page.findViewById(R.id.view_manager).findViewById(R.id.view_check);
        tap(all); // select all, then pull to refresh: the reload clears the choice and 全选 with it
        // Kept so it can be compared by identity: after the reload, item 0 must be a different
        // object, which shows that the data was fetched again.
        Object before = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0);
        ((SmartRefreshLayout) page.findViewById(R.id.smartRefreshLayout)).autoRefresh();
        waitFor("全选 cleared by the reload", () -> !all.isChecked());
        waitFor("the list reloaded", () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2
                && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(0) != before);
        // The refresh cleared 全选, so it is ticked again to select both remaining posts.
        tap(all);
        tap(page.findViewById(R.id.btn_delete));
        tapDialog("删除");
        waitFor("the rest deleted", () -> record("dynamics", "title", "我的二" + me) == null && record("dynamics", "title", "我的一" + me) == null);
        waitFor("the list emptied", () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        assertNotNull(record("dynamics", "title", "别人的动态"));
        // The feed refreshes as well: no title ending in this phone number may remain in its data.
        waitFor("the feed refreshed", () -> ((BaseQuickAdapter<?, ?>) feed.getAdapter()).getData().stream()
                .noneMatch(d -> ((DynamicInfoData) d).getTitle().endsWith(me)));
        // No dynamics record carrying this user's id is left.
        assertNull(record("dynamics", "userid", id(me)));
    }
}
