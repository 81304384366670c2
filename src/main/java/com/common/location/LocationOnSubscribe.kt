/*
 * Supplies the subscribe step for an Observable whose subscribe method always starts a new locate
 * request, ignoring any cached fix, and emits the first result.
 */
package com.common.location

import android.content.Context
import com.baidu.location.BDLocation
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class LocationOnSubscribe(private val context: Context) : ObservableOnSubscribe<BDLocation> {

    @Throws(Exception::class)
    override fun subscribe(subscriber: ObservableEmitter<BDLocation>) {
        val listener: LocationManager.LocationListener = object : LocationManager.LocationListener() {
            override fun onReceiveLocation(bdLocation: BDLocation) {
                subscriber.onNext(bdLocation)
                // The stream ends after this first result, so any later fix is not emitted.
                subscriber.onComplete()
            }
        }

        LocationManager.get(this.context)!!.locate(listener)
    }
}
