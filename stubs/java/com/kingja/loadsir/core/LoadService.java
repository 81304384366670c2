// Stand-in for LoadSir's LoadService: the handle of one registered view, switching it between its state pages.
package com.kingja.loadsir.core;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

public class LoadService<T> {
    private final LoadLayout loadLayout;

    LoadService(LoadLayout loadLayout) {
        this.loadLayout = loadLayout;
    }

    /** Shows the registered view itself. */
    public void showSuccess() {
        loadLayout.showCallback(SuccessCallback.class);
    }

    public void showCallback(Class<? extends Callback> callback) {
        loadLayout.showCallback(callback);
    }

    /** Hands the page's view to transport, for example to wire its buttons. */
    public LoadService<T> setCallBack(Class<? extends Callback> callback, Transport transport) {
        android.view.View view = loadLayout.obtainView(callback);
        if (view != null) {
            transport.order(loadLayout.getContext(), view);
        }
        return this;
    }

    public LoadLayout getLoadLayout() {
        return loadLayout;
    }

    public Class<? extends Callback> getCurrentCallback() {
        return loadLayout.getCurrentCallback();
    }
}
