/*
 * Shows the signed-in user's profile header and a four-entry menu on the "mine" tab. doLogicFunc
 * sets up the title bar, the menu and the click listeners, and each tap opens a new screen through
 * the parent MainFragment's start. Profile fields are read from DataCenter's cached user info once
 * at setup and again whenever a ValueEvent keyed RESET_USERINFO reaches onEventBus.
 * Pull-to-refresh posts UPDATE_USERINFO instead, so the header changes only after some other code
 * posts RESET_USERINFO.
 */
package com.project.ui.four

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.view.View
import com.common.manager.eventbus.ValueEvent
import com.common.utils.ViewUtils
import com.common.widget.itemview.BaseItemLayout
import com.common.widget.itemview.config.ConfigAttrs
import com.common.widget.itemview.config.Mode
import com.project.MainFragment
import com.project.R
import com.project.http.DataCenter
import com.project.manager.BaseMainTabFragment
import com.project.manager.glide.ImageLoader
import kotlinx.android.synthetic.main.fragment_mine.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 我的
 */

class MineFragment : BaseMainTabFragment<Nothing>() {

    /**
     * No presenter is used; with the type argument Nothing, null is the only value this method can
     * return.
     */
    override fun createPresenterInstance(): Nothing? {
        return null
    }

    override fun initEventBusEnable(): Boolean {
        return true
    }

    override fun getResourceId(): Int {
        return R.layout.fragment_mine
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // This runs every time the tab becomes visible, so the transparent status bar with light
        // text is applied again after other screens have changed it.
        mImmersionBar.statusBarDarkFont(false).transparentStatusBar().init()
    }

    override fun initSwipeEnable() = false

    override fun doLogicFunc() {
        navigation.setBackgroundColor(ContextCompat.getColor(_mActivity, R.color.transparent))
        handleTitle(true)
        setItemView()
        attachClickListener(tv_right)
        attachClickListener(view_user)
        refreshLayout.setOnRefreshListener {
            // The spinner closes after 300 ms whether or not the data has arrived, because this
            // listener does not wait for a reply to its event.
            refreshLayout.finishRefresh(300)
            //通知用户信息更新
            EventBus.getDefault().post(ValueEvent(ValueEvent.UPDATE_USERINFO, true))
        }
    }

    /**
     * The normal flag hides the back button when true; doLogicFunc always passes true for this
     * tab. The method also fills in the profile fields through setUserData.
     */
    private fun handleTitle(normal: Boolean) {
        setTitle(R.string.string_mine)
        setBackVisible(!normal)
        tv_title.setTextColor(Color.WHITE)
        setTitleRightIcon(R.mipmap.icon_setting_white)
        setUserData()
        attachClickListener(tv_right)
    }

    private fun setItemView() {
        // The labels and icons are matched by index, so the entry at position i shows label i with
        // icon i. Both lists must keep the same order as the 0 to 3 cases in onItemClick.
        val valueList = ArrayList<String>()
        valueList.add("我的消息")
        valueList.add("我的交易")
        valueList.add("我的账户")
        valueList.add("实名认证")
        val resIdList = ArrayList<Int>()
        resIdList.add(R.mipmap.icon_mine_msg)
        resIdList.add(R.mipmap.icon_mine_trade)
        resIdList.add(R.mipmap.icon_mine_wallet)
        resIdList.add(R.mipmap.icon_mine_certify)
        //属性设置
        val configAttrs = ConfigAttrs()
        configAttrs.setValueList(valueList)
        configAttrs.setResIdList(resIdList)
        configAttrs.setIconHeight(22).setIconWidth(22)
        // Every one of the four positions gets TEXT_ARROW mode, so each row shows text with a
        // trailing arrow.
        configAttrs.setItemMode(0, Mode.TEXT_ARROW).setItemMode(1, Mode.TEXT_ARROW).setItemMode(2, Mode.TEXT_ARROW).setItemMode(3, Mode.TEXT_ARROW)
        configAttrs.setBackGroundColor(R.drawable.selector_bg_white).setArrowMarginRight(25).setIconMarginLeft(25).setItemHeight(65)
        configAttrs.setArrowResId(R.mipmap.icon_next_grey)
        ll_item.setConfigAttrs(configAttrs).create()
        ll_item.setOnBaseItemClick(object : BaseItemLayout.OnBaseItemClick {
            override fun onItemClick(position: Int) {
                // Each position opens a screen through the parent fragment. The cast throws a
                // ClassCastException if this fragment is not hosted inside a MainFragment.
                when (position) {
                    //我的消息
                    0 -> {
                        (parentFragment as MainFragment).start(MessageListFragment())
                    }
                    //我的交易
                    1 -> {
                        (parentFragment as MainFragment).start(TradeListFragment())
                    }
                    //我的账户
                    2 -> {
                        (parentFragment as MainFragment).start(WalletFragment())
                    }
                    //实名认证
                    3 -> {
                        (parentFragment as MainFragment).start(RealNameFragment())
                    }
                }
            }
        })
    }

    override fun onViewClicked(view: View) {
        // The clicked view is compared with the synthetic view references, so only tv_right and
        // view_user lead anywhere.
        when (view) {
            tv_right -> (parentFragment as MainFragment).start(SettingFragment())
            view_user -> (parentFragment as MainFragment).start(UserInfoFragment())
        }
    }

    private fun setUserData() {
        val userInfo = DataCenter.getInstance().getUserInfo()
        // When no user info is cached, the views keep whatever they already show.
        if (userInfo != null) {
            tv_name.text = userInfo.nickname
            tv_age.text = userInfo.birthday
            tv_love_state.text = userInfo.lianai
            tv_sign.text = userInfo.mood
            if (userInfo.isMan) {
                iv_sex.setImageResource(R.mipmap.icon_man)
            } else {
                iv_sex.setImageResource(R.mipmap.icon_woman)
            }
            // Each size is given in dp and turned into pixels before it is passed to the loader.
            ImageLoader.loadRound(iv_avatar, userInfo.img, ViewUtils.dp2px(33f), ViewUtils.dp2px(66f), ViewUtils.dp2px(66f))
        }
    }

    @Subscribe
    fun onEventBus(event: ValueEvent) {
        // Every key except RESET_USERINFO is ignored, including the UPDATE_USERINFO event this
        // fragment posts itself.
        when (event.mKey) {
            //更新用户信息
            ValueEvent.RESET_USERINFO -> {
                setUserData()
            }
        }
    }
}
