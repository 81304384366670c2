/*
 * Builds a numeric keypad from the labels passed to setKeyboardKeys: every three labels form a
 * 52dp row of equal-width keys. The gray background shows through 1px margins as grid lines. Each
 * tap reports the key's index and label to the listener. The listener is read at tap time, so it
 * can be set before or after the keys.
 */
package com.project.widget.paykeyboard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 支付密码数字键盘：按 setKeyboardKeys 给出的按键文字排成三列，点击时回调位置和文字。
 */
public class PayKeyBoard extends LinearLayout {

    private static final int COLUMNS = 3;

    private OnClickKeyboardListener onClickKeyboardListener;

    public PayKeyBoard(Context context) {
        this(context, null);
    }

    public PayKeyBoard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayKeyBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#DDDDDD"));
    }

    public void setKeyboardKeys(String[] keys) {
        removeAllViews();
        // Gaps are at least 1px so the grid lines do not vanish on low-density screens.
        int gap = Math.max(1, (int) dp(1));
        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            // A new row starts at every third key; for example, index 7 falls in row 7 / 3 = 2,
            // column 1.
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) dp(52));
                // The top margin leaves a gray line above each row, the first row included.
                rowParams.topMargin = gap;
                addView(row, rowParams);
            }
            final int position = i;
            // A null label becomes an empty key, colored like the background, that still reports
            // its position with an empty value.
            final String value = keys[i] == null ? "" : keys[i];
            TextView key = new TextView(getContext());
            key.setText(value);
            key.setGravity(Gravity.CENTER);
            key.setTextColor(Color.BLACK);
            // Labels longer than one character get a smaller 16sp text, and single characters get
            // 22sp.
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, value.length() > 1 ? 16 : 22);
            key.setBackgroundColor(value.isEmpty() ? Color.parseColor("#DDDDDD") : Color.WHITE);
            key.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickKeyboardListener != null) {
                        onClickKeyboardListener.onKeyClick(position, value);
                    }
                }
            });
            // Weighted widths share each row among the keys it holds, so a short last row of two
            // keys splits the width in half.
            LayoutParams keyParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            // Only keys after the first in a row get a left margin, which draws the vertical lines
            // between keys.
            if (i % COLUMNS != 0) {
                keyParams.leftMargin = gap;
            }
            row.addView(key, keyParams);
        }
    }

    public void setOnClickKeyboardListener(OnClickKeyboardListener onClickKeyboardListener) {
        this.onClickKeyboardListener = onClickKeyboardListener;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnClickKeyboardListener {
        void onKeyClick(int position, String value);
    }
}
