package com.project.account;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.utils.SPUtils;
import com.project.AppTestBase;
import com.project.R;
import com.project.http.DataCenter;
import com.project.ui.tabcommon.SplashActivity;
import com.project.ui.tabcommon.account.AccountFragment;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Steps the account tests share: a signed-out start, taps as a user makes them. */
abstract class AccountTestBase extends AppTestBase {

    /** Starts the app signed out; firstRun says whether the guide is still to be seen. */
    static SplashActivity splash(boolean firstRun) {
        DataCenter.instance.setToken("");
        SPUtils.INSTANCE.setShareBoolean(SPUtils.FIRST_COMING, firstRun);
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Signed out, guide seen: skips the splash and lands on the account screen. */
    static SplashActivity accountScreen() {
        SplashActivity activity = splash(false);
        tap(activity.findViewById(R.id.tv_time));
        assertNotNull(screenTexts(activity).toString(), top(activity, AccountFragment.class));
        return activity;
    }

    /** The shown view under root whose text is exactly text. */
    static TextView withText(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first view of the given class under root. */
    static <T extends View> T find(Class<T> type, View root) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(type, ((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Moves the app's clock on until the condition holds (the app's timers run; at most 30 s of app time). */
    static void advanceUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            if (condition.getAsBoolean()) return;
            advance(100);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Waits until the activity starts another one, and checks which. */
    static Intent started(android.app.Activity from, Class<?> expected) {
        waitFor("a started activity", () -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }
}
