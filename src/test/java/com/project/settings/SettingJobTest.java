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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class SettingJobTest extends SettingsTestBase {

    @Test
    public void checkForUpdatesSaysTheAppIsCurrent() throws Exception {
        MainActivity main = openMine(newPhone());
        SettingFragment settings = openSettings(main);
        TextArrowItem row = (TextArrowItem) ((com.common.widget.itemview.BaseItemLayout) settings.getView().findViewById(R.id.ll_item)).getViewList().get(4);
        assertEquals("1.0.0", row.getRightTextView().getText().toString());
        tapRow(settings, 4);
        waitFor("the update dialog", () -> dialogTexts().contains("当前已是最新版本"));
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
        waitFor("the IM login", () -> NIMClient.getStatus() == StatusCode.LOGINED);
        SettingFragment settings = openSettings(main);
        tap(settings, R.id.btn_logout);
        assertEquals("", DataCenter.instance.getToken());
        assertNotEquals(StatusCode.LOGINED, NIMClient.getStatus());
        assertTrue(main.isFinishing());
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        waitFor("the account screen", () -> top(splash, AccountFragment.class) != null);
    }
}
