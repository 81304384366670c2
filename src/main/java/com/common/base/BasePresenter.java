package com.common.base;

import android.app.Activity;
import android.content.Context;

import com.common.manager.DisposeManager;

/**
 * Base of every presenter: holds the view it drives, the activity context and the requests it
 * started, which detachView disposes.
 */
public abstract class BasePresenter<V extends BaseView> {

    protected V mView;
    protected Context context;
    private DisposeManager disposeManager = new DisposeManager();

    public void attachView(V view, Activity activity) {
        this.mView = view;
        this.context = activity;
    }

    public void detachView() {
        disposeManager.clearDispose();
    }

    public DisposeManager getDisposeManager() {
        return disposeManager;
    }
}
