/*
 * Checks the trade list from Mine row 1, fed by withdrawal requests posted straight to the server.
 * One test opens a single trade's detail and reads each TextItem's right-hand text in order. The
 * other posts 21 trades, expects a first page of 20 and then scrolls to the last row to load the
 * 21st.
 */
package com.project.mine;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.widget.itemview.item.TextItem;
import com.project.MainActivity;
import com.project.R;
import com.project.ui.four.TradeDetailFragment;
import com.project.ui.four.TradeListFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TradesTest extends MineTestBase {

    @Test
    public void tradeRowOpensItsDetail() throws Exception {
        String phone = newPhone();
        MainActivity main = launchSignedIn(phone);
        server().user(phone).put("money", 300.0);
        post("appUser/shenqingTixian", token(), "money", "60", "name", "张三", "zhifubao", "a@b.cn");

        tapItem(openMine(main), 1);
        TradeListFragment trades = waitTop(main, TradeListFragment.class);
        RecyclerView list = trades.getView().findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) list.getAdapter();
        waitFor("the trade row", () -> rows.getData().size() == 1);
        advance(300);
        // The row shows the channel text and the amount as a signed figure with two decimals.
        assertTrue(texts(list).toString(), texts(list).containsAll(java.util.Arrays.asList("提现到支付宝", "-60.00")));

        tapRow(rows, 0);
        TradeDetailFragment detail = waitTop(main, TradeDetailFragment.class);
        List<String> shown = new ArrayList<>();
        // Detail values are read in row order: 0 type, 1 amount, 3 the server's withdrawal id, 4
        // channel, 5 status "处理中".
        for (Object row : items(detail).getViewList()) shown.add(((TextItem) row).getRightTextView().getText().toString());
        assertEquals("提现", shown.get(0));
        assertEquals("-60.00", shown.get(1));
        // This user has one withdrawal, so the first row matching their id is the one shown.
        assertEquals(server().table("withdrawals").stream().filter(w -> w.get("userid").equals(server().user(phone).get("id")))
                .findFirst().get().get("id"), shown.get(3));
        assertEquals("支付宝", shown.get(4));
        assertEquals("处理中", shown.get(5));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        String phone = newPhone();
        MainActivity main = launchSignedIn(phone);
        server().user(phone).put("money", 5000.0);
        // Amounts run from 50 to 70 and add up to 1260, which the 5000 balance covers.
        for (int i = 0; i < 21; i++) post("appUser/shenqingTixian", token(), "money", String.valueOf(50 + i), "name", "张三", "zhifubao", "a@b.cn");

        tapItem(openMine(main), 1);
        TradeListFragment trades = waitTop(main, TradeListFragment.class);
        RecyclerView list = trades.getView().findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) list.getAdapter();
        waitFor("the first page", () -> rows.getData().size() == 20);
        // Scrolling to the last row is what triggers the load of the next page.
        list.scrollToPosition(rows.getItemCount() - 1);
        waitFor("the second page", () -> rows.getData().size() == 21);
        // The 21st row is "-50.00", the first one posted, so the list runs newest first and the
        // oldest trade arrives on page two.
        assertEquals("-50.00", ((com.project.http.entity.MyTradeInfoData) rows.getData().get(20)).getJine());
    }
}
