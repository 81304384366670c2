/*
 * Checks the withdrawal flow from Mine row 2. The wallet's btn_cancel opens the withdraw page, an
 * amount is entered into et_code and submitted, and a confirm page takes a real name and an Alipay
 * account. The first test withdraws 60 of 100 and expects the server balance to fall to 40, a
 * withdrawals row with the entered details, and a "result" dialog whose button returns to the main
 * screen. The second checks the amount and field rules, and that nothing is recorded when they
 * fail.
 */
package com.project.mine;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.project.MainActivity;
import com.project.MainFragment;
import com.project.R;
import com.project.ui.four.WalletFragment;
import com.project.ui.four.WithDrawFragment;
import com.project.ui.four.WithdrawConfirmFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class WithdrawTest extends MineTestBase {

    @Test
    public void withdrawToAlipayTakesTheBalance() throws Exception {
        String phone = newPhone();
        register(phone);
        // The balance is set on the server before sign-in, so the app loads 100 from the start.
        server().user(phone).put("money", 100.0);
        MainActivity main = launchSignedIn(phone);
        WithDrawFragment withdraw = openWithdraw(main);
        assertEquals("100.0", text(withdraw, R.id.tv_total_money));
        // btn_all fills in the whole balance, "100.0", which submitAmount then overwrites with 60.
        tap(withdraw.getView().findViewById(R.id.btn_all));
        assertEquals("100.0", text(withdraw, R.id.et_code));
        submitAmount(withdraw, "60");

        WithdrawConfirmFragment confirm = waitTop(main, WithdrawConfirmFragment.class);
        ((EditText) confirm.getView().findViewById(R.id.et_name)).setText("张三");
        ((EditText) confirm.getView().findViewById(R.id.et_account)).setText("zhangsan@alipay.cn");
        tap(confirm.getView().findViewById(R.id.btn_confirm));

        waitFor("the result dialog", () -> main.getSupportFragmentManager().findFragmentByTag("result") != null);
        Map<String, Object> user = server().user(phone);
        // 100 minus the 60 withdrawn leaves 40.
        assertEquals(40.0, ((Number) user.get("money")).doubleValue(), 0.001);
        Map<String, Object> w = server().table("withdrawals").stream().filter(r -> user.get("id").equals(r.get("userid"))).findFirst().get();
        assertEquals("张三", w.get("name"));
        assertEquals("zhangsan@alipay.cn", w.get("zhifubao"));
        assertEquals(60.0, ((Number) w.get("money")).doubleValue(), 0.001);

        DialogFragment result = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("result");
        // Closing the dialog pops the confirm, withdraw and wallet pages, leaving MainFragment on
        // top.
        tap(result.getDialog().findViewById(R.id.btn_cancel));
        waitFor("back on the main screen", () -> top(main, WithdrawConfirmFragment.class) == null);
        assertNull(top(main, WithDrawFragment.class));
        assertNull(top(main, WalletFragment.class));
        assertNotNull(top(main, MainFragment.class));
        // The app's own cached user info must also reach 40.
        waitFor("the app's new balance", () -> com.project.http.DataCenter.instance.getUserInfo().getMoney() == 40.0);
    }

    @Test
    public void withdrawRulesStopBadInput() throws Exception {
        String phone = newPhone();
        register(phone);
        server().user(phone).put("money", 100.0);
        MainActivity main = launchSignedIn(phone);
        WithDrawFragment withdraw = openWithdraw(main);
        // 120 is more than the 100 balance, so the toast is "余额不足".
        submitAmount(withdraw, "120");
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        // 30 is below the minimum of 50.
        submitAmount(withdraw, "30");
        assertEquals("最低提现金额50元", ShadowToast.getTextOfLatestToast());
        // The reset makes the next assert read a fresh toast for ".", not the one left over from
        // 30.
        ShadowToast.reset();
        // "." is not a number and gets the same minimum-amount toast.
        submitAmount(withdraw, ".");
        assertEquals("最低提现金额50元", ShadowToast.getTextOfLatestToast());
        assertNull(top(main, WithdrawConfirmFragment.class));

        // Exactly 50 meets the minimum and opens the confirm page.
        submitAmount(withdraw, "50");
        WithdrawConfirmFragment confirm = waitTop(main, WithdrawConfirmFragment.class);
        View ok = confirm.getView().findViewById(R.id.btn_confirm);
        tap(ok);
        // The name is checked before the account.
        assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) confirm.getView().findViewById(R.id.et_name)).setText("张三");
        tap(ok);
        assertEquals("请填写支付宝账号", ShadowToast.getTextOfLatestToast());
        advance(500);
        // After the failed confirms, no withdrawals row exists for this user.
        assertEquals(0, server().table("withdrawals").stream().filter(r -> server().user(phone).get("id").equals(r.get("userid"))).count());
    }

    private static WithDrawFragment openWithdraw(MainActivity main) {
        tapItem(openMine(main), 2);
        // On the wallet, btn_cancel is the withdraw button.
        tap(waitTop(main, WalletFragment.class).getView().findViewById(R.id.btn_cancel));
        return waitTop(main, WithDrawFragment.class);
    }

    private static void submitAmount(WithDrawFragment withdraw, String amount) {
        ((EditText) withdraw.getView().findViewById(R.id.et_code)).setText(amount);
        tap(withdraw.getView().findViewById(R.id.btn_submit));
    }
}
