/*
 * Checks the square feed as another user sees it. The first test seeds a post and a balance-paid
 * broadcast from a nicknamed poster. It then expects the post, with nickname and place, in row 1,
 * and the broadcast, its poster's nickname and four shortcut labels in the header card in row 0.
 * The second test checks that row 1 shows or hides its pictures area to match each post it
 * displays as the feed is refreshed.
 */
package com.project.square;

import android.support.v7.widget.RecyclerView;

import com.project.MainActivity;
import com.project.R;
import com.project.ui.three.SquareListFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SquareFeedTest extends SquareTestBase {

    @Test
    public void feedListsNearbyPostsUnderTheLatestBroadcastCard() throws Exception {
        String poster = newPhone();
        String token = verified(poster);
        post("appUser/updateUserNickname", token, "param", "发帖人" + poster);
        post("appGuangchang/saveDongtai", token, "title", "今天食堂的饭不错" + poster, "content", "", "address", "第一食堂");
        // payable is called first so the paid broadcast below can be saved with the md5 of the pay
        // password.
        payable(poster, token, 20);
        post("appGuangchang/saveHanhua", token, "content", "喊话" + poster, "paytype", "3", "type", "1",
                "zhifupassword", md5("123456"));

        String viewer = newPhone();
        verified(viewer);
        MainActivity main = launchSignedIn(viewer);
        SquareListFragment square = openSquare(main);
        RecyclerView list = square.getView().findViewById(R.id.recyclerView);
        waitFor("the post", () -> list.getAdapter().getItemCount() > 1 && texts(row(list, 1)).contains("今天食堂的饭不错" + poster));
        assertTrue(texts(row(list, 1)).toString(), texts(row(list, 1)).containsAll(java.util.Arrays.asList("发帖人" + poster, "第一食堂")));
        // The broadcast card gets its own wait, apart from the post row.
        waitFor("the broadcast card", () -> texts(row(list, 0)).contains("喊话" + poster));
        assertTrue(texts(row(list, 0)).contains("发帖人" + poster));
        assertTrue(texts(row(list, 0)).containsAll(java.util.Arrays.asList("失物招领", "表白墙", "闲置交易", "随手赚")));
    }

    @Test
    public void aPostShowsItsPicturesAgainAfterItsRowShowedAPostWithout() throws Exception {
        String poster = newPhone();
        String token = verified(poster);
        // content holds one picture URL, so this post's row shows the pictures area.
        post("appGuangchang/saveDongtai", token, "title", "有图" + poster, "content", "http://127.0.0.1/upload/a.jpg", "address", "");
        String viewer = newPhone();
        verified(viewer);
        MainActivity main = launchSignedIn(viewer);
        SquareListFragment square = openSquare(main);
        RecyclerView list = square.getView().findViewById(R.id.recyclerView);
        SmartRefreshLayout refresh = square.getView().findViewById(R.id.smartRefreshLayout);
        waitFor("the post with pictures", () -> texts(row(list, 1)).contains("有图" + poster));
        assertTrue(row(list, 1).findViewById(R.id.view_pictures).isShown());
        // a newer post without pictures takes the row, then is deleted: the row shows the first post again
        Map<String, Object> plain = postDynamic(token, "无图" + poster);
        // The newer post without pictures now takes row 1.
        refresh.autoRefresh();
        waitFor("the post without pictures", () -> texts(row(list, 1)).contains("无图" + poster));
        assertFalse(row(list, 1).findViewById(R.id.view_pictures).isShown());
        // Once it is deleted, the next refresh puts the post with a picture back in row 1.
        post("appGuangchang/delDongtai", token, "id", String.valueOf(plain.get("id")));
        advance(500); // the first pull's indicator closes after 400 ms
        // The assertion proves this second refresh actually started.
        assertTrue(refresh.autoRefresh());
        waitFor("the post with pictures again", () -> texts(row(list, 1)).contains("有图" + poster));
        assertTrue(row(list, 1).findViewById(R.id.view_pictures).isShown());
    }
}
