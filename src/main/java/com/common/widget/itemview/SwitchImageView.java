/*
 * A Switch whose click handler flips its own boolean and passes the new value to a listener, apart
 * from the Switch's built-in checked state.
 */
package com.common.widget.itemview;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.Switch;

public class SwitchImageView extends Switch {

    private OnSwitchClickListener onSwitchClickListener;

    /**
     * Changed only by clicks and setCheck, and never synced with the Switch's own checked state.
     */
    private boolean isCheck;

    public SwitchImageView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isCheck = !isCheck;
                if (onSwitchClickListener != null) {
                    onSwitchClickListener.onClick(isCheck);
                }
            }
        });
    }

    public void setResource(@DrawableRes int thumbRes , @DrawableRes int trackRes){
        setThumbResource(thumbRes);
        setTrackResource(trackRes);
    }

    /**
     * Stores the value without notifying the listener or changing what the switch displays.
     */
    public void setCheck(boolean check){
        isCheck = check;
    }

    public boolean isCheck(){
        return isCheck;
    }

    public interface OnSwitchClickListener {
        void onClick(boolean isChecked);
    }

    public void setOnSwitchClickListener(OnSwitchClickListener onSwitchClickListener) {
        this.onSwitchClickListener = onSwitchClickListener;
    }
}
