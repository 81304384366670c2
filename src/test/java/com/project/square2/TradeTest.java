/*
 * Drives the second-hand trade screens of MainActivity and checks what they show against the
 * "idle" records on the server. Each test starts from a new phone number, sometimes posts items
 * straight to appGuangchang/saveXianzhi with the token from register, then opens grid entry 2 to
 * reach TradeListFragment. From there, the iv_right menu opens the sell screen (entry 0) or the
 * manager (entry 1). Results are read back through mine("idle", …) and server().table("idle"),
 * using the field names the posts send (title, money, detail, xinjiu, content). Every title ends
 * with the phone number, so a test can pick out its own rows.
 */
package com.project.square2;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.project.MainActivity;
import com.project.R;
import com.project.http.entity.PictureMultiData;
import com.project.ui.three.PictureItemMultiAdapter;
import com.project.ui.three.trade.CreateProfileFragment;
import com.project.ui.three.trade.TradeDetailFragment;
import com.project.ui.three.trade.TradeListFragment;
import com.project.ui.three.trade.TradeListManagerFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 47-49: second-hand list and detail, selling an item, deleting my items. */
public class TradeTest extends SquareTestBase {

    @Test
    public void listAndDetail() throws Exception {
        String seller = newPhone();
        post("appGuangchang/saveXianzhi", register(seller), "title", "旧台灯 " + seller, "money", "25",
                "detail", "用了一年", "xinjiu", "八成新", "content", "");
        // The viewer is a second new phone, not the seller, so the list and detail are checked as
        // another user sees them.
        MainActivity main = launchVerified(newPhone());
        TradeListFragment list = openGrid(main, 2, TradeListFragment.class);
        // The posted money "25" appears in the row as "￥25".
        assertTrue(texts(row(list, "旧台灯 " + seller)).contains("￥25"));
        tap(row(list, "旧台灯 " + seller));
        advance(300);
        // The condition needs both the detail fragment on top and its loaded detail text, so it
        // does not pass while the screen is still empty.
        waitFor("the detail", () -> top(main, TradeDetailFragment.class) != null
                && texts(top(main, TradeDetailFragment.class).getView()).contains("用了一年"));
        List<String> shown = texts(top(main, TradeDetailFragment.class).getView());
        // The message argument prints every text on the screen when one of the four is missing.
        assertTrue(shown.toString(), shown.contains("八成新") && shown.contains("旧台灯 " + seller)
                && shown.contains("仅支持线下自提") && shown.contains("我想要"));
        // After one post, the seller's own idle record reports num 1.
        assertEquals(1, ((Number) mine("idle", seller).get("num")).intValue());
    }

    @Test
    public void sellAnItem() throws Exception {
        String phone = newPhone();
        MainActivity main = launchVerified(phone);
        TradeListFragment list = openGrid(main, 2, TradeListFragment.class);
        menu(list.getView().findViewById(R.id.iv_right), 0);
        waitFor("the sell screen", () -> top(main, CreateProfileFragment.class) != null);
        CreateProfileFragment create = top(main, CreateProfileFragment.class);
        advance(500);
        type(create, R.id.ev_title, "自行车 " + phone);
        type(create, R.id.ev_content, "骑了两年");
        type(create, R.id.et_price, "120");
        type(create, R.id.et_rate, "九成新");
        pickPicture(main, create);
        // Later asserts read this same list object without fetching it again, so they rely on it
        // being the adapter's live data.
        List<PictureMultiData> grid = ((PictureItemMultiAdapter) ((RecyclerView) create.getView().findViewById(R.id.rv_picture)).getAdapter()).getData();
        String first = grid.get(0).getData();
        pickPictures(main, create, 8); // fills the grid: the add tile goes and the new pictures follow the first
        // The picture picked first plus the 8 added here gives 9.
        assertEquals(9, grid.size());
        assertEquals(first, grid.get(0).getData());
        tap(create.getView().findViewById(R.id.btn_submit));
        waitFor("the list again", () -> top(main, CreateProfileFragment.class) == null);
        Map<String, Object> saved = mine("idle", phone);
        assertEquals("自行车 " + phone, saved.get("title"));
        assertEquals("骑了两年", saved.get("detail"));
        assertEquals("九成新", saved.get("xinjiu"));
        // The price typed as "120" comes back as a number; casting to Number accepts any numeric
        // type the server returns.
        assertEquals(120, ((Number) saved.get("money")).intValue());
        // The content field holds the uploaded picture address, checked only by its "http" prefix.
        assertTrue(String.valueOf(saved.get("content")).startsWith("http"));
        // The list opened before selling is read again after returning, so it must show the new
        // item with its price.
        assertTrue(texts(row(list, "自行车 " + phone)).contains("￥120"));
    }

