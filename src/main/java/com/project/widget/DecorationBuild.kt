/*
 * Carries optional settings for ItemDecoration, where a zero number keeps that decoration's
 * built-in default.
 */
package com.project.widget

data class DecorationBuild(
    var marginLeftLine: Float,
    var marginRightLine: Float,
    var marginTopCircle: Float,
    var circleRadius: Float,
    var hideTop: Boolean,
    var hideBottom: Boolean,
    var size: Int
)
