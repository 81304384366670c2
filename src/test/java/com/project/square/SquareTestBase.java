package com.project.square;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.matisse.Matisse;
import com.project.AppTestBase;
import com.project.MainActivity;
import com.project.R;
import com.project.ui.three.SquareListFragment;
import com.project.widget.bottomview.BottomBar;

/** Square tab helpers: a real-name verified user, the tab opened through the bottom bar, list rows. */
abstract class SquareTestBase extends AppTestBase {

    /** Gives the user the pay password 123456 (as the app MD5s it) and a balance. */
    static void payable(String phone, String token, double money) throws Exception {
        post("appUser/updateZhifuPassword", token, "password", md5("123456"));
        server().user(phone).put("money", money);
    }

    static String md5(String text) {
        return com.common.utils.Md5Utils.INSTANCE.getMd5Code(text);
    }

    /** Taps the third tab of the started app. */
    static SquareListFragment openSquare(MainActivity main) {
        BottomBar bar = main.findViewById(R.id.bottomBar);
        tap(bar.getItem(2));
        waitFor("the square tab", () -> top(main, SquareListFragment.class) != null);
        advance(600); // the first page loads behind a loading page
        waitFor("the square's list", () -> top(main, SquareListFragment.class).getView().findViewById(R.id.recyclerView).isShown());
        return top(main, SquareListFragment.class);
    }

    /** Posts a text post as the given user and returns its backend record. */
    static Map<String, Object> postDynamic(String token, String title) throws Exception {
        post("appGuangchang/saveDongtai", token, "title", title, "content", "", "address", "");
        return record("dynamics", "title", title);
    }

    /** The newest backend record of a table whose field holds the value, or null. */
    static Map<String, Object> record(String table, String field, String value) {
        List<Map<String, Object>> rows = server().table(table);
        for (int i = rows.size() - 1; i >= 0; i--) if (value.equals(String.valueOf(rows.get(i).get(field)))) return rows.get(i);
        return null;
    }

    static String id(String phone) {
        return String.valueOf(server().user(phone).get("id"));
    }

    /** Taps the view showing exactly this text (or its nearest clickable parent). */
    static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in " + texts(root));
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        tap(v);
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** Taps an entry of the square's function grid (0 lost and found, 1 love wall, 2 trade, 3 tasks). */
    static void openFunc(MainActivity main, int position) {
        RecyclerView feed = openSquare(main).getView().findViewById(R.id.recyclerView);
        waitFor("the header", () -> feed.getAdapter().getItemCount() > 0);
        tap(row(row(feed, 0).findViewById(R.id.rv_func), position));
    }

    /** The content of the popup menu shown last. */
    static View popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Answers the picker the screen opened with new small JPEGs, as the picker stand-in returns them. */
    static void pick(MainActivity main, int count) throws Exception {
        ShadowActivity.IntentForResult request = Shadows.shadowOf(main).getNextStartedActivityForResult();
        if (request == null) throw new AssertionError("no picker opened");
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File file = File.createTempFile("pick", ".jpg", main.getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths.add(file.getAbsolutePath());
        }
        Shadows.shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, paths));
    }

    /** The content of the dialog shown last. */
    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Waits for a dialog showing the text, then taps it. */
    static void tapDialog(String text) {
        waitFor("a dialog with " + text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && find(dialog(), text) != null);
        tap(dialog(), text);
    }

    /** AppTestBase.waitFor, telling the latest toast when it times out. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        try {
            AppTestBase.waitFor(what, condition);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " (latest toast: " + ShadowToast.getTextOfLatestToast() + ")");
        }
    }

    /** The bound row view of an adapter position (the headers share row 0), scrolled into view. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        waitFor("row " + position, () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
