/*
 * Shows two check boxes from an inflated layout and reports their states as a pair. Each box's
 * change listener copies its state into a field and, in single-check mode, unchecks the other box.
 * It then pushes the current pair to the registered listener. setCheck drives the boxes through
 * setChecked, so it goes through the same listeners and also notifies.
 */
package com.common.widget.itemview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import project.leo.com.common.R;

public class CheckItemView extends LinearLayout {

    /**
     * Receives [left, right] after each state change of either box; when null, changes are simply
     * not reported.
     */
    private OnSwitchClickListener onSwitchClickListener;

    private AppCompatCheckBox checkBoxLeft, checkBoxRight;
    private Context mContext;

    //是否单选
    private boolean isSingleCheck = true;

    /**
     * Cached box states, kept in step by the change listeners and read by isCheck.
     */
    private boolean checkLeft, checkRight;

    public CheckItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CheckItemView(Context context) {
        this(context, null, -1);
    }

    public CheckItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    private void initView(Context context) {
        mContext = context;
        View view = inflate(context, R.layout.view_sex_check, this);
        checkBoxLeft = (AppCompatCheckBox) view.findViewById(R.id.check_left);
        checkBoxRight = (AppCompatCheckBox) view.findViewById(R.id.check_right);

        checkBoxLeft.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               checkLeft = isChecked;
                // Unchecking the right box fires its listener only if it was checked. So moving
                // the choice from right to left reports [true, false] twice: first from the right
                // box's listener, then from here.
                if (isSingleCheck && isChecked) checkBoxRight.setChecked(false);

                if (onSwitchClickListener != null) onSwitchClickListener.onClick(isCheck());
            }
        });

        checkBoxRight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkRight = isChecked;
                if (isSingleCheck && isChecked) checkBoxLeft.setChecked(false);

                if (onSwitchClickListener != null) onSwitchClickListener.onClick(isCheck());
            }
        });
    }

    public void setSingleCheck(boolean singleCheck){
        isSingleCheck = singleCheck;
    }

    /**
     * The box listeners overwrite these fields again as setChecked runs. With single-check on,
     * setCheck(true, true) ends as [false, true], because checking the right box unchecks the
     * left.
     */
    public void setCheck(boolean checkLeft, boolean checkRight) {
        this.checkLeft = checkLeft;
        this.checkRight = checkRight;

        if (checkBoxLeft != null) checkBoxLeft.setChecked(checkLeft);
        if (checkBoxRight != null) checkBoxRight.setChecked(checkRight);
    }

    /**
     * Builds a new list on each call: index 0 holds the left box, index 1 the right.
     */
    public List<Boolean> isCheck() {
        ArrayList<Boolean> checkList = new ArrayList<>();
        checkList.add(checkLeft);
        checkList.add(checkRight);
        return checkList;
    }

    public AppCompatCheckBox getCheckBoxLeft() {
        return checkBoxLeft;
    }

    public AppCompatCheckBox getCheckBoxRight() {
        return checkBoxRight;
    }

    public interface OnSwitchClickListener {
        void onClick(List<Boolean> checkList);
    }

    public void setOnSwitchClickListener(OnSwitchClickListener onSwitchClickListener) {
        this.onSwitchClickListener = onSwitchClickListener;
    }
}
