package com.common.utils;

import android.app.Application;
import android.content.Context;

/**
 * The application base: keeps the application context for helpers that have no context of their
 * own.
 */
public class ContextUtils extends Application {

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
