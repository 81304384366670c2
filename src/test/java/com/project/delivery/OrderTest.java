/*
 * Robolectric tests of an order that has already been paid, as the user sees it afterwards. Each
 * test makes a fresh user and pays one order through the server before the app starts. It then
 * opens the delivery tab and walks to that order's detail through orderDetail. One test checks
 * what the detail shows against the stored order and the dial intent its call button starts. The
 * other cancels with a reason and checks the stored row and the refunded balance.
 */
package com.project.delivery;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.project.MainActivity;
import com.project.R;
import com.project.ui.two.DeliverListFragment;
import com.project.ui.two.order.OrderDetailFragment;
import com.project.ui.two.order.OrderListFragment;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class OrderTest extends DeliveryTestBase {

    /** A user with one paid order, on that order's detail screen, reached through 订单 and its row. */
    private static View orderDetail(MainActivity main) {
        // tv_right is the deliver list's title-bar button. The row check further down shows the
        // list carries the status, dish count and price before the detail is ever opened.
        tap(top(main, DeliverListFragment.class).getView().findViewById(R.id.tv_right));
        await("my orders", () -> top(main, OrderListFragment.class) != null);
        RecyclerView rows = list(top(main, OrderListFragment.class).getView());
        await("the order row", () -> texts(rows).contains("清心茶饮"));
        List<String> row = texts(rowWith(rows, "清心茶饮"));
        assertTrue(row.toString(), row.contains("已支付") && row.contains("珍珠奶茶 x2") && row.contains("￥ 20.0"));
        // Row 0 is tapped because the fresh user has only the one order; the name check above only
        // found it somewhere in the list.
        tapRow(rows, 0);
        await("the detail", () -> top(main, OrderDetailFragment.class) != null);
        View detail = top(main, OrderDetailFragment.class).getView();
        // The fragment can be on top before its data arrives, so the store name is awaited before
        // the view is handed back.
        await("the order", () -> texts(detail).contains("清心茶饮"));
        return detail;
    }

    @Test
    public void myOrdersOpenTheDetailWhichCallsTheStore() throws Exception {
        String phone = newPhone();
        String token = payable(phone, 100);
        String id = paidOrder(token);
        MainActivity main = openDeliveryTab(phone, token);
        View detail = orderDetail(main);
        List<String> shown = texts(detail);
        assertTrue(shown.toString(), shown.contains("已支付") && shown.contains("余额"));
        // The order number shown must equal the ordernum field of the stored row whose id
        // paidOrder returned; get() fails the test if no row matches.
        assertTrue(shown.toString(), shown.contains(String.valueOf(server().table("orders").stream()
                .filter(o -> id.equals(String.valueOf(o.get("id")))).findFirst().get().get("ordernum"))));
        // The call needs a confirm in a dialog. ACTION_DIAL only opens the dialer with the number
        // filled in, so the test reads the next started intent rather than a placed call.
        tap(detail.findViewById(R.id.iv_call));
        tapInDialog("呼叫");
        Intent dial = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02500000003", dial.getData().toString());
    }

    @Test
    public void cancellingWithAReasonRefundsTheBalance() throws Exception {
        String phone = newPhone();
        String token = payable(phone, 100);
        String id = paidOrder(token);
        // This is checked before the UI runs: the ￥20.0 order has already come out of the balance,
        // leaving 80, so the 100 at the end can only come from the cancel.
        assertEquals(80.0, ((Number) server().user(phone).get("money")).doubleValue(), 0.001);
        MainActivity main = openDeliveryTab(phone, token);
        View detail = orderDetail(main);
        tap(detail.findViewById(R.id.tv_cancel));
        View reason = dialogWith("确定");
        // Submitting with the input still empty must be refused with a toast. The dialog stays
        // open, so the same view is used again below.
        tap(reason.findViewById(R.id.btnSubmit));
        assertEquals(main.getString(R.string.string_input_something), ShadowToast.getTextOfLatestToast());
        ((EditText) reason.findViewById(R.id.et_input)).setText("点错了");
        tap(reason.findViewById(R.id.btnSubmit));
        await("the cancelled order", () -> texts(detail).contains("已取消"));
        // A cancelled order no longer offers the cancel button.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_cancel).getVisibility());
        java.util.Map<String, Object> order = server().table("orders").stream()
                .filter(o -> id.equals(String.valueOf(o.get("id")))).findFirst().get();
        // A cancel leaves status 3 in the stored row, and the typed reason is kept in
        // quxiaoreason.
        assertEquals("3", String.valueOf(order.get("status")));
        assertEquals("点错了", order.get("quxiaoreason"));
        assertEquals(100.0, ((Number) server().user(phone).get("money")).doubleValue(), 0.001);
    }
}
