// Stand-in for haibin CalendarView's CalendarLayout: a vertical container whose CalendarView shows the whole
// month when expanded and only the selected week when shrunk. It starts expanded.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {

    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public boolean isExpand() {
        CalendarView calendarView = findCalendarView(this);
        return calendarView == null || !calendarView.isWeekMode();
    }

    public boolean expand() {
        return setWeekMode(false);
    }

    public boolean shrink() {
        return setWeekMode(true);
    }

    private boolean setWeekMode(boolean weekMode) {
        CalendarView calendarView = findCalendarView(this);
        if (calendarView == null || calendarView.isWeekMode() == weekMode) {
            return false;
        }
        calendarView.setWeekMode(weekMode);
        return true;
    }

    private static CalendarView findCalendarView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CalendarView) {
                return (CalendarView) child;
            }
            if (child instanceof ViewGroup) {
                CalendarView found = findCalendarView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
