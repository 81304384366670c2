// Stand-in for the hjq toast library's ToastUtils: init with the application, then show short toasts from anywhere
// through android.widget.Toast.
package com.hjq.toast;

import android.app.Application;
import android.widget.Toast;

public final class ToastUtils {
    private static Application sApplication;

    private ToastUtils() {
    }

    public static void init(Application application) {
        sApplication = application;
    }

    public static void show(CharSequence text) {
        if (sApplication == null) {
            throw new IllegalStateException("ToastUtils.init(application) has not been called");
        }
        Toast.makeText(sApplication, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(int stringId) {
        show(sApplication.getText(stringId));
    }
}
