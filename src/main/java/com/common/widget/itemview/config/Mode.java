package com.common.widget.itemview.config;

/**
 * How a row of BaseItemLayout looks: title with right text; title, right text and arrow; title,
 * right picture and arrow.
 */
public enum Mode {
    TEXT,
    TEXT_ARROW,
    PICTURE
}
