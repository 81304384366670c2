/*
 * Keeps one location client for the whole process, built from the context of the first get() call.
 * A caller queues a listener with locate(), which also starts the client. The registered callback
 * takes every queued listener, stops the client and then hands each of them the fix. The pending
 * list is locked on every add and drain, so a listener cannot be both added and dropped.
 */
package com.common.location

import android.content.Context
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption

/**
 * One-shot locating over the Baidu location client: each locate() waits for the next fix, which
 * goes to every listener waiting at that time; the client stops once they are served.
 */
class LocationManager private constructor(context: Context) {

    /**
     * The application context is used so that the long-lived singleton never keeps an activity
     * alive.
     */
    private val client = LocationClient(context.applicationContext)
    private val pending = ArrayList<LocationListener>()

    init {
        val option = LocationClientOption()
        option.setCoorType("bd09ll")
        option.setIsNeedAddress(true)
        option.setIsNeedLocationDescribe(true)
        client.setLocOption(option)
        client.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                // A null fix is ignored, so the listeners stay queued and the client keeps running
                // until a real fix arrives.
                if (location == null) {
                    return
                }
                val listeners: List<LocationListener>
                // The list is copied and cleared under the lock, and listeners run outside it. A
                // listener that calls locate() again is queued for the next fix and restarts the
                // stopped client.
                synchronized(pending) {
                    listeners = ArrayList(pending)
                    pending.clear()
                }
                client.stop()
                for (listener in listeners) {
                    listener.onReceiveLocation(location)
                }
            }
        })
    }

    fun getLastKnownLocation(): BDLocation? = client.getLastKnownLocation()

    fun locate(listener: LocationListener) {
        synchronized(pending) {
            pending.add(listener)
        }
        client.start()
    }

    abstract class LocationListener {
        abstract fun onReceiveLocation(bdLocation: BDLocation)
    }

    companion object {
        @Volatile
        private var instance: LocationManager? = null

        /**
         * Double-checked creation. A context passed after the first call is ignored.
         */
        fun get(context: Context): LocationManager? {
            if (instance == null) {
                synchronized(LocationManager::class.java) {
                    if (instance == null) {
                        instance = LocationManager(context)
                    }
                }
            }
            return instance
        }
    }
}
