package com.common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;

/**
 * An EditText limited to a number of characters, showing the count typed so far in a TextView
 * ("%1$d/%2$d" by default: typed, maximum), and telling a listener when the back key closes the
 * keyboard.
 */
public class CountEditText extends AppCompatEditText {

    private static final String DEFAULT_FORMAT = "%1$d/%2$d";

    private TextView countView;
    private int maxCount;
    private String format = DEFAULT_FORMAT;
    private OnSoftKeyboardDownListener listener;

    private final TextWatcher countWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            showCount();
        }
    };

    public CountEditText(Context context) {
        super(context);
        addTextChangedListener(countWatcher);
    }

    public CountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(countWatcher);
    }

    public CountEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(countWatcher);
    }

    public void setCountView(TextView countView, int maxCount) {
        setCountView(countView, maxCount, DEFAULT_FORMAT);
    }

    /**
     * Limits the text to maxCount characters; countView (may be null) shows the count through format,
     * which gets the typed count and the maximum.
     */
    public void setCountView(TextView countView, int maxCount, String format) {
        this.countView = countView;
        this.maxCount = maxCount;
        this.format = format;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
        showCount();
    }

    private void showCount() {
        if (countView != null) {
            int length = getText() == null ? 0 : getText().length();
            countView.setText(String.format(format, length, maxCount));
        }
    }

    public OnSoftKeyboardDownListener getListener() {
        return listener;
    }

    public void setListener(OnSoftKeyboardDownListener listener) {
        this.listener = listener;
    }

    /**
     * The back key, on release, tells the listener; the keyboard still handles it.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && listener != null) {
            listener.down();
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public interface OnSoftKeyboardDownListener {
        void down();
    }
}
