package com.project;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import com.common.utils.SPUtils;
import com.google.gson.JsonParser;
import com.project.http.DataCenter;
import com.project.ui.tabcommon.SplashActivity;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;

import campus.server.Server;

/**
 * Base of the app's tests: the replacement backend runs inside the test run and the app's
 * base-URL setting points at it; helpers wait for the app's asynchronous work on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    private static Server server;
    private static final AtomicInteger phones = new AtomicInteger((int) (System.currentTimeMillis() % 1000000));

    /**
     * Glide is a static singleton: drop the one an earlier test's application built, so this test's images load.
     * Its engine keeps running (no tearDown), as views of earlier tests' activities, still alive, may yet ask it
     * for an image when a timer of theirs lays them out again.
     */
    @Before
    public void freshGlide() throws Exception {
        java.lang.reflect.Field glide = com.bumptech.glide.Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        glide.set(null, null);
    }

    /**
     * Robolectric never destroys an earlier test's activities, so their fragments stay subscribed to the
     * static EventBus: give each test a fresh default bus.
     */
    @After
    public void freshEventBus() throws Exception {
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = Server.start(0);
            System.setProperty("app.server.url", "http://127.0.0.1:" + server.getPort() + "/");
        }
    }

    protected static Server server() {
        return server;
    }

    /** Restarts the backend on its port with the seed data alone, as a new install meets it; later tests use it too. */
    protected static void freshBackend() {
        int port = server.getPort();
        server.stop();
        server = Server.start(port);
    }

    /** A phone number no other test has used in this run. */
    protected static String newPhone() {
        return String.format("139%08d", phones.incrementAndGet());
    }

    /** Posts a form to the replacement backend as the app would; returns the envelope's data. */
    protected static String post(String path, String token, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        Request request = new Request.Builder().url("http://127.0.0.1:" + server.getPort() + "/" + path)
                .header("accessToken", token == null ? "" : token).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            com.google.gson.JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
            if (body.get("code").getAsInt() != 200) throw new AssertionError(path + ": " + body);
            return body.has("data") && body.get("data").isJsonPrimitive() ? body.get("data").getAsString() : String.valueOf(body.get("data"));
        }
    }

    /** Registers a new user through the SMS-code login and returns its token. */
    protected static String register(String phone) throws Exception {
        post("appUser/sendMsg", null, "phone", phone);
        return post("appUser/quickLogin", null, "phone", phone, "code", server.lastCode(phone));
    }

    /** Registers the phone and passes real-name verification through the backend (status 2); returns a token. */
    protected static String verified(String phone) throws Exception {
        String token = register(phone);
        post("appUser/sendMsg", null, "phone", phone);
        post("appUser/saveShiming", token, "name", "张三", "cardno", "110101200001011234", "zheng1", "a", "zheng2", "b",
                "zheng3", "c", "zheng4", "d", "code", server.lastCode(phone));
        return token;
    }

    /**
     * Starts the app as a signed-in user does: the token is stored, the guide was seen, and the
     * splash hands over to MainActivity, which checks the token and loads the user.
     */
    protected static MainActivity launchSignedIn(String phone) throws Exception {
        String token = register(phone);
        SPUtils.INSTANCE.setShareBoolean(SPUtils.FIRST_COMING, false);
        DataCenter.instance.setToken(token);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The countdown's ticks are scheduled from the real clock, so they spread out on the test clock:
        // move it on until the splash hands over.
        for (int i = 0; i < 60 && Shadows.shadowOf(splash).peekNextStartedActivity() == null; i++) advance(1000);
        android.content.Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        if (next == null) throw new AssertionError("the splash did not open MainActivity: " + screenTexts(splash));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitFor("the user info", () -> phone.equals(DataCenter.instance.getUserInfo().getPhone()));
        return main;
    }

    /** Runs the main looper until the condition holds (network calls finish on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app's timers run: moves the main looper's clock on a tenth of a second at a time. */
    protected static void advance(long millis) {
        for (long left = millis; left > 0; left -= 100) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * A user's tap: only on a view that is shown and enabled; then half a second passes (the app drops a
     * second tap within 500 ms) while the main looper runs what the tap started.
     */
    protected static void tap(View view) {
        if (!view.isShown()) throw new AssertionError("a user can't tap a view that isn't shown: " + view);
        if (!view.isEnabled()) throw new AssertionError("a user can't tap a disabled view: " + view);
        view.performClick();
        advance(600);
    }

    /** Taps the shown row of the list's data item at position (header rows not counted). */
    protected static void tapRow(android.support.v7.widget.RecyclerView list, int position) {
        com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter = (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter();
        android.support.v7.widget.RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position + adapter.getHeaderLayoutCount());
        if (holder == null) throw new AssertionError("row " + position + " is not shown");
        tap(holder.itemView);
    }

    /** Scrolls the list to its bottom, so its row views show other rows, and back to its top. */
    protected static void scrollAwayAndBack(android.support.v7.widget.RecyclerView list) {
        while (list.canScrollVertically(1)) list.scrollBy(0, 100);
        while (list.canScrollVertically(-1)) list.scrollBy(0, -100);
    }

    /** Whether the screen's code countdown (its dispose field) has ended. */
    protected static boolean countdownEnded(Fragment screen) throws Exception {
        java.lang.reflect.Field timer = screen.getClass().getDeclaredField("dispose");
        timer.setAccessible(true);
        return ((io.reactivex.disposables.Disposable) timer.get(screen)).isDisposed();
    }

    /** The fragment on top of the activity's stack (the visible screen), searching child managers. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T top(FragmentActivity activity, Class<T> type) {
        return (T) find(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static Fragment find(List<Fragment> fragments, Class<?> type) {
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f == null || !f.isAdded()) continue;
            if (type.isInstance(f) && !f.isHidden()) return f;
            Fragment child = find(f.getChildFragmentManager().getFragments(), type);
            if (child != null) return child;
        }
        return null;
    }

    /** Every text shown in the view tree, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    protected static List<String> screenTexts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
