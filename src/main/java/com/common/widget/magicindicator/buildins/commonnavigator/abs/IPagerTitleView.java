package com.common.widget.magicindicator.buildins.commonnavigator.abs;

/**
 * One tab title of a CommonNavigator; it is told when it is selected and how far a swipe has left
 * or entered it (0..1).
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
