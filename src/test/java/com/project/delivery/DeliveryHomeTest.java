/*
 * Covers the delivery tab's home page and the screens it opens. The home page must show the
 * banner, the category grid and the store list ranked by monthly sales. A category icon opens a
 * store list filtered to that category, with its name as title. The search screen lists only
 * stores whose names contain the typed text. Each test opens the tab as a new user with
 * openDeliveryTab and waits with await, which moves the app clock on in 100 ms steps.
 */
package com.project.delivery;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.project.MainActivity;
import com.project.R;
import com.project.ui.tabcommon.BaseUrlFragment;
import com.project.ui.two.DeliverListFragment;
import com.project.ui.two.SearchListFragment;
import com.project.ui.two.StoreListFragment;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DeliveryHomeTest extends DeliveryTestBase {

    @Test
    public void deliveryTabShowsBannerCategoriesAndRankedStores() throws Exception {
        MainActivity main = openDeliveryTab(newPhone());
        View root = top(main, DeliverListFragment.class).getView();
        RecyclerView stores = list(root);
        await("the ranked stores", () -> texts(stores).contains("阳光简餐"));
        await("the categories", () -> texts(root.findViewById(R.id.rv_func)).contains("奶茶饮品"));
        await("the banner", () -> root.findViewById(R.id.view_banner).getVisibility() == View.VISIBLE);
        List<String> shown = texts(stores);
        // ranked by monthly sales: 清心茶饮 410 before 一食堂快餐 320
        assertTrue(shown.toString(), shown.indexOf("清心茶饮") < shown.indexOf("一食堂快餐"));
        // The row after a store's name is expected to be its sales line, so 清心茶饮 with 410 sales
        // reads "月销量4…".
        assertTrue(shown.toString(), shown.get(shown.indexOf("清心茶饮") + 1).startsWith("月销量4"));
        assertTrue(shown.toString(), shown.contains("免配送费"));
        // The banner's first child is taken as its pager list; tapping the first page opens that
        // banner's web page.
        RecyclerView pages = (RecyclerView) ((android.view.ViewGroup) root.findViewById(R.id.view_banner)).getChildAt(0);
        tap(pages.getChildAt(0));
        await("the banner's page", () -> top(main, BaseUrlFragment.class) != null);
    }

    @Test
    public void categoryIconListsThatCategorysStores() throws Exception {
        MainActivity main = openDeliveryTab(newPhone());
        RecyclerView types = top(main, DeliverListFragment.class).getView().findViewById(R.id.rv_func);
        await("the categories", () -> texts(types).contains("快餐简餐"));
        // Row 0 must be the 快餐简餐 category, as the title check below confirms.
        tapRow(types, 0);
        await("the store list", () -> top(main, StoreListFragment.class) != null);
        View root = top(main, StoreListFragment.class).getView();
        await("the category's stores", () -> texts(list(root)).contains("阳光简餐"));
        assertEquals("快餐简餐", ((TextView) root.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(texts(list(root)).contains("一食堂快餐"));
        // 清心茶饮 is not in this category, so it must be filtered out.
        assertFalse(texts(list(root)).contains("清心茶饮"));
        // both stores fit on the first page, so paging ends there
        await("the end of the list", () -> texts(list(root)).contains("没有更多了"));
    }

    @Test
    public void searchListsStoresWhoseNameMatches() throws Exception {
        MainActivity main = openDeliveryTab(newPhone());
        tap(top(main, DeliverListFragment.class).getView().findViewById(R.id.view_search));
        await("the search screen", () -> top(main, SearchListFragment.class) != null);
        View root = top(main, SearchListFragment.class).getView();
        TextView box = root.findViewById(R.id.et_search);
        // an empty box sends nothing
        tap(root.findViewById(R.id.tv_right));
        advance(1000);
        // The adapter's data, not the shown rows, proves that no result was loaded.
        assertEquals(0, ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list(root).getAdapter()).getData().size());
        box.setText("茶");
        tap(root.findViewById(R.id.tv_right));
        await("the matching store", () -> texts(list(root)).contains("清心茶饮"));
        assertFalse(texts(list(root)).contains("一食堂快餐"));
        // The keyboard's search action must search just as the tv_right button does.
        box.setText("面");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        await("the next match", () -> texts(list(root)).contains("老街面馆"));
    }
}
