/*
 * Checks that the wallet, Mine row 2, shows a zero balance with withdraw (btn_cancel) disabled.
 * After the server balance is set to 88.5 and the Mine tab is refreshed, a reopened wallet must
 * show 88.5 with withdraw enabled.
 */
package com.project.mine;

import com.project.MainActivity;
import com.project.R;
import com.project.ui.four.MineFragment;
import com.project.ui.four.WalletFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WalletTest extends MineTestBase {

    @Test
    public void walletShowsTheBalanceAndWithdrawNeedsMoney() throws Exception {
        String phone = newPhone();
        MainActivity main = launchSignedIn(phone);
        MineFragment mine = openMine(main);
        tapItem(mine, 2);
        WalletFragment wallet = waitTop(main, WalletFragment.class);
        assertEquals("0.0", text(wallet, R.id.tv_money));
        // With no money, withdraw stays disabled.
        assertFalse(wallet.getView().findViewById(R.id.btn_cancel).isEnabled());

        main.onBackPressed();
        waitFor("the wallet closed", () -> top(main, WalletFragment.class) == null);
        // The balance changes only on the server while the wallet is closed.
        server().user(phone).put("money", 88.5);
        ((SmartRefreshLayout) mine.getView().findViewById(R.id.refreshLayout)).autoRefresh();
        // The test waits for the refreshed balance to land in DataCenter before it reopens the
        // wallet.
        waitFor("the new balance", () -> com.project.http.DataCenter.instance.getUserInfo().getMoney() == 88.5);
        tapItem(mine, 2);
        WalletFragment again = waitTop(main, WalletFragment.class);
        assertEquals("88.5", text(again, R.id.tv_money));
        assertTrue(again.getView().findViewById(R.id.btn_cancel).isEnabled());
    }
}
