/*
 * Hosts four tab root fragments under a bottom bar and switches between them, sending badge
 * updates to the third and fourth tabs. onLazyInitView builds and loads the tab fragments.
 * doLogicFunc then adds the bar items in the same order and registers the NIM observers. Tab
 * selection, startChat and the notification observer all require or update the bar, so they assume
 * doLogicFunc has run. onDestroyView unregisters both observers with the same instances that were
 * registered.
 */
package com.project

import android.os.Bundle
import android.view.View
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.google.gson.Gson
import com.gyf.barlibrary.BarHide
import com.leo.netease.NimRecentContactSDK
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.model.CustomNotification
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.project.http.DataCenter
import com.project.http.entity.PushInfoData
import com.project.manager.push.NotificationUtils
import com.project.ui.four.MessageListFragment
import com.project.ui.four.MineFragment
import com.project.ui.four.RealNameFragment
import com.project.ui.one.HomeListFragment
import com.project.ui.tabcommon.BaseNormalFragment
import com.project.ui.three.SquareListFragment
import com.project.ui.three.imchat.SingleChatFragment
import com.project.ui.two.DeliverListFragment
import com.project.utils.DialogUtils
import com.project.widget.bottomview.BottomBar
import com.project.widget.bottomview.BottomBarTab
import kotlinx.android.synthetic.main.fragment_main.*
import me.yokeyword.fragmentation.ISupportFragment
import me.yokeyword.fragmentation.SupportFragment

class MainFragment : BaseNormalFragment() {

    /**
     * One root fragment per tab, indexed by tab position 0..3. Every slot is filled in
     * onLazyInitView before any tab switch reads it.
     */
    var mFragment = arrayOfNulls<SupportFragment>(4)

    private var mNotificationNum = 0
    override fun initSwipeEnable(): Boolean {
        return false
    }

    override fun getResourceId(): Int = R.layout.fragment_main

    override fun setImmersionBar() {
        mImmersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .init()
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        mFragment[0] = HomeListFragment()
        mFragment[1] = DeliverListFragment()
        mFragment[2] = SquareListFragment()
        mFragment[3] = MineFragment()
        // Index 0 is the fragment shown at start. The other three are loaded but stay hidden until
        // showHideFragment swaps them in.
        loadMultipleRootFragment(R.id.frameLayout, 0,
                mFragment[0],
                mFragment[1],
                mFragment[2],
                mFragment[3])
    }

    override fun doLogicFunc() {
        // Items are added in the same order as mFragment, so a bar position maps directly to its
        // fragment index.
        bottomBar.addItem(BottomBarTab(context, R.drawable.selector_menu_one, getString(R.string.string_menu_one)))
                .addItem(BottomBarTab(context, R.drawable.selector_menu_two, getString(R.string.string_menu_two)))
                .addItem(BottomBarTab(context, R.drawable.selector_menu_three, getString(R.string.string_menu_three)))
                .addItem(BottomBarTab(context, R.drawable.selector_menu_four, getString(R.string.string_menu_four)))

        bottomBar.setOnTabSelectedListener(object : BottomBar.OnTabSelectedListener {

            override fun onTabSelected(position: Int, prePosition: Int): Boolean {
                // Returning false below refuses the switch to tab 2 for users who are not
                // real-name verified. The dialog's confirm action opens RealNameFragment instead.
                if (position == THIRD) {// 判断实名认证
                    if (!DataCenter.instance.userInfo.isRealName) {
                        DialogUtils.showBaseDialog(_mActivity, "提示", "您还未实名认证", "取消", "去认证", View.OnClickListener {
                            start(RealNameFragment())
                        })
                        return false
                    }
                }
                // On entering tab 2 or 3, that tab's item gets setUnreadCount(-1).
                if (position == THIRD) {
                    bottomBar.getItem(THIRD).setUnreadCount(-1)
                }
                if (position == FOURTH) {
                    bottomBar.getItem(FOURTH).setUnreadCount(-1)
                }
                // prePosition is the tab being left. For example, going from 0 to 2 shows
                // mFragment[2] and hides mFragment[0].
                showHideFragment(mFragment[position], mFragment[prePosition])
                return true
            }

            override fun onTabUnselected(position: Int) {

            }

            override fun onTabReselected(position: Int) {
                // Calls setUnreadCount(-1) on the THIRD item whichever tab was reselected.
                bottomBar.getItem(THIRD).setUnreadCount(-1)
            }
        })
        observeCustomNotification()
    }

