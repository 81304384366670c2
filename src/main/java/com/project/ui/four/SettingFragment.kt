/*
 * Settings screen with five arrow rows: security center, about us, feedback, change phone number
 * and check for updates, plus a logout button. Once the enter animation ends, it asks the
 * presenter for the latest version. A real version reaches returnResult, which stores it in
 * newVersion and marks the update row when it is newer. Tapping the update row calls
 * returnResult("null") directly, using that string as a marker to show a dialog comparing
 * newVersion with the installed version. Logout clears the session and restarts at SplashActivity.
 */
package com.project.ui.four

import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.View
import com.common.base.BaseFragment
import com.common.utils.AppUtils
import com.common.widget.itemview.config.ConfigAttrs
import com.common.widget.itemview.config.Mode
import com.common.widget.itemview.item.TextArrowItem
import com.leo.netease.NimAccountSDK
import com.project.R
import com.project.http.DataCenter
import com.project.mvp.Contract
import com.project.mvp.FeedbackPresenterImpl
import com.project.ui.four.security.SafeCenterFragment
import com.project.ui.four.security.SetPhoneFragment
import com.project.ui.tabcommon.SplashActivity
import com.project.utils.DialogUtils
import kotlinx.android.synthetic.main.fragment_setting.*

class SettingFragment : BaseFragment<Contract.FeedbackView, FeedbackPresenterImpl>(),Contract.FeedbackView {
    // Starts as the installed version, so if the update row is tapped before the presenter
    // replies, the comparison gives 0 and the dialog says the app is up to date.
    private var newVersion=AppUtils.getVersionName()

    override fun createPresenterInstance(): FeedbackPresenterImpl {
        return FeedbackPresenterImpl()
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_setting
    }

    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        mPresenter?.getVersion()
    }

    override fun doLogicFunc() {
        tv_title.text = "设置"
        setItemView()
        btn_logout.visibility=View.VISIBLE
        attachClickListener(btn_logout)
    }

    private fun setItemView() {
        val valueList = ArrayList<String>()
        valueList.add("安全中心")
        valueList.add("关于我们")
        valueList.add("意见反馈")
        valueList.add("更改手机号")
        valueList.add("检查更新")
        val attrs = ConfigAttrs()
        // Row order here must match the setItemMode indices, the click cases below and the
        // viewList index 4 used for the update row.
        attrs.setValueList(valueList).setRightTextLength(8)
                .setItemMode(0, Mode.TEXT_ARROW)
                .setItemMode(1, Mode.TEXT_ARROW)
                .setItemMode(2, Mode.TEXT_ARROW)
                .setItemMode(3, Mode.TEXT_ARROW)
                .setItemMode(4, Mode.TEXT_ARROW)
                .setBackGroundColor(R.drawable.selector_bg_white)
                .setLineColor(ContextCompat.getColor(_mActivity, R.color.line_color))
                .setLineMarginLeft(16)
                .setArrowResId(R.mipmap.icon_next_grey)
        // create() builds viewList, which setNewVersion reads at the end of this method.
        ll_item.setConfigAttrs(attrs).create()
        ll_item.setOnBaseItemClick {
            when(it) {
                0->//安全中心
                    start(SafeCenterFragment())
                1->//关于我们
                    start(AboutUsFragment())
                2->{//意见反馈
                    start(FeedbackFragment())
                }
                3->{//更改手机号
                    start(SetPhoneFragment())
                }
                4->{//检查更新
                    // Passes the literal "null" so returnResult takes its dialog branch instead of
                    // treating the value as a fetched version.
                    returnResult("null")
                }
            }
        }
        // The update row first shows the installed version; returnResult replaces it with "有新版本"
        // when a newer one is found.
        setNewVersion()
    }

    /**
    设置最新的版本号
     */
    private fun setNewVersion(){
        val itemArrow = ll_item.viewList.get(4) as TextArrowItem
        itemArrow.rightTextView.text= AppUtils.getVersionName()
    }

    override fun onViewClicked(view: View) {
        if(view==btn_logout){
            // Logs out of the IM account, deletes the stored login data, opens SplashActivity with
            // true and finishes this activity, in that order.
            NimAccountSDK.logout()
            DataCenter.deleteLoginDataInfo()
            SplashActivity.instance(_mActivity,true)
            ActivityCompat.finishAfterTransition(_mActivity)
        }
    }

    // Left empty; nothing on this screen reacts to it.
    override fun createResult(isSuccess: Boolean) {
    }

    /**
    获取新的版本号成功回调
     */
    override fun returnResult(version: String) {
        if("null"==version){
            // Parts are compared as numbers, e.g. "1.10.0" is newer than "1.9.0".
            if(compareVersion(newVersion, AppUtils.getVersionName())>0){
                // Uses the last fetched newVersion, so the dialog reflects the most recent server
                // reply.
                DialogUtils.showBaseDialog(_mActivity,"检查更新","找到新版本${newVersion}，请前往应用商场更新","知道了",null)
            }else{
                DialogUtils.showBaseDialog(_mActivity,"检查更新","当前已是最新版本","知道了",null)
            }
        }else{
            // Lowercasing first means both "v" and "V" are removed; "V1.2.3" becomes "1.2.3".
            // Every "v" in the string is dropped, not only a leading one.
            newVersion=version.toLowerCase().replace("v","")

            // When the fetched version is not newer, the row keeps the installed version set by
            // setNewVersion.
            if(compareVersion(newVersion, AppUtils.getVersionName())>0){
                val itemArrow = ll_item.viewList.get(4) as TextArrowItem
                itemArrow.rightTextView.text= "有新版本"
            }
        }
    }

    /**
     * Compares dotted versions part by part as numbers; a missing or non-numeric part counts as 0.
     */
    private fun compareVersion(a: String, b: String): Int {
        // "1.2b" maps to [1, 0] because "2b" is not a number.
        val x = a.split(".").map { it.toIntOrNull() ?: 0 }
        val y = b.split(".").map { it.toIntOrNull() ?: 0 }
        // Runs to the longer length so "1.2" and "1.2.0" compare as [1,2,0] against [1,2,0] and
        // return 0.
        for (i in 0 until maxOf(x.size, y.size)) {
            val d = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
            // Returns the sign from the first differing part; callers only test for a value above
            // 0.
            if (d != 0) return d
        }
        return 0
    }
}
