/*
 * Tests the settings screen's version row, the about page and logging out. The version tests
 * compare the installed versionName with the version held by the backend: equal versions give an
 * "up to date" dialog, a newer backend version gives a mark on the row and an update dialog. The
 * logout test checks that the local token and phone are cleared and that IM is no longer logged
 * in. It also checks that the activity finishes and leaves EventBus, and that the splash activity
 * it starts leads to the account screen.
 */
package com.project.settings;

import android.content.Intent;

import com.common.widget.itemview.item.TextArrowItem;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.project.MainActivity;
import com.project.R;
import com.project.http.DataCenter;
import com.project.ui.four.AboutUsFragment;
import com.project.ui.four.SettingFragment;
import com.project.ui.tabcommon.SplashActivity;
import com.project.ui.tabcommon.account.AccountFragment;

import androidx.test.platform.app.InstrumentationRegistry;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class SettingJobTest extends SettingsTestBase {

    @Test
    public void checkForUpdatesSaysTheAppIsCurrent() throws Exception {
        MainActivity main = openMine(newPhone());
        SettingFragment settings = openSettings(main);
        TextArrowItem row = (TextArrowItem) ((com.common.widget.itemview.BaseItemLayout) settings.getView().findViewById(R.id.ll_item)).getViewList().get(4);
        // Row 4 shows the installed versionName, which is 1.0.0 in this test app.
        assertEquals("1.0.0", row.getRightTextView().getText().toString());
        tapRow(settings, 4);
        waitFor("the update dialog", () -> dialogTexts().contains("当前已是最新版本"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aNewerVersionWithATwoDigitPartIsOffered() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Replaces the installed versionName with 1.9.0 through Robolectric's package manager
        // shadow.
        Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9.0";
        // The backend's version sits in the private seed map inside the server's private db field,
        // reached here by reflection.
        java.lang.reflect.Field db = campus.server.Server.class.getDeclaredField("db");
        db.setAccessible(true);
        java.lang.reflect.Field seed = db.get(server()).getClass().getDeclaredField("seed");
        seed.setAccessible(true);
        java.util.Map<String, Object> data = (java.util.Map<String, Object>) seed.get(db.get(server()));
        // Compared as plain text, "1.10.0" sorts before "1.9.0"; only a part-by-part numeric
        // comparison (10 > 9) offers the update, which is what this test checks.
        data.put("version", "1.10.0");
        try {
            MainActivity main = openMine(newPhone());
            SettingFragment settings = openSettings(main);
            TextArrowItem row = (TextArrowItem) ((com.common.widget.itemview.BaseItemLayout) settings.getView().findViewById(R.id.ll_item)).getViewList().get(4);
            waitFor("the new version's mark", () -> "有新版本".equals(row.getRightTextView().getText().toString()));
            tapRow(settings, 4);
            waitFor("the update dialog", () -> dialogTexts().contains("找到新版本1.10.0"));
        } finally {
            // Restored in finally, so later tests see 1.0.0 again even when this one fails.
            data.put("version", "1.0.0");
        }
    }

    @Test
    public void aboutUsShowsTheVersion() throws Exception {
        MainActivity main = openMine(newPhone());
        tapRow(openSettings(main), 1);
        AboutUsFragment about = show(main, AboutUsFragment.class);
        assertTrue(texts(about.getView()).toString(), texts(about.getView()).contains("当前版本：V1.0.0"));
    }

    @Test
    public void logOutReturnsToTheAccountScreen() throws Exception {
        MainActivity main = openMine(newPhone());
        // Waits for the IM login first, so the later check that logout changed the status means
        // something.
        waitFor("the IM login", () -> NIMClient.getStatus() == StatusCode.LOGINED);
        SettingFragment settings = openSettings(main);
        tap(settings, R.id.btn_logout);
        // The local state is checked straight after the tap, with no waiting.
        assertEquals("", DataCenter.instance.getToken());
        assertEquals("", DataCenter.instance.getUserInfo().getPhone());
        assertNotEquals(StatusCode.LOGINED, NIMClient.getStatus());
        assertTrue(main.isFinishing());
        // The test calls onDestroy itself so it can check that the activity left EventBus.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        assertFalse(EventBus.getDefault().isRegistered(main));
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // The splash activity is built from the intent that logout started.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        waitFor("the account screen", () -> top(splash, AccountFragment.class) != null);
    }
}
