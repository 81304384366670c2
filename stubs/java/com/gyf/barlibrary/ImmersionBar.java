// Stand-in for ImmersionBar (barlibrary): status-bar setup for an activity, a fragment's activity or a dialog,
// applied to the window on init(): a transparent status bar drawn over by the content, dark or light status icons,
// a hidden status bar, and the keyboard watch (resize mode and the keyboard listener). setTitleBar pads a title bar
// by the status bar's height.
package com.gyf.barlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class ImmersionBar {
    private static final Map<Object, ImmersionBar> BARS = new WeakHashMap<>();
    private static final Map<View, Boolean> PADDED_TITLE_BARS = new WeakHashMap<>();

    // Weak, as the bars are kept per owner and the window leads back to the owner.
    private final WeakReference<Window> windowRef;
    private boolean transparentStatusBar = true;
    private boolean darkFont;
    private BarHide barHide = BarHide.FLAG_SHOW_BAR;
    private boolean keyboardEnable;
    private OnKeyboardListener keyboardListener;
    private ViewTreeObserver.OnGlobalLayoutListener keyboardWatcher;

    private ImmersionBar(Window window) {
        this.windowRef = new WeakReference<>(window);
    }

    private static ImmersionBar of(Object owner, Window window) {
        ImmersionBar bar = BARS.get(owner);
        if (bar == null) {
            bar = new ImmersionBar(window);
            BARS.put(owner, bar);
        }
        return bar;
    }

    public static ImmersionBar with(Activity activity) {
        return of(activity, activity.getWindow());
    }

    public static ImmersionBar with(Fragment fragment) {
        return of(fragment, fragment.getActivity().getWindow());
    }

    public static ImmersionBar with(DialogFragment dialogFragment, Dialog dialog) {
        return of(dialogFragment, dialog.getWindow());
    }

    /** Pads the title bar by the status bar's height, so that it sits below a status bar drawn over the content. */
    public static void setTitleBar(Activity activity, View view) {
        if (view == null || PADDED_TITLE_BARS.containsKey(view)) {
            return;
        }
        PADDED_TITLE_BARS.put(view, Boolean.TRUE);
        int statusBarHeight = getStatusBarHeight(activity);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            view.setLayoutParams(params);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    private static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public ImmersionBar transparentStatusBar() {
        transparentStatusBar = true;
        return this;
    }

    /** Dark status-bar icons (for a light background). */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        darkFont = isDarkFont;
        return this;
    }

    public ImmersionBar hideBar(BarHide barHide) {
        this.barHide = barHide;
        return this;
    }

    /** Resizes the window for the keyboard and reports it to the keyboard listener. */
    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    public ImmersionBar setOnKeyboardListener(OnKeyboardListener listener) {
        keyboardListener = listener;
        return this;
    }

    /** Applies the settings to the window. */
    public void init() {
        Window window = windowRef.get();
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (transparentStatusBar) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        if (darkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        if (barHide == BarHide.FLAG_HIDE_STATUS_BAR) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        decor.setSystemUiVisibility(flags);
        if (keyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            watchKeyboard(decor);
        } else {
            unwatchKeyboard(decor);
        }
    }

    private void watchKeyboard(final View decor) {
        if (keyboardWatcher != null) {
            return;
        }
        keyboardWatcher = new ViewTreeObserver.OnGlobalLayoutListener() {
            private int lastHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                decor.getWindowVisibleDisplayFrame(visible);
                int keyboardHeight = Math.max(0, decor.getRootView().getHeight() - visible.bottom);
                // Anything smaller than a fifth of the screen is a navigation bar, not a keyboard.
                if (keyboardHeight < decor.getRootView().getHeight() / 5) {
                    keyboardHeight = 0;
                }
                if (keyboardHeight != lastHeight) {
                    boolean first = lastHeight < 0;
                    lastHeight = keyboardHeight;
                    if (!first && keyboardListener != null) {
                        keyboardListener.onKeyboardChange(keyboardHeight > 0, keyboardHeight);
                    }
                }
            }
        };
        decor.getViewTreeObserver().addOnGlobalLayoutListener(keyboardWatcher);
    }

    private void unwatchKeyboard(View decor) {
        if (keyboardWatcher != null) {
            decor.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardWatcher);
            keyboardWatcher = null;
        }
    }

    /** Stops the keyboard watch and forgets this owner's settings. */
    public void destroy() {
        Window window = windowRef.get();
        if (window != null) {
            unwatchKeyboard(window.getDecorView());
        }
        BARS.values().remove(this);
    }
}
