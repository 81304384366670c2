/*
 * Shows a six-digit payment code as six boxes in a bordered row; callers feed it one entry at a
 * time with add and remove. The digits are kept in a StringBuilder, and each box shows a dot while
 * its position is filled. The listener fires once the length reaches exactly six, and getText
 * returns the digits themselves.
 */
package com.project.widget.paykeyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 6 位支付密码输入框：六个格子显示圆点，由 PayKeyBoard 通过 add/remove 输入，输满 6 位时回调。
 */
public class PayEditText extends LinearLayout {

    private static final int PASSWORD_LENGTH = 6;

    private final TextView[] boxes = new TextView[PASSWORD_LENGTH];
    private final StringBuilder password = new StringBuilder();
    private OnInputFinishedListener onInputFinishedListener;

    public PayEditText(Context context) {
        this(context, null);
    }

    public PayEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        // The stroke is at least 1px, since dp(1) truncates to 0 on low-density screens.
        int stroke = Math.max(1, (int) dp(1));
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        border.setStroke(stroke, Color.parseColor("#DDDDDD"));
        setBackground(border);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.BLACK);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            // Every box after the first gets its own stroked outline; its left edge draws the
            // divider between it and the box before.
            if (i > 0) {
                GradientDrawable divider = new GradientDrawable();
                divider.setColor(Color.TRANSPARENT);
                divider.setStroke(stroke, Color.parseColor("#DDDDDD"));
                box.setBackground(divider);
            }
            // Width 0 with weight 1 splits the row into six equal boxes, each 48dp tall.
            addView(box, new LayoutParams(0, (int) dp(48), 1f));
            boxes[i] = box;
        }
    }

    /**
     * 输入一位；已满 6 位时忽略。输满时回调 OnInputFinishedListener。
     */
    public void add(String value) {
        if (value == null || value.isEmpty() || password.length() >= PASSWORD_LENGTH) {
            return;
        }
        // Once appended, the new length gives the box to mark; for example, the third digit sets
        // boxes[2].
        password.append(value);
        boxes[password.length() - 1].setText("●");
        // The check is for exactly six, so the listener fires on the entry that completes the
        // code; further add calls return early.
        if (password.length() == PASSWORD_LENGTH && onInputFinishedListener != null) {
            onInputFinishedListener.onInputFinished(password.toString());
        }
    }

    /**
     * 删除最后一位。
     */
    public void remove() {
        if (password.length() > 0) {
            // The box is cleared before the character is deleted, while the length still points at
            // the last filled box.
            boxes[password.length() - 1].setText("");
            password.deleteCharAt(password.length() - 1);
        }
    }

    /**
     * 已输入的密码。
     */
    public String getText() {
        return password.toString();
    }

    public void setOnInputFinishedListener(OnInputFinishedListener onInputFinishedListener) {
        this.onInputFinishedListener = onInputFinishedListener;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnInputFinishedListener {
        void onInputFinished(String password);
    }
}
