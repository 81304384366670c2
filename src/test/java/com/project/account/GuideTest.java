/*
 * Drives a first launch through the guide pager: the guide fragment appears, its enter button
 * stays fully transparent until the pager reaches its last page, and tapping the button replaces
 * the guide with the account screen. A second SplashActivity is then built in the same test and
 * must reach the account screen without the guide. So whatever the tap records about the guide
 * having been seen has to last into the next launch.
 */
package com.project.account;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.project.R;
import com.project.ui.tabcommon.SplashActivity;
import com.project.ui.tabcommon.account.AccountFragment;
import com.project.ui.tabcommon.guide.GuideFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GuideTest extends AccountTestBase {

    @Test
    public void firstRunShowsTheGuideOnce() {
        SplashActivity activity = splash(true);
        advanceUntil("the guide", () -> top(activity, GuideFragment.class) != null);
        GuideFragment guide = top(activity, GuideFragment.class);
        View root = guide.getView();
        assertTrue(texts(root).toString(), texts(root).contains("每个点击都是惊喜！"));
        Button into = root.findViewById(R.id.btn_into);
        // Alpha 0 with no tolerance: on the first page the button is present but fully
        // transparent.
        assertEquals(0f, into.getAlpha(), 0f);
        // Swiping on to the last page brings up the enter button.
        find(RecyclerView.class, root).scrollToPosition(2);
        advance(1000);
        assertTrue(texts(root).toString(), texts(root).contains("表白是爱大声喊出来"));
        assertEquals(1f, into.getAlpha(), 0.01f);
        tap(into);
        assertNull(top(activity, GuideFragment.class));
        assertNotNull(top(activity, AccountFragment.class));
        // The next start goes past the guide.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        advanceUntil("the account screen", () -> top(again, AccountFragment.class) != null);
        assertNull(top(again, GuideFragment.class));
    }
}
