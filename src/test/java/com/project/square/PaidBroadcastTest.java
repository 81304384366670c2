/*
 * Covers posting a paid broadcast to the wall. openEditor goes from the square's header card to
 * the wall, opens the editor with its "+" icon, picks the first of three tiers, types the text and
 * submits, which opens the payment choice. One test pays from the balance with the six-digit pay
 * password, then checks the paid record, the lowered balance and the refreshed wall. The other
 * shows that a short balance is refused with a toast, and that an unpaid WeChat order leaves the
 * editor open.
 */
package com.project.square;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.project.MainActivity;
import com.project.R;
import com.project.ui.three.boardcast.BroadcastListFragment;
import com.project.ui.three.boardcast.CreateBroadcastFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PaidBroadcastTest extends SquareTestBase {

    /** Opens the wall from the square card, then the editor with its "+" and picks the first tier. */
    private static View openEditor(MainActivity main, String text) {
        RecyclerView feed = openSquare(main).getView().findViewById(R.id.recyclerView);
        waitFor("the header", () -> feed.getAdapter().getItemCount() > 0);
        // The tap goes to the cover image's parent view, not to the image itself.
        tap(((View) row(feed, 0).findViewById(R.id.iv_cover).getParent()));
        waitFor("the wall", () -> top(main, BroadcastListFragment.class) != null);
        advance(300);
        tap(top(main, BroadcastListFragment.class).getView().findViewById(R.id.iv_right));
        waitFor("the editor", () -> top(main, CreateBroadcastFragment.class) != null);
        View editor = top(main, CreateBroadcastFragment.class).getView();
        RecyclerView tiers = editor.findViewById(R.id.rv_type);
        waitFor("the tiers", () -> tiers.getAdapter().getItemCount() == 3);
        tap(row(tiers, 0));
        ((EditText) editor.findViewById(R.id.ev_content)).setText(text);
        tap(editor.findViewById(R.id.btn_submit));
        return editor;
    }

    @Test
    public void payByBalanceWithThePayPassword() throws Exception {
        // Taking the phone number from index 7 onward keeps the text short but still unique to
        // this test.
        String me = newPhone(), text = "喊一声" + me.substring(7);
        // With the account made payable with 20, paying the first tier must leave 19, as checked
        // below.
        payable(me, verified(me), 20);
        MainActivity main = launchSignedIn(me);
        openEditor(main, text);
        tapDialog("账户余额");
        // Splits 123456 into six single digits and taps each one as a key in the password dialog.
        for (String key : "123456".split("")) tapDialog(key);
        waitFor("the broadcast saved", () -> record("hanhua", "content", text) != null && top(main, CreateBroadcastFragment.class) == null);
        assertEquals(Boolean.TRUE, record("hanhua", "content", text).get("paid"));
        assertEquals(19.0, ((Number) server().user(me).get("money")).doubleValue(), 0.001);
        RecyclerView list = top(main, BroadcastListFragment.class).getView().findViewById(R.id.recyclerView);
        waitFor("the wall refreshed", () -> list.getAdapter().getItemCount() > 0 && texts(row(list, 0)).contains(text));
    }

    @Test
    public void shortBalanceAndUnpaidWeChatPostNothingToTheWall() throws Exception {
        String me = newPhone(), text = "没钱" + me.substring(7);
        // No payable call here, so the balance cannot cover the first tier.
        verified(me);
        MainActivity main = launchSignedIn(me);
        View editor = openEditor(main, text);
        tapDialog("账户余额");
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertNull(record("hanhua", "content", text));
        // After the refusal, the submit button is enabled again so that a second attempt can
        // follow.
        assertTrue(editor.findViewById(R.id.btn_submit).isEnabled());

        advance(600); // the button takes one tap per half second
        tap(editor.findViewById(R.id.btn_submit));
        tapDialog("微信");
        waitFor("the order", () -> record("hanhua", "content", text) != null);
        Map<String, Object> order = record("hanhua", "content", text);
        // The order is saved before payment ends; once the answer comes back, the editor is still
        // on top with its button enabled.
        waitFor("the payment answer", () -> top(main, CreateBroadcastFragment.class) != null && editor.findViewById(R.id.btn_submit).isEnabled());
        // The order exists on the server but is not marked paid.
        assertEquals(Boolean.FALSE, order.get("paid"));
        assertFalse(texts(top(main, CreateBroadcastFragment.class).getView()).isEmpty());
    }
}
