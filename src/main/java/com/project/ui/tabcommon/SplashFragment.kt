/*
 * Runs the splash screen: it requests a start banner, runs a four-second skip countdown and then
 * routes the user. When the countdown ends or the countdown label is tapped, stopCountTimer calls
 * checkFirstApp, which shows the guide on first launch, the main activity when a token is stored,
 * or the account screen otherwise, and then clears disposeManager's subscriptions. Tapping a
 * loaded banner sets toDetail and opens its URL, after which the countdown no longer routes when
 * it reaches zero.
 */
package com.project.ui.tabcommon

import android.annotation.SuppressLint
import android.content.Intent
import android.support.v4.app.ActivityCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.common.request.CommonSubscriber
import com.common.utils.EmptyUtils
import com.project.MainActivity
import com.project.R
import com.project.http.DataCenter
import com.project.http.entity.BeginInfoResponse
import com.project.http.method.OneTabMethod
import com.project.manager.glide.ImageLoader
import com.project.ui.tabcommon.account.AccountFragment
import com.project.ui.tabcommon.guide.GuideFragment
import com.project.utils.SPUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

class SplashFragment : BaseNormalFragment() {

    private var bannerUrl = ""
    /**
     * Set when the banner is opened; once true, the countdown reaching zero no longer calls
     * stopCountTimer.
     */
    private var toDetail = false

    override fun getResourceId(): Int = R.layout.activity_splash

    override fun initSwipeEnable(): Boolean = false

    override fun doLogicFunc() {
        banner()
        startCountTimer()
        attachClickListener(view!!.findViewById<TextView>(R.id.tv_time))
        attachClickListener(view!!.findViewById<ImageView>(R.id.iv_image))
    }


    /**
     * 启动下一个页面(删除启动页)
     */
    @SuppressLint("CheckResult")
    private fun checkFirstApp() {
        // FIRST_COMING defaults to true, so the first launch shows the guide and writes false, and
        // later launches go straight to the token check.
        val isFirst = SPUtils.getShareBoolean(SPUtils.FIRST_COMING, true)
        if (isFirst) {
            SPUtils.setShareBoolean(SPUtils.FIRST_COMING, false)
            startWithPop(GuideFragment())
        } else {
            if (EmptyUtils.isNotEmpty(DataCenter.instance.token)) {
                startActivity(Intent(_mActivity, MainActivity::class.java))
                // The splash activity finishes once MainActivity is started, so it is not left on
                // the back stack.
                ActivityCompat.finishAfterTransition(_mActivity)
            } else {
                startWithPop(AccountFragment())
            }
        }
    }

    @SuppressLint("CheckResult")
    private fun startCountTimer() {
        // Emits 0, 1, 2, ... one second apart on the main thread, starting immediately; count = 4
        // - tick shows 4, 3, 2, 1, and at tick 4 count is 0 and the label without a number is
        // shown. The subscription is stored in disposeManager so clearDispose ends it.
        Observable.interval(0L, 1L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .doOnSubscribe { disposeManager?.addDispose(it) }
                .subscribe {
                    val count = 4 - it
                    // Ticks after the fourth keep count at zero or below, so this branch runs
                    // again each second for as long as the subscription lives, as it does while
                    // toDetail is true.
                    if (count <= 0) {
                        if (view!!.findViewById<TextView>(R.id.tv_time) != null) {
                            view!!.findViewById<TextView>(R.id.tv_time).text = "跳过"
                        }
                        if (toDetail) {
                            // 进入详情页面
                        } else {
                            if (view!!.findViewById<TextView>(R.id.tv_time) != null) {
                                stopCountTimer()
                            }
                        }
                    } else {
                        if (view!!.findViewById<TextView>(R.id.tv_time) != null) {
                            view!!.findViewById<TextView>(R.id.tv_time).text = "跳过 （$count）"
                        }
                    }
                }
    }

    /**
     * 停止计时器
     */
    private fun stopCountTimer() {
        checkFirstApp()
        // checkFirstApp runs first, then every subscription in disposeManager is cleared, which
        // includes both the timer and the banner request added in banner().
        disposeManager?.clearDispose()
    }

    override fun onViewClicked(view: View) {
        when (view) {
        // 跳过
            this.view!!.findViewById<TextView>(R.id.tv_time) -> stopCountTimer()
        // 详情页面
            this.view!!.findViewById<ImageView>(R.id.iv_image) -> {
                // bannerUrl is only set once a banner image has loaded. Until then, tapping the
                // image does nothing.
                if (EmptyUtils.isNotEmpty(bannerUrl)) {
                    toDetail = true
                    start(BaseUrlFragment.instance(bannerUrl, ""))
                }
            }
            else -> {
            }
        }

    }

    private fun banner() {
        CommonSubscriber(object : CommonSubscriber.SubscriberListener<BeginInfoResponse> {

            override fun onError(e: String?, code: Int?) {

            }

            override fun onNext(t: BeginInfoResponse?) {
                // An empty or missing image leaves bannerUrl empty, so tapping the image stays
                // without effect; errors from the request are ignored.
                val img = t?.data?.img
                if (EmptyUtils.isNotEmpty(img)) {
                    ImageLoader.loadNormal(view!!.findViewById<ImageView>(R.id.iv_image), t?.data?.img)
                    bannerUrl = t?.data?.url ?: ""
                }
            }
        }).also {
            OneTabMethod().getBeginBanner(it)
            disposeManager?.addDispose(it)
        }
    }

}
