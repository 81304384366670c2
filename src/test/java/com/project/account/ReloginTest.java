/*
 * Follows a stored token that the server refuses. The splash still hands over to MainActivity,
 * which shows a dialog tagged "kick" and clears the stored token. The dialog must come back after
 * the activity is recreated. Its re-login button finishes MainActivity and starts the splash with
 * the LOGOUT extra set. That splash opens straight on the account screen, without the countdown
 * button.
 */
package com.project.account;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import com.common.utils.SPUtils;
import com.project.MainActivity;
import com.project.R;
import com.project.http.DataCenter;
import com.project.ui.tabcommon.SplashActivity;
import com.project.ui.tabcommon.account.AccountFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ReloginTest extends AccountTestBase {

    @Test
    public void refusedTokenLeadsBackToTheAccountScreen() {
        SPUtils.INSTANCE.setShareBoolean(SPUtils.FIRST_COMING, false);
        // No user in this test was registered with this token, so the session starts from a token
        // the server does not accept.
        DataCenter.instance.setToken("no-longer-valid");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        advanceUntil("the main screen", () -> Shadows.shadowOf(splash).peekNextStartedActivity() != null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, started(splash, MainActivity.class)).setup();
        waitFor("the re-login dialog", () -> controller.get().getSupportFragmentManager().findFragmentByTag("kick") != null);
        // a configuration change (font size, language) rebuilds the activity and the dialog shown over it
        MainActivity main = controller.recreate().get();
        // Waiting for the dialog's view as well as its tag makes sure the restored dialog has been
        // laid out again before its texts are read.
        waitFor("the re-login dialog again", () -> main.getSupportFragmentManager().findFragmentByTag("kick") != null
                && main.getSupportFragmentManager().findFragmentByTag("kick").getView() != null);
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("kick");
        assertTrue(texts(dialog.getView()).toString(), texts(dialog.getView()).contains("身份验证失败"));
        assertEquals("", DataCenter.instance.getToken());
        tap(withText(dialog.getView(), "重新登录"));
        assertTrue(main.isFinishing());
        Intent next = started(main, SplashActivity.class);
        assertTrue(next.getBooleanExtra(SplashActivity.LOGOUT, false));
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        assertNotNull(top(again, AccountFragment.class));
        // No tv_time view means the logout launch skipped the splash's countdown screen.
        assertNull(again.findViewById(R.id.tv_time));
    }
}
