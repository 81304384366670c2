/*
 * Covers the nickname editor reached from profile row 1. The first test checks that the editor
 * starts with the server's nickname and that save is disabled on empty input. It then checks that
 * a name padded with spaces is saved trimmed to the server, the info row, the IM profile and the
 * Mine card. The second test checks the prompt shown on back after an unsaved edit: btn_sure keeps
 * the editor open and btn_cancel closes it without saving. dialogButton finds a button inside the
 * dialog fragment tagged "tips".
 */
package com.project.mine;

import android.widget.EditText;

import com.common.widget.itemview.item.TextArrowItem;
import com.leo.netease.NimUserInfoSDK;
import com.project.MainActivity;
import com.project.R;
import com.project.ui.four.MineFragment;
import com.project.ui.four.SetNameFragment;
import com.project.ui.four.UserInfoFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class NicknameTest extends MineTestBase {

    @Test
    public void savedNicknameReachesServerImAndTheScreens() throws Exception {
        String phone = newPhone();
        MainActivity main = launchSignedIn(phone);
        MineFragment mine = openMine(main);
        tap(mine.getView().findViewById(R.id.view_user));
        UserInfoFragment info = waitTop(main, UserInfoFragment.class);

        tapItem(info, 1);
        SetNameFragment setName = waitTop(main, SetNameFragment.class);
        EditText name = setName.getView().findViewById(R.id.et_name);
        // The editor starts filled with the nickname the server holds.
        assertEquals(server().user(phone).get("nickname"), name.getText().toString());
        name.setText("");
        assertFalse(setName.getView().findViewById(R.id.tv_right).isEnabled());
        // The spaces around "阿明" are expected to be gone in the saved value checked below.
        name.setText("  阿明 ");
        tap(setName.getView().findViewById(R.id.tv_right));

        waitFor("the saved nickname", () -> "阿明".equals(server().user(phone).get("nickname")));
        waitFor("back on the info screen", () -> top(main, SetNameFragment.class) == null);
        assertEquals("阿明", ((TextArrowItem) items(info).getViewList().get(1)).getRightTextView().getText().toString());
        String im = String.valueOf(server().user(phone).get("id"));
        // The IM account is the server user's id, and its name must also have become "阿明".
        assertEquals("阿明", NimUserInfoSDK.INSTANCE.getUser(im).getName());
        waitFor("the card", () -> text(mine, R.id.tv_name).equals("阿明"));
    }

    @Test
    public void backAfterAnEditAsksBeforeLeaving() throws Exception {
        String phone = newPhone();
        MainActivity main = launchSignedIn(phone);
        tap(openMine(main).getView().findViewById(R.id.view_user));
        tapItem(waitTop(main, UserInfoFragment.class), 1);
        SetNameFragment setName = waitTop(main, SetNameFragment.class);
        ((EditText) setName.getView().findViewById(R.id.et_name)).setText("未保存");

        tap(setName.getView().findViewById(R.id.iv_back));
        waitFor("the prompt", () -> main.getSupportFragmentManager().findFragmentByTag("tips") != null);
        // btn_sure keeps the editor: the same SetNameFragment instance must still be on top.
        tap(dialogButton(main, R.id.btn_sure));
        advance(300);
        assertEquals(setName, top(main, SetNameFragment.class));

        // The edit is still there, so back brings up the prompt again.
        tap(setName.getView().findViewById(R.id.iv_back));
        advance(300);
        // btn_cancel leaves the page, and the info row afterwards still shows the server's
        // nickname, so "未保存" was discarded.
        tap(dialogButton(main, R.id.btn_cancel));
        waitFor("the page closed", () -> top(main, SetNameFragment.class) == null);
        assertEquals(server().user(phone).get("nickname"), ((TextArrowItem) items(top(main, UserInfoFragment.class)).getViewList().get(1))
                .getRightTextView().getText().toString());
    }

    private static android.view.View dialogButton(MainActivity main, int id) {
        // The buttons belong to the shown dialog's view tree, reached through getDialog.
        return ((android.support.v4.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("tips")).getDialog().findViewById(id);
    }
}
