package com.project.settings;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.common.widget.itemview.BaseItemLayout;
import com.project.AppTestBase;
import com.project.MainActivity;
import com.project.R;
import com.project.ui.four.MineFragment;
import com.project.ui.four.SettingFragment;
import com.project.widget.bottomview.BottomBar;
import com.matisse.ui.MatisseActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Ways through the Mine tab and its settings screens shared by the settings tests. */
public abstract class SettingsTestBase extends AppTestBase {

    /** Signs in and taps the fourth tab (Mine). */
    protected static MainActivity openMine(String phone) throws Exception {
        MainActivity main = launchSignedIn(phone);
        Shadows.shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(((BottomBar) main.findViewById(R.id.bottomBar)).getItem(3));
        waitFor("the Mine tab", () -> top(main, MineFragment.class) != null);
        return main;
    }

    /** Mine tab -> the gear on the title bar -> SettingFragment. */
    protected static SettingFragment openSettings(MainActivity main) {
        tap(top(main, MineFragment.class).getView().findViewById(R.id.tv_right));
        return show(main, SettingFragment.class);
    }

    /** Taps row `index` of the item list (ll_item) of a screen. */
    protected static void tapRow(Fragment screen, int index) {
        BaseItemLayout items = screen.getView().findViewById(R.id.ll_item);
        tap(items.getViewList().get(index));
    }

    /** Waits until a screen of this type is on top and laid out, then returns it. */
    protected static <T extends Fragment> T show(MainActivity main, Class<T> type) {
        advance(600);
        waitFor(type.getSimpleName(), () -> top(main, type) != null && top(main, type).getView() != null);
        advance(600);
        return top(main, type);
    }

    protected static void type(Fragment screen, int id, String text) {
        ((android.widget.TextView) screen.getView().findViewById(id)).setText(text);
    }

    protected static void tap(Fragment screen, int id) {
        tap(screen.getView().findViewById(id));
    }

    /** The texts of the dialog shown last, or "" when none is showing. */
    protected static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView()).toString();
    }

    /** Waits for the SMS code the backend sent to this phone. */
    protected static String smsCode(String phone) {
        waitFor("the SMS code", () -> server().lastCode(phone) != null);
        return server().lastCode(phone);
    }

    /**
     * The image picker the app opened from `main`: a small PNG is put in the public Pictures folder,
     * the picker lists it, the user taps the first `count` images and confirms; the result goes back to the app.
     */
    protected static void pickImages(MainActivity main, int count) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        for (int i = 0; i < count; i++) {
            BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
            image.setRGB(i, i, 0xFF0000);
            ImageIO.write(image, "png", new File(dir, "shot" + System.nanoTime() + ".png"));
        }
        ShadowActivity shadow = Shadows.shadowOf(main);
        waitFor("the picker", () -> shadow.peekNextStartedActivityForResult() != null);
        Intent started = shadow.getNextStartedActivityForResult().intent;
        MatisseActivity picker = Robolectric.buildActivity(MatisseActivity.class, started).setup().get();
        GridView grid = findGrid(picker.getWindow().getDecorView());
        for (int i = 0; i < count; i++) grid.performItemClick(null, i, i);
        for (View v : picker.getWindow().getDecorView().getTouchables()) {
            if (v instanceof Button && "确定".contentEquals(((Button) v).getText())) tap(v);
        }
        ShadowActivity pickerShadow = Shadows.shadowOf(picker);
        shadow.receiveResult(started, pickerShadow.getResultCode(), pickerShadow.getResultIntent());
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static GridView findGrid(View view) {
        if (view instanceof GridView) return (GridView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                GridView found = findGrid(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
