// Stand-in for Android-PickerView's TimePickerView: year / month / day / hour / minute / second wheels (those the
// builder's type switches on), bounded by the range date; returnData() hands the picked Date to the listener.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

/**
 * Unlike the library's TimePickerView, which limits the month and day wheels to the start and end
 * dates in the boundary years, every wheel here offers its full range, and an out-of-range pick is
 * only moved to the nearest bound by clamp.
 */
public class TimePickerView extends BasePickerView {
    private static final String[] WHEEL_IDS = {"year", "month", "day", "hour", "min", "second"};
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final int startYear;

    public TimePickerView(PickerOptions options) {
        super(options, "timepicker");
        Calendar date = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        startYear = options.startDate != null ? options.startDate.get(Calendar.YEAR) : 1900;
        int endYear = options.endDate != null ? options.endDate.get(Calendar.YEAR) : 2100;
        for (int i = 0; i < 6; i++) {
            wheels[i] = wheel(WHEEL_IDS[i]);
            wheels[i].setVisibility(options.type != null && options.type.length > i && options.type[i] ? View.VISIBLE : View.GONE);
        }
        setWheel(wheels[0], numbers(startYear, endYear, 0), 0);
        setWheel(wheels[1], numbers(1, 12, 1), 0);
        setWheel(wheels[3], numbers(0, 23, 3), 0);
        setWheel(wheels[4], numbers(0, 59, 4), 0);
        setWheel(wheels[5], numbers(0, 59, 5), 0);
        NumberPicker.OnValueChangeListener monthChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays(wheels[2].getValue() + 1);
            }
        };
        wheels[0].setOnValueChangedListener(monthChange);
        wheels[1].setOnValueChangedListener(monthChange);
        showDate(clamp(date));
        initCustomLayout();
    }

    @Override
    public void returnData() {
        Calendar picked = clamp(readWheels());
        showDate(picked);
        if (mPickerOptions.timeSelectListener != null) {
            // The library passes the view that was given to show(View) as the second argument;
            // this stub always passes null.
            mPickerOptions.timeSelectListener.onTimeSelect(picked.getTime(), null);
        }
    }

    private Calendar readWheels() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(startYear + wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue() + 1,
                wheels[3].getValue(), wheels[4].getValue(), wheels[5].getValue());
        return c;
    }

    private Calendar clamp(Calendar c) {
        if (mPickerOptions.startDate != null && c.before(mPickerOptions.startDate)) {
            return (Calendar) mPickerOptions.startDate.clone();
        }
        if (mPickerOptions.endDate != null && c.after(mPickerOptions.endDate)) {
            return (Calendar) mPickerOptions.endDate.clone();
        }
        return c;
    }

    private void showDate(Calendar c) {
        wheels[0].setValue(c.get(Calendar.YEAR) - startYear);
        wheels[1].setValue(c.get(Calendar.MONTH));
        updateDays(c.get(Calendar.DAY_OF_MONTH));
        wheels[3].setValue(c.get(Calendar.HOUR_OF_DAY));
        wheels[4].setValue(c.get(Calendar.MINUTE));
        wheels[5].setValue(c.get(Calendar.SECOND));
    }

    private void updateDays(int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(startYear + wheels[0].getValue(), wheels[1].getValue(), 1);
        int max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        setWheel(wheels[2], numbers(1, max, 2), Math.min(day, max) - 1);
    }

    private String[] numbers(int from, int to, int field) {
        String label = mPickerOptions.labels != null && mPickerOptions.labels.length > field && mPickerOptions.labels[field] != null
                ? mPickerOptions.labels[field] : "";
        String[] items = new String[to - from + 1];
        for (int i = 0; i < items.length; i++) {
            int n = from + i;
            items[i] = (field >= 3 && n < 10 ? "0" + n : String.valueOf(n)) + label;
        }
        return items;
    }
}
