// Stand-in for Matisse's Platform helper: the app's package name.
package com.matisse.utils;

import android.content.Context;

public class Platform {

    public static String getPackageName(Context context) {
        return context.getApplicationContext().getPackageName();
    }
}