    @Test
    public void deleteMyItems() throws Exception {
        String phone = newPhone();
        String token = register(phone);
        // Two items are posted: the "留着" one must survive and the "卖掉" one is deleted below.
        post("appGuangchang/saveXianzhi", token, "title", "留着 " + phone, "money", "1", "content", "");
        post("appGuangchang/saveXianzhi", token, "title", "卖掉 " + phone, "money", "2", "content", "");
        MainActivity main = launchVerified(phone);
        TradeListFragment list = openGrid(main, 2, TradeListFragment.class);
        menu(list.getView().findViewById(R.id.iv_right), 1);
        waitFor("the manager", () -> top(main, TradeListManagerFragment.class) != null);
        TradeListManagerFragment manager = top(main, TradeListManagerFragment.class);
        // Only the row to delete is checked before pressing delete.
        tap(row(manager, "卖掉 " + phone).findViewById(R.id.view_check));
        tap(manager.getView().findViewById(R.id.btn_delete));
        // Delete asks for confirmation, and nothing is removed until it is given.
        confirm();
        waitFor("the deletion", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("留着 " + phone, mine("idle", phone).get("title"));
        // Exactly one row ending in this phone remains on the server.
        assertEquals(1, server().table("idle").stream().filter(r -> String.valueOf(r.get("title")).endsWith(phone)).count());
        assertFalse(texts(manager.getView()).contains("卖掉 " + phone));
    }

    /**
     * Only a title is typed, so the price is empty when submit is tapped.
     */
    @Test
    public void sellWithoutPriceRefused() throws Exception {
        String phone = newPhone();
        MainActivity main = launchVerified(phone);
        TradeListFragment list = openGrid(main, 2, TradeListFragment.class);
        menu(list.getView().findViewById(R.id.iv_right), 0);
        waitFor("the sell screen", () -> top(main, CreateProfileFragment.class) != null);
        CreateProfileFragment create = top(main, CreateProfileFragment.class);
        advance(500);
        type(create, R.id.ev_title, "台灯 " + phone);
        tap(create.getView().findViewById(R.id.btn_submit));
        waitFor("the refusal", () -> "请输入正确的价格".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the submit button stays enabled and the sell screen stays on top, so
        // the user can correct the price.
        assertTrue(create.getView().findViewById(R.id.btn_submit).isEnabled());
        assertTrue(top(main, CreateProfileFragment.class) != null);
        // Nothing was saved, so mine finds no record for this phone.
        assertNull(mine("idle", phone));
    }

    @Test
    public void aCheckedItemStaysCheckedWhenItsRowIsScrolledAwayAndBack() throws Exception {
        String phone = newPhone();
        String token = register(phone);
        // Fifteen items, 闲置0_ to 闲置14_, are enough that the manager list needs scrolling.
        for (int i = 0; i < 15; i++) post("appGuangchang/saveXianzhi", token, "title", "闲置" + i + "_" + phone, "money", "1", "content", "");
        MainActivity main = launchVerified(phone);
        TradeListFragment list = openGrid(main, 2, TradeListFragment.class);
        menu(list.getView().findViewById(R.id.iv_right), 1);
        waitFor("the manager", () -> top(main, TradeListManagerFragment.class) != null);
        TradeListManagerFragment manager = top(main, TradeListManagerFragment.class);
        checkScrollAwayAndDelete(manager, "闲置14_" + phone);
        // 15 posted minus the 1 deleted leaves 14 rows with this phone's "_" suffix.
        assertEquals(14, server().table("idle").stream().filter(r -> String.valueOf(r.get("title")).endsWith("_" + phone)).count());
        // With 闲置14_ gone, mine gives 闲置13_, the item posted just before it.
        assertEquals("闲置13_" + phone, mine("idle", phone).get("title"));
    }
}
