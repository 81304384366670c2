/*
 * Shows a long-duration toast near the top of the screen, using a custom view inflated once in the
 * constructor. setViewData fills the view's text and button listener, and showLong creates or
 * reuses the Toast, adjusts its window through reflection, then shows it. cancelToast drops the
 * Toast so the next showLong builds a new one. The vertical offset is cached in a static field
 * shared by all instances.
 */
package com.leo.netease;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.common.utils.ViewUtils;
import com.common.widget.SelectableRoundedImageView;

import java.lang.reflect.Field;

public class NotificationToast {
    private Context                     context;
    private Toast                       toast;
    private View                        mParentView;
    /*消息的图标*/
    private SelectableRoundedImageView  sContentIv;
    /*消息的文字*/
    private TextView                    sContentTv;
    /*消息的按钮*/
    private Button                      sContentBtn;

    /**
     * toast的dimen的像素值
     */
    private static int nOffset = 0;

    public NotificationToast(Context c) {
        this.context = c;

        // The view is inflated with no parent because it becomes the toast's whole content view.
        LayoutInflater inflater = LayoutInflater.from(c.getApplicationContext());
        mParentView = inflater.inflate(R.layout.layout_notify_toast, null);
        initViews();
    }

    public void showLong() {

        // Any failure here cancels the toast instead of passing the exception to the caller.
        try {
            if (toast == null) {
                toast = new Toast(context.getApplicationContext());
            }

            // 通过反射修改toast窗口的参数：不获取焦点、保持屏幕常亮、宽度铺满
            try {
                // Reads the Toast's private mTN and mParams fields by name; if either lookup
                // throws, the error is printed and the toast still shows with its default window
                // parameters.
                Object mTN = getField(toast, "mTN");
                if (mTN != null) {
                    Object mParams = getField(mTN, "mParams");
                    if (mParams != null && mParams instanceof WindowManager.LayoutParams) {
                        WindowManager.LayoutParams params = (WindowManager.LayoutParams) mParams;
                        // The existing flags are replaced rather than added to, so the window
                        // takes no focus and keeps the screen on while it is visible.
                        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                        params.width = WindowManager.LayoutParams.MATCH_PARENT;
                        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            toast.setGravity(Gravity.TOP, 0, getTopOffset(context));
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(mParentView);
            toast.show();
        } catch (Exception e) {
            if (null != toast) {
                toast.cancel();
            }
        }

    }

    private void initViews() {
        sContentTv = mParentView.findViewById(R.id.tv_toast);
        sContentIv = mParentView.findViewById(R.id.iv_avatar);
        sContentBtn = mParentView.findViewById(R.id.btn_toast);
    }

    public void setViewData(String sContent, View.OnClickListener listener) {

        sContentTv.setText(sContent);
        sContentBtn.setOnClickListener(listener);
    }

    /**
     * Only the object's own class is searched, not its superclasses, so a missing name throws
     * NoSuchFieldException to the caller.
     */
    private static Object getField(Object object, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        Field field = object.getClass().getDeclaredField(fieldName);
        Object o = null;
        if (field != null) {
            field.setAccessible(true);
            o = field.get(object);
        }
        return o;
    }

    public SelectableRoundedImageView getsContentIv() {
        return sContentIv;
    }

    public void cancelToast() {
        if (toast != null) {
            toast.cancel();
            // Clearing the reference makes the next showLong create a fresh Toast.
            toast = null;
        }
    }

    /**
     * 获取toast距离屏幕顶部的偏移像素
     */
    public static int getTopOffset(Context c) {
        // Zero means not yet computed; if 100 dp converts to 300 px, the cached value is -300.
        if (nOffset == 0) {
            nOffset = (int) (0f - ViewUtils.INSTANCE.dp2px(100f));
        }
        return nOffset;
    }

}
