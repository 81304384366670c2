package com.project.delivery;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.utils.Md5Utils;
import com.common.utils.SPUtils;
import com.project.AppTestBase;
import com.project.MainActivity;
import com.project.MainFragment;
import com.project.R;
import com.project.http.DataCenter;
import com.project.ui.tabcommon.SplashActivity;
import com.project.ui.two.DeliverListFragment;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared steps of the Delivery tab's tests (a tall screen, so whole lists are laid out). */
@Config(qualifiers = "w400dp-h2000dp")
public abstract class DeliveryTestBase extends AppTestBase {

    protected static MainActivity openDeliveryTab(String phone) throws Exception {
        return openDeliveryTab(phone, register(phone));
    }

    /**
     * Starts the app with the user's stored token (splash, MainActivity) and taps the bottom bar's
     * second tab. The splash's countdown runs until it hands over, however the host clock drifts.
     */
    protected static MainActivity openDeliveryTab(String phone, String token) throws Exception {
        SPUtils.INSTANCE.setShareBoolean(SPUtils.FIRST_COMING, false);
        DataCenter.instance.setToken(token);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        await("the splash to open MainActivity", () -> (next[0] = Shadows.shadowOf(splash).getNextStartedActivity()) != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        waitFor("the user info", () -> phone.equals(DataCenter.instance.getUserInfo().getPhone()));
        waitFor("the main screen", () -> top(main, MainFragment.class) != null);
        tap(((ViewGroup) main.findViewById(R.id.bottomBar)).getChildAt(1));
        waitFor("the delivery tab", () -> top(main, DeliverListFragment.class) != null);
        return main;
    }

    /** A new user with the pay password 123456 and the given balance; returns the token. */
    protected static String payable(String phone, double money) throws Exception {
        String token = register(phone);
        post("appUser/updateZhifuPassword", token, "password", md5("123456"));
        server().user(phone).put("money", money);
        return token;
    }

    protected static String md5(String text) {
        return Md5Utils.INSTANCE.getMd5Code(text);
    }

    /** Adds an address through the backend; returns its id. */
    protected static String address(String token, String place) throws Exception {
        post("appWaimai/addAddress", token, "dizhi", place, "menpai", "1号", "name", "张三", "phone", "13700000000", "sex", "先生");
        java.util.List<java.util.Map<String, Object>> all = server().table("addresses");
        return String.valueOf(all.get(all.size() - 1).get("id"));
    }

    /** A paid delivery order of two 珍珠奶茶 at 清心茶饮 (total 21 with fees); returns its id. */
    protected static String paidOrder(String token) throws Exception {
        String addressId = address(token, "学生宿舍3栋");
        post("appWaimai/saveOrderPeisong", token, "addressid", addressId, "beizhu", "", "dianpuid", "903",
                "shoppings", "[{\"id\":\"9031\",\"num\":\"2\"}]", "zhifutype", "3", "zhifupassword", md5("123456"));
        java.util.List<java.util.Map<String, Object>> all = server().table("orders");
        return String.valueOf(all.get(all.size() - 1).get("id"));
    }

    /** Like waitFor, but also moves the app's clock on, so delayed posts (first list requests) run. */
    protected static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            advance(100);
        }
    }

    /** The shown row of the list that holds the text. */
    protected static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text + ": " + texts(list));
    }

    /** Taps the shown view whose text is exactly the given one. */
    protected static void tapText(View root, String text) {
        View view = find(root, text);
        if (view == null) throw new AssertionError("nothing shows " + text + ": " + texts(root));
        tap(view);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The content of the newest showing dialog that shows the text. */
    protected static View dialogWith(String text) {
        advance(200);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View content = shown.get(i).getWindow().getDecorView();
            if (shown.get(i).isShowing() && find(content, text) != null) return content;
        }
        throw new AssertionError("no dialog shows " + text);
    }

    /** Taps the text in the newest showing dialog that shows it. */
    protected static void tapInDialog(String text) {
        tap(find(dialogWith(text), text));
    }

    protected static RecyclerView list(View root) {
        return root.findViewById(R.id.recyclerView);
    }
}
