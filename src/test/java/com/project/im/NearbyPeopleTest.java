/*
 * Checks the nearby-people flow: the header row of the contact list opens a nearby list, the other
 * user's row opens their card, and the card's button opens a chat. Both users are placed at the
 * same coordinates on the test server, and the other user's nickname and mood are set through the
 * backend with their token. The card must show both values.
 */
package com.project.im;

import android.support.v7.widget.RecyclerView;

import com.project.MainActivity;
import com.project.R;
import com.project.ui.three.imchat.ContactFragment;
import com.project.ui.three.imchat.NearDetailFragment;
import com.project.ui.three.imchat.NearListFragment;
import com.project.ui.three.imchat.SingleChatFragment;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class NearbyPeopleTest extends ImTestBase {

    @Test
    public void nearbyPeopleListCardAndChat() throws Exception {
        String me = newPhone(), other = newPhone();
        verified(me);
        String token = register(other);
        // The token returned by register authorises these profile updates for the other user.
        post("appUser/updateUserNickname", token, "param", "附近" + other);
        post("appUser/updateUserMood", token, "param", "心情" + other);
        // The latitude comes from the phone's digits after index 5. For example, 1234567 gives
        // 1234567 % 100000 = 34567, then 3.4567, so lat is 23.4567. It always falls in [20, 30).
        double lat = 20 + Long.parseLong(me.substring(5)) % 100000 / 10000.0;
        for (String phone : new String[]{me, other}) {
            server().user(phone).put("latitude", lat);
            server().user(phone).put("longitude", 110.0);
        }

        MainActivity main = launchSignedIn(me);
        openMessages(main);
        RecyclerView contacts = top(main, ContactFragment.class).getView().findViewById(R.id.recyclerView);
        // The header row sits in the adapter's header layout.
        tap(((android.view.ViewGroup) row(contacts, 0)).getChildAt(0));
        waitFor("the nearby list", () -> top(main, NearListFragment.class) != null);
        advance(500);
        RecyclerView list = top(main, NearListFragment.class).getView().findViewById(R.id.recyclerView);
        // Stays -1 until a row matches; the loop stops at the first row whose texts contain the
        // nickname.
        int[] at = {-1};
        waitFor("the other user's row", () -> {
            for (int i = 0; i < list.getAdapter().getItemCount() && at[0] < 0; i++) {
                if (texts(row(list, i)).contains("附近" + other)) at[0] = i;
            }
            return at[0] >= 0;
        });
        tap(row(list, at[0]));
        waitFor("the card", () -> top(main, NearDetailFragment.class) != null
                && texts(top(main, NearDetailFragment.class).getView()).contains("附近" + other));
        NearDetailFragment card = top(main, NearDetailFragment.class);
        assertTrue(texts(card.getView()).toString(), texts(card.getView()).contains("心情" + other));

        // The card's button opens the chat with this user.
        tap(card.getView().findViewById(R.id.btn_click));
        waitFor("the chat", () -> top(main, SingleChatFragment.class) != null);
    }
}
