package com.project.square2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;

import com.matisse.Matisse;
import com.project.AppTestBase;
import com.project.MainActivity;
import com.project.MainFragment;
import com.project.R;
import com.project.ui.three.SquareListFragment;
import com.project.widget.bottomview.BottomBar;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertTrue;

/** Shared steps of the Square tab's tests: a real-name verified user, the tab, its grid, menus, lists and the picker. */
public abstract class SquareTestBase extends AppTestBase {

    /** Registers the phone, passes real-name verification through the backend (the tab's gate) and starts the app. */
    protected static MainActivity launchVerified(String phone) throws Exception {
        verified(phone);
        return launchSignedIn(phone);
    }

    /** Taps the third tab and then the Square grid entry (0 lost, 1 love, 2 trade, 3 tasks); returns the screen opened. */
    protected static <T extends Fragment> T openGrid(MainActivity main, int position, Class<T> screen) {
        BottomBar bar = top(main, MainFragment.class).getView().findViewById(R.id.bottomBar);
        tap(bar.getItem(2));
        waitFor("the square tab", () -> top(main, SquareListFragment.class) != null);
        RecyclerView grid = top(main, SquareListFragment.class).getView().findViewById(R.id.rv_func);
        advance(600); // the first page loads behind a loading page
        waitFor("the square grid", () -> grid.getChildCount() == 4 && grid.isShown());
        tap(grid.getChildAt(position));
        waitFor(screen.getSimpleName(), () -> top(main, screen) != null);
        return top(main, screen);
    }

    /** Taps the title bar's "+" view and then the menu entry (0 first, 1 second). */
    protected static void menu(View plus, int entry) {
        tap(plus);
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(popup.getContentView().findViewById(entry == 0 ? R.id.tv_first : R.id.tv_second));
    }

    /** The list's row holding the given text, once the list shows it. */
    protected static View row(Fragment screen, String text) {
        RecyclerView list = screen.getView().findViewById(R.id.recyclerView);
        advance(300); // lists ask for their first page 200 ms after their views are set up
        View[] found = new View[1];
        try {
            waitFor("a row with " + text + " in " + screen.getClass().getSimpleName(), () -> {
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (texts(list.getChildAt(i)).contains(text)) {
                        found[0] = list.getChildAt(i);
                        return true;
                    }
                }
                return false;
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ": " + texts(screen.getView()));
        }
        return found[0];
    }

    /** Gives a user the pay password 123456 (sent as MD5, as the app sends it) and a balance; returns the token. */
    protected static String payer(String phone, double balance) throws Exception {
        String token = register(phone);
        post("appUser/updateZhifuPassword", token, "password", com.common.utils.Md5Utils.INSTANCE.getMd5Code("123456"));
        // the balance a recharge would leave (WeChat and Alipay never pay here)
        server().user(phone).put("money", balance);
        return token;
    }

    /** Publishes an errand task paid from the balance; returns the task's server record. */
    protected static Map<String, Object> task(String token, String name, String money) throws Exception {
        post("appGuangchang/saveSuishouzhuan", token, "name", name, "address", "东门", "money", money, "paytype", "3",
                "shijian", "今天", "beizhu", "备注" + name, "zhifupassword", com.common.utils.Md5Utils.INSTANCE.getMd5Code("123456"));
        for (Map<String, Object> r : server().table("tasks")) if (name.equals(r.get("name"))) return r;
        throw new AssertionError("no task " + name);
    }

    /** Taps the first visible view under root whose text is exactly the given text. */
    protected static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no view shows " + text + ": " + texts(root));
        tap(v);
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The latest dialog's window content, once shown. */
    protected static View dialogView() {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Types into the screen's text field. */
    protected static void type(Fragment screen, int id, String text) {
        ((android.widget.EditText) screen.getView().findViewById(id)).setText(text);
    }

    /** Taps the latest dialog's confirm button ("确认", "删除"...). */
    protected static void confirm() {
        waitFor("a confirm dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));
    }

    /** Checks the manager's row with the text, scrolls the list away and back, asserts the row is still checked, then deletes. */
    protected static void checkScrollAwayAndDelete(Fragment manager, String text) {
        tap(row(manager, text).findViewById(R.id.view_check));
        // scrolled to the bottom, its row view shows other rows; back at the top it shows it again
        scrollAwayAndBack(manager.getView().findViewById(R.id.recyclerView));
        assertTrue(((CheckBox) row(manager, text).findViewById(R.id.view_check)).isChecked());
        tap(manager.getView().findViewById(R.id.btn_delete));
        confirm();
        waitFor("the deletion", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the screen's picture grid placeholder and answers the picker with a new PNG, as the picker returns it. */
    protected static void pickPicture(MainActivity main, Fragment screen) throws Exception {
        pickPictures(main, screen, 1);
    }

    /** Taps the screen's picture grid placeholder and answers the picker with that many new PNGs. */
    protected static void pickPictures(MainActivity main, Fragment screen, int count) throws Exception {
        File[] files = new File[count];
        for (int i = 0; i < count; i++) {
            files[i] = File.createTempFile("pick", ".png");
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        pick(main, screen, files);
    }

    /** Taps the screen's picture grid placeholder and answers the picker with the files. */
    protected static void pick(MainActivity main, Fragment screen, File... files) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        RecyclerView pictures = screen.getView().findViewById(R.id.rv_picture);
        waitFor("the picture grid", () -> pictures.getChildCount() > 0);
        tap(pictures.getChildAt(pictures.getChildCount() - 1));
        Intent picker = Shadows.shadowOf(main).getNextStartedActivity();
        if (picker == null) throw new AssertionError("the picker did not open");
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) paths.add(file.getAbsolutePath());
        int before = pictures.getAdapter().getItemCount();
        Shadows.shadowOf(main).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths));
        waitFor("the picked pictures", () -> pictures.getAdapter().getItemCount() != before);
    }

    /** The newest row of a table made by the user. */
    protected static Map<String, Object> mine(String table, String phone) {
        Object uid = server().user(phone).get("id");
        Map<String, Object> found = null;
        for (Map<String, Object> r : server().table(table)) if (String.valueOf(uid).equals(String.valueOf(r.get("userid")))) found = r;
        return found;
    }
}
