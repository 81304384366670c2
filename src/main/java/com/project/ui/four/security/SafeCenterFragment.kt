/*
 * Builds a security-center menu of four text-and-arrow rows and sends a tap on each row to the
 * matching password page. doLogicFunc reads the current user from DataCenter, sets the title, then
 * builds the rows. The click handler reads that stored user, so userInfo must be assigned before
 * any row can be tapped. The two "set" rows open their page only when the user's flag allows it
 * and otherwise show a toast. The two "change" rows open their page on every tap.
 */
package com.project.ui.four.security

import android.support.v4.content.ContextCompat

import com.common.widget.itemview.BaseItemLayout
import com.common.widget.itemview.config.ConfigAttrs
import com.common.widget.itemview.config.Mode
import com.project.R
import com.project.http.DataCenter
import com.project.http.entity.UserInfoData
import com.project.ui.tabcommon.BaseNormalFragment

import kotlinx.android.synthetic.main.fragment_setting.*

//安全中心
class SafeCenterFragment : BaseNormalFragment() {

    // Read once in doLogicFunc; being lateinit, any read before that throws.
    private lateinit var userInfo: UserInfoData

    override fun getResourceId(): Int {
        return R.layout.fragment_setting
    }

    override fun doLogicFunc() {
        userInfo = DataCenter.getInstance().userInfo
        tv_title.text = "安全中心"
        setItemView()
    }

    private fun setItemView() {
        // Row order here fixes positions 0 to 3, which the when below matches on, so reordering
        // rows means reordering those branches too.
        val valueList = ArrayList<String>()
        valueList.add("设置登录密码")
        valueList.add("设置支付密码")
        valueList.add("修改登录密码")
        valueList.add("修改支付密码")
        val attrs = ConfigAttrs()
        attrs.setValueList(valueList)
            .setItemMode(0, Mode.TEXT_ARROW)
            .setItemMode(1, Mode.TEXT_ARROW)
            .setItemMode(2, Mode.TEXT_ARROW)
            .setItemMode(3, Mode.TEXT_ARROW)
            .setBackGroundColor(R.drawable.selector_bg_white)
            .setLineColor(ContextCompat.getColor(_mActivity, R.color.line_color))
            .setLineMarginLeft(16)
            .setArrowResId(R.mipmap.icon_next_grey)
        // create() builds the rows from attrs, so every setter must run before it.
        ll_item.setConfigAttrs(attrs).create()
        ll_item.setOnBaseItemClick(object : BaseItemLayout.OnBaseItemClick {
            override fun onItemClick(position: Int) {
                when (position) {
                    0 -> {
                        // A false canSetPsd is answered with the toast saying the login password
                        // is already set, and the page is not opened.
                        if (!userInfo.canSetPsd()) {
                            showToastMsg("已设置登录密码")
                        } else {
                            start(SetLoginKeyFragment())
                        }
                    }
                    1 -> {
                        if (!userInfo.canSetPayPsd()) {
                            showToastMsg("已设置支付密码")
                        } else {
                            start(SetPayKeyFragment())
                        }
                    }
                    // The change rows do not consult userInfo.
                    2 -> start(ChangeLoginKeyFragment())
                    3 -> start(ChangePayKeyFragment())
                }
            }
        })
    }
}
