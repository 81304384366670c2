/*
 * Checks the recharge page, reached from Mine row 2 and the wallet's submit button. Submitting
 * with no amount shows an error toast and records nothing. A recharge of 30 by Alipay and then by
 * WeChat each records an unpaid entry on the server and shows "支付失败". recharges filters the
 * server's recharges table to one user, so the counts ignore other users' rows.
 */
package com.project.mine;

import android.widget.EditText;

import com.project.MainActivity;
import com.project.R;
import com.project.ui.four.RechargeFragment;
import com.project.ui.four.WalletFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;

public class RechargeTest extends MineTestBase {

    @Test
    public void rechargeByAlipayOrWechatStaysUnpaid() throws Exception {
        String phone = newPhone();
        MainActivity main = launchSignedIn(phone);
        tapItem(openMine(main), 2);
        tap(waitTop(main, WalletFragment.class).getView().findViewById(R.id.btn_submit));
        RechargeFragment recharge = waitTop(main, RechargeFragment.class);
        String uid = String.valueOf(server().user(phone).get("id"));

        tap(recharge.getView().findViewById(R.id.btn_submit));
        waitFor("the amount error", () -> "请输入正确的充值金额".equals(ShadowToast.getTextOfLatestToast()));
        // The empty submit must not reach the server at all.
        assertEquals(0, recharges(uid).size());

        ((EditText) recharge.getView().findViewById(R.id.et_money)).setText("30");
        tap(recharge.getView().findViewById(R.id.view_ali));
        tap(recharge.getView().findViewById(R.id.btn_submit));
        waitFor("the unpaid answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()) && recharges(uid).size() == 1);
        // Clears the first "支付失败", so the next wait cannot be met by the old toast.
        ShadowToast.reset();
        tap(recharge.getView().findViewById(R.id.view_wechat));
        tap(recharge.getView().findViewById(R.id.btn_submit));
        waitFor("the second unpaid answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()) && recharges(uid).size() == 2);

        // Entries come back in submit order: paytype "1" for view_ali, then "2" for view_wechat.
        assertEquals("1", recharges(uid).get(0).get("paytype"));
        assertEquals("2", recharges(uid).get(1).get("paytype"));
        for (Map<String, Object> r : recharges(uid)) {
            assertEquals(false, r.get("paid"));
            assertEquals(30.0, ((Number) r.get("money")).doubleValue(), 0.001);
        }
        // Neither recharge was paid, so the balance stays 0 and the page stays open.
        assertEquals(0.0, ((Number) server().user(phone).get("money")).doubleValue(), 0.001);
        assertEquals(recharge, top(main, RechargeFragment.class));
    }

    private static List<Map<String, Object>> recharges(String uid) {
        // userid goes through String.valueOf, so a numeric id and a string id both match uid.
        return server().table("recharges").stream().filter(r -> uid.equals(String.valueOf(r.get("userid")))).collect(Collectors.toList());
    }
}
