package com.project.square;

import android.support.v7.widget.RecyclerView;

import com.project.MainActivity;
import com.project.R;
import com.project.ui.three.SquareListFragment;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class SquareFeedTest extends SquareTestBase {

    @Test
    public void feedListsNearbyPostsUnderTheLatestBroadcastCard() throws Exception {
        String poster = newPhone();
        String token = verified(poster);
        post("appUser/updateUserNickname", token, "param", "发帖人" + poster);
        post("appGuangchang/saveDongtai", token, "title", "今天食堂的饭不错" + poster, "content", "", "address", "第一食堂");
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
        waitFor("the broadcast card", () -> texts(row(list, 0)).contains("喊话" + poster));
        assertTrue(texts(row(list, 0)).contains("发帖人" + poster));
        assertTrue(texts(row(list, 0)).containsAll(java.util.Arrays.asList("失物招领", "表白墙", "闲置交易", "随手赚")));
    }
}
