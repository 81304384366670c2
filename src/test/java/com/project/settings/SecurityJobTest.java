/*
 * Tests the safe-center screens that set or change the login and pay passwords, and the settings
 * screen that changes the phone number. Each test signs in with a phone from newPhone, moves
 * through the screens by row index, and types or presses its input. It checks the client-side
 * error toasts first and then the backend user's field, which must equal the MD5 of the new
 * password. Code-protected changes request a code, and some try a wrong code, before using the
 * real one read from the backend. Two more tests check that leaving a screen stops its countdown
 * and that a login password already set is not offered again.
 */
package com.project.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.project.MainActivity;
import com.project.R;
import com.project.ui.four.security.ChangeLoginKeyFragment;
import com.project.ui.four.security.ChangePayKeyFragment;
import com.project.ui.four.security.SafeCenterFragment;
import com.project.ui.four.security.SetLoginKeyFragment;
import com.project.ui.four.security.SetPayKeyFragment;
import com.project.ui.four.security.SetPhoneFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SecurityJobTest extends SettingsTestBase {

    /**
     * Hex MD5 of the UTF-8 bytes. BigInteger drops leading zero bytes, so %032x pads the result
     * back to 32 lowercase digits: a digest starting 0x0a prints "0a…", not "a…".
     */
    private static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))));
        } catch (Exception e) {
            // A checked exception from the digest or the charset lookup becomes a test failure.
            throw new AssertionError(e);
        }
    }

    private static SafeCenterFragment safeCenter(MainActivity main) {
        // Row 0 of settings opens the safe center; the tests use its rows 0 to 3 for set login
        // password, set pay password, change login password and change pay password.
        tapRow(openSettings(main), 0);
        return show(main, SafeCenterFragment.class);
    }

    private static void waitGone(MainActivity main, Class<? extends android.support.v4.app.Fragment> type) {
        // Passes when no screen of this type is on top or the one on top is being removed.
        waitFor(type.getSimpleName() + " to close", () -> top(main, type) == null || top(main, type).isRemoving());
    }

    /**
     * For each character, taps every key whose label equals it, so "123456" gives six taps in
     * order. Each child of the keypad must be a row and each row's children TextViews, or the
     * casts fail.
     */
    private static void press(View keyboard, String digits) {
        for (char c : digits.toCharArray()) {
            ViewGroup board = (ViewGroup) keyboard;
            for (int r = 0; r < board.getChildCount(); r++) {
                ViewGroup row = (ViewGroup) board.getChildAt(r);
                for (int k = 0; k < row.getChildCount(); k++) {
                    if (String.valueOf(c).contentEquals(((TextView) row.getChildAt(k)).getText())) tap(row.getChildAt(k));
                }
            }
        }
    }

    @Test
    public void setTheLoginPassword() throws Exception {
        String phone = newPhone();
        MainActivity main = openMine(phone);
        SafeCenterFragment center = safeCenter(main);
        tapRow(center, 0);
        SetLoginKeyFragment screen = show(main, SetLoginKeyFragment.class);
        type(screen, R.id.et_psd, "abc123");
        type(screen, R.id.et_psd_again, "abc124");
        tap(screen, R.id.btn_confirm);
        // A mismatch is reported before the length check, since both inputs here are six
        // characters long.
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_psd, "abc12");
        type(screen, R.id.et_psd_again, "abc12");
        tap(screen, R.id.btn_confirm);
        assertEquals("密码长度为6~16位", ShadowToast.getTextOfLatestToast());
        // Neither refusal reached the backend: the stored password is still the empty string.
        assertEquals("", server().user(phone).get("pwd"));

        type(screen, R.id.et_psd, "abc123");
        type(screen, R.id.et_psd_again, "abc123");
        tap(screen, R.id.btn_confirm);
        // The backend stores the hash; case is ignored because md5 produces lowercase digits.
        waitFor("the password", () -> md5("abc123").equalsIgnoreCase(String.valueOf(server().user(phone).get("pwd"))));
        waitFor("the toast", () -> "登录密码设置成功".equals(ShadowToast.getTextOfLatestToast()));
        waitGone(main, SetLoginKeyFragment.class);
    }

    @Test
    public void setThePayPasswordOnTheKeypad() throws Exception {
        String phone = newPhone();
        MainActivity main = openMine(phone);
        tapRow(safeCenter(main), 1);
        SetPayKeyFragment screen = show(main, SetPayKeyFragment.class);
        // No confirm tap follows; the test expects the screen to submit by itself after the sixth
        // digit.
        press(screen.getView().findViewById(R.id.key_view), "123456");
        waitFor("the pay password", () -> md5("123456").equalsIgnoreCase(String.valueOf(server().user(phone).get("paypwd"))));
        waitFor("the toast", () -> "支付密码设置成功".equals(ShadowToast.getTextOfLatestToast()));
        waitGone(main, SetPayKeyFragment.class);
    }

    @Test
    public void changeTheLoginPasswordWithAnSmsCode() throws Exception {
        String phone = newPhone();
        MainActivity main = openMine(phone);
        tapRow(safeCenter(main), 2);
        ChangeLoginKeyFragment screen = show(main, ChangeLoginKeyFragment.class);
        type(screen, R.id.et_psd, "newpass1");
        type(screen, R.id.et_psd_again, "newpass1");
        tap(screen, R.id.btn_change);
        // Without a code, the screen refuses before it checks the passwords.
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        tap(screen, R.id.btn_code);
        String code = smsCode(phone);
        // Always differs from the sent code: it types 000000, or 111111 when 000000 is the code
        // that was sent.
        type(screen, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        tap(screen, R.id.btn_change);
        waitFor("the error", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // The wrong code left the login password unset.
        assertEquals("", server().user(phone).get("pwd"));

        type(screen, R.id.et_code, code);
        // With the right code but empty passwords, the length check is what refuses.
        type(screen, R.id.et_psd, "");
        type(screen, R.id.et_psd_again, "");
        tap(screen, R.id.btn_change);
        assertEquals("密码长度为6~16位", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_psd, "newpass1");
        type(screen, R.id.et_psd_again, "newpass1");
        tap(screen, R.id.btn_change);
        waitFor("the password", () -> md5("newpass1").equalsIgnoreCase(String.valueOf(server().user(phone).get("pwd"))));
        waitFor("the toast", () -> "登录密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        waitGone(main, ChangeLoginKeyFragment.class);
    }

    @Test
    public void changeThePayPasswordWithAnSmsCode() throws Exception {
        String phone = newPhone();
        MainActivity main = openMine(phone);
        tapRow(safeCenter(main), 3);
        ChangePayKeyFragment screen = show(main, ChangePayKeyFragment.class);
        tap(screen, R.id.btn_code);
        type(screen, R.id.et_code, smsCode(phone));
        // Five digits are refused, because the pay password must be exactly six digits.
        type(screen, R.id.et_psd, "12345");
        type(screen, R.id.et_psd_again, "12345");
        tap(screen, R.id.btn_change);
        assertEquals("请输入6位支付密码", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_psd, "654321");
        type(screen, R.id.et_psd_again, "654320");
        tap(screen, R.id.btn_change);
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        // Only the confirmation is retyped; et_psd still holds 654321.
        type(screen, R.id.et_psd_again, "654321");
        tap(screen, R.id.btn_change);
        waitFor("the pay password", () -> md5("654321").equalsIgnoreCase(String.valueOf(server().user(phone).get("paypwd"))));
        waitFor("the toast", () -> "支付密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        waitGone(main, ChangePayKeyFragment.class);
    }

    @Test
    public void changeThePhoneWithACodeSentToTheNewNumber() throws Exception {
        // Two phones: the code goes to the new number, next, and not to the signed-in one.
        String phone = newPhone(), next = newPhone();
        MainActivity main = openMine(phone);
        Map<String, Object> user = server().user(phone);
        tapRow(openSettings(main), 3);
        SetPhoneFragment screen = show(main, SetPhoneFragment.class);
        // A five-digit number is refused before any code is requested.
        type(screen, R.id.et_phone, "12345");
        tap(screen, R.id.btn_code);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_phone, next);
        tap(screen, R.id.btn_code);
        type(screen, R.id.et_code, smsCode(next));
        // Once the number and code are filled in, the confirm button must be enabled.
        assertTrue(screen.getView().findViewById(R.id.btn_confirm).isEnabled());
        tap(screen, R.id.btn_confirm);
        // The same user record now carries the new number, and looking up the old number returns
        // null.
        waitFor("the new phone", () -> next.equals(user.get("phone")));
        assertNull(server().user(phone));
        waitFor("the toast", () -> "手机号修改成功".equals(ShadowToast.getTextOfLatestToast()));
        waitGone(main, SetPhoneFragment.class);
    }

    @Test
    public void leavingAScreenStopsItsCodeCountdown() throws Exception {
        String phone = newPhone();
        MainActivity main = openMine(phone);
        SafeCenterFragment center = safeCenter(main);
        tapRow(center, 2);
        ChangeLoginKeyFragment login = show(main, ChangeLoginKeyFragment.class);
        // Each screen starts its countdown and is left straight away; back from the safe center
        // returns to settings, whose row 3 opens the phone screen.
        tap(login, R.id.btn_code);
        tap(login, R.id.iv_back);
        tapRow(center, 3);
        ChangePayKeyFragment pay = show(main, ChangePayKeyFragment.class);
        tap(pay, R.id.btn_code);
        tap(pay, R.id.iv_back);
        tap(center, R.id.iv_back);
        tapRow(show(main, com.project.ui.four.SettingFragment.class), 3);
        SetPhoneFragment setPhone = show(main, SetPhoneFragment.class);
        type(setPhone, R.id.et_phone, newPhone());
        tap(setPhone, R.id.btn_code);
        tap(setPhone, R.id.iv_back);
        // Collects every screen whose countdown still runs, so one failure names all of them at
        // once.
        java.util.List<String> running = new java.util.ArrayList<>();
        for (android.support.v4.app.Fragment screen : new android.support.v4.app.Fragment[]{login, pay, setPhone}) {
            waitFor(screen + "'s view to go", () -> screen.getView() == null);
            if (!countdownEnded(screen)) running.add(screen.getClass().getSimpleName());
        }
        assertEquals("countdowns still running", java.util.Collections.emptyList(), running);
    }

    @Test
    public void aPasswordAlreadySetIsNotOfferedAgain() throws Exception {
        String phone = newPhone();
        // Sets a password through the API before the app opens, so the safe center already sees
        // one.
        post("appUser/setPassword", register(phone), "password", md5("abc123"));
        MainActivity main = openMine(phone);
        SafeCenterFragment center = safeCenter(main);
        tapRow(center, 0);
        assertEquals("已设置登录密码", ShadowToast.getTextOfLatestToast());
        // After 600 ms the safe center is still on top and the set-password screen never opened.
        advance(600);
        assertEquals(center, top(main, SafeCenterFragment.class));
        assertNull(top(main, SetLoginKeyFragment.class));
    }
}
