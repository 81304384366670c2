/*
 * Fills the about-us layout with a fixed title and a version label that puts V in front of
 * AppUtils.getVersionName, so version 1.2 reads as V1.2.
 */
package com.project.ui.four

import com.common.utils.AppUtils
import com.project.R
import com.project.ui.tabcommon.BaseNormalFragment
import kotlinx.android.synthetic.main.fragment_about_us.*

class AboutUsFragment : BaseNormalFragment() {

    override fun getResourceId(): Int = R.layout.fragment_about_us

    override fun doLogicFunc() {
        tv_title.text = "关于我们"
        tv_version.text = "当前版本：V" + AppUtils.getVersionName()
    }
}
