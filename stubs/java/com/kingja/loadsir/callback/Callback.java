// Stand-in for LoadSir's Callback: one state page (loading, error, timeout...) drawn from the layout that
// onCreateView() names and shown over the registered view; tapping it reloads unless onReloadEvent takes the tap.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class Callback {
    private View rootView;

    /** The layout of this state page. */
    protected abstract int onCreateView();

    /** A tap on the page; true keeps it from reaching the reload listener. */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    protected void onViewCreate(Context context, View view) {
    }

    protected void onAttach(Context context, View view) {
    }

    protected void onDetach() {
    }

    public View getRootView() {
        return rootView;
    }

    /** The page's view, inflated into parent's context the first time. */
    public View obtainRootView(final Context context, ViewGroup parent, final OnReloadListener listener) {
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(onCreateView(), parent, false);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!onReloadEvent(context, rootView) && listener != null) {
                        listener.onReload(v);
                    }
                }
            });
            onViewCreate(context, rootView);
        }
        return rootView;
    }

    /** Called by LoadLayout as the page is shown or hidden. */
    public void attach(Context context) {
        onAttach(context, rootView);
    }

    public void detach() {
        onDetach();
    }

    public interface OnReloadListener {
        void onReload(View v);
    }
}
