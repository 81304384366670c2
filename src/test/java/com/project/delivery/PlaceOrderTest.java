/*
 * Robolectric tests of placing a food order from a store's menu. submitScreen picks two dishes and
 * opens the order form. Each test then fills the form and checks the toasts it shows, the order
 * rows the server keeps and the user's balance. The delivery test pays from the balance behind a
 * six-digit password dialog. The pickup test walks through the form's checks in the sequence the
 * form makes them, and ends with a WeChat payment that stores an unpaid order.
 */
package com.project.delivery;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.project.MainActivity;
import com.project.R;
import com.project.ui.four.IntroduceFragment;
import com.project.ui.two.DeliverListFragment;
import com.project.ui.two.address.AddressListFragment;
import com.project.ui.two.food.FoodListFragment;
import com.project.ui.two.food.FoodSubmitFragment;
import com.project.ui.two.order.OrderDetailFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PlaceOrderTest extends DeliveryTestBase {

    /** Opens 清心茶饮, picks two 珍珠奶茶 (18 元) and taps the bottom bar's submit button. */
    private static View submitScreen(MainActivity main) {
        // The store list is awaited by text because it fills in after the tab opens.
        RecyclerView stores = list(top(main, DeliverListFragment.class).getView());
        await("the ranked stores", () -> texts(stores).contains("清心茶饮"));
        tap(rowWith(stores, "清心茶饮"));
        await("the menu", () -> top(main, FoodListFragment.class) != null);
        View menu = top(main, FoodListFragment.class).getView();
        await("the dishes", () -> texts(list(menu)).contains("珍珠奶茶"));
        // Two taps on the same row's plus button give a count of two. The row is looked up again
        // for each tap rather than kept in a variable.
        tap(rowWith(list(menu), "珍珠奶茶").findViewById(R.id.btnIncrease));
        tap(rowWith(list(menu), "珍珠奶茶").findViewById(R.id.btnIncrease));
        // advance(1000) runs the delayed work queued by the taps before the bottom bar's submit is
        // tapped.
        advance(1000);
        tap(menu.findViewById(R.id.btn_click));
        await("the order form", () -> top(main, FoodSubmitFragment.class) != null);
        return top(main, FoodSubmitFragment.class).getView();
    }

    /**
     * The newest order is taken to be the table's last row; an empty table makes get throw.
     */
    private static Map<String, Object> lastOrder() {
        java.util.List<Map<String, Object>> all = server().table("orders");
        return all.get(all.size() - 1);
    }

    @Test
    public void deliveryOrderPaidFromTheBalanceOpensItsDetail() throws Exception {
        String phone = newPhone();
        String token = payable(phone, 100);
        address(token, "学生宿舍5栋");
        MainActivity main = openDeliveryTab(phone, token);
        View form = submitScreen(main);
        // x 2 on the form shows the count picked on the menu has reached it.
        await("the picked dishes", () -> texts(form).contains("x 2"));
        tap(form.findViewById(R.id.view_deliver));
        await("the address list", () -> top(main, AddressListFragment.class) != null);
        RecyclerView addresses = list(top(main, AddressListFragment.class).getView());
        await("my address", () -> texts(addresses).contains("学生宿舍5栋"));
        // Row 0 is the only address, the one made by address() before the app opened. Picking it
        // returns to the form, whose tv_address then reads 学生宿舍5栋1号.
        tapRow(addresses, 0);
        await("the picked address", () -> ((TextView) form.findViewById(R.id.tv_address)).getText().toString().equals("学生宿舍5栋1号"));
        tap(form.findViewById(R.id.view_describe));
        await("the remark screen", () -> top(main, IntroduceFragment.class) != null);
        View remark = top(main, IntroduceFragment.class).getView();
        ((EditText) remark.findViewById(R.id.ev_content)).setText("少放冰");
        // The remark screen's tv_right confirms. The text comes back to the form's
        // tv_describe_detail and is later stored as beizhu.
        tap(remark.findViewById(R.id.tv_right));
        await("the remark", () -> ((TextView) form.findViewById(R.id.tv_describe_detail)).getText().toString().equals("少放冰"));
        tap(form.findViewById(R.id.view_pay));
        tapInDialog("账户余额");
        // The order count is taken before paying, so a refused password can be shown to add no
        // order.
        int orders = server().table("orders").size();
        tap(form.findViewById(R.id.btn_click));
        tap(dialogWith("删除").findViewById(R.id.iv_close)); // closed without a password: the form takes a new tap
        tap(form.findViewById(R.id.btn_click));
        // split("") gives one string per digit, and each is tapped on the dialog's key view. These
        // six digits end in the 支付密码错误 toast.
        for (String key : "111111".split("")) tapText(dialogWith("删除").findViewById(R.id.key_view), key);
        await("the refusal", () -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(orders, server().table("orders").size());
        // The form takes a third tap. The second six-digit entry is accepted and opens the new
        // order's detail.
        tap(form.findViewById(R.id.btn_click));
        View keyboard = dialogWith("删除").findViewById(R.id.key_view);
        for (String key : "123456".split("")) tapText(keyboard, key);
        await("the order's detail", () -> top(main, OrderDetailFragment.class) != null);
        View detail = top(main, OrderDetailFragment.class).getView();
        await("the paid order", () -> texts(detail).contains("已支付"));
        Map<String, Object> order = lastOrder();
        // type 1 marks this delivery order, against 2 for pickup in the next test. The stored 20
        // is above the 18 of the dishes, and the balance ends at 80, 20 below the 100 passed to
        // payable.
        assertEquals("1", String.valueOf(order.get("type")));
        assertEquals("少放冰", order.get("beizhu"));
        assertEquals(20.0, ((Number) order.get("money")).doubleValue(), 0.001);
        assertEquals(80.0, ((Number) server().user(phone).get("money")).doubleValue(), 0.001);
    }

    @Test
    public void pickupOrderChecksItsFieldsAndWeChatLeavesItUnpaid() throws Exception {
        String phone = newPhone();
        // payable with 0 leaves no balance, so choosing 账户余额 is refused with 余额不足 further down.
        MainActivity main = openDeliveryTab(phone, payable(phone, 0));
        View form = submitScreen(main);
        View submit = form.findViewById(R.id.btn_click);
        tap(submit);
        // The first check is the payment method; nothing is sent while it is unset.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        tap(form.findViewById(R.id.view_pay));
        tapInDialog("账户余额");
        tap(submit);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        tap(form.findViewById(R.id.view_pay));
        tapInDialog("微信");
        // rightView switches the form to pickup, which then asks for packing, a name and a pickup
        // time. advance(500) runs the switch's delayed work before the next tap.
        tap(form.findViewById(R.id.rightView));
        advance(500);
        tap(submit);
        assertEquals("请选择打包方式", ShadowToast.getTextOfLatestToast());
        // the packing fee stays in the total when delivery is tried and pickup taken again
        tap(form.findViewById(R.id.view_packet));
        tapInDialog("是 （打包费1.0元）");
        TextView total = form.findViewById(R.id.tv_total);
        // 19.0 is the dishes' 18 plus the 1.0 packing fee.
        assertEquals("合计 ￥19.0", total.getText().toString());
        tap(form.findViewById(R.id.leftView));
        advance(500);
        tap(form.findViewById(R.id.rightView));
        advance(500);
        // Switching to delivery and back must neither drop the fee nor add it a second time, so
        // the total stays at 19.0.
        assertEquals("合计 ￥19.0", total.getText().toString());
        tap(form.findViewById(R.id.view_packet));
        // Packing is then set to 否, so the remaining checks fall on the name and the time.
        tapInDialog("否");
        tap(submit);
        assertEquals("请输入自取人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_name)).setText("王五");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13755556666");
        tap(submit);
        assertEquals("请选择自取时间", ShadowToast.getTextOfLatestToast());
        int orders = server().table("orders").size();
        tap(form.findViewById(R.id.et_time));
        // The time picker's confirm button is found through the activity, not through the form.
        // Confirming without turning a wheel writes 00:00.
        tap(main.findViewById(R.id.btnSubmit));
        assertEquals("00:00", ((TextView) form.findViewById(R.id.et_time)).getText().toString());
        tap(submit);
        // The WeChat path ends in the 支付失败 toast, yet exactly one order is added, with status 0,
        // and the form stays on top.
        await("the unpaid answer", () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(orders + 1, server().table("orders").size());
        Map<String, Object> order = lastOrder();
        // type 2 and the pickup name stored in nickname show that the new row is this pickup
        // order.
        assertEquals("2", String.valueOf(order.get("type")));
        assertEquals("王五", order.get("nickname"));
        assertEquals("0", String.valueOf(order.get("status")));
        assertTrue(top(main, FoodSubmitFragment.class) != null);
    }
}
