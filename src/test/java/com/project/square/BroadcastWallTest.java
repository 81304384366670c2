/*
 * Tests the square's broadcast wall. A verified viewer opens the square, finds the seeded
 * broadcast on the first feed card, and taps it to open BroadcastListFragment. A second verified
 * user, set up with payable(poster, token, 20), then posts three broadcasts, one of them with
 * paytype 2 and an empty pay password. After a pull-to-refresh, the wall must list the last posted
 * broadcast first, then the first posted one, then the seeded one, and must not show the paytype 2
 * broadcast anywhere.
 */
package com.project.square;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.project.MainActivity;
import com.project.R;
import com.project.ui.three.boardcast.BroadcastListFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BroadcastWallTest extends SquareTestBase {

    @Test
    public void theCardOpensTheWallOfPaidBroadcasts() throws Exception {
        freshBackend();
        String seeded = "周六晚操场露天电影，欢迎来看";
        String viewer = newPhone();
        verified(viewer);
        MainActivity main = launchSignedIn(viewer);
        RecyclerView feed = openSquare(main).getView().findViewById(R.id.recyclerView);
        waitFor("the card", () -> texts(row(feed, 0)).contains(seeded));

        // The tap goes to the cover's parent view, not to the cover image itself.
        tap(((View) row(feed, 0).findViewById(R.id.iv_cover).getParent()));
        waitFor("the wall", () -> top(main, BroadcastListFragment.class) != null);
        advance(300);
        View wall = top(main, BroadcastListFragment.class).getView();
        RecyclerView list = wall.findViewById(R.id.recyclerView);
        waitFor("the seeded broadcast", () -> list.getAdapter().getItemCount() > 0 && texts(row(list, 0)).contains(seeded));

        String poster = newPhone();
        String token = verified(poster);
        payable(poster, token, 20);
        post("appGuangchang/saveHanhua", token, "content", "早" + poster, "paytype", "3", "type", "1", "zhifupassword", md5("123456"));
        post("appGuangchang/saveHanhua", token, "content", "没付钱" + poster, "paytype", "2", "type", "1", "zhifupassword", "");
        post("appGuangchang/saveHanhua", token, "content", "晚" + poster, "paytype", "3", "type", "2", "zhifupassword", md5("123456"));
        ((SmartRefreshLayout) wall.findViewById(R.id.smartRefreshLayout)).autoRefresh();
        waitFor("the broadcasts", () -> list.getAdapter().getItemCount() > 2 && texts(row(list, 0)).contains("晚" + poster));
        assertTrue(texts(row(list, 1)).contains("早" + poster));
        assertTrue(texts(row(list, 2)).contains(seeded));
        // Checks the whole wall's text, not only the first three rows.
        assertFalse(texts(wall).toString(), texts(wall).contains("没付钱" + poster));
    }
}
