/*
 * Covers the splash screen on a launch that is not the first. Its banner image is replaced once
 * the backend's picture loads, and tapping it opens a web page fragment over the splash. The
 * countdown in tv_time keeps running beneath that page and must not leave it. After the count
 * reaches "跳过", the button leads to the account screen. In the other test, the countdown running
 * out opens that screen by itself.
 */
package com.project.account;

import android.graphics.drawable.Drawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.R;
import com.project.ui.tabcommon.BaseUrlFragment;
import com.project.ui.tabcommon.SplashActivity;
import com.project.ui.tabcommon.account.AccountFragment;

import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SplashTest extends AccountTestBase {

    @Test
    public void bannerOpensItsPageThenSkipLeadsOn() {
        SplashActivity activity = splash(false);
        // The launch banner comes from the backend; once it shows, tapping the picture opens its page.
        ImageView image = activity.findViewById(R.id.iv_image);
        Drawable initial = image.getDrawable();
        // Compared by identity: any new drawable set on the view means the banner has arrived.
        waitFor("the banner", () -> image.getDrawable() != initial);
        tap(image);
        BaseUrlFragment page = top(activity, BaseUrlFragment.class);
        WebView web = find(WebView.class, page.getView());
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        // The loopback host shows that the banner's page URL points at the local test server.
        assertTrue(url, url.startsWith("http://127.0.0.1:") && url.endsWith("/page/631"));
        // The countdown ends under the page without leaving it.
        TextView time = activity.findViewById(R.id.tv_time);
        advanceUntil("the end of the count", () -> "跳过".equals(time.getText().toString()));
        advance(1000);
        assertNotNull(top(activity, BaseUrlFragment.class));
        // Back on the splash, the button reads "skip" and leads to the account screen.
        tap(page.getView().findViewById(R.id.iv_back));
        assertNull(top(activity, BaseUrlFragment.class));
        tap(time);
        assertNotNull(top(activity, AccountFragment.class));
    }

    @Test
    public void countdownEndsOnTheAccountScreen() {
        SplashActivity activity = splash(false);
        TextView time = activity.findViewById(R.id.tv_time);
        // The count must be seen at 4 and then at 1, and the account screen may not appear until
        // the count has passed 1.
        waitFor("the count", () -> "跳过 （4）".equals(time.getText().toString()));
        advanceUntil("the count", () -> "跳过 （1）".equals(time.getText().toString()));
        assertNull(top(activity, AccountFragment.class));
        advanceUntil("the account screen", () -> top(activity, AccountFragment.class) != null);
        assertTrue(screenTexts(activity).contains("快捷登录"));
    }

}
