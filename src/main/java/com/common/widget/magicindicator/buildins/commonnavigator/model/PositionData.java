package com.common.widget.magicindicator.buildins.commonnavigator.model;

/**
 * Where one title sits in the navigator: its bounds, and the bounds of its text.
 */
public class PositionData {
    public int left;
    public int top;
    public int right;
    public int bottom;
    public int contentLeft;
    public int contentTop;
    public int contentRight;
    public int contentBottom;

    public int width() {
        return right - left;
    }

    public int contentWidth() {
        return contentRight - contentLeft;
    }
}
