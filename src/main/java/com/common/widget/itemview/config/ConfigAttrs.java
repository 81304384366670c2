package com.common.widget.itemview.config;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The look of a BaseItemLayout: one row per entry of the value list. Sizes and margins are in dp.
 * Every setter returns this, so calls chain.
 */
public class ConfigAttrs {

    private List<String> valueList = new ArrayList<>();
    private List<Integer> resIdList = new ArrayList<>();
    private List<String> rightText = new ArrayList<>();
    private Mode defaultMode = Mode.TEXT;
    private final Map<Integer, Mode> modes = new HashMap<>();
    private int iconWidth = 24;
    private int iconHeight = 24;
    private int iconMarginLeft = 16;
    private int arrowMarginRight = 16;
    private int arrowResId = 0;
    private int itemHeight = 50;
    private int logoItemHeight = 80;
    private int rightPictureSize = 60;
    private int rightTextLength = 10;
    private int backgroundResId = 0;
    private int lineColor = Color.parseColor("#E5E5E5");
    private int lineMarginLeft = 0;

    /** Row titles, top to bottom. */
    public ConfigAttrs setValueList(List<String> valueList) {
        this.valueList = valueList;
        return this;
    }

    /** Row icons (drawable ids), by row; rows past its end have none. */
    public ConfigAttrs setResIdList(List<Integer> resIdList) {
        this.resIdList = resIdList;
        return this;
    }

    /** The mode of every row not given its own. */
    public ConfigAttrs setItemMode(Mode mode) {
        this.defaultMode = mode;
        return this;
    }

    public ConfigAttrs setItemMode(int index, Mode mode) {
        modes.put(index, mode);
        return this;
    }

    public ConfigAttrs setIconHeight(int iconHeight) {
        this.iconHeight = iconHeight;
        return this;
    }

    public ConfigAttrs setIconWidth(int iconWidth) {
        this.iconWidth = iconWidth;
        return this;
    }

    public ConfigAttrs setIconMarginLeft(int iconMarginLeft) {
        this.iconMarginLeft = iconMarginLeft;
        return this;
    }

    public ConfigAttrs setArrowMarginRight(int arrowMarginRight) {
        this.arrowMarginRight = arrowMarginRight;
        return this;
    }

    public ConfigAttrs setArrowResId(int arrowResId) {
        this.arrowResId = arrowResId;
        return this;
    }

    public ConfigAttrs setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
        return this;
    }

    /** Height of PICTURE rows. */
    public ConfigAttrs setLogoItemHeight(int logoItemHeight) {
        this.logoItemHeight = logoItemHeight;
        return this;
    }

    public ConfigAttrs setRightPictureSize(int rightPictureSize) {
        this.rightPictureSize = rightPictureSize;
        return this;
    }

    /** The most characters the right text shows before it is cut with an ellipsis. */
    public ConfigAttrs setRightTextLength(int rightTextLength) {
        this.rightTextLength = rightTextLength;
        return this;
    }

    /** Right texts, by row. */
    public ConfigAttrs setRightText(List<String> rightText) {
        this.rightText = rightText;
        return this;
    }

    /** The row background, a drawable id (a selector gives press feedback). */
    public ConfigAttrs setBackGroundColor(int backgroundResId) {
        this.backgroundResId = backgroundResId;
        return this;
    }

    /** Colour of the divider between rows. */
    public ConfigAttrs setLineColor(int lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    /** Left inset of the divider between rows. */
    public ConfigAttrs setLineMarginLeft(int lineMarginLeft) {
        this.lineMarginLeft = lineMarginLeft;
        return this;
    }

    public List<String> getValueList() {
        return valueList;
    }

    public int getIconResId(int index) {
        return resIdList != null && index < resIdList.size() ? resIdList.get(index) : 0;
    }

    public String getRightText(int index) {
        return rightText != null && index < rightText.size() ? rightText.get(index) : "";
    }

    public Mode getItemMode(int index) {
        Mode mode = modes.get(index);
        return mode != null ? mode : defaultMode;
    }

    public int getIconWidth() {
        return iconWidth;
    }

    public int getIconHeight() {
        return iconHeight;
    }

    public int getIconMarginLeft() {
        return iconMarginLeft;
    }

    public int getArrowMarginRight() {
        return arrowMarginRight;
    }

    public int getArrowResId() {
        return arrowResId;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public int getLogoItemHeight() {
        return logoItemHeight;
    }

    public int getRightPictureSize() {
        return rightPictureSize;
    }

    public int getRightTextLength() {
        return rightTextLength;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public int getLineColor() {
        return lineColor;
    }

    public int getLineMarginLeft() {
        return lineMarginLeft;
    }
}
