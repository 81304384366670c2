/*
 * Fills profile rows 2 to 7 in order through their widgets, and checks that each value reaches the
 * server's user map and, at the end, the info rows. Sex and love status use bottom sheets found by
 * tag in the info fragment's child manager. Birthday and region use dialogs taken as the latest
 * one shown. Hobbies and statement open IntroduceFragment. pickInSheet, editIntroduce and wheels
 * hold these lookups.
 */
package com.project.mine;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.common.widget.itemview.item.TextArrowItem;
import com.project.MainActivity;
import com.project.R;
import com.project.ui.four.IntroduceFragment;
import com.project.ui.four.UserInfoFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProfileFieldsTest extends MineTestBase {

    @Test
    public void pickersAndEditorsSaveEachField() throws Exception {
        String phone = newPhone();
        MainActivity main = launchSignedIn(phone);
        tap(openMine(main).getView().findViewById(R.id.view_user));
        UserInfoFragment info = waitTop(main, UserInfoFragment.class);
        Map<String, Object> user = server().user(phone);

        tapItem(info, 2);
        pickInSheet(info, "choose sex", "女");
        waitFor("the sex", () -> "女".equals(user.get("sex")));

        tapItem(info, 3);
        // The date picker is confirmed unchanged, so its default value is saved.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        // With the current year Y, the expected value is year Y-18 followed by "年12月31日".
        String birthday = (Calendar.getInstance().get(Calendar.YEAR) - 18) + "年12月31日";
        waitFor("the birthday", () -> birthday.equals(user.get("birthday")));

        tapItem(info, 4);
        Dialog city = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(city.getWindow().getDecorView(), wheels);
        // Wheels are collected in tree order, and the third one is set to index 2, which the test
        // expects to give "朝阳区" under "北京市".
        wheels.get(2).setValue(2);
        assertTrue(clickText(city.getWindow().getDecorView(), "确定"));
        waitFor("the region", () -> "朝阳区".equals(user.get("xian")));
        assertEquals("北京市", user.get("sheng"));

        tapItem(info, 5);
        pickInSheet(info, "choose emotion", "恋爱中");
        waitFor("the love status", () -> "恋爱中".equals(user.get("lianai")));

        editIntroduce(main, info, 6, "篮球、摄影");
        waitFor("the hobbies", () -> "篮球、摄影".equals(user.get("xingqu")));
        editIntroduce(main, info, 7, "认真生活");
        waitFor("the statement", () -> "认真生活".equals(user.get("mood")));

        waitFor("back on the info screen", () -> top(main, IntroduceFragment.class) == null);
        // The region row shows province, city and district joined by hyphens.
        String[] shown = {"女", birthday, "北京市-北京市-朝阳区", "恋爱中", "篮球、摄影", "认真生活"};
        for (int i = 0; i < shown.length; i++) {
            // shown[i] is checked against info row i+2, which covers rows 2 to 7.
            assertEquals(shown[i], ((TextArrowItem) items(info).getViewList().get(i + 2)).getRightTextView().getText().toString());
        }
    }

    private static void pickInSheet(UserInfoFragment info, String tag, String item) {
        // The pause lets the sheet be added before it is looked up by tag; otherwise
        // findFragmentByTag could return null.
        advance(300);
        DialogFragment sheet = (DialogFragment) info.getChildFragmentManager().findFragmentByTag(tag);
        assertTrue(clickText(sheet.getDialog().getWindow().getDecorView(), item));
    }

    private static void editIntroduce(MainActivity main, UserInfoFragment info, int row, String value) {
        tapItem(info, row);
        IntroduceFragment editor = waitTop(main, IntroduceFragment.class);
        ((EditText) editor.getView().findViewById(R.id.ev_content)).setText(value);
        tap(editor.getView().findViewById(R.id.tv_right));
        // The editor must close before the next row is tapped, and the extra 600 ms lets the info
        // screen settle.
        waitFor("the editor closed", () -> top(main, IntroduceFragment.class) == null);
        advance(600);
    }

    private static void wheels(View v, List<NumberPicker> out) {
        // Depth-first; because of the else, a NumberPicker's own children are not searched.
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) wheels(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