    /**
     * 开启聊天
     */
    fun startChat(event: IMMessage) {
        // The real-name check comes first. An unverified user gets only the dialog and no chat.
        if (!DataCenter.instance.userInfo.isRealName) {
            DialogUtils.showBaseDialog(_mActivity, "提示", "您还未实名认证", "取消", "去认证", View.OnClickListener {
                start(RealNameFragment())
            })
        } else {
            // This skips opening a second chat while a SingleChatFragment is already on top.
            if (topFragment !is SingleChatFragment) {
                // A null sender returns silently. An empty one shows a toast instead.
                if (event.fromAccount == null) {
                    return
                }
                if (EmptyUtils.isEmpty(event.fromAccount)) {
                    showToastMsg("对方已下线")
                } else {
                    bottomBar.getItem(THIRD).setUnreadCount(-1)
                    // This moves the bar to tab 2 before pushing the chat page on top.
                    bottomBar.currentItem = THIRD
                    start(SingleChatFragment.instance(event.fromNick, StringUtils.nullToStr(event.fromAccount)))
                }
            }
        }
    }

    /**
     * 开启通知
     */
    fun startMessage() {
        // Unlike startChat, this needs no real-name check. It only avoids stacking a second
        // MessageListFragment.
        if (topFragment !is MessageListFragment) {
            bottomBar.getItem(FOURTH).setUnreadCount(-1)
            bottomBar.currentItem = FOURTH
            start(MessageListFragment())
        }
    }

    private var mObserveCustomNotification: Observer<CustomNotification>? = null
    private fun observeCustomNotification() {
        mObserveCustomNotification = Observer { t ->
            mNotificationNum++
            if (mNotificationNum > NotificationUtils.NOTIFICATION_NUM) {
                // The counter runs 1..NOTIFICATION_NUM and then wraps. With a limit of 3 the
                // values go 1, 2, 3, 1, 2.
                mNotificationNum = 1 //当超过界线值的时候，就重头开始。
            }
            try {
                // The notification content is parsed as JSON. A parse failure, or any exception
                // from sending, is dropped by the empty catch, so no badge is set.
                val info: PushInfoData? = Gson().fromJson(t?.content, PushInfoData::class.java)
                if (info != null) {
                    NotificationUtils.sendNotification(_mActivity!!, info.mTitle, info.content, MainActivity::class.java)
                    // The FOURTH item's badge is only updated after the system notification has
                    // been sent.
                    bottomBar.getItem(FOURTH).setUnreadCount()
                }
            } catch (e: Exception) {
            }
        }
        // Passing true registers the observer. onDestroyView passes false with the same instance.
        NIMClient.getService(MsgServiceObserve::class.java).observeCustomNotification(mObserveCustomNotification, true)
        mMessageObserver = Observer { recentContacts ->
            if (recentContacts != null && recentContacts.isNotEmpty()) {
                // The badge is only bumped while this fragment is the top of the stack, not while
                // a child page covers it.
                if (topFragment is MainFragment) {
                    bottomBar.getItem(THIRD).setUnreadCount()
                }
            }
        }
        NimRecentContactSDK.observeRecentContact(mMessageObserver!!, true)

    }

    private var mMessageObserver: Observer<List<RecentContact>>? = null

    override fun onDestroyView() {
        if (mObserveCustomNotification != null) {
            // Both observers are unregistered before super.onDestroyView.
            NIMClient.getService(MsgServiceObserve::class.java).observeCustomNotification(mObserveCustomNotification, false)
        }
        if (mMessageObserver != null) {
            NimRecentContactSDK.observeRecentContact(mMessageObserver!!, false)
        }
        super.onDestroyView()
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // The soft keyboard is hidden each time this fragment becomes visible again, e.g. after
        // returning from a pushed page.
        hideSoftInput()
    }

    companion object {
        /**
         * These are tab positions, matching both the mFragment indices and the bar item order.
         */
        private val FIRST = 0
        private val SECOND = 1
        private val THIRD = 2
        private val FOURTH = 3
    }
}
