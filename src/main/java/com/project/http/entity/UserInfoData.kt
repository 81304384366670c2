/*
 * Holds a user's profile, account and location fields as a Serializable data class, each field
 * defaulted so a partial record can still be built. Getters derive display values: a masked phone,
 * a distance from the position held in DataCenter, and flags from status codes. Each getter
 * recomputes on every read.
 */
package com.project.http.entity

import com.common.utils.StringUtils
import com.project.http.DataCenter
import java.io.Serializable

data class UserInfoData(
        val age: Int = 0,
        val banji: String = "",//班级
        val banjiName: String = "",//班级名称
        val birthday: String = "",//生日
        val cardno: String = "",//身份证号码
        val dept: String = "",//组织id
        val deptName: String = "",//组织名称
        val exitpassword: String = "",
        val exitzhifupassword: String = "",
        val id: String = "",
        val im: String = "",//用户im
        val img: String = "",//头像
        val imtoken: String = "",
        val isShiming: Int = 0,
        val lianai: String = "",
        val money: Double = 0.0,
        val mood: String = "",
        val name: String = "",
        val nickname: String = "",
        val password: String = "",
        val phone: String = "",
        val role: Int = -1,
        val school: String = "",//学校id
        val schoolName: String = "",//学校名称
        val sex: String = "",//性别
        val sheng: String = "",//省
        val shi: String = "",//市
        val systemtype: String = "",
        val version: String = "",
        val xian: String = "",//县
        val xingqu: String = "",
        val zheng1: String = "",
        val zheng2: String = "",
        val zheng3: String = "",
        val zheng4: String = "",
        val zhifupassword: String = "",
        val zhuanye: String = "",//专业id
        val zhuanyeName: String = "",//专业名称
        val longitude: Double = 0.0,//定位
        val latitude: Double = 0.0,//定位
        val juli: Double = 0.0//距离
) : Serializable {
    //隐藏中间位的手机号
    val verPhone: String get() {
        // Numbers shorter than six characters are shown unmasked, which also avoids indexing past
        // the end.
        if (phone.length < 6)
            return phone
        // Keeps the first three and last four characters, so "13812345678" becomes "138 ****
        // 5678"; a six-character value overlaps, so "123456" gives "123 **** 3456".
        return "${phone[0]}${phone[1]}${phone[2]} **** ${phone[phone.length - 4]}${phone[phone.length - 3]}${phone[phone.length - 2]}${phone[phone.length - 1]}"
    }

    /*距离*/
    val distance: String get() {
        // The reference position is read from the DataCenter singleton on each access, so the text
        // follows its latest coordinates.
        val longitudeC = DataCenter.getInstance().longitude
        val latitudeC = DataCenter.getInstance().latitude
        val dis = StringUtils.getDistance(latitudeC, longitudeC, latitude, longitude)
        // A negative result gets a fixed text; below 10000 the value is labelled in metres (850.5
        // gives "850.50 m"), otherwise it is divided by 1000 (25000 gives "25.00 km").
        return if (dis < 0) "远在火星"
        else if (dis < 10000) {
            String.format("%.2f", dis) + " m"
        } else {
            String.format("%.2f", dis / 1000) + " km"
        }
    }

    val isRealName: Boolean get() {
        // Only code 2 counts; the default 0 and any other value give false.
        return isShiming  == 2
    }

    val isMan: Boolean get() {
        return sex == "男"
    }

    //是否可以设置登录密码
    fun canSetPsd(): Boolean {
        // Only the string "0" allows it; the empty default gives false, as does the payment check
        // below.
        return exitpassword == "0"
    }

    //是否可以设置支付密码
    fun canSetPayPsd(): Boolean {
        return exitzhifupassword == "0"
    }
}
