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
        ((ViewGroup) bar).getChildAt(3).performClick();
        return waitTop(main, MineFragment.class);
    }

    protected static <T extends Fragment> T waitTop(MainActivity main, Class<T> type) {
        waitFor(type.getSimpleName(), () -> top(main, type) != null && top(main, type).getView() != null);
        advance(600);
        return top(main, type);
    }

    /** Taps row position of the fragment's item list (ll_item). */
    protected static void tapItem(Fragment f, int position) {
        items(f).getViewList().get(position).performClick();
    }

    protected static BaseItemLayout items(Fragment f) {
        return f.getView().findViewById(R.id.ll_item);
    }

    protected static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** Taps the first shown view whose text is text, in the tree under root. */
    protected static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root.performClick();
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Taps v after the half second the app's click listeners need between two taps. */
    protected static void tap(View v) {
        advance(600);
        v.performClick();
    }

    protected static String token() {
        return DataCenter.instance.getToken();
    }

    /** Taps the adapter row at position, as the row's click does. */
    protected static void tapRow(BaseQuickAdapter<?, ?> adapter, int position) {
        adapter.getOnItemClickListener().onItemClick(adapter, null, position);
    }
}
