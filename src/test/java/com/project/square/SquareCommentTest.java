/*
 * Comments on another user's post from its feed row. The comment dialog first refuses an empty
 * submit with a toast and saves nothing, then saves the typed text. The saved comment must point
 * at the post's id and carry the viewer's user id, and a success toast follows.
 */
package com.project.square;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.project.MainActivity;
import com.project.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SquareCommentTest extends SquareTestBase {

    @Test
    public void commentFromTheFeedRowAndEmptyTextIsRefused() throws Exception {
        String title = "评论测试" + newPhone();
        Map<String, Object> dyn = postDynamic(verified(newPhone()), title);
        String viewer = newPhone();
        verified(viewer);
        MainActivity main = launchSignedIn(viewer);
        RecyclerView list = openSquare(main).getView().findViewById(R.id.recyclerView);
        // Row 0 is the header card, so the only new post is row 1.
        waitFor("the post", () -> list.getAdapter().getItemCount() > 1 && texts(row(list, 1)).contains(title));

        tap(row(list, 1).findViewById(R.id.ll_comment));
        tap(dialog().findViewById(R.id.btnSubmit));
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // No comment for this post may exist after the refused submit.
        assertNull(record("comments", "dongtaiid", String.valueOf(dyn.get("id"))));

        ((EditText) dialog().findViewById(R.id.et_input)).setText("说得好" + title);
        tap(dialog().findViewById(R.id.btnSubmit));
        waitFor("the comment", () -> record("comments", "content", "说得好" + title) != null);
        Map<String, Object> comment = record("comments", "content", "说得好" + title);
        assertEquals(dyn.get("id"), comment.get("dongtaiid"));
        // The stored userid is compared as text, whatever type it is held in.
        assertEquals(id(viewer), String.valueOf(comment.get("userid")));
        waitFor("the toast", () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
