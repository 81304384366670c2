/*
 * Supplies the subscribe step for an RxJava Observable that emits exactly one BDLocation. It emits
 * the last known fix held by LocationManager when there is one; otherwise it emits the first fix
 * from a fresh locate request.
 */
package com.common.location

import android.content.Context
import com.baidu.location.BDLocation
import com.common.utils.EmptyUtils
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * Emits the last known location, or locates once when none is available.
 * **/
class LocationLastKnownOnSubscribe(private val context: Context): ObservableOnSubscribe<BDLocation> {

    override fun subscribe(subscriber: ObservableEmitter<BDLocation>) {
        val locationValue: BDLocation? = LocationManager.get(this.context)!!.getLastKnownLocation()
        // When the cached value is present, no locate request is made, and the stream completes at
        // once.
        if (EmptyUtils.isNotEmpty(locationValue)) {
            subscriber.onNext(locationValue!!)
            subscriber.onComplete()
        } else {
            val listener: LocationManager.LocationListener = object : LocationManager.LocationListener() {
                override fun onReceiveLocation(bdLocation: BDLocation) {
                    subscriber.onNext(bdLocation)
                    // Completing right after the first callback ends the stream, so any later fix
                    // is not emitted.
                    subscriber.onComplete()
                }
            }

            LocationManager.get(this.context)!!.locate(listener)
        }
    }
}
