package com.common.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that passes on one click and ignores repeats that follow within half a second.
 */
public abstract class OnOnceClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 500;
    private long lastClickTime = -MIN_CLICK_INTERVAL;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_INTERVAL) {
            lastClickTime = now;
            onOnceClick(v);
        }
    }

    public abstract void onOnceClick(View v);
}
