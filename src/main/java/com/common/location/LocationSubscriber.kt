/*
 * Turns an RxJava Observer of BDLocation into two hooks, success or failure, and chooses between
 * them by the text of the location type description.
 */
package com.common.location

import android.text.TextUtils
import com.baidu.location.BDLocation
import com.common.utils.EmptyUtils
import io.reactivex.Observer

/**
 * 定位实时监听，返回结果
 */
abstract class LocationSubscriber : Observer<BDLocation> {

    override fun onNext(bdLocation: BDLocation) {
        if (EmptyUtils.isNotEmpty(bdLocation)) {
            val locationType = bdLocation.getLocTypeDescription()
            var isLocated = false
            if (!TextUtils.isEmpty(locationType)) {
                // Only a description containing "successful" counts as success; an empty or
                // different description goes to onLocatedFail with that text as the message.
                if (locationType.contains("successful")) {
                    isLocated = true
                }
            }
            if (isLocated) {
                this.onLocatedSuccess(bdLocation)
            }else
                this.onLocatedFail(bdLocation, locationType)
        } else {
            this.onLocatedFail(bdLocation, "")
        }
    }

    override fun onError(e: Throwable) {
        // Errors reach the same failure hook with a null location, and the message becomes "null"
        // when the exception has none.
        this.onLocatedFail(null, e.message.toString())
    }

    override fun onComplete() {

    }

    /**
     * Both hooks do nothing by default, so subclasses override only the ones they need.
     */
    open fun onLocatedSuccess(location: BDLocation) {

    }

    open fun onLocatedFail(location: BDLocation?, msg: String) {

    }
}
