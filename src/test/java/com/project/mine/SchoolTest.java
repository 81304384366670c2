/*
 * Checks the four-level school picker opened from profile row 8. Each level is a new
 * SchoolListFragment, and picking school, department, major and class in turn saves all four ids
 * to the server and shows the names in rows 8 to 11. A second pass picks another school and stops
 * at the department level; the server must keep the old school and class, and no incomplete-info
 * toast may appear. adapter reads a level's list adapter typed to SchoolInfoData.
 */
package com.project.mine;

import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.widget.itemview.item.TextArrowItem;
import com.project.MainActivity;
import com.project.R;
import com.project.http.entity.SchoolInfoData;
import com.project.ui.four.SchoolListFragment;
import com.project.ui.four.UserInfoFragment;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class SchoolTest extends MineTestBase {

    @Test
    public void fourLevelsBindTheClass() throws Exception {
        String phone = newPhone();
        MainActivity main = launchSignedIn(phone);
        tap(openMine(main).getView().findViewById(R.id.view_user));
        UserInfoFragment info = waitTop(main, UserInfoFragment.class);

        tapItem(info, 8);
        String[] picks = {"示例大学", "计算机学院", "软件工程", "软件工程2班"};
        SchoolListFragment previous = null;
        for (String pick : picks) {
            // before is an effectively final copy, so the lambda can compare against the level
            // tapped last.
            SchoolListFragment before = previous;
            advance(600);
            // A level counts as loaded only when the top fragment is not the previous one and its
            // list has rows.
            waitFor("the level of " + pick, () -> top(main, SchoolListFragment.class) != before
                    && adapter(top(main, SchoolListFragment.class)).getData().size() > 0);
            previous = top(main, SchoolListFragment.class);
            BaseQuickAdapter<SchoolInfoData, ?> rows = adapter(previous);
            int index = -1;
            // The last row with a matching name wins; if no row matches, index stays -1.
            for (int i = 0; i < rows.getData().size(); i++) if (pick.equals(rows.getData().get(i).getName())) index = i;
            tapRow(rows, index);
        }

        Map<String, Object> user = server().user(phone);
        // The expected ids each extend their parent's: school "1", department "11", major "111",
        // class "1112".
        waitFor("the saved class", () -> "1112".equals(user.get("banji")));
        assertEquals("1", user.get("school"));
        assertEquals("11", user.get("dept"));
        assertEquals("111", user.get("zhuanye"));
        waitFor("back on the info screen", () -> top(main, SchoolListFragment.class) == null);
        for (int i = 0; i < 4; i++) {
            assertEquals(picks[i], ((TextArrowItem) items(info).getViewList().get(8 + i)).getRightTextView().getText().toString());
        }

        // Another school, with no class picked under it yet, is not sent with the old class.
        tapItem(info, 8);
        waitFor("the schools", () -> top(main, SchoolListFragment.class) != null && adapter(top(main, SchoolListFragment.class)).getData().size() > 0);
        SchoolListFragment schools = top(main, SchoolListFragment.class);
        // Row 1 is a school other than the one saved above.
        tapRow(adapter(schools), 1);
        waitFor("the departments", () -> top(main, SchoolListFragment.class) != schools
                && adapter(top(main, SchoolListFragment.class)).getData().size() > 0);
        // Two seconds give any save or toast time to happen before the test asserts that none did.
        advance(2000);
        assertFalse(org.robolectric.shadows.ShadowToast.showedToast("请选择完整的学校信息"));
        assertEquals("1", user.get("school"));
        assertEquals("1112", user.get("banji"));
    }

    @SuppressWarnings("unchecked")
    private static BaseQuickAdapter<SchoolInfoData, ?> adapter(SchoolListFragment f) {
        RecyclerView list = f.getView().findViewById(R.id.recyclerView);
        return (BaseQuickAdapter<SchoolInfoData, ?>) list.getAdapter();
    }
}
