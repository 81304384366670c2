/*
 * Test screen whose button starts two main-thread timers that keep creating notice views, one
 * every 3 seconds bound with the current time in milliseconds and one every 5 seconds bound with
 * fixed text. Each subscription is handed to disposeManager, when it is not null, as it starts. A
 * NoticeView joins the parent frame only when it calls its listener's addItemView, and
 * removeItemView takes out the frame's first child.
 */
package com.project.ui.three

import android.annotation.SuppressLint
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import com.common.utils.EmptyUtils
import com.project.R
import com.project.ui.tabcommon.BaseNormalFragment
import com.project.widget.NoticeView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class TestNoticeFragment : BaseNormalFragment() {
    override fun getResourceId(): Int =R.layout.fragment_test
    override fun doLogicFunc() {
        with(view){
            attachClickListener(findViewById<Button>(R.id.btn_add))
        }
    }

    /**
     * Each click calls testAddView again, adding two more timers on top of those already running.
     */
    override fun onViewClicked(view: View) {
        testAddView()
    }

    @Synchronized
    private fun addNoticeView(value:String=""){
        val noticeView = NoticeView(_mActivity)
        noticeView.viewListener = object : NoticeView.ViewListener {
            override fun addItemView() {
                view.findViewById<FrameLayout>(R.id.parent).addView(noticeView)
            }

            override fun removeItemView() {
                if (view.findViewById<FrameLayout>(R.id.parent).childCount > 0) {
                    // Index 0 is the oldest child, which may be a different view from this one,
                    // yet the cleanup below is applied to this view.
                    view.findViewById<FrameLayout>(R.id.parent).removeViewAt(0)
                    noticeView.clearAnimation()
                    noticeView.removeAllViews()
                    noticeView.destroyDrawingCache()
                }
            }
        }
        // An empty value, the default, is replaced by the current time in milliseconds.
        if (EmptyUtils.isEmpty(value))
            noticeView.bindData(System.currentTimeMillis().toString())
        else
            noticeView.bindData(value)
    }
    @SuppressLint("CheckResult")
    private fun testAddView(){
        Observable.interval(0L,3L,TimeUnit.SECONDS,AndroidSchedulers.mainThread())
            .doOnSubscribe {
                disposeManager?.addDispose(it)
            }.subscribe {
                addNoticeView()
            }
        Observable.interval(0L,5L,TimeUnit.SECONDS,AndroidSchedulers.mainThread())
            .doOnSubscribe {
                disposeManager?.addDispose(it)
            }.subscribe {
                addNoticeView("测试相遇略略略")
            }
    }
}
