/*
 * Checks the path from a square post to its author. A verified poster sets a nickname and mood and
 * posts through backend calls. A second verified user then opens the square tab and taps the
 * avatar on the post's row, expecting a card that shows that nickname and mood. The card's button
 * must then open a single chat.
 */
package com.project.square;

import android.support.v7.widget.RecyclerView;

import com.project.MainActivity;
import com.project.R;
import com.project.ui.three.imchat.NearDetailFragment;
import com.project.ui.three.imchat.SingleChatFragment;

import org.junit.Test;

public class SquareUserCardTest extends SquareTestBase {

    @Test
    public void avatarOpensThePostersCardAndTheCardOpensAChat() throws Exception {
        String poster = newPhone(), title = "名片测试" + poster;
        String token = verified(poster);
        post("appUser/updateUserNickname", token, "param", "名片" + poster);
        post("appUser/updateUserMood", token, "param", "今天心情好");
        postDynamic(token, title);
        String viewer = newPhone();
        verified(viewer);
        MainActivity main = launchSignedIn(viewer);
        RecyclerView list = openSquare(main).getView().findViewById(R.id.recyclerView);
        // Row 0 is the shared header, so the first post sits at adapter position 1 and the item
        // count must exceed one before that row is read.
        waitFor("the post", () -> list.getAdapter().getItemCount() > 1 && texts(row(list, 1)).contains(title));

        tap(row(list, 1).findViewById(R.id.iv_avatar));
        waitFor("the user's card", () -> top(main, NearDetailFragment.class) != null
                && texts(top(main, NearDetailFragment.class).getView()).containsAll(java.util.Arrays.asList("名片" + poster, "今天心情好")));
        tap(top(main, NearDetailFragment.class).getView().findViewById(R.id.btn_click));
        waitFor("the chat", () -> top(main, SingleChatFragment.class) != null);
    }
}
