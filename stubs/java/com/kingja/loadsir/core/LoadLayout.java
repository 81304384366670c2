// Part of the LoadSir stand-in: the frame put in place of the registered view. It holds that view and the state
// pages, and shows either the view (SuccessCallback) or one page over it.
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.LinkedHashMap;
import java.util.Map;

public class LoadLayout extends FrameLayout {
    private final Map<Class<? extends Callback>, Callback> callbacks = new LinkedHashMap<>();
    private final Callback.OnReloadListener onReloadListener;
    private View successView;
    private Class<? extends Callback> currentCallback;

    public LoadLayout(Context context, Callback.OnReloadListener onReloadListener) {
        super(context);
        this.onReloadListener = onReloadListener;
    }

    void setSuccessView(View view) {
        successView = view;
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    void addCallback(Callback callback) {
        callbacks.put(callback.getClass(), callback);
    }

    /** The page's view, made and added (hidden) on first use; null for an unknown page. */
    View obtainView(Class<? extends Callback> callbackClass) {
        Callback callback = callbacks.get(callbackClass);
        if (callback == null) {
            return null;
        }
        View view = callback.obtainRootView(getContext(), this, onReloadListener);
        if (view.getParent() == null) {
            view.setVisibility(View.GONE);
            addView(view);
        }
        return view;
    }

    public void showCallback(Class<? extends Callback> callbackClass) {
        View shown = null;
        if (callbackClass != SuccessCallback.class) {
            shown = obtainView(callbackClass);
            if (shown == null) {
                return;
            }
        }
        if (currentCallback != null && currentCallback != callbackClass && callbacks.containsKey(currentCallback)) {
            callbacks.get(currentCallback).detach();
        }
        for (Callback callback : callbacks.values()) {
            View view = callback.getRootView();
            if (view != null && view != shown) {
                view.setVisibility(View.GONE);
            }
        }
        if (successView != null) {
            successView.setVisibility(shown == null ? View.VISIBLE : View.INVISIBLE);
        }
        if (shown != null) {
            shown.setVisibility(View.VISIBLE);
            shown.bringToFront();
            callbacks.get(callbackClass).attach(getContext());
        }
        currentCallback = callbackClass;
    }

    public Class<? extends Callback> getCurrentCallback() {
        return currentCallback;
    }
}
