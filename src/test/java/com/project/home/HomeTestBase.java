package com.project.home;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.project.AppTestBase;
import com.project.MainActivity;
import com.project.R;
import com.project.ui.one.HomeListFragment;

import org.robolectric.Shadows;

/** Shared steps of the Home tab's tests. */
public abstract class HomeTestBase extends AppTestBase {

    /** Starts the app signed in; the Home tab is the first one shown. */
    protected static MainActivity openHome(String phone) throws Exception {
        MainActivity main = launchSignedIn(phone);
        waitFor("the home tab", () -> top(main, HomeListFragment.class) != null);
        return main;
    }

    /** Like waitFor, but the app's clock moves on too (lists ask for their first page 200 ms after they open). */
    protected static void until(String what, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            advance(100);
        }
    }

    /** Taps one of the Home grid's entries (0 sign-in, 1 leave, 2 meeting rooms, 3 timetable). */
    protected static void tapFunc(MainActivity main, int position) {
        RecyclerView func = top(main, HomeListFragment.class).getView().findViewById(R.id.rv_func);
        tap(row(func, position));
        idle();
    }

    /** The row view at an adapter position, laid out as the screen shows it. */
    protected static View row(RecyclerView list, int position) {
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            holder = list.findViewHolderForAdapterPosition(position);
        }
        if (holder == null) throw new AssertionError("no row " + position + " of " + list.getAdapter().getItemCount());
        return holder.itemView;
    }

    /** The texts of every row of the list (scrolling each into view), headers included. */
    protected static java.util.List<String> rowTexts(RecyclerView list) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.addAll(texts(row(list, i)));
        return out;
    }

    /** The dialog shown last (a DialogFragment's dialog included). */
    protected static android.app.Dialog dialog() {
        idle();
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** Taps a view of the dialog shown last. */
    protected static void tapInDialog(int id) {
        tap(dialog().findViewById(id));
        idle();
    }

    /** Taps the first view showing exactly this text. */
    protected static void tapText(View root, String text) {
        View v = findText(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" in " + texts(root));
        tap(v);
        idle();
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) return view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Turns the visible wheels of the picker shown last (an overlay in the content view, or a dialog) to the
     * given values in order (compared by number, so labels and zero padding do not matter), then taps its
     * confirm button.
     */
    protected static void pick(android.app.Activity activity, String... values) {
        idle();
        View panel = null;
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing() && d.findViewById(R.id.btnSubmit) != null) {
            panel = d.getWindow().getDecorView();
        } else {
            android.view.ViewGroup content = activity.findViewById(android.R.id.content);
            for (int i = content.getChildCount() - 1; i >= 0 && panel == null; i--) {
                if (content.getChildAt(i).findViewById(R.id.btnSubmit) != null) panel = content.getChildAt(i);
            }
        }
        if (panel == null) throw new AssertionError("no picker shown");
        java.util.List<android.widget.NumberPicker> wheels = new java.util.ArrayList<>();
        wheels(panel, wheels);
        for (int w = 0; w < values.length; w++) {
            android.widget.NumberPicker wheel = wheels.get(w);
            String[] shown = wheel.getDisplayedValues();
            for (int i = 0; i < shown.length; i++) {
                if (Integer.parseInt(shown[i].replaceAll("\\D", "")) == Integer.parseInt(values[w])) wheel.setValue(wheel.getMinValue() + i);
            }
        }
        tap(panel.findViewById(R.id.btnSubmit));
        idle();
    }

    private static void wheels(View view, java.util.List<android.widget.NumberPicker> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof android.widget.NumberPicker) out.add((android.widget.NumberPicker) view);
        else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) wheels(((android.view.ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Wheel values for a day: year, month, day (and hour, minute when withTime). */
    protected static String[] wheelsOf(java.util.Calendar c, boolean withTime) {
        String[] day = {"" + c.get(java.util.Calendar.YEAR), "" + (c.get(java.util.Calendar.MONTH) + 1), "" + c.get(java.util.Calendar.DAY_OF_MONTH)};
        if (!withTime) return day;
        return new String[]{day[0], day[1], day[2], "" + c.get(java.util.Calendar.HOUR_OF_DAY), "" + c.get(java.util.Calendar.MINUTE)};
    }

    protected static String id(String phone) {
        return String.valueOf(server().user(phone).get("id"));
    }

    protected static void grant(String... permissions) {
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    protected static RecyclerView list(View root) {
        return root.findViewById(R.id.recyclerView);
    }

    protected static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
