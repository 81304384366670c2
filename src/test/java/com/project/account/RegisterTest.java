/*
 * Exercises the sign-up form, the fragment on top of the account screen. Sign-up is by SMS code:
 * the code button is disabled until a phone is typed and starts a countdown once the server issues
 * a code. The code read back from the test server then signs the new user into MainActivity. Other
 * tests check that destroying the activity during the countdown ends it, and that the agreement
 * link opens an in-app page whose URL the test server really serves. The last one checks that a
 * malformed phone, withdrawn consent or a wrong code each stop sign-up with a toast.
 */
package com.project.account;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.common.manager.Constants;
import com.project.MainActivity;
import com.project.R;
import com.project.http.DataCenter;
import com.project.ui.tabcommon.BaseUrlFragment;
import com.project.ui.tabcommon.SplashActivity;
import com.project.ui.tabcommon.account.RegisterFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RegisterTest extends AccountTestBase {

    @Test
    public void smsCodeSignsUpANewUser() {
        String phone = newPhone();
        SplashActivity activity = accountScreen();
        View form = top(activity, RegisterFragment.class).getView();
        TextView getCode = form.findViewById(R.id.tv_visible);
        assertFalse(getCode.isEnabled());
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
        tap(getCode);
        waitFor("the SMS code", () -> server().lastCode(phone) != null);
        assertFalse(getCode.isEnabled());
        // During the countdown the button text must be digits in parentheses followed by "s".
        assertTrue(getCode.getText().toString(), getCode.getText().toString().matches("\\(\\d+\\)s"));
        ((EditText) form.findViewById(R.id.et_password)).setText(server().lastCode(phone));
        // The code read back from the server was typed into the et_password field, which this form
        // uses for the code.
        tap(form.findViewById(R.id.btn_login));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started(activity, MainActivity.class)).setup().get();
        waitFor("the user info", () -> phone.equals(DataCenter.instance.getUserInfo().getPhone()));
        assertNotNull(server().user(phone));
        assertFalse(main.isFinishing());
    }

    @Test
    public void leavingDuringTheCodeCountdownEndsIt() throws Exception {
        // The test builds its own splash so that it holds the ActivityController and can later
        // pause, stop and destroy it. The empty token and the false FIRST_COMING flag set up a
        // signed-out launch that is not the first.
        DataCenter.instance.setToken("");
        com.common.utils.SPUtils.INSTANCE.setShareBoolean(com.common.utils.SPUtils.FIRST_COMING, false);
        org.robolectric.android.controller.ActivityController<SplashActivity> app = Robolectric.buildActivity(SplashActivity.class).setup();
        // Tapping tv_time leaves the splash for the account screen, whose top fragment is the
        // sign-up form.
        tap(app.get().findViewById(R.id.tv_time));
        RegisterFragment register = top(app.get(), RegisterFragment.class);
        ((EditText) register.getView().findViewById(R.id.et_phone)).setText(newPhone());
        tap(register.getView().findViewById(R.id.tv_visible));
        app.pause().stop().destroy();
        // The countdown must be over once the activity is destroyed, even though it started only
        // moments before.
        assertTrue(countdownEnded(register));
    }

    @Test
    public void agreementLinkOpensTheServedPage() throws Exception {
        SplashActivity activity = accountScreen();
        TextView copyright = top(activity, RegisterFragment.class).getView().findViewById(R.id.tv_copyright);
        Spanned text = (Spanned) copyright.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The first clickable span must cover exactly the bracketed agreement title.
        assertEquals("《用户服务协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // The span's onClick is called directly, as a tap on that text would call it; the 600 ms
        // that follow let the page fragment come in.
        links[0].onClick(copyright);
        advance(600);
        BaseUrlFragment page = top(activity, BaseUrlFragment.class);
        assertNotNull(page);
        assertTrue(texts(page.getView()).contains("用户服务协议"));
        String url = Shadows.shadowOf(find(WebView.class, page.getView())).getLastLoadedUrl();
        assertEquals(Constants.INSTANCE.getUrlBase() + "agreement.html", url);
        // A real HTTP request checks that the URL given to the WebView answers 200 on the running
        // test server with the agreement text.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, response.code());
            assertTrue(response.body().string().contains("用户服务协议"));
        }
    }

    @Test
    public void badPhoneNoConsentOrWrongCodeKeepTheUserOut() {
        String phone = newPhone();
        SplashActivity activity = accountScreen();
        View form = top(activity, RegisterFragment.class).getView();
        EditText phoneField = form.findViewById(R.id.et_phone);
        phoneField.setText("12345");
        tap(form.findViewById(R.id.tv_visible));
        // A five-digit number is refused at once, without waiting on the server.
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        phoneField.setText(phone);
        ((EditText) form.findViewById(R.id.et_password)).setText("000000");
        // Consent is on at first; tapping the line turns it off and login is refused.
        tap(form.findViewById(R.id.tv_copyright));
        assertEquals(View.INVISIBLE, form.findViewById(R.id.iv_checked).getVisibility());
        tap(form.findViewById(R.id.btn_login));
        assertEquals("请阅读协议", ShadowToast.getTextOfLatestToast());
        tap(form.findViewById(R.id.tv_copyright));
        tap(form.findViewById(R.id.btn_login));
        // With consent back on, the code 000000 reaches the server and is rejected, and no user
        // may be created for the phone.
        waitFor("the error", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server().user(phone));
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
