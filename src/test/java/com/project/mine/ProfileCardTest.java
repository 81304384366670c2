/*
 * Checks that the Mine tab's card shows the server's nickname, and that after the nickname and
 * mood are changed on the server, a pull-to-refresh brings both new values onto the card.
 */
package com.project.mine;

import com.project.MainActivity;
import com.project.R;
import com.project.ui.four.MineFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ProfileCardTest extends MineTestBase {

    @Test
    public void mineTabShowsTheCardAndPullRefreshesIt() throws Exception {
        String phone = newPhone();
        MainActivity main = launchSignedIn(phone);
        MineFragment mine = openMine(main);
        assertEquals(server().user(phone).get("nickname"), text(mine, R.id.tv_name));

        // The changes go through the API and not the UI, so only the refresh can bring them onto
        // the card.
        post("appUser/updateUserNickname", token(), "param", "小林");
        post("appUser/updateUserMood", token(), "param", "今天很开心");
        ((SmartRefreshLayout) mine.getView().findViewById(R.id.refreshLayout)).autoRefresh();
        waitFor("the refreshed card", () -> text(mine, R.id.tv_name).equals("小林"));
        // The mood appears as the card's signature line, tv_sign.
        assertEquals("今天很开心", text(mine, R.id.tv_sign));
    }
}
