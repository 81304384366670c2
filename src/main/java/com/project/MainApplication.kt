/*
 * Sets up process-wide services in onCreate: NIM messaging, the Baidu map SDK, the request
 * manager, LoadSir page states, sharing and toasts. NIM is given the account and token saved after
 * a previous successful login in MainActivity, so it can log in automatically; when none are saved
 * it starts logged out. Its notification options send taps to MainActivity, which reads the
 * message list in onNewIntent.
 */
package com.project

import android.os.Environment
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.common.base.LoadingCallback
import com.common.manager.Constants
import com.common.request.RequestManager
import com.common.request.uploadfile.compress.storage.StorageUtil
import com.common.utils.ContextUtils
import com.hjq.toast.ToastUtils
import com.kingja.loadsir.core.LoadSir
import com.leo.netease.NimAccountSDK
import com.leo.netease.UserCache
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.StatusBarNotificationConfig
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.util.NIMUtil
import com.project.widget.loadsir.ErrorCallback
import com.project.widget.loadsir.TimeoutCallback
import com.shareutil.ShareConfig
import com.shareutil.ShareManager

/** 全局单例 */
class MainApplication : ContextUtils() {

    override fun onCreate() {
        super.onCreate()
        // NIM is set up first, ahead of the map, request and UI helpers.
        initNim()
        initMap()
        RequestManager.instance.init()
        LoadSir.beginBuilder()
            .addCallback(ErrorCallback()) //错误回调页
            .addCallback(LoadingCallback())//正在加载页
            .addCallback(TimeoutCallback()) //超时回调页
            .setDefaultCallback(LoadingCallback::class.java)//设置默认加载状态页
            .commit()
        ShareManager.init(ShareConfig.instance().wxId(Constants.wx_appid))
        ToastUtils.init(this)
    }

    private fun initMap(){
        SDKInitializer.initialize(this)
        // The map SDK works in BD09LL, Baidu's latitude and longitude system.
        SDKInitializer.setCoordType(CoordType.BD09LL)
    }

    private fun initNim(){
        NIMClient.init(this, loginInfo(), options())
        StorageUtil.init(this, null)
        // NIMClient.init runs in every process of the app, but notifications are switched on only
        // in the main process.
        if (NIMUtil.isMainProcess(this)) {
            NIMClient.toggleNotification(true)
        }
    }

    private fun options(): SDKOptions {
        val options = SDKOptions()
        val config = StatusBarNotificationConfig()
        config.titleOnlyShowAppName = true
        config.notificationEntrance = MainActivity::class.java // 点击通知栏后跳转的Activity
        config.notificationSmallIconId = R.mipmap.logo
        config.ledARGB = ContextCompat.getColor(this, R.color.blue_press)
        // The LED cycle is 1000 ms on and 1500 ms off, 2.5 seconds per blink.
        config.ledOnMs = 1000
        config.ledOffMs = 1500
        // 呼吸灯配置
        config.showBadge = true // 桌面Launcher消息角标
        config.notificationFolded = true// 多条通知合并为一条，折叠显示
        config.ring = true
        config.vibrate = true
        options.statusBarNotificationConfig = config
        // NIM keeps its files on external storage under a folder named after the package, as
        // <external root>/<package>/nim.
        val sdkPath = Environment.getExternalStorageDirectory().toString() + "/" + packageName + "/nim"
        options.sdkStorageRootPath = sdkPath
        // Attachments are downloaded along with their messages, with thumbnails sized 360.
        options.preloadAttach = true
        options.thumbnailSize = 360
        return options
    }

    // 如果已经存在用户登录信息，返回LoginInfo，否则返回null即可
    private fun loginInfo(): LoginInfo? {
        val account = NimAccountSDK.getUserAccount()
        val token = NimAccountSDK.getUserToken()
        var loginInfo: LoginInfo? = null
        // Account and token must both be non-empty; if either is missing, null is returned and NIM
        // starts with no automatic login.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            // UserCache gets the account before NIMClient.init, so it is filled in from the very
            // start of the process.
            UserCache.account = account
            loginInfo = LoginInfo(account, token)
        }
        return loginInfo
    }

}
