/*
 * One shared formatter that formats and parses dates as yyyy-MM-dd in the China locale.
 */
package com.project.widget.picker

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 日期选择器选中日期的格式（年-月-日），与接口的日期参数一致
 */
object HalfWheelTime {

    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
}
