/*
 * Shows a sign-in screen where a calendar picks a day, the presenter loads that day's sign records
 * into a list, and the user can sign in at their current location. Each date change (initial load,
 * day selection or month change) goes through initCurrentDate, which builds timeDate and asks the
 * presenter for records; results come back through returnResult into notifyRecyclerData. Signing
 * in requests location permissions, locates the device, confirms the address in a dialog and calls
 * the presenter's create. createResult then reloads the list for the same timeDate.
 */
package com.project.ui.one.sign

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.baidu.location.BDLocation
import com.common.base.BaseFragment
import com.common.location.LocationSubscriber
import com.common.location.RxLocation
import com.common.utils.EmptyUtils
import com.common.utils.StringUtils
import com.common.utils.ViewUtils
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.project.R
import com.project.http.DataCenter
import com.project.http.entity.SignInfoBean
import com.project.mvp.Contract
import com.project.mvp.SignInPresenterImpl
import com.project.ui.one.SignRecordItemAdapter
import com.project.utils.DateUtils
import com.project.utils.DialogUtils
import com.project.widget.DecorationBuild
import com.project.widget.ItemDecoration
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_sign_in.*

class SignInFragment : BaseFragment<Contract.SignInView, SignInPresenterImpl>(), Contract.SignInView,
        CalendarView.OnCalendarSelectListener {
    // Created in onEnterAnimationEnd, so it stays null until the enter animation finishes; calls
    // on it use ?. for that reason.
    var recordAdapter: SignRecordItemAdapter? = null
    private var itemDecoration: ItemDecoration? = null
    // Set when a location is found, then read by the confirm action and by the success dialog in
    // createResult.
    var signAddress = ""
    // Makes the first month-change callback a no-op, because initCurrentDate(null) already loads
    // the list during setup.
    var firstInit = true
    // Overwritten on every initCurrentDate call and reused by createResult to refresh the day
    // currently shown.
    var timeDate = DateUtils.getCurrentTime()

    override fun createPresenterInstance(): SignInPresenterImpl = SignInPresenterImpl()

    override fun getResourceId(): Int = R.layout.fragment_sign_in

    override fun doLogicFunc() {
        setTitle("签到")
    }

    // The adapter is attached before initCurrentDate runs, so a presenter result always finds a
    // list to fill.
    override fun onEnterAnimationEnd(savedInstanceState: Bundle?) {
        super.onEnterAnimationEnd(savedInstanceState)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(_mActivity)
        recordAdapter = SignRecordItemAdapter()
        recyclerView.adapter = recordAdapter
        initListener()
        initCurrentDate(null)
        // Goes through onViewClicked, which toggles calendarLayout between expanded and shrunk
        // based on its current state.
        expand.performClick()
    }

    /**
     * 初始化监听
     */
    private fun initListener() {
        //签到、日期点击
        attachClickListener(view_sign)

        calendar_view.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener{
            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                initCurrentDate(calendar)
            }

            override fun onCalendarOutOfRange(calendar: Calendar?) {
            }
        })

        calendar_view.setOnMonthChangeListener(object : CalendarView.OnMonthChangeListener {
            override fun onMonthChange(year: Int, month: Int) {
                if (firstInit) {
                    firstInit = false
                } else {
                    // A month change loads day 1 of the new month: moving to month 5 builds a
                    // calendar with year unchanged, month 5 and day 1.
                    val calendar = Calendar()
                    calendar.year = year
                    calendar.month = month
                    calendar.day = 1
                    initCurrentDate(calendar)
                }
            }
        })

        attachClickListener(expand)
    }

    private fun initCurrentDate(calendar: Calendar?) {
        // An empty argument falls back to the calendar view's current year, month and day;
        // otherwise the given calendar's fields are used, with 1 for a missing month or day.
        timeDate = if (EmptyUtils.isEmpty(calendar)) {
            "${calendar_view.curYear}-${StringUtils.countFormat(calendar_view.curMonth)}-${StringUtils.countFormat(calendar_view.curDay)}"
        } else {
            "${calendar?.year.toString()}-${StringUtils.countFormat(calendar?.month ?: 1)}-${StringUtils.countFormat(calendar?.day ?: 1)}"
        }
        show_year_view.text = timeDate
        // The sign button is shown only for the initial null load or for today; any other selected
        // day hides it.
        if (calendar != null && !calendar.isCurrentDay) {
            ViewUtils.setViewVisible(false, view_sign)
        } else {
            ViewUtils.setViewVisible(true, view_sign)
        }
        mPresenter?.getList(timeDate)
    }

    /**
     * 刷新列表
     */
    private fun notifyRecyclerData(list: List<SignInfoBean>?) {
        // The old decoration is removed first so decorations do not pile up; a new one is built
        // because its configuration carries the current item count.
        recyclerView.removeItemDecoration(itemDecoration)
        itemDecoration = ItemDecoration(_mActivity, returnDecorationBuild(list?.size ?: 0))
        recyclerView.addItemDecoration(itemDecoration)
        recordAdapter?.setNewData(list)
        // Exactly one of the empty view and the list is visible after each refresh.
        if (EmptyUtils.isEmpty(list)) {
            ViewUtils.setViewVisible(true, empty_view)
            ViewUtils.setViewVisible(false, recyclerView)
        } else {
            ViewUtils.setViewVisible(true, recyclerView)
            ViewUtils.setViewVisible(false, empty_view)
        }
    }

    private fun returnDecorationBuild(size: Int): DecorationBuild {
        // The four dp values are turned into pixels with ViewUtils.dp2px, and the list size is
        // passed last.
        return DecorationBuild(ViewUtils.dp2px(15f), ViewUtils.dp2px(8f), ViewUtils.dp2px(13f), ViewUtils.dp2px(3f),
                true, true, size)
    }

    override fun onViewClicked(view: View) {
        if (view == expand) {
            if (calendarLayout.isExpand) {
                calendarLayout.shrink()
            } else {
                calendarLayout.expand()
            }
        } else if (view == view_sign) {
            initLocation()
        }
    }

    /**
     * 初始化定位
     */
    @SuppressLint("CheckResult")
    private fun initLocation() {
        val rxPermissions = RxPermissions(_mActivity)
        // Location work starts only when the permission result is true; on denial nothing happens.
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe { it ->
            if (it == true) {
                RxLocation.get().locateLastKnown(_mActivity)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : LocationSubscriber() {
                            override fun onSubscribe(d: Disposable) {
                                // The subscription is registered with disposeManager when one
                                // exists.
                                disposeManager?.addDispose(d)
                            }

                            override fun onLocatedSuccess(location: BDLocation) {
                                DataCenter.getInstance().latitude = location.latitude
                                DataCenter.getInstance().longitude = location.longitude
                                DataCenter.getInstance().cityName = location.city
                                // locationDescribe is preferred; when it is empty, the address is
                                // built from city, district, street and street number joined
                                // without separators.
                                signAddress = if (EmptyUtils.isEmpty(location.locationDescribe)) {
                                    "${location.city}${location.district}${location.street}${location.streetNumber}"
                                } else {
                                    location.locationDescribe
                                }

                                DialogUtils.showBaseDialog(_mActivity, "签到地点", signAddress, "取消", "确定",
                                        View.OnClickListener {
                                            // The sign-in request is sent only through this dialog
                                            // listener, using the address that was just resolved.
                                            mPresenter?.create(signAddress)
                                        })
                            }
                        })
            }
        }
    }

    override fun returnResult(list: List<SignInfoBean>?) {
        notifyRecyclerData(list)
    }

    // Failure is ignored; success shows the address and reloads timeDate's records so the new
    // entry appears.
    override fun createResult(isSuccess: Boolean) {
        if (isSuccess) {
            DialogUtils.showResultDialog(_mActivity, "签到成功", "签到地点: $signAddress", R.mipmap.icon_result_sign)
            mPresenter?.getList(timeDate)
        }
    }

    override fun onCalendarOutOfRange(calendar: Calendar?) {
    }

    // Does the same thing as the listener registered in initListener.
    override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
        initCurrentDate(calendar)
    }
}
