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
        waitFor("the banner", () -> image.getDrawable() != initial);
        tap(image);
        BaseUrlFragment page = top(activity, BaseUrlFragment.class);
        WebView web = find(WebView.class, page.getView());
        String url = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:") && url.endsWith("/page/631"));
        // The countdown ends under the page without leaving it.
        advance(5000);
        assertNotNull(top(activity, BaseUrlFragment.class));
        // Back on the splash, the button reads "skip" and leads to the account screen.
        tap(page.getView().findViewById(R.id.iv_back));
        assertNull(top(activity, BaseUrlFragment.class));
        TextView time = activity.findViewById(R.id.tv_time);
        assertEquals("跳过", time.getText().toString());
        tap(time);
        assertNotNull(top(activity, AccountFragment.class));
    }

    @Test
    public void countdownEndsOnTheAccountScreen() {
        SplashActivity activity = splash(false);
        TextView time = activity.findViewById(R.id.tv_time);
        advance(1500);
        assertEquals("跳过 （3）", time.getText().toString());
        assertNull(top(activity, AccountFragment.class));
        advance(3000);
        assertNotNull(screenTexts(activity).toString(), top(activity, AccountFragment.class));
        assertTrue(screenTexts(activity).contains("快捷登录"));
    }

}
