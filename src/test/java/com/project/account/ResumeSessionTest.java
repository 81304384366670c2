/*
 * Checks start-up with a token already stored. launchSignedIn must land on MainActivity with the
 * home list tab. The activity must keep the home tab shown after recreate. The resumed session
 * must log into the IM SDK with the user's server id as account and "im-" plus that id as token.
 * The location comes from system properties set before launch and cleared in finally so they do
 * not reach other tests. The stored latitude, longitude, city and address must equal those
 * properties.
 */
package com.project.account;

import android.Manifest;

import com.common.utils.SPUtils;
import com.leo.netease.NimAccountSDK;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.project.AppTestBase;
import com.project.MainActivity;
import com.project.MainFragment;
import com.project.http.DataCenter;
import com.project.ui.one.HomeListFragment;
import com.project.ui.tabcommon.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ResumeSessionTest extends AppTestBase {

    @Test
    public void storedTokenOpensTheHomeTab() throws Exception {
        MainActivity main = launchSignedIn(newPhone());
        assertNotNull(top(main, MainFragment.class));
        waitFor("the home tab", () -> top(main, HomeListFragment.class) != null);
        // Any shown text passes; the home list's content itself is not checked.
        assertTrue(screenTexts(main).toString(), screenTexts(main).size() > 0);
    }

    @Test
    public void signedInAppSurvivesBeingRebuilt() throws Exception {
        String phone = newPhone();
        DataCenter.instance.setToken(register(phone));
        SPUtils.INSTANCE.setShareBoolean(SPUtils.FIRST_COMING, false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Up to 60 one-second steps of the app's clock for the splash to start MainActivity.
        // Peeking leaves the intent queued for getNextStartedActivity below.
        for (int i = 0; i < 60 && Shadows.shadowOf(splash).peekNextStartedActivity() == null; i++) advance(1000);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                Shadows.shadowOf(splash).getNextStartedActivity()).setup();
        waitFor("the home tab", () -> top(controller.get(), HomeListFragment.class) != null);
        // a configuration change (font size, language) rebuilds the activity over the kept pages
        MainActivity main = controller.recreate().get();
        // isShown also requires every ancestor to be visible, so a home fragment that is restored
        // but hidden fails the wait.
        waitFor("the home tab again", () -> top(main, HomeListFragment.class) != null
                && top(main, HomeListFragment.class).getView().isShown());
    }

    @Test
    public void resumedSessionLogsIntoImAndLocates() throws Exception {
        String phone = newPhone();
        // With both location permissions granted up front, the app can locate without asking.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        String[][] place = {{"location.latitude", "31.2304"}, {"location.longitude", "121.4737"},
                {"location.city", "上海市"}, {"location.address", "上海市黄浦区人民大道200号"}};
        for (String[] p : place) System.setProperty(p[0], p[1]);
        try {
            launchSignedIn(phone);
            String account = String.valueOf(server().user(phone).get("id"));
            waitFor("the IM login", () -> NIMClient.getStatus() == StatusCode.LOGINED
                    && account.equals(NimAccountSDK.INSTANCE.getUserAccount()));
            assertEquals("im-" + account, NimAccountSDK.INSTANCE.getUserToken());
            // The comparison is exact: the latitude is expected to be the property's value
            // unchanged.
            waitFor("the location", () -> DataCenter.instance.getLatitude() == 31.2304);
            assertEquals(121.4737, DataCenter.instance.getLongitude(), 1e-9);
            assertEquals("上海市", DataCenter.instance.getCityName());
            assertEquals("上海市黄浦区人民大道200号", DataCenter.instance.getCityDirec());
        } finally {
            for (String[] p : place) System.clearProperty(p[0]);
        }
    }
}
