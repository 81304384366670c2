package com.project.mine;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.widget.itemview.BaseItemLayout;
import com.project.AppTestBase;
import com.project.MainActivity;
import com.project.MainFragment;
import com.project.R;
import com.project.http.DataCenter;
import com.project.ui.four.MineFragment;
import com.project.ui.tabcommon.SplashActivity;
import com.common.utils.SPUtils;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** Shared steps of the Mine tab's tests. */
public abstract class MineTestBase extends AppTestBase {

    /** Starts the app signed in and taps the bottom bar's fourth tab. */
    protected static MineFragment openMine(MainActivity main) {
        waitFor("the main screen", () -> top(main, MainFragment.class) != null);
        View bar = top(main, MainFragment.class).getView().findViewById(R.id.bottomBar);
        tap(((ViewGroup) bar).getChildAt(3));
        return waitTop(main, MineFragment.class);
    }

    protected static <T extends Fragment> T waitTop(MainActivity main, Class<T> type) {
        waitFor(type.getSimpleName(), () -> top(main, type) != null && top(main, type).getView() != null);
        advance(600);
        return top(main, type);
    }

    /** Taps row position of the fragment's item list (ll_item). */
    protected static void tapItem(Fragment f, int position) {
        tap(items(f).getViewList().get(position));
    }

    protected static BaseItemLayout items(Fragment f) {
        return f.getView().findViewById(R.id.ll_item);
    }

    protected static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** Taps the first shown view whose text is text, in the tree under root. */
    protected static boolean clickText(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            tap(root);
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    protected static String token() {
        return DataCenter.instance.getToken();
    }

    /** Taps the shown row of the adapter's data item at position. */
    protected static void tapRow(BaseQuickAdapter<?, ?> adapter, int position) {
        tapRow(adapter.getRecyclerView(), position);
    }
}
