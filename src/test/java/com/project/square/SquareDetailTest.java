/*
 * Checks the post detail page. A post deleted on the server after the feed loaded makes the page
 * show 该动态不存在 and close back to the square. A live post shows its title and place in the header,
 * and an earlier comment with its author's nickname. A comment added from the bottom bar then
 * appears first among the comments.
 */
package com.project.square;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.project.MainActivity;
import com.project.R;
import com.project.ui.three.DynamicDetailFragment;
import com.project.ui.three.SquareListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SquareDetailTest extends SquareTestBase {

    @Test
    public void detailShowsThePostAndItsCommentsAndTakesANewComment() throws Exception {
        String poster = newPhone(), title = "详情测试" + poster;
        String token = verified(poster);
        post("appGuangchang/saveDongtai", token, "title", title, "content", "", "address", "图书馆");
        String other = newPhone();
        String otherToken = verified(other);
        // The commenter gets a nickname so the comment row can be checked for it below.
        post("appUser/updateUserNickname", otherToken, "param", "评论人" + other);
        post("appGuangchang/saveDongtaiPing", otherToken, "dongtaiid", String.valueOf(record("dynamics", "title", title).get("id")), "content", "第一条评论");
        // Saved after the titled post, so it is newest: it takes feed row 1 and pushes the titled
        // post to row 2.
        Object gone = postDynamic(token, "将被删除" + poster).get("id");

        String viewer = newPhone();
        verified(viewer);
        MainActivity main = launchSignedIn(viewer);
        RecyclerView list = openSquare(main).getView().findViewById(R.id.recyclerView);
        // Row 2 holds the titled post because of the header in row 0 and the newer post in row 1.
        waitFor("the posts", () -> list.getAdapter().getItemCount() > 2 && texts(row(list, 2)).contains(title));

        // A post deleted after the feed loaded: the detail page says so and closes.
        post("appGuangchang/delDongtai", token, "id", String.valueOf(gone));
        tap(row(list, 1));
        advance(300);
        waitFor("the missing post", () -> "该动态不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The page closes by itself after the toast; the extra second gives that time to happen.
        advance(1000);
        waitFor("back on the square", () -> top(main, DynamicDetailFragment.class) == null && top(main, SquareListFragment.class) != null);

        tap(row(list, 2));
        waitFor("the detail", () -> top(main, DynamicDetailFragment.class) != null);
        advance(300);
        View page = top(main, DynamicDetailFragment.class).getView();
        RecyclerView comments = page.findViewById(R.id.recyclerView);
        waitFor("the header and the comment", () -> comments.getAdapter().getItemCount() > 1
                && texts(row(comments, 0)).contains(title) && texts(row(comments, 1)).contains("第一条评论"));
        assertTrue(texts(row(comments, 0)).contains("图书馆"));
        assertTrue(texts(row(comments, 1)).contains("评论人" + other));

        tap(page.findViewById(R.id.bottom_fun_view).findViewById(R.id.ll_comment));
        ((EditText) dialog().findViewById(R.id.et_input)).setText("第二条评论");
        tap(dialog().findViewById(R.id.btnSubmit));
        // Newest comment first: the new comment takes row 1, right under the header.
        waitFor("the new comment listed", () -> comments.getAdapter().getItemCount() > 2 && texts(row(comments, 1)).contains("第二条评论"));
        // Counts the comments whose dongtaiid matches the id of the post with this title: the
        // earlier comment plus the new one make 2.
        assertEquals(2, server().table("comments").stream().filter(c -> title.equals(String.valueOf(
                server().table("dynamics").stream().filter(d -> d.get("id").equals(c.get("dongtaiid"))).map(d -> d.get("title")).findFirst().orElse(null)))).count());
    }
}
