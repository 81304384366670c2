package com.common.widget.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Base of the app's popup menus. A subclass gives its content in onCreateContentView(), asked once
 * when the popup first shows. The popup drops down under an anchor view, closes on a tap outside,
 * and tells its OnDismissListener when it closes.
 */
public abstract class BasePopupWindow {

    private final Context context;
    private PopupWindow popupWindow;
    private OnDismissListener onDismissListener;

    public BasePopupWindow(Context context) {
        this.context = context;
    }

    protected abstract View onCreateContentView();

    public Context getContext() {
        return context;
    }

    public void showPopupWindow(View anchor) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(onCreateContentView(), ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (onDismissListener != null) {
                        onDismissListener.onDismiss();
                    }
                }
            });
        }
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public OnDismissListener getOnDismissListener() {
        return onDismissListener;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    public abstract static class OnDismissListener {
        public abstract void onDismiss();
    }
}
