/*
 * Covers password login from the account screen's login tab. Each test registers a fresh phone and
 * sets its password through the backend, sending the MD5 of "pass1234" as the client would, then
 * opens the tab with loginTab. A correct pair must reach MainActivity with the user's info and
 * server id loaded. A form with no password keeps the button disabled. A wrong password or an
 * unknown number must each show the server's message as a toast, and no other activity may start.
 */
package com.project.account;

import android.view.View;
import android.widget.EditText;

import com.common.utils.Md5Utils;
import com.project.MainActivity;
import com.project.R;
import com.project.http.DataCenter;
import com.project.ui.tabcommon.SplashActivity;
import com.project.ui.tabcommon.account.LoginFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class LoginTest extends AccountTestBase {

    /** The account screen's "账号登录" tab, opened by tapping its title. */
    static View loginTab(SplashActivity activity) {
        tap(withText(activity.getWindow().getDecorView(), "账号登录"));
        LoginFragment login = top(activity, LoginFragment.class);
        assertNotNull(login);
        return login.getView();
    }

    @Test
    public void phoneAndPasswordOpenTheApp() throws Exception {
        String phone = newPhone();
        post("appUser/setPassword", register(phone), "password", Md5Utils.INSTANCE.getMd5Code("pass1234"));
        SplashActivity activity = accountScreen();
        View login = loginTab(activity);
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText("pass1234");
        tap(login.findViewById(R.id.btn_login));
        // Robolectric does not launch a started activity by itself, so the intent the login
        // started is built here into a running MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(activity, MainActivity.class)).setup().get();
        waitFor("the user info", () -> phone.equals(DataCenter.instance.getUserInfo().getPhone()));
        assertEquals(server().user(phone).get("id"), DataCenter.instance.getUid());
        assertFalse(main.isFinishing());
    }

    @Test
    public void emptyOrWrongFieldsKeepTheUserOut() throws Exception {
        String phone = newPhone();
        post("appUser/setPassword", register(phone), "password", Md5Utils.INSTANCE.getMd5Code("pass1234"));
        SplashActivity activity = accountScreen();
        View login = loginTab(activity);
        View button = login.findViewById(R.id.btn_login);
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        assertFalse(button.isEnabled());
        ((EditText) login.findViewById(R.id.et_password)).setText("wrong");
        // The count taken before the tap lets the assertion below catch a refusal that is shown
        // more than once.
        int toasts = ShadowToast.shownToastCount();
        tap(button);
        waitFor("the error", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("the server's refusal is shown once", toasts + 1, ShadowToast.shownToastCount());
        ((EditText) login.findViewById(R.id.et_phone)).setText(newPhone());
        // A number never registered must be refused with its own message, so the check is made per
        // phone and not only per password.
        tap(button);
        waitFor("the error", () -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
