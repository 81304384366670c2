/*
 * Checks the Home tab of a freshly signed-in phone: its activity list, the greeting with the
 * user's nickname, the daily quote and the banner, and that tapping an activity row or a banner
 * page opens a web page for it. Each test opens Home through openHome and then waits with until,
 * which also moves the app's clock so the lists' delayed first load can run. Rows are read through
 * row and rowTexts, which scroll each position into view first.
 */
package com.project.home;

import android.view.View;
import android.widget.TextView;
import android.webkit.WebView;

import com.project.MainActivity;
import com.project.R;
import com.project.http.DataCenter;
import com.project.ui.one.HomeListFragment;
import com.project.ui.tabcommon.BaseUrlFragment;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DashboardTest extends HomeTestBase {

    @Test
    public void homeShowsGreetingQuoteBannerAndActivities() throws Exception {
        MainActivity main = openHome(newPhone());
        HomeListFragment home = top(main, HomeListFragment.class);
        // Waiting for one known activity title makes sure the list page has arrived before the
        // other rows are checked.
        until("the activities", () -> rowTexts(list(home.getView())).contains("运动会报名"));
        List<String> shown = rowTexts(list(home.getView()));
        assertTrue(shown.toString(), shown.contains("图书馆讲座") && shown.contains("每周三晚七点"));
        assertTrue(shown.toString(), shown.contains("签到") && shown.contains("课程表"));
        String nickname = DataCenter.instance.getUserInfo().getNickname();
        TextView name = home.getView().findViewById(R.id.tv_name);
        // The name view must end with two spaces and the nickname held by DataCenter, so any
        // greeting before them passes.
        assertTrue(name.getText().toString(), name.getText().toString().endsWith("好  " + nickname));
        until("the daily quote", () -> ((TextView) home.getView().findViewById(R.id.tv_sign)).getText().length() > 0);
        String quote = ((TextView) home.getView().findViewById(R.id.tv_sign)).getText().toString();
        // Passes when the quote is the fixed default sentence or equals the content of any row of
        // the server's quotes table.
        assertTrue(quote, quote.equals("千里之行，始于足下。") || server().table("quotes").stream().anyMatch(q -> quote.equals(q.get("content"))));
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.view_banner).getVisibility());
    }

    @Test
    public void bannerAndActivityOpenTheirPages() throws Exception {
        MainActivity main = openHome(newPhone());
        HomeListFragment home = top(main, HomeListFragment.class);
        until("the activities", () -> rowTexts(list(home.getView())).contains("运动会报名"));
        // the first activity row comes after the header row (the card and the grid)
        tap(row(list(home.getView()), 1));
        until("the activity page", () -> top(main, BaseUrlFragment.class) != null);
        BaseUrlFragment page = top(main, BaseUrlFragment.class);
        assertTrue(texts(page.getView()).contains("图书馆讲座"));
        WebView web = findWeb(page.getView());
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl(), Shadows.shadowOf(web).getLastLoadedUrl().endsWith("/page/611"));

        // The activity page must be popped first; otherwise top would still find its
        // BaseUrlFragment and the banner wait below would pass at once.
        main.onBackPressed();
        until("the home tab again", () -> top(main, BaseUrlFragment.class) == null);
        // The banner view's first child is taken as the RecyclerView of pages, and its position 0
        // is tapped.
        android.support.v7.widget.RecyclerView pages = (android.support.v7.widget.RecyclerView)
                ((android.view.ViewGroup) home.getView().findViewById(R.id.view_banner)).getChildAt(0);
        tap(row(pages, 0));
        until("the banner page", () -> top(main, BaseUrlFragment.class) != null);
        WebView bannerWeb = findWeb(top(main, BaseUrlFragment.class).getView());
        String url = Shadows.shadowOf(bannerWeb).getLastLoadedUrl();
        // Either of two page ids is accepted, so the test does not depend on which banner entry
        // sits at position 0.
        assertTrue(url, url.endsWith("/page/601") || url.endsWith("/page/602"));
    }

    /**
     * Depth-first search that returns the view itself if it is a WebView, otherwise the first
     * WebView among its descendants in child order, or null when there is none.
     */
    private static WebView findWeb(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWeb(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
