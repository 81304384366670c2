/*
 * Runs the startup chain for the signed-in session. checkToken verifies the stored token on the
 * server, and only after it succeeds getUserInfo loads the profile into DataCenter, attaches
 * MainFragment, logs in to NIM, watches for kick-outs and reads the location. A failed request
 * clears the saved login data and ends in the shared token-failure dialog, whose buttons both log
 * out and go back to SplashActivity. The progress dialog opened by checkToken is closed by
 * whichever step ends the chain. EventBus events can rerun the profile fetch or raise the dialog,
 * and notification intents arriving through onNewIntent are passed on to MainFragment.
 */
package com.project

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.support.v4.app.ActivityCompat
import android.view.View
import android.widget.FrameLayout
import com.baidu.location.BDLocation
import com.common.base.BaseActivity
import com.common.location.LocationSubscriber
import com.common.location.RxLocation
import com.common.manager.eventbus.ValueEvent
import com.common.request.CommonSubscriber
import com.common.utils.EmptyUtils
import com.gyf.barlibrary.BarHide
import com.gyf.barlibrary.ImmersionBar
import com.leo.netease.NimAccountSDK
import com.leo.netease.NimUserInfoSDK
import com.leo.netease.UserCache
import com.netease.nimlib.sdk.AbortableFuture
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import com.project.http.DataCenter
import com.project.http.entity.StringResponse
import com.project.http.entity.UserResponse
import com.project.http.method.UserMethod
import com.project.manager.glide.ImageLoader
import com.project.manager.push.AppInitHelper
import com.project.ui.tabcommon.SplashActivity
import com.project.widget.CommonDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import me.yokeyword.fragmentation.ISupportFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class MainActivity : BaseActivity() {

    private var mMainFragment: MainFragment? = null

    private var helper: AppInitHelper? = null

    override fun getResourceId(): Int {
        return R.layout.activity_main
    }

    override fun initEventBusEnable(): Boolean {
        return true
    }

    override fun doLogicFunc() {
        // The status bar is hidden before the token check so the progress dialog shows on a
        // full-screen window.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init()
        checkToken()
    }

    @SuppressLint("CheckResult")
    fun initLocation(){
        // RxPermissions emits a single true only when both location permissions are granted; on
        // denial nothing is located and DataCenter keeps whatever position it held before.
        RxPermissions(this).request(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION)
            .subscribe {
                if(it){
                    // Only the last known fix is asked for, on the io scheduler, and the result is
                    // handled on the main thread where DataCenter and EventBus are touched.
                    RxLocation.get()
                        .locateLastKnown(this@MainActivity)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : LocationSubscriber() {
                            override fun onSubscribe(d: Disposable) {
                                disposeManager?.addDispose(d)
                            }
                            override fun onLocatedSuccess(location: BDLocation) {
                                // The address prefers the name of the first nearby POI; with an
                                // empty POI list addressStr stays empty and cityDirec falls back
                                // to locationDescribe.
                                var addressStr = ""
                                if (EmptyUtils.isNotEmpty(location.poiList)){
                                    addressStr = location.poiList[0].name
                                }
                                DataCenter.getInstance().latitude = location.latitude
                                DataCenter.getInstance().longitude = location.longitude
                                DataCenter.getInstance().cityName = location.city
                                DataCenter.getInstance().cityDirec = if (EmptyUtils.isNotEmpty(addressStr)) addressStr else location.locationDescribe
                                // Posted sticky so subscribers that register after this fix still
                                // receive the location reset.
                                EventBus.getDefault().postSticky(ValueEvent(ValueEvent.RESET_LOCATION,true))
                            }
                        })
                }
            }
    }



    private fun checkToken(){
        // This dialog stays open through getUserInfo; it is closed on an error here, or later by
        // getUserInfo or the NIM login callbacks.
        showProgressingDialog()
        var subscriber = CommonSubscriber(
            object : CommonSubscriber.SubscriberListener<StringResponse> {
                override fun onNext(t: StringResponse?) {
                    // A successful token check only chains into the profile request; nothing from
                    // the StringResponse itself is used.
                    if (t != null) {
                        getUserInfo()
                    }
                }
                override fun onError(e: String?, code: Int?) {
                    dismissProgressDialog()
                    // Stored login data is wiped before the dialog appears, so both of its buttons
                    // start from a logged-out state.
                    DataCenter.deleteLoginDataInfo()
                    tokenFailed()
                }
            })
        UserMethod().checkToken(subscriber)
        disposeManager?.addDispose(subscriber)
    }

    /**
     * Also reached from the UPDATE_USERINFO event, which can run it again after startup without a
     * progress dialog.
     */
    private fun getUserInfo(){
        var subscriber = CommonSubscriber(
            object : CommonSubscriber.SubscriberListener<UserResponse> {
                override fun onNext(t: UserResponse?) {
                    if (t != null) {
                        // A response without user data counts as an invalid session and goes
                        // straight to the failure dialog.
                        if (EmptyUtils.isEmpty(t.data)){
                            tokenFailed()
                        }else{
                            DataCenter.saveUserInfo(t.data!!)
                            // The null check keeps a repeated profile fetch from attaching a
                            // second MainFragment into fl_container.
                            if (mMainFragment == null) {
                                mMainFragment = MainFragment()
                                loadRootFragment(R.id.fl_container, mMainFragment as ISupportFragment)
                            }
                            // NIM login and the kick-out observer need the profile just saved,
                            // because nimLogin reads im and imtoken from DataCenter.
                            nimLogin()
                            observerLineStatus()
                            // The progress dialog is closed 500 ms later, posted on the container
                            // view, whether or not the NIM login has finished.
                            findViewById<FrameLayout>(R.id.fl_container).postDelayed({ dismissProgressDialog() }, 500)
                            // Sticky, so fragments created after this point still receive the
                            // profile reset.
                            EventBus.getDefault().postSticky(ValueEvent(ValueEvent.RESET_USERINFO,true))
                            initLocation()
                        }
                    }
                }
                override fun onError(e: String?, code: Int?) {
                    dismissProgressDialog()
                    DataCenter.deleteLoginDataInfo()
                    tokenFailed()
                }
            })
        UserMethod().getUserInfo(subscriber)
        disposeManager?.addDispose(subscriber)
    }

    private var tokenDialog : CommonDialog? = null

    /**
     * Only the first call builds and shows the dialog; tokenDialog is never set back to null here,
     * so later calls from kick-outs, TOKEN_ERROR or failed requests add no second dialog.
     */
    fun tokenFailed(){
        if (tokenDialog == null){
            tokenDialog = CommonDialog.newInstance(this)
            tokenDialog?.setCanceledOnTouchOutside(true)
                ?.setTitleText("身份验证失败")
                ?.setContentText("账号信息失效是否重新登录？")
                ?.setDialogType(CommonDialog.TYPE.CANCEL_AND_SURE)
                ?.setSubmitText(getString(R.string.string_re_login))
                ?.setCancelText(getString(R.string.string_exit))
                ?.setCancel(View.OnClickListener {
                    // Cancel and submit do the same steps: close the dialog, clear login data, log
                    // out of NIM, open SplashActivity and finish this activity.
                    tokenDialog?.dismiss()
                    showProgressingDialog()
                    DataCenter.deleteLoginDataInfo()
                    NimAccountSDK.logout()
                    SplashActivity.instance(this, true)
                    ActivityCompat.finishAfterTransition(this)
                })?.setSubmit(View.OnClickListener {
                    tokenDialog?.dismiss()
                    showProgressingDialog()
                    NimAccountSDK.logout()
                    DataCenter.deleteLoginDataInfo()
                    SplashActivity.instance(context, true)
                    ActivityCompat.finishAfterTransition(this)
                })?.show(supportFragmentManager,"kick")
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes onParseIntent read the new notification intent instead of the one that
        // first started the activity.
        setIntent(intent)
        onParseIntent()
    }

    @Suppress("UNCHECKED_CAST")
    private fun onParseIntent() {
        try {
            val intent = intent
            // The extra holds the list of IMMessage put there by a NIM notification tap; the first
            // message opens its chat, and an intent without it opens the message list.
            if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
                val messages = intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT") as ArrayList<IMMessage>
                if (EmptyUtils.isNotEmpty(messages)){
                    mMainFragment?.startChat(messages[0])
                }
            }else{
                // With mMainFragment still null, before the profile has loaded, neither branch
                // does anything.
                mMainFragment?.startMessage()
            }
        }catch (e : Exception){
            // A failed cast or any fragment error is printed and swallowed so the activity keeps
            // running.
            e.printStackTrace()
        }
    }

    fun nimLogin(){
        var status = NIMClient.getStatus()
        // When NIM is already logged in, no new request is made and the only step is closing the
        // dialog.
        if (status === StatusCode.LOGINED) {
            dismissProgressDialog()
        } else {
            var userInfo = DataCenter.getInstance().userInfo
            // The profile and both im and imtoken must be non-empty; otherwise NIM login is
            // skipped without any message.
            if (EmptyUtils.isNotEmpty(userInfo) && EmptyUtils.isNotEmpty(userInfo?.im) && EmptyUtils.isNotEmpty(userInfo?.imtoken)){
                login(userInfo?.im,userInfo?.imtoken)
            }
        }
    }

    private var mLoginRequest: AbortableFuture<LoginInfo>? = null
    private var mLoginRetries = 0
    /**
     * mLoginRequest holds the pending login and is cleared in every callback. onFailed goes back
     * through nimLogin, which checks the status again before retrying, at most three times in a row.
     */
    private fun login(mUsername: String?,mToken: String?) {
        mLoginRequest = NimAccountSDK.login(mUsername,mToken,object : RequestCallback<LoginInfo>{
            override fun onSuccess(param: LoginInfo) {
                this@MainActivity.dismissProgressDialog()
                mLoginRequest = null
                mLoginRetries = 0
                UserCache.account = mUsername
                // The saved account and token are what MainApplication.loginInfo reads on the next
                // start to let NIMClient.init log in automatically.
                NimAccountSDK.saveUserAccount(mUsername)
                NimAccountSDK.saveUserToken(mToken)
                var arrayList = ArrayList<String>()
                arrayList.add(UserCache.account ?: "")
                // Refreshes this account's own NIM profile from the server; all three callbacks
                // are empty, so the outcome is not used here.
                NimUserInfoSDK.getUserInfosFromServer(arrayList,object : RequestCallback<List<NimUserInfo>>{
                    override fun onSuccess(param: List<NimUserInfo>?) {
                    }

                    override fun onFailed(code: Int) {
                    }

                    override fun onException(exception: Throwable?) {
                    }
                })
            }

            override fun onFailed(code: Int) {
                mLoginRequest = null
                this@MainActivity.dismissProgressDialog()
                // Postfix increment traced: counts 0, 1 and 2 pass the check and retry, and at 3
                // the check fails and the counter goes to 4.
                if (mLoginRetries++ < 3) nimLogin()
            }

            // Unlike onFailed, an exception ends the attempt with no retry.
            override fun onException(exception: Throwable) {
                mLoginRequest = null
                this@MainActivity.dismissProgressDialog()
            }
        })
    }

    // 被踢下线时提示重新登录
    fun observerLineStatus(){
        // The observer is kept in a field so that onDestroy unregisters the same instance it
        // registered; one from an earlier user-info fetch is unregistered first. Both kinds of
        // kick-out reuse the token-failure dialog.
        mOnlineStatusObserver?.let { NimAccountSDK.onlineStatusListener(it,false) }
        mOnlineStatusObserver = Observer { status ->
            if (status === StatusCode.KICKOUT || status === StatusCode.KICK_BY_OTHER_CLIENT ) {
                tokenFailed()
            }
        }
        NimAccountSDK.onlineStatusListener(mOnlineStatusObserver!!,true)
    }

    private var mOnlineStatusObserver : Observer<StatusCode>? = null

    override fun onDestroy() {
        ImageLoader.clear(this)
        helper?.destroyMessageReceiver()
        // The same observer instance registered in observerLineStatus is removed here, before
        // super.onDestroy.
        mOnlineStatusObserver?.let { NimAccountSDK.onlineStatusListener(it,false) }
        super.onDestroy()
    }

    @Subscribe
    fun onEventBus(event: ValueEvent){
        val mKey = event.mKey
        // when(true) picks the first key that matches; any other ValueEvent key is ignored.
        when(true){
            mKey == ValueEvent.UPDATE_USERINFO -> {getUserInfo()}
            mKey == ValueEvent.TOKEN_ERROR -> {tokenFailed()}
            else -> {}
        }
    }

}
